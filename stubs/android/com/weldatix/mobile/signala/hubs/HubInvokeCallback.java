package com.weldatix.mobile.signala.hubs;

/**
 * Hub client stand-in (see signala.ConnectionBase): the outcome of a client-to-server call.
 */
public abstract class HubInvokeCallback {
	public abstract void OnResult(boolean succeeded, String response);

	public abstract void OnError(Exception ex);
}
