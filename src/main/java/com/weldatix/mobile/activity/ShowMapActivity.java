/*
 * Shows one recorded sign-in point on a map. onCreate reads a SigninEntity from the "signin"
 * extra, and initMap then wires the back button, builds the location overlay and the popup bubble.
 * When an entity is present, initMap zooms to its scale, marks its position, animates there and
 * shows its label in the bubble. The popup overlay is published through the static
 * MyLocationMapView.popup and cleared on destroy only if it is still this screen's. Pause, resume
 * and destroy are forwarded to the map view.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.tool.ViewUtils;

/**
 * 签到 百度的
 */
public class ShowMapActivity extends BaseActivity {
    
    private MapView mapView = null;
    private LocationData locationData = null;
    private MyLocationOverlay locationOverlay = null; // 覆盖物

    private TextView popupText = null;// 泡泡View

    private SigninEntity signinInfo;

    private RelativeLayout backLayout;

    @Override
    protected void onPause() {
        // The map view is paused before the superclass, and in onResume it is resumed before the
        // superclass.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still points at this screen's popup, so a popup
        // registered later by another screen is kept.
        if (MyLocationMapView.popup == popupOverlay)
            MyLocationMapView.popup = null;
        mapView.destroy();
        super.onDestroy();
    }

    /**
     * Without a sign-in entity the map shows with its defaults and no marker or bubble.
     */
    private void initMap() {

        backLayout = (RelativeLayout) findViewById(R.id.rel_return);
        backLayout.setOnClickListener(new MapBackClickListener(this));
        mapView = (MapView) findViewById(R.id.bmapsView);
        // 设置启用内置的缩放控件
        mapView.setBuiltInZoomControls(true);

        MapController mMapController = mapView.getController();
        locationOverlay = new MyLocationOverlay(mapView);
        initPopup();// 初始化泡
        locationData = new LocationData();
        if (signinInfo != null) {
            mMapController.setZoom(signinInfo.getScale()); // 设置地图显示级别
            
            // getX is used as latitude and getY as longitude.
            locationData.latitude = signinInfo.getX();
            locationData.longitude = signinInfo.getY();
            locationData.accuracy = 0;
            locationOverlay.setData(locationData);
            mapView.getOverlays().add(locationOverlay);
            locationOverlay.enableCompass();
            mapView.refresh();
            // 移动地图到该点
            mMapController.animateTo(new GeoPoint((int) (signinInfo.getX() * 1E6),
                    (int) (signinInfo.getY() * 1E6)));
            locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
            popupText.setBackgroundResource(R.drawable.baidu_dingwei);
            popupText.setText(signinInfo.getLabel());
            popupOverlay.showPopup(ViewUtils.toBitmap(popupText), new GeoPoint(
                    (int) (locationData.latitude * 1E6), (int) (locationData.longitude * 1E6)), 8);
        }
    }
    
    /**
     * Must run after mapView is assigned, because the PopupOverlay is built on it.
     */
    public void initPopup() {

        popupView = getLayoutInflater().inflate(R.layout.custom_text_view, null);
        popupText = (TextView) popupView.findViewById(R.id.textcache);
        MapPopupListener popupListener = new MapPopupListener(
                this);
        popupOverlay = new PopupOverlay(mapView, popupListener);

        MyLocationMapView.popup = popupOverlay;
    }

    private PopupOverlay popupOverlay = null;
    private View popupView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chakan);
        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            // A missing "signin" key leaves signinInfo null, and initMap then skips the marker.
            signinInfo = (SigninEntity) intent.getExtras().get("signin");
        }
        initMap();
    }
}
