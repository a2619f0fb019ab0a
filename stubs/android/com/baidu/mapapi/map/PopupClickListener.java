package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): told when a
 * PopupOverlay's bubble is tapped. This stand-in draws no bubble, so it never calls it.
 */
public interface PopupClickListener {
	void onClickedPopup(int index);
}
