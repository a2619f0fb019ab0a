package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): a plain View that
 * draws no map. It keeps its controller state and overlay list, and saves/restores the zoom
 * level and centre in the activity's state bundle.
 */
public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The zoom level last set through the controller. */
	public float getZoomLevel() {
		return controller.zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void refresh() {
		invalidate();
	}

	/** Nothing is rendered, so there is nothing to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("baidu_map_zoom", controller.zoom);
		if (controller.center != null) {
			outState.putIntArray("baidu_map_center", new int[] {
					controller.center.getLatitudeE6(), controller.center.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null)
			return;
		controller.zoom = state.getFloat("baidu_map_zoom", controller.zoom);
		int[] center = state.getIntArray("baidu_map_center");
		if (center != null)
			controller.center = new GeoPoint(center[0], center[1]);
	}

	public void destroy() {
		overlays.clear();
	}
}
