/*
 * Shows a map in one of two modes, chosen by the "only_show_map" extra. In show mode it centres on
 * the la/lo string extras with a marker, hides the location button and top bar, and ignores taps.
 * In pick mode it first locates the device. The point can then be moved by a map tap
 * (reverse-geocoded into an address), the location button, or a choice made in SelectPosiActivity.
 * The top "sure" button returns address, detail text and la/lo as strings through setResult. la,
 * lo, latLng and address are shared by all these paths, and the MapView lifecycle is forwarded
 * from the activity's.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.shopunion.utils.BDLocationUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 百度地图详情页面
 *
 */
public class MapActivity extends BaseDataActivity implements OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener,
		View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView addressTextView;
	private EditText detailsEditText;
	private ImageView locationImageView;
	/**
	 * Current selection, the marker's position. It is updated by location, map taps and
	 * SelectPosiActivity results, and returned on confirm; at the end of a pan or zoom it goes
	 * back to the marker (to the map centre while there is none).
	 */
	private double la, lo;
	private LinearLayout topLinearLayout;
	/**
	 * The marked point; it stays null until a point is first marked. onMapStatusChangeFinish
	 * copies it into la and lo.
	 */
	private LatLng latLng;
	/**
	 * Message what value that the handler turns into an address label update.
	 */
	private final int GET_ADDRESS = 0;
	/**
	 * Created only in pick mode and left null in show mode; onDestroy checks for that. onMapClick
	 * uses it, and map taps are only listened to in pick mode.
	 */
	GeoCoder coder = null;
	/**
	 * Starts empty. It is sent to SelectPosiActivity and returned on confirm.
	 */
	private String address = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		mMapView = getView(view, R.id.bmapView);
		addressTextView = getView(view, R.id.tv_map_address);
		detailsEditText = getView(view, R.id.et_map_address);
		locationImageView = getView(view, R.id.iv_map_location);
		topLinearLayout = getView(view, R.id.ll_map_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mBaiduMap = mMapView.getMap();
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		
		// Pick mode: sets the header to a title and a "sure" action, then locates the device.
		if (!getIntent().getBooleanExtra("only_show_map", false)) {
			backBaseTextView.setText(R.string.select_address);
			moreBaseTextView.setText(R.string.sure);
			moreBaseTextView.setTextSize(16);
			moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0,
					DensityUtils.dip2px(context, 10), 0);
			coder = GeoCoder.newInstance();
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

				@Override
				public void getLocation(BDLocation location) {
					// Called before the result is checked, so the page leaves its loading state
					// even when location fails.
					onFirstLoadSuccess();
					// An empty address counts as failure: only a toast shows, and la/lo keep their
					// earlier values (0 at start).
					if (TextUtils.isEmpty(location.getAddrStr())) {
						TipUtils.showToast(context, R.string.location_error);
					}else {
						la = location.getLatitude();
						lo = location.getLongitude();
						address = location.getAddrStr();
						addressTextView.setText(address);
						latLng = new LatLng(la, lo);
						addMarkToMap(latLng);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
						// Zoom level 14, applied after centering on the point.
						MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
						// 设置定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.latitude(la).longitude(lo).build();
						mBaiduMap.setMyLocationData(locData);
						// Centring is applied at once, then the zoom is animated; the same
						// sequence is used after each new point.
						mBaiduMap.setMapStatus(u);
						mBaiduMap.animateMapStatus(msu);
					}
				}
			});
			// The status-change listener is only installed in pick mode.
			completeLis();
		} else {
			onFirstLoadSuccess();
			backBaseTextView.setText(getIntent().getStringExtra("title"));
			locationImageView.setVisibility(View.GONE);
			topLinearLayout.setVisibility(View.GONE);
			// The extras are parsed from strings. A missing or non-numeric value throws from
			// Double.valueOf.
			la = Double.valueOf(getIntent().getStringExtra("la"));
			lo = Double.valueOf(getIntent().getStringExtra("lo"));
			latLng = new LatLng(la, lo);
			addMarkToMap(latLng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
			// 设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(la).longitude(lo).build();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(u);
			mBaiduMap.animateMapStatus(msu);
		}
	}

	@Override
	protected void initListeners() {
		/** 为按钮添加点击事件 */
		locationImageView.setOnClickListener(this);
		if (!getIntent().getBooleanExtra("only_show_map", false)) {
			mBaiduMap.setOnMapClickListener(this);
		}else {
			// Passing null removes any tap listener, so in show mode the map cannot be tapped to
			// choose a point.
			mBaiduMap.setOnMapClickListener(null);
		}
		addressTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current address goes to SelectPosiActivity; its reply returns under request
				// code 0 to onActivityResult.
				Intent intent = new Intent(context, SelectPosiActivity.class);
				intent.putExtra("address", address);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Only onMapStatusChangeFinish has any effect; the other callbacks are empty.
	 */
	public void completeLis() {
		/*
		 * BaiduMap提供地图加载状态监听回调接口，如果要获取地图加载完成事件，可通过设置此回调实现
		 */
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			public void onMapLoaded() {
			}
		});

		/*
		 * BaiduMap提供地图状态变化监听回调接口，如果要获取地图状态改变事件，可通过设置此接口实现
		 */
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			public void onMapStatusChangeStart(MapStatus status) {
			}

			/**
			 * 地图状态变化结束
			 * 
			 * @param status
			 *            当前地图状态
			 */
			public void onMapStatusChangeFinish(MapStatus status) {
				// After panning, la and lo stay with the marker, whose address is shown; the map
				// centre stands in only while no point is marked.
				LatLng latlng = latLng == null ? mBaiduMap.getMapStatus().target : latLng;
				la = latlng.latitude;
				lo = latlng.longitude;
			}

			public void onMapStatusChange(MapStatus status) {
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	// 通过经纬度获取地址信息
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
		// On a null result or an error, only a toast shows, and address and its label keep their
		// old values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast(R.string.no_result);
			return;
		}
		Log.i("chh", "onGetReverseGeoCodeResult==" + result.getAddress());
		address = result.getAddress();
		// Posts to the handler, which sets the label from the address field rather than from
		// msg.obj.
		Message.obtain(handler, GET_ADDRESS, address).sendToTarget();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses any open progress dialog before it is handled.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ADDRESS:
				addressTextView.setText(address);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mBaiduMap.setMyLocationEnabled(false);
		// coder is null in show mode, so it is only destroyed if pick mode created it.
		if (coder != null) {
			coder.destroy();
		}
		mMapView.onDestroy();
		mMapView = null;
	}


	@Override
	public void onMapClick(LatLng point) {
        latLng = point;
        la = point.latitude;
        lo = point.longitude;
        Log.i("xiao", "la=="+la+"=="+lo);
		addMarkToMap(point);
		// Marker and coordinates update at once; the address label changes only when the geocode
		// callback arrives.
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		coder.setOnGetGeoCodeResultListener(this);
		
	}


	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies with request code 0 are used. Missing la/lo extras fall back to
		// 0.0.
		if(resultCode == RESULT_OK){
		switch(requestCode){
		case 0:
			la = data.getDoubleExtra("la", 0.0);
			lo = data.getDoubleExtra("lo", 0.0);
			address = data.getStringExtra("address");
			addressTextView.setText(address);
			latLng = new LatLng(la, lo);
			addMarkToMap(latLng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
			MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(u);
			mBaiduMap.animateMapStatus(msu);
			break;
		}
		}
	}
	/**
	 * 添加mark点
	 */
	private void addMarkToMap( LatLng latLng){
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions()
		.position(latLng)
		.icon(mCurrentMarker);
		// clear removes every overlay, so at most one marker shows at a time.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map_address:
			Intent intent = new Intent(context, SelectPosiActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_map_location:
			// The dialog is dismissed in the callback whatever the outcome. Failure here is judged
			// by an empty city, not an empty address.
			showProgressDialog(R.string.get_map_info);
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {
				
				@Override
				public void getLocation(BDLocation location) {
					dismissProgressDialog();
					if (TextUtils.isEmpty(location.getCity())) {
						TipUtils.showToast(context, R.string.location_error);
					}else{
						la = location.getLatitude();
						lo = location.getLongitude();
						address = location.getAddrStr();
						addressTextView.setText(address);
						latLng = new LatLng(la, lo);
						addMarkToMap(latLng);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
						MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
						// 设置定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.latitude(la).longitude(lo).build();
						mBaiduMap.setMyLocationData(locData);
						mBaiduMap.setMapStatus(u);
						mBaiduMap.animateMapStatus(msu);
					}
					
				}
			});
			break;
		case R.id.tv_base_top_more:
			Intent in = new Intent();
			in.putExtra("address", address);
			in.putExtra("detail_address", detailsEditText.getText().toString().trim());
			// Coordinates go out as strings, for example 39.9 becomes "39.9", the same form show
			// mode parses from its la/lo extras.
			in.putExtra("la", la+"");
			in.putExtra("lo", lo+"");
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			break;
		}
		
	}

}
