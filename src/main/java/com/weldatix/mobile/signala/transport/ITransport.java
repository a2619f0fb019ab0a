/*
 * Transport contract: builds the starting state for a given connection.
 */
package com.weldatix.mobile.signala.transport;

import com.weldatix.mobile.signala.ConnectionBase;

public interface ITransport
{
	StateBase CreateInitialState(ConnectionBase connection);
}
