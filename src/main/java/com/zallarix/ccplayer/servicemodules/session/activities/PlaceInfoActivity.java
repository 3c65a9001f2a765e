/*
 * Shows a single location on an AMap 2D map, with a marker whose info window is titled by the
 * description, and offers a forward action in the title bar. newIntent writes the latitude,
 * longitude and description extras that getIntentData reads back under the same keys. onCreate
 * builds the map from those fields. The lifecycle overrides forward create, resume, pause, save
 * and destroy to the MapView, which the map library needs in order to work.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 位置详细信息
 */
public class PlaceInfoActivity extends TitleBarActivity implements View.OnClickListener {

    private MapView mapView;

    private AMap map;

    private Marker marker;

    private UiSettings uiSettings;

    double latitude;
    double longitude;

    String desc;

    private MarkerOptions markerOptions;

    /**
     * The keys written here must match the ones getIntentData reads.
     */
    public static Intent newIntent(Context context, double latitude, double longitude, String desc) {
        Intent intent = new Intent(context, PlaceInfoActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("desc", desc);
        return intent;
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.location));
        setRightBtnText(AppInfoUtil.getString(R.string.relay));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setRightImage(R.drawable.top_icon_more);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Missing coordinates default to 0, which puts the marker at latitude 0, longitude 0; desc
        // stays null when absent.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        desc = getIntent().getStringExtra("desc");
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        // Lets the map save its own state alongside the activity's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Starts SelectLinkmanActivity with argument 3; this screen stays open underneath it.
        startActivity(SelectLinkmanActivity.createIntent(this, 3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_info);
        mapView = (MapView) findViewById(R.id.map);
        // The saved state is passed on so the map can restore itself, and getMap is called only
        // after this.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        uiSettings = map.getUiSettings();

        // Needs latitude, longitude and desc already read from the intent; otherwise the marker
        // sits at 0,0. Appending "" turns a null desc into the title "null".
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(desc + "");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.position_icon));
        marker = map.addMarker(markerOptions);
        marker.showInfoWindow();
        // The camera is centred on the point first and then zoomed to level 16 once the controls
        // are set.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));

        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
