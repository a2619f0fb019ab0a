package com.weldatix.mobile.signala.longpolling;

import com.weldatix.mobile.signala.ConnectionBase;
import com.weldatix.mobile.signala.ConnectionState;
import com.weldatix.mobile.signala.transport.ITransport;
import com.weldatix.mobile.signala.transport.StateBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hub client stand-in (see ConnectionBase): long polling. Negotiates a connection token, connects,
 * then polls until the connection leaves the Connected state, handing each message to the connection.
 */
public class LongPollingTransport implements ITransport {

	@Override
	public StateBase CreateInitialState(final ConnectionBase connection) {
		new Thread(new Runnable() {
			public void run() {
				try {
					connection.connectionToken = null;
					JSONObject negotiate = new JSONObject(connection.post("negotiate", null));
					connection.connectionToken = negotiate.getString("ConnectionToken");
					String messageId = receive(connection, connection.post("connect", ""), null);
					connection.SetNewState(new StateBase(ConnectionState.Connected));
					while (connection.getCurrentState().getState() == ConnectionState.Connected) {
						messageId = receive(connection, connection.post("poll", "messageId=" + messageId), messageId);
					}
				} catch (Exception e) {
					connection.OnError(e);
					connection.SetNewState(new StateBase(ConnectionState.Disconnected));
				}
			}
		}).start();
		return new StateBase(ConnectionState.Connecting);
	}

	/** Hands the messages of one reply {C, M:[...]} on and returns the id to poll from. */
	private String receive(ConnectionBase connection, String reply, String messageId) throws Exception {
		if (reply.length() == 0)
			return messageId;
		JSONObject json = new JSONObject(reply);
		JSONArray messages = json.optJSONArray("M");
		for (int i = 0; messages != null && i < messages.length(); i++)
			connection.OnMessage(messages.get(i).toString());
		return json.optString("C", messageId);
	}
}
