package com.weldatix.mobile.signala;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.weldatix.mobile.signala.transport.ITransport;
import com.weldatix.mobile.signala.transport.StateBase;

/**
 * Stand-in for the SignalR 1.x client library that the app bundled under this package, written from
 * the app's own calls: a connection to a hub site whose transport (long polling) negotiates, connects,
 * polls for messages, sends and aborts. Subclasses receive each message through OnMessage.
 */
public class ConnectionBase {

	private final String url;
	private final Context context;
	private final ITransport transport;
	private StateBase currentState;

	public ConnectionBase(String url, Context context, ITransport transport) {
		this.url = url.endsWith("/hubs") ? url.substring(0, url.length() - 5) : url;
		this.context = context;
		this.transport = transport;
		this.currentState = new StateBase(ConnectionState.Disconnected);
	}

	public String getUrl() {
		return url;
	}

	public Context getContext() {
		return context;
	}

	public StateBase getCurrentState() {
		return currentState;
	}

	public synchronized void SetNewState(StateBase state) {
		StateBase old = currentState;
		currentState = state;
		if (old.getState() != state.getState())
			OnStateChanged(old, state);
	}

	/** Set by the transport once negotiated. */
	public String connectionToken;

	public void Start() {
		SetNewState(transport.CreateInitialState(this));
	}

	public void Stop() {
		SetNewState(new StateBase(ConnectionState.Disconnecting));
		try {
			post("abort", "");
		} catch (Exception e) {
		}
		SetNewState(new StateBase(ConnectionState.Disconnected));
	}

	/** Sends one message to the hub site and returns the reply body. */
	public String Send(String data) throws Exception {
		return post("send", "data=" + URLEncoder.encode(data, "UTF-8"));
	}

	/** A request of the protocol: {url}/{action}?transport=longPolling&connectionToken=..&connectionData=.. */
	public String post(String action, String body) throws Exception {
		String query = "?transport=longPolling&clientProtocol=1.3&connectionData="
				+ URLEncoder.encode(getConnectionData(), "UTF-8");
		if (connectionToken != null)
			query += "&connectionToken=" + URLEncoder.encode(connectionToken, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "/" + action + query).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(120000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		if (conn.getResponseCode() != 200)
			throw new Exception("HTTP " + conn.getResponseCode() + " " + action);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			reply.write(buf, 0, n);
		in.close();
		return reply.toString("UTF-8");
	}

	/** The hub protocol's connection data, sent with every request. */
	public String getConnectionData() {
		return "";
	}

	public void OnMessage(String message) {
	}

	public void OnStateChanged(StateBase oldState, StateBase newState) {
	}

	public void OnError(Exception exception) {
	}
}
