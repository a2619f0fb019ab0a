package com.weldatix.mobile.signala;

/**
 * Hub client stand-in (see ConnectionBase): the states a connection goes through.
 */
public enum ConnectionState {
	Connecting, Connected, Reconnecting, Disconnecting, Disconnected
}
