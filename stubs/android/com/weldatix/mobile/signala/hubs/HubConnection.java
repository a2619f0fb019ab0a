package com.weldatix.mobile.signala.hubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldatix.mobile.signala.ConnectionBase;
import com.weldatix.mobile.signala.transport.ITransport;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hub client stand-in (see signala.ConnectionBase): a connection carrying hub calls. A server call
 * arrives as {H: hub, M: method, A: [args]}; a client call is sent as {H, M, A, I} and answered with
 * {I, R} or {I, E}. Both the answers and the server's calls are handed to the app on the main thread, in the order
 * they arrive, as the app's callbacks update its screens from them.
 */
public class HubConnection extends ConnectionBase {

	private final Map<String, Map<String, HubOnDataCallback>> hubs = new HashMap<String, Map<String, HubOnDataCallback>>();
	private int callId = 0;
	private final Handler main = new Handler(Looper.getMainLooper());

	public HubConnection(String url, Context context, ITransport transport) {
		super(url, context, transport);
	}

	public IHubProxy CreateHubProxy(final String hubName) {
		final Map<String, HubOnDataCallback> events = new HashMap<String, HubOnDataCallback>();
		hubs.put(hubName.toLowerCase(), events);
		return new IHubProxy() {
			public void On(String eventName, HubOnDataCallback callback) {
				events.put(eventName.toLowerCase(), callback);
			}

			public void Invoke(final String method, final Collection<?> args, final HubInvokeCallback callback) {
				final int id = ++callId;
				new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject call = new JSONObject();
							call.put("H", hubName);
							call.put("M", method);
							call.put("A", new JSONArray(args));
							call.put("I", String.valueOf(id));
							final JSONObject reply = new JSONObject(Send(call.toString()));
							if (callback != null)
								main.post(new Runnable() {
									public void run() {
										try {
											if (reply.has("E"))
												callback.OnResult(false, reply.optString("E"));
											else
												callback.OnResult(true, reply.optString("R"));
										} catch (Exception e) {
											callback.OnError(e);
										}
									}
								});
						} catch (final Exception e) {
							if (callback != null)
								main.post(new Runnable() {
									public void run() {
										callback.OnError(e);
									}
								});
						}
					}
				}).start();
			}
		};
	}

	@Override
	public String getConnectionData() {
		JSONArray data = new JSONArray();
		for (String name : hubs.keySet())
			data.put(new JSONObject(Collections.singletonMap("name", name)));
		return data.toString();
	}

	@Override
	public void OnMessage(final String message) {
		main.post(new Runnable() {
			public void run() {
				try {
					JSONObject call = new JSONObject(message);
					Map<String, HubOnDataCallback> events = hubs.get(call.optString("H").toLowerCase());
					HubOnDataCallback callback = events == null ? null : events.get(call.optString("M").toLowerCase());
					if (callback != null)
						callback.OnReceived(call.optJSONArray("A"));
				} catch (Exception e) {
					OnError(e);
				}
			}
		});
	}
}
