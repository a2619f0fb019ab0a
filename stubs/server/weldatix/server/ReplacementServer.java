package weldatix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's company server (none can be had here): the JDK's HTTP server on 127.0.0.1,
 * speaking the app's wire format. Requests are HTTP POSTs of form fields; replies are the envelope
 * {Result, Code, Description, ReturnObject}. It starts from the seed file beside it and keeps in memory
 * what the app sends.
 * Run: java -cp gson.jar:. weldatix.server.ReplacementServer PORT [seed.json]
 */
public class ReplacementServer {

	/** Handles one endpoint: the request's form fields in, the reply's ReturnObject out. */
	interface Endpoint {
		Object handle(Map<String, String> form) throws Reply;
	}

	/** Handles a wrapped call (see calls): its decoded params, the session's user and the envelope's AccountID in. */
	interface Call {
		Object handle(JsonObject params, JsonObject user, String accountId) throws Reply;
	}

	/** Ends a request with Result false, its Code and Description. */
	static class Reply extends Exception {
		final int code;

		Reply(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	final Gson gson = new Gson();
	final JsonObject seed;
	final HttpServer http;
	final Map<String, Endpoint> endpoints = new HashMap<>();
	/** Wrapped calls at /HTTPAPI/postjson/<Service>/<Method>/<Version>/, keyed "Service/Method". */
	final Map<String, Call> calls = new HashMap<>();
	public final AccountEndpoints accounts;
	public final SettingsEndpoints settings;
	public final HubEndpoints hub;
	public final ImEndpoints im;
	public final NoticeEndpoints notices;
	public final FileEndpoints files;
	public final ContactEndpoints contacts;
	public final WorkflowEndpoints workflow;
	public final MailEndpoints mail;
	public final ScheduleEndpoints schedules;
	public final OrgEndpoints org;
	public final FeedEndpoints feed;
	public final TaskEndpoints tasks;
	public final ReportEndpoints reports;

	public ReplacementServer(int port, Path seedFile) throws IOException {
		seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		endpoints.put("/HTTPAPI/getruntimeconfig/", form -> {
			if (!"IMSiteURL".equals(form.get("configKey")))
				throw new Reply(1, "未知的配置项");
			return address() + "/signalr";
		});
		endpoints.put("/HTTPAPI/checkversion/", form -> {
			JsonObject version = seed.getAsJsonObject("version").deepCopy();
			version.addProperty("Url", address() + version.get("Url").getAsString());
			return version;
		});
		accounts = new AccountEndpoints(this);
		settings = new SettingsEndpoints(this);
		hub = new HubEndpoints(this);
		im = new ImEndpoints(this);
		notices = new NoticeEndpoints(this);
		files = new FileEndpoints(this, seedFile.resolveSibling("upload"));
		contacts = new ContactEndpoints(this);
		workflow = new WorkflowEndpoints(this);
		mail = new MailEndpoints(this);
		schedules = new ScheduleEndpoints(this);
		org = new OrgEndpoints(this);
		feed = new FeedEndpoints(this);
		tasks = new TaskEndpoints(this);
		reports = new ReportEndpoints(this);
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Endpoint endpoint = endpoints.get(path.endsWith("/") ? path : path + "/");
			String[] part = path.split("/");
			Call call = path.startsWith("/HTTPAPI/postjson/") && part.length > 4 ? calls.get(part[3] + "/" + part[4]) : null;
			if (path.startsWith("/HTTPAPI/postjson/")) // the session is checked first, for calls served or not
				endpoint = form -> accounts.wrapped(call, form);
			if (endpoint == null) {
				send(exchange, 404, "text/plain", "no such endpoint: " + path);
				return;
			}
			Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			Map<String, Object> envelope = new LinkedHashMap<>();
			try {
				Object value;
				synchronized (this) { // the state in memory is not thread-safe
					value = endpoint.handle(form);
				}
				envelope.put("Result", true);
				envelope.put("Code", 0);
				envelope.put("Description", "");
				envelope.put("ReturnObject", value);
			} catch (Reply reply) {
				envelope.put("Result", false);
				envelope.put("Code", reply.code);
				envelope.put("Description", reply.getMessage());
				envelope.put("ReturnObject", null);
			}
			send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]),
				Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json"));
		server.start();
		System.out.println("replacement server on " + server.address());
	}
}
