package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import weldatix.server.ReplacementServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM hub "iMHub" at /signalr (the address getruntimeconfig gives), over SignalR 1.x long polling as the
 * app's hub client speaks it: negotiate, connect, poll, send, abort. On connect the hub pushes setIdentity(ticket);
 * connectAppIM(ticket, account, session, appKey, token) ties the connection to a live app session; quitIM unties it
 * and so ends the IM session. It leaves the login session alone: the app sends the same quitIM after 30 s in the
 * background (MainService) and goes on calling the server with that session. A call of a connection that is not tied
 * is answered with Code 1009. Hub methods are kept in methods, by lower-case name (the chat's are ImEndpoints'); each
 * answers the envelope {Result, Code, Description, ReturnObject} as the reply's R.
 */
public class HubEndpoints {

	/** Handles one hub method: the connection it came on and its arguments in, the reply's ReturnObject out. */
	interface Method {
		Object handle(Connection connection, JsonArray args) throws Reply;
	}

	/** One client connection: what waits for its next poll and, while tied, the app session and its user. */
	public static class Connection {
		final String ticket = UUID.randomUUID().toString();
		final List<JsonElement> waiting = new ArrayList<>();
		int messageId;
		public volatile String session, passport, account;
	}

	final ReplacementServer server;
	/** Connection token to connection. */
	public final Map<String, Connection> connections = new ConcurrentHashMap<>();
	final Map<String, Method> methods = new HashMap<>();

	HubEndpoints(ReplacementServer server) {
		this.server = server;
		server.http.createContext("/signalr/", this::serve);
		methods.put("connectappim", (c, a) -> {
			String session = a.get(2).getAsString();
			if (!c.ticket.equals(a.get(0).getAsString()) || !server.accounts.sessions.containsKey(session))
				throw new Reply(1009, "您的登录已经过期,请重新登录!");
			c.session = session;
			c.account = a.get(1).getAsString();
			c.passport = server.accounts.sessions.get(session);
			return c.passport;
		});
		methods.put("quitim", (c, a) -> {
			c.session = c.passport = c.account = null;
			return true;
		});
	}

	/** Queues a hub call to the client, {H, M, A}, for its next poll. */
	public void push(Connection c, String method, Object... args) {
		JsonObject call = new JsonObject();
		call.addProperty("H", "iMHub");
		call.addProperty("M", method);
		call.add("A", server.gson.toJsonTree(args));
		synchronized (c) {
			c.waiting.add(call);
			c.notifyAll();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String action = exchange.getRequestURI().getPath().replaceFirst("^/signalr/", "");
			Map<String, String> query = ReplacementServer.parseForm(Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
			Map<String, String> form = ReplacementServer.parseForm(
					new String(ReplacementServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			Connection c = connections.get(query.getOrDefault("connectionToken", ""));
			Object reply;
			if (action.equals("negotiate")) {
				String token = UUID.randomUUID().toString();
				connections.put(token, new Connection());
				reply = Map.of("Url", "/signalr", "ConnectionToken", token, "ConnectionId", token, "ProtocolVersion", "1.3",
						"TryWebSockets", false, "DisconnectTimeout", 30.0);
			} else if (c == null) {
				ReplacementServer.send(exchange, 400, "text/plain", "unknown connection");
				return;
			} else if (action.equals("connect")) {
				push(c, "setIdentity", c.ticket);
				reply = messages(c, 0);
			} else if (action.equals("poll")) {
				reply = messages(c, 5000);
			} else if (action.equals("send")) {
				reply = invoke(c, JsonParser.parseString(form.get("data")).getAsJsonObject());
			} else if (action.equals("abort")) {
				connections.values().remove(c);
				synchronized (c) {
					c.notifyAll();
				}
				reply = Map.of();
			} else {
				ReplacementServer.send(exchange, 404, "text/plain", "no such hub action: " + action);
				return;
			}
			ReplacementServer.send(exchange, 200, "application/json; charset=utf-8", server.gson.toJson(reply));
		} catch (RuntimeException | InterruptedException e) {
			ReplacementServer.send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	/** {C, M}: the calls waiting for c, after waiting up to millis for one. */
	private Object messages(Connection c, long millis) throws InterruptedException {
		synchronized (c) {
			if (c.waiting.isEmpty() && millis > 0)
				c.wait(millis);
			JsonArray m = new JsonArray();
			c.waiting.forEach(m::add);
			c.messageId += c.waiting.size();
			c.waiting.clear();
			return Map.of("C", String.valueOf(c.messageId), "M", m);
		}
	}

	/** {I, R}: runs the client's call {H, M, A, I} and answers R with the envelope, or E for an unknown method. */
	private Object invoke(Connection c, JsonObject call) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("I", call.get("I").getAsString());
		String name = call.get("M").getAsString().toLowerCase();
		Method method = methods.get(name);
		if (method == null) {
			reply.put("E", "no such hub method: " + name);
			return reply;
		}
		Map<String, Object> envelope = new LinkedHashMap<>();
		try {
			Object value;
			synchronized (server) { // the state in memory, as in ReplacementServer.serve
				if (!name.equals("connectappim") && !server.accounts.sessions.containsKey(c.session))
					throw new Reply(1009, "您的登录已经过期,请重新登录!");
				value = method.handle(c, call.getAsJsonArray("A"));
			}
			envelope.put("Result", true);
			envelope.put("Code", 0);
			envelope.put("Description", "");
			envelope.put("ReturnObject", value);
		} catch (Reply r) {
			envelope.put("Result", false);
			envelope.put("Code", r.code);
			envelope.put("Description", r.getMessage());
			envelope.put("ReturnObject", null);
		}
		reply.put("R", envelope);
		return reply;
	}
}
