/*
 * Popup listener whose constructor and click callback both do nothing.
 */
package com.weldatix.mobile.activity;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * 查看位置界面的泡泡只显示位置说明，点击它不做别的
 */
class MapPopupListener implements PopupClickListener {

	MapPopupListener(ShowMapActivity activity) {
	}

	@Override
	public void onClickedPopup(int index) {
	}
}
