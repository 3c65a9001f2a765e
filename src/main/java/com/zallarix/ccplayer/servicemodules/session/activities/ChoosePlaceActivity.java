/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a LocationBean. On
 * start, location updates run until the first fix; that fix places a pin and starts a nearby POI
 * search. Each drag of the map re-runs the POI search and a reverse geocode at the camera centre.
 * Their async results fill a list whose first row is always the centre point itself. A list click
 * moves the camera to that row, and the title bar's right button returns the selected row with
 * RESULT_OK.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.LocationAdapter;
import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePlaceActivity extends TitleBarActivity implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

	private MapView mapView;
	/**
	 * Taken from mapView in bindData; setListener and every map callback dereference it, so it
	 * must be set before they run.
	 */
	AMap aMap;
	private UiSettings mUiSettings;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Coordinates of the latest fix from onLocationChanged.
	 */
	private double latitude;
	private double longitude;
	GeocodeSearch geocodeSearch;// 地址解析类
	Marker marker;
	MarkerOptions pinOptions;
	private MarkerOptions markerOptions;
	/**
	 * Pin kept at the camera centre; created on the first location fix, then only repositioned.
	 */
	private Marker locationMarker;
	/**
	 * Text for the centre-point row. It is set from the location fix, cleared before each reverse
	 * geocode and replaced when that geocode returns.
	 */
	private String address = "";
	private ListView poiListView;
	private LocationAdapter locationAdapter;
	private List<PoiItem> poiItems;
	private List<LocationBean> locationBeans;
	/**
	 * Latest POI query; onPoiSearched compares results against it to drop replies to older
	 * searches.
	 */
	private PoiSearch.Query poiQuery;
	private PoiResult poiResult;
	private PoiSearch poiSearch;
	private Bundle savedInstanceState;
	/**
	 * The row that the send button returns; null until the first POI results arrive.
	 */
	private LocationBean selectedBean;
	/**
	 * Point the first list row describes, either the last fix or the last camera centre reached by
	 * a drag.
	 */
	private LatLonPoint lastPoint;
	/**
	 * Set by onTouch and cleared after each camera move, so only user-driven moves trigger a new
	 * search.
	 */
	private boolean isTouch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_place);
		// Kept so findView can hand it to mapView.onCreate, which the map needs for its own
		// lifecycle.
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	protected void findView() {
		super.findView();
		poiListView = (ListView) findViewById(R.id.lvPoiList);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);

	}

	@Override
	protected void setListener() {
		super.setListener();
		// Depends on mUiSettings and aMap having been set in bindData; if not, these calls throw a
		// NullPointerException.
		mUiSettings.setLogoPosition(0);
		aMap.setLocationSource(this);// 设置定位资源
		aMap.setMyLocationEnabled(true);
		aMap.setOnCameraChangeListener(this);
		geocodeSearch = new GeocodeSearch(this);// 地址解析
		geocodeSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMapTouchListener(this);
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		// Zoom level 16 is applied once here. Later camera moves only change the centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 默认缩放级别16
		poiListView.setOnItemClickListener(this);
	}

	@Override
	protected void bindData() {
		super.bindData();
		poiItems = new ArrayList<PoiItem>();
		locationBeans = new ArrayList<LocationBean>();
		aMap = mapView.getMap();
		mUiSettings = aMap.getUiSettings();
		setTitleBarTitle(AppInfoUtil.getString(R.string.location));
		setRightBtnText(AppInfoUtil.getString(R.string.send));
	}

	@Override
	protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long l) {
		super.handleOnItemClickListener(parent, view, position, l);
		// Cleared so the camera animation below is not taken as a drag and does not start a new
		// search.
		isTouch = false;
		LocationBean bean = (LocationBean) locationAdapter.getItem(position);
		// Only acts when results exist. Clicking the row that is already selected does nothing.
		if (selectedBean != null && (selectedBean != bean || !selectedBean.isSelect)) {
			selectedBean.isSelect = false;
			bean.isSelect = true;
			selectedBean = bean;
			locationAdapter.notifyDataSetChanged();
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(bean.latitude, bean.longitude)), 2000, createCameraCallback(bean));
			// 这里的所有更新地图UI的操作都在回调中进行，因为是异步动画。
		}
	}

	private AMap.CancelableCallback createCameraCallback(final LocationBean bean) {
		return new LocationMarkerCallback(this, bean);
	}

	/**
	 * Starts an async nearby search with an empty keyword, limited to a fixed list of POI
	 * categories and the first page of 10 results. The search radius is 2000 metres around the
	 * point. poiQuery is replaced even when point is null, so results of any earlier search will
	 * then fail the equality check in onPoiSearched.
	 */
	private void searchPois(LatLonPoint point, String cityCode) {
		aMap.setOnMapClickListener(null);
		String key = "";
		poiQuery = new PoiSearch.Query(key, "公共设施|交通地名|自然地名|服务区|公司企业|交通设施服务|科教文化服务|政府机构及社会团体" + "|商务住宅|风景名胜", cityCode);
		poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
		poiQuery.setPageNum(0);// 设置查第一页
		if (point != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));// 设置周边搜索的中心点以及区域
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 发起逆地理编码
	 */
	public void reverseGeocode(LatLonPoint latLonPoint) {
		// Cleared first so the centre row built meanwhile does not show the previous place's
		// address.
		address = "";
		// Searches within 200 metres of the point; the reply arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Creates the manager only once, so repeated activation does not register a second update
		// stream.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);// 每2000毫秒、10米更新一次
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void handleOnSaveInstanceState(Bundle outState) {
		super.handleOnSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void handleRightTextButtonClicked() {
		super.handleRightTextButtonClicked();
		// No row is selected until a POI search has returned results.
		if (selectedBean == null) {
			ToastUtils.showToast(this, "请选择一个地址");
		} else {
			Intent intent = new Intent();
			// putExtra accepts only a Serializable or Parcelable object, so LocationBean must be
			// one of these for this line to compile.
			intent.putExtra("place", selectedBean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Keeps the pin under the map centre while the camera is moving.
		if (locationMarker != null) {
			locationMarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		AppLogger.logInfo("test", "dev----"+" " + cameraPosition.target.latitude + "  " + cameraPosition.target.longitude);
		if (locationMarker != null) {
			locationMarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
		}
		// Example: the user drags the map, onTouch sets isTouch, and the move ends at the new
		// centre. This branch then searches POIs there (with an empty city code), starts a reverse
		// geocode and records the centre as lastPoint.
		if (isTouch) {
			searchPois(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), "");
			reverseGeocode(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
			lastPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
		}
		// Reset even after a programmatic move, so the next drag must touch the map again.
		isTouch = false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deactivate();
		mapView.onDestroy();
		if (aMap != null) {
			aMap = null;
		}
		if (mapView != null) {
			mapView = null;
		}
		selectedBean = null;
		locationAdapter = null;
		locationBeans = null;
		locationMarker = null;
		marker = null;
		pinOptions = null;
		markerOptions = null;
		poiItems = null;
		poiSearch = null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Forwarding the fix lets the map draw its own location indicator.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小箭头
		}
		latitude = aLocation.getLatitude();
		longitude = aLocation.getLongitude();
		AppLogger.logInfo("test","dev---- "+ aLocation.getAddress() + " " + aLocation.getLatitude() + " " + aLocation.getLongitude() + " " + aLocation.getCity() + " " + aLocation.getDistrict());
		address = aLocation.getAddress();
		lastPoint = new LatLonPoint(latitude, longitude);
		if (locationMarker == null) {
			markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(latitude, longitude));
			markerOptions.title(aLocation.getCity()).snippet("");
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.position_icon));
			locationMarker = aMap.addMarker(markerOptions);
		} else {
			locationMarker.setPosition(new LatLng(latitude, longitude));
		}
		// The city code from the fix narrows this first search. Later searches from drags pass an
		// empty code.
		searchPois(new LatLonPoint(latitude, longitude), aLocation.getCityCode());
		// Stops updates after the first fix, so later movement of the device does not move the pin
		// or reload the list.
		deactivate();

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * The POI search and this geocode run in parallel. If this reply comes first, address is ready
	 * when onPoiSearched builds row 0. If it comes later, the code below writes the address into
	 * row 0 that is already shown.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

		// rCode 0 means success; any other code leaves address empty.
		if (rCode == 0) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				address = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
				if (locationAdapter != null && locationAdapter.getCount() > 0) {
					((LocationBean) locationAdapter.getItem(0)).addStr = address;
					locationAdapter.notifyDataSetChanged();
				}
				AppLogger.logInfo("","dev---- "+ address);
			}

		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Replies to any query other than the latest are ignored, so a slow reply cannot
				// overwrite newer results.
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();
					// An empty result keeps the current list and selection.
					if (poiItems != null && poiItems.size() > 0) {
						if (locationBeans == null)
							locationBeans = new ArrayList<LocationBean>();
						locationBeans.clear();
						for (int n = 0; n < poiItems.size(); n++) {
							LocationBean bean = new LocationBean(poiItems.get(n).getLatLonPoint().getLatitude(), poiItems.get(n).getLatLonPoint().getLongitude(), poiItems.get(n).getTitle(),
									poiItems.get(n).getSnippet());
							locationBeans.add(bean);
						}
						// Row 0 stands for lastPoint itself, not a POI. It is selected by default,
						// so Send works without a click. It takes address as it is now, which may
						// still be empty while the geocode is pending.
						LocationBean bean = new LocationBean(lastPoint.getLatitude(), lastPoint.getLongitude(), AppInfoUtil.getString(R.string.poi_name), address);
						bean.isSelect = true;
						selectedBean = bean;
						locationBeans.add(0, bean);
						if (locationAdapter == null) {
							locationAdapter = new LocationAdapter(this, locationBeans);
							poiListView.setAdapter(locationAdapter);
						} else {
							locationAdapter.setLocations(locationBeans, -1);
						}

					}
				} else {// 返回值query和发出去的值不一致，所以不显示搜索结果
					AppLogger.logInfo("","dev---- "+ "没有响应的上搜索结果");
				}
			}
		} else {
			AppLogger.logInfo("","dev---- "+"搜索异常");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Marks the next camera-change finish as user-driven, which starts a new search in
		// onCameraChangeFinish.
		isTouch = true;
	}

}
