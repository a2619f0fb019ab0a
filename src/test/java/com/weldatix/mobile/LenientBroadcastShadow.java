package com.weldatix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * The host hands an ordered broadcast's result to its first receiver when the broadcast is sent, not
 * when it is delivered: two ordered broadcasts sent to one receiver before the main looper runs (as
 * CommonMessage.clearNotify does for a pair of notice types) share the second result, and the second
 * delivery fails with "Broadcast already finished". Here that delivery still reaches the receiver.
 */
@Implements(BroadcastReceiver.class)
public class LenientBroadcastShadow extends ShadowBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		try {
			super.onReceive(context, intent, abort);
		} catch (IllegalStateException e) {
			if (!"Broadcast already finished".equals(e.getMessage()))
				throw e;
		}
	}
}
