/*
 * Drives the server-address screen through its confirm button and checks what it stores and what
 * it reports. The first case types the base class's server address and expects three results: the
 * address saved as "serverIp", the IM URL derived as that address plus "/signalr", and a success
 * toast. The second submits an empty field and expects a refusal toast, with the server IP left at
 * the base class's address.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServerConfigActivityTest extends AppTestBase {

	@Test
	public void acceptsTheRunningServerAndAsksItForTheImAddress() throws Exception {
		// Removing any saved "serverIp" first means the check below can pass only if the click
		// stored the address anew.
		CommonDataHandler.removeArg("serverIp");
		ServerConfigActivity activity = Robolectric.buildActivity(ServerConfigActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.server_ip)).setText(server.address());
		activity.findViewById(R.id.btn_queding).performClick();
		settle(300);
		assertEquals(server.address(), CommonDataHandler.getArg("serverIp")[0]);
		assertEquals(server.address() + "/signalr", MyApplication.getServerIMUrl());
		assertEquals("已经成功修改服务器配置！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAnEmptyAddress() throws Exception {
		ServerConfigActivity activity = Robolectric.buildActivity(ServerConfigActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.server_ip)).setText("");
		activity.findViewById(R.id.btn_queding).performClick();
		settle(300);
		assertEquals("服务器地址不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(server.address(), MyApplication.getServerIP());
	}
}
