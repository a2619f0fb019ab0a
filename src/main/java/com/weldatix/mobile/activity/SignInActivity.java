/*
 * Sign-in screen that tracks the device's position on a MyLocationMapView. onCreate wires the
 * sign-in button and sets the LOC mode, then initMapAndLocation sets zoom 14, builds the popup,
 * and starts a location client that reports through locationListener. The location overlay shares
 * locationData with the activity. requestLocation marks a fix as in progress and asks the client
 * for one. The popup overlay is published through the static MyLocationMapView.popup and cleared
 * on destroy if it is still this screen's. The listeners and the handler are constructed with this
 * activity, and lifecycle and saved state are forwarded to the map view.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.PopupOverlay;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 签到 百度的
 */
public class SignInActivity extends BaseActivity {
    
    String signinRemark;
    private RelativeLayout confirmLayout;

    private RelativeLayout backLayout;
    // 定位相关
    private LocationClient locationClient;
    LocationData locationData = null;
    /**
     * Created when the activity is constructed but only registered with the client in
     * initMapAndLocation.
     */
    public LocationResultListener locationListener = new LocationResultListener(this);

    SignInLocationOverlay locationOverlay = null; // 定位图层

    PopupOverlay popupOverlay = null; // 弹出泡泡图层，浏览节点时使用
    TextView popupText = null;// 泡泡View

    private View popupView = null;

    MyLocationMapView mapView = null;
    MapController mapController = null;
    
    RadioGroup.OnCheckedChangeListener checkedListener = null;
    
    Button signinButton = null;
    
    LocationMode locationMode;
    /**
     * Set to true by requestLocation.
     */
    boolean isLocating = false;
    boolean autoLocate = true;

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("定位");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("定位");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Map state is restored after the activity's own state, and in onSaveInstanceState it is
        // saved after it.
        mapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops periodic location updates before the map view is destroyed. The null check covers
        // the case where initMapAndLocation never created the client.
        if (locationClient != null)
            locationClient.stop();
        // Cleared only while it still refers to this screen's popup, so another screen's
        // registration is kept.
        if (MyLocationMapView.popup == popupOverlay)
            MyLocationMapView.popup = null;
        mapView.destroy();
        super.onDestroy();
    }

    // 初始化地图和定位
    private void initMapAndLocation() {

        confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirms);
        backLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);
        
        mapView = (MyLocationMapView) findViewById(R.id.bmapView);
        mapController = mapView.getController();
        // The zoom is fixed at 14 at start-up, with map clicks enabled.
        mapController.setZoom(14.0F); // 设置地图zoom级别
        mapController.enableClick(true);

        // 设置启用内置的缩放控件
        mapView.setBuiltInZoomControls(true);
        // Must follow the mapView assignment, because the popup overlay is built on it.
        initPopup();
        
        locationClient = new LocationClient(this);
        locationData = new LocationData();

        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();

        // Requests results with address details, GPS enabled, bd09ll coordinates and a 1000 ms
        // scan span (one update a second). These options are set before start.
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
        locationClient.start();
        
        locationOverlay = new SignInLocationOverlay(this, mapView);
        // The overlay receives the same LocationData instance the activity holds in locationData.
        locationOverlay.setData(locationData);
        mapView.getOverlays().add(locationOverlay);
        locationOverlay.enableCompass();
        mapView.refresh();

        confirmLayout.setOnClickListener(new ConfirmClickListener(this));
        backLayout.setOnClickListener(new SignInBackClickListener(this));
    }
    
    /**
     * Requires initMapAndLocation to have created locationClient. A toast tells the user that
     * locating has started.
     */
    public void requestLocation() {
        isLocating = true;
        
        locationClient.requestLocation();
        MyApplication.getInstance().showToast(
                StringUtils.getString(context, R.string.location_location));
    }

    public void initPopup() {

        popupView = getLayoutInflater().inflate(R.layout.custom_text_view, null);
        popupText = (TextView) popupView.findViewById(R.id.textcache);
        SignInPopupListener popupListener = new SignInPopupListener(
                this);
        popupOverlay = new PopupOverlay(mapView, popupListener);

        MyLocationMapView.popup = popupOverlay;
    }
    private final int stateOne = 1;
    Handler handler = new SignInHandler(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signin);
        signinButton = (Button) findViewById(R.id.button1);
        locationMode = LocationMode.LOC;
        SignInButtonListener signinListener = new SignInButtonListener(this);
        signinButton.setOnClickListener(signinListener);
        initMapAndLocation();
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
}
