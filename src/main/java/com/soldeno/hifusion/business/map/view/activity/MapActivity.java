/*
 * Baidu map of the current trip. initData loads the trip's saved track points from CyclingInfoDao
 * by TravelManager's current activity ID. While the screen is open, localReceiver adds each point
 * the travel tab broadcasts. Every point goes into trackPoints, and drawTrack redraws the line
 * from that list. The bike's last known location from SharedUtil gets a marker and its update
 * time, or a notice when none is stored. The receiver is registered in initView and unregistered
 * in onDestroy.
 */
package com.soldeno.hifusion.business.map.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the current trip: its saved track points, the points the travel tab records while this
 * screen is open, and the bike's last known location with its time.
 */
public class MapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView tvDeviceTime;
	/** 当前骑行的轨迹点 */
	private final List<LatLng> trackPoints = new ArrayList<LatLng>();
	private Overlay trackLine;
	private Overlay startMarker;

	/** The travel tab's broadcast of each newly recorded point, "lat,lng" in the extra "local". */
	public static final String action = "mylocal.broadcast.action";

	private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Strings that toLatLng cannot parse are dropped, so they never reach the track.
			LatLng point = toLatLng(intent.getStringExtra("local"));
			if (point != null) {
				trackPoints.add(point);
				drawTrack();
			}
		}
	};

	@Override
	public int getLayoutResID() {
		return R.layout.activity_map;
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.map_title));
		SDKInitializer.initialize(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Opens at zoom level 17 without setting a centre.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		tvDeviceTime = (TextView) findViewById(R.id.tv_device_time);

		IntentFilter filter = new IntentFilter(action);
		// From API 33 the receiver is registered as not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(localReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(localReceiver, filter);
		}
		// Called after the receiver is registered, so points broadcast during loading are also
		// caught.
		initData();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// getCurrentActivityID is "" when no trip was ever started, which matches no point.
		List<CyclingInfoBean> list = new CyclingInfoDao()
				.queryToListbyActivityId(TravelManager.getInstance().getCurrentActivityID());
		if (list != null) {
			for (CyclingInfoBean cib : list) {
				LatLng point = toLatLng(cib.getLatitudeAndLongitude());
				if (point != null) {
					trackPoints.add(point);
				}
			}
		}
		drawTrack();

		// Uses the same "lat,lng" format as the track points; a missing or malformed value shows
		// the no-location text instead.
		LatLng device = toLatLng(SharedUtil.getLastDeviceLocal());
		if (device != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(device)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.moto_connect)).zIndex(9));
			String time = SharedUtil.getLastDeviceUpdateTime();
			// A null time is shown as an empty string in the formatted text.
			tvDeviceTime.setText(getString(R.string.map_device_time, time == null ? "" : time));
		} else {
			tvDeviceTime.setText(getString(R.string.map_no_device_local));
		}
	}

	/** Redraws the track line through every point so far, with a start marker at the first. */
	private void drawTrack() {
		if (trackPoints.isEmpty()) {
			return;
		}
		// The first point never changes, so the start marker is added only once.
		if (startMarker == null) {
			startMarker = mBaiduMap.addOverlay(new MarkerOptions().position(trackPoints.get(0))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.v3_icon_qidian)));
		}
		// The whole line is rebuilt from all points each time, rather than extended by the new
		// one.
		if (trackLine != null) {
			trackLine.remove();
			trackLine = null;
		}
		// A line needs two points; with a single point only the start marker shows.
		if (trackPoints.size() >= 2) {
			// Passes a copy, so later additions to trackPoints do not change the line already
			// drawn.
			trackLine = mBaiduMap.addOverlay(new PolylineOptions().width(10)
					.color(0xFF1E88E5).points(new ArrayList<LatLng>(trackPoints)));
		}
	}

	/** "lat,lng" to a point; null when empty or not two numbers. */
	private static LatLng toLatLng(String local) {
		if (!StringUtil.isNotEmpty(local)) {
			return null;
		}
		// "30.5,120.1" gives two parts and a point. "30.5" gives one part and null. "a,b" fails to
		// parse and gives null.
		String[] latlng = local.split(",");
		if (latlng.length != 2) {
			return null;
		}
		try {
			return new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so a late broadcast cannot draw on a map that is being destroyed.
		unregisterReceiver(localReceiver);
		mBaiduMap.clear();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
