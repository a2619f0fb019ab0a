package com.weldatix.mobile.signala.hubs;

import java.util.Collection;

/**
 * Hub client stand-in (see signala.ConnectionBase): one hub of a connection.
 */
public interface IHubProxy {
	void On(String eventName, HubOnDataCallback callback);

	void Invoke(String method, Collection<?> args, HubInvokeCallback callback);
}
