package com.weldatix.mobile.signala.hubs;

import org.json.JSONArray;

/**
 * Hub client stand-in (see signala.ConnectionBase): receives the arguments of a server-to-client call.
 */
public abstract class HubOnDataCallback {
	public abstract void OnReceived(JSONArray args);
}
