package com.weldatix.mobile.signala.transport;

import com.weldatix.mobile.signala.ConnectionState;

/**
 * Hub client stand-in (see ConnectionBase): one state of a connection.
 */
public class StateBase {

	private final ConnectionState state;

	public StateBase(ConnectionState state) {
		this.state = state;
	}

	public ConnectionState getState() {
		return state;
	}
}
