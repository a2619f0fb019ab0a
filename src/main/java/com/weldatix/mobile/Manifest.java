/*
 * Holds the custom permission name strings used to guard the app's broadcasts.
 */
package com.weldatix.mobile;

public final class Manifest {
	public static final class permission {
		public static final String RECEIVE_BROADCAST_PERMISSION="com.weldatix.permission.RECEIVE_BROADCAST_PERMISSION";
		public static final String SEND_BROADCAST_PERMISSION="com.weldatix.permission.SEND_BROADCAST_PERMISSION";
	}
}
