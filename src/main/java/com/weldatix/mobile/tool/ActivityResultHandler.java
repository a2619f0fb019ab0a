/*
 * Callback that a host activity forwards result arguments to; each implementer checks requestCode
 * itself.
 */
package com.weldatix.mobile.tool;

import android.content.Intent;

/**
 * 接收宿主Activity转交的页面返回结果
 */
public interface ActivityResultHandler {
	void handleActivityResult(int requestCode, int resultCode, Intent data);
}
