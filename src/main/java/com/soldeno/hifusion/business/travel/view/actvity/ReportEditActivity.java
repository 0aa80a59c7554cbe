/*
 * Shows one recorded ride on a map and lets the user trim it. initView loads the ride summary for
 * the intent's ActivityID and then posts a delayed handler message. That message starts
 * InitLineAsyncTask, which reads the track points off the main thread and, back on the main
 * thread, draws sampled segments colored by speed, places start and end markers and builds a range
 * seek bar over the sampled points. Moving the seek bar moves the markers, and the delete and save
 * buttons clear the map and redraw everything but the selected range or only that range, updating
 * distance and time. Snapshots of the map can then be shared or saved as images.
 */
package com.soldeno.hifusion.business.travel.view.actvity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.efor18.rangeseekbar.RangeSeekBar;
import com.efor18.rangeseekbar.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.ScreenShot;
import com.soldeno.hifusion.utils.ToastX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportEditActivity extends BaseActivity {
	// 地图初始化
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private Marker mMarkerStart;
	private Marker mMarkerEnd;
	/**
	 * Static, so every instance shares it: it holds the ActivityID read by the latest initView,
	 * and each track query and the summary lookup use it.
	 */
	private static String activityID;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor bitmap_end = BitmapDescriptorFactory
			.fromResource(R.drawable.v3_icon_zhongdian);
	BitmapDescriptor bitmap_start = BitmapDescriptorFactory
			.fromResource(R.drawable.v3_icon_qidian);
	private BitmapDescriptor mCurrentMarker;
	// 定位相关
	private LocationMode mCurrentMode;
	private ImageView btnShare;
	private ImageView btnSave;
	private TextView tvMileage;
	private TextView tvTime;
	/**
	 * Static and filled by initBaseInfo before the track task is started; onPostExecute and both
	 * redraw methods read its trip distance and ext3 to work out the sampling step.
	 */
	private static CyclingBean cyclingBean;
	// 存放OverlayOptions集合，用于给marker添加到个点
	List<OverlayOptions> layoutOptList = new ArrayList<OverlayOptions>();
	/**
	 * The "lat,lng" strings of the sampled points in drawing order. The seek bar's values are
	 * indices into this list.
	 */
	private List<String> itemPoint;
	/**
	 * The seek bar's last chosen range, handed to drawSavedLine or drawDeletedLine. Both stay 0
	 * until the bar first moves, and the two buttons stay disabled until then.
	 */
	private int minPoint;
	private int maxPoint;
	/**
	 * Set on the first seek bar change, so the buttons are colored and enabled only once.
	 */
	boolean isEnable = false;

	private RelativeLayout layout_seekbar;

	private LinearLayout btn_delete;
	
	private LinearLayout btn_save;
	
	private TextView tv_delete;
	
	private TextView tv_save;
	
	private LinearLayout layout_control;
	
	private TextView layout_info;

	/**
	 * Each message starts a new InitLineAsyncTask; initView sends one message with a 50 ms delay.
	 */
	Handler showHandler = new Handler() {
		public void handleMessage(Message msg) {
			InitLineAsyncTask initLineAsyncTask = new InitLineAsyncTask();
			initLineAsyncTask.execute();
		};
	};
	/**
	 * i and j count across the single pass in onPostExecute: i is the 1-based position of the
	 * recorded point and j the number of sampled points, which becomes the seek bar's upper bound
	 * plus one.
	 */
	class InitLineAsyncTask extends AsyncTask<Void, Integer, Integer> {
		List<CyclingInfoBean> item=new ArrayList<CyclingInfoBean>();
		String[] startmaker=new String[2];
		String[] endmaker=new String[2];
		Double startmakerLng;
		Double endmakerLat;
		Double startmakerLat;
		Double endmakerLng;
		int i=0;
		int j=0;
		public InitLineAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Void... params) {
			CyclingInfoDao cid=new CyclingInfoDao();
			// The database read runs on the background thread. All map drawing waits for
			// onPostExecute, which runs on the main thread.
			item=cid.queryToListbyActivityId(activityID);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			int t;
		    
			String startPoint;
			String endPoint = null;
			if(item!=null){
				itemPoint=new ArrayList<String>();
				
				double mile=Double.parseDouble(cyclingBean.getTrip_distance());
				int mileInt = (int) mile;
				if(cyclingBean.getExt3()!=null && cyclingBean.getExt3().equals("")){
					t = 1;
				}
				else{
					// Sampling step: one point in every t is drawn, so the track thins as the trip
					// grows. For example, a trip distance of "25.3" truncates to 25, and 25 / 10 +
					// 1 = 3, so every third point is kept: the step keep and delete map the seek
					// bar back with. Only an empty ext3 keeps every point.
					t = (mileInt / 10)+1;
				}
				// The first recorded point always gets the start marker and starts the first
				// segment, whether or not it is sampled.
				String startLoc=item.get(0).getLatitudeAndLongitude();
				initStartMark(startLoc);
				startPoint=startLoc;
				for (CyclingInfoBean cib : item) {
					i++;
					if (i > 1 && i <= item.size()&&i%t==0) {
						j++;
						endPoint = cib.getLatitudeAndLongitude();
						itemPoint.add(endPoint);
						// A speed that is null or the text "(null)" is drawn as 0.
						drawLine(startPoint, endPoint,Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
						startPoint=endPoint;
					}	
					// The end marker goes on the last sampled point, not necessarily the last
					// recorded one. If no point was sampled there is no end marker.
					if(i==item.size() && endPoint != null){
						initEndMark(endPoint);
					}
				}
				// The seek bar spans the indices of itemPoint, from 0 to j - 1. Its value k refers
				// to the sampled point k, which is recorded point (k + 1) * t - 1, or k + 1 when t = 1.
				drawSeekBar(0, j-1);
				addTasksToBaiduMapAsMarker(layoutOptList);	
			}
			
		}
	}
	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.report_edit));
		SDKInitializer.initialize(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		// Removes the map view's second child by position; the layout of MapView's children
		// decides which view that is.
		mMapView.removeViewAt(1);
		tvMileage = (TextView) findViewById(R.id.report_info_distance_ditail);
		tvTime = (TextView) findViewById(R.id.report_info_time_ditail);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnSave = (ImageView) findViewById(R.id.btn_save);
		btn_delete=(LinearLayout) findViewById(R.id.ll_button_delete);
		btn_save = (LinearLayout) findViewById(R.id.ll_button_save);
		tv_delete=(TextView) findViewById(R.id.tv_delete);
		tv_save=(TextView) findViewById(R.id.tv_save);
		layout_seekbar=(RelativeLayout) findViewById(R.id.layout_seekbar);
		layout_control=(LinearLayout) findViewById(R.id.layout_control);
		layout_info=(TextView) findViewById(R.id.layout_info);
		btn_delete.setEnabled(false);
		btn_save.setEnabled(false);
		activityID = super.getIntent().getStringExtra("ActivityID");
		// Must run before the handler fires, because the task reads cyclingBean for the sampling
		// step.
		initBaseInfo(activityID);
		showHandler.sendEmptyMessageDelayed(0, 50);
	}

	// 隐藏地图上的缩放键
	private void hideZoomView(MapView mapView) {
		// Replaces mBaiduMap with the map of the given view before the scan.
		mBaiduMap = mapView.getMap();

		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		// Only the first ZoomControls child is hidden.
		zoom.setVisibility(View.GONE);
	}

	//根据进度条选中的区间重新绘制（只保留选中部分）
	private void drawSavedLine(int start,int end){
		List<CyclingBean> cyclingBeanList=new ArrayList<CyclingBean>();  
		CyclingInfoDao cid=new CyclingInfoDao();
		List<CyclingInfoBean> item=cid.queryToListbyActivityId(activityID);
		int i=0;
		String startPoint;
		String endPoint = null;
		Double endDistance=0d;
		double startDistance=0;
		Integer endTime=0;
		Integer startTime=0;
		if(item!=null){
			itemPoint=new ArrayList<String>();
			
			double mile=Double.parseDouble(cyclingBean.getTrip_distance());
			// The step is worked out as onPostExecute did. Seek bar value k stands on the point
			// onPostExecute drew at i = k * t + max(t, 2), counting from 1. For example, with
			// t = 3 and a range of 2..5, drawing starts at item 8 and covers i from 10 to 18.
			int t="".equals(cyclingBean.getExt3()) ? 1 : (int) mile/10+1;
			int first=start*t+Math.max(t,2), last=end*t+Math.max(t,2);
			// first - 1 is the 0-based index of the recorded point under the start marker; its
			// distance and time are the baseline the shown totals are measured from.
			String startLoc=item.get(first-1).getLatitudeAndLongitude();
			startDistance=Double.parseDouble(item.get(first-1).getTrip_distance());
			startTime=Integer.parseInt(item.get(first-1).getUse_time());
			initStartMark(startLoc);
			
			startPoint=startLoc;
			// A range of one point ends where it starts.
			endPoint=startLoc;
			for (CyclingInfoBean cib : item) {
				i++;
				if (i > first && i <= last&&i%t==0) {
					endPoint = cib.getLatitudeAndLongitude();
					itemPoint.add(endPoint);
					drawLine(startPoint, endPoint,Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
					startPoint=endPoint;
				}	
				// The end values come from the recorded point at position last, the one under the
				// end marker, even when that point is not on the sampling step.
				if(i==last){
					initEndMark(endPoint);
					endDistance=Double.parseDouble(cib.getTrip_distance());
					endTime=Integer.parseInt(cib.getUse_time());
				}
			}
			addTasksToBaiduMapAsMarker(layoutOptList);
			// The shown totals are differences of the points' own readings: for example, a start
			// reading of 3.2 and an end reading of 7.9 show "4.70".
			initChangeInfo(endDistance-startDistance, endTime-startTime);
		}	
	}
	
	//根据进度条选中的区间重新绘制（删除选中部分）
	private void drawDeletedLine(int start,int end){
		List<CyclingBean> cyclingBeanList=new ArrayList<CyclingBean>();  
		CyclingInfoDao cid=new CyclingInfoDao();
		List<CyclingInfoBean> item=cid.queryToListbyActivityId(activityID);
		int i=0;
		String startPoint;
		String endPoint=null;
		Double endDistance1=0d;
		double startDistance1=0;
		Integer endTime1=0;
		Integer startTime1=0;
		Double endDistance2=0d;
		double startDistance2=0;
		Integer endTime2=0;
		Integer startTime2=0;
		if(item!=null){
			itemPoint=new ArrayList<String>();
			
			double mile=Double.parseDouble(cyclingBean.getTrip_distance());
			int t="".equals(cyclingBean.getExt3()) ? 1 : (int) mile/10+1;
			int first=start*t+Math.max(t,2), last=end*t+Math.max(t,2);
			// The kept part before the selection starts at the first recorded point, so its
			// baseline is that point's distance and time.
			String startLoc=item.get(0).getLatitudeAndLongitude();
			startDistance1=Double.parseDouble(item.get(0).getTrip_distance());
			startTime1=Integer.parseInt(item.get(0).getUse_time());
			initStartMark(startLoc);
			
			startPoint=startLoc;
			for (CyclingInfoBean cib : item) {
				i++;
				// This is the first pass, which keeps the part before the selection: points up to
				// the start marker's point.
				if (i > 0 && i <= first&&i%t==0) {
					endPoint = cib.getLatitudeAndLongitude();
					itemPoint.add(endPoint);
					drawLine(startPoint, endPoint,Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
					startPoint=endPoint;
				}	
				if(i==first){
					endDistance1=Double.parseDouble(cib.getTrip_distance());
					endTime1=Integer.parseInt(cib.getUse_time());
				}
			}
			// Second pass: the counter is reset and the line restarts at the end marker's point, so
			// no segment joins the two kept parts across the removed range.
			i=0;
			// last - 1 is the 0-based index of the end marker's point; the second kept part is
			// measured from its readings.
			String startLoc1=item.get(last-1).getLatitudeAndLongitude();
			startDistance2=Double.parseDouble(item.get(last-1).getTrip_distance());
			startTime2=Integer.parseInt(item.get(last-1).getUse_time());
			
			startPoint=startLoc1;
			for (CyclingInfoBean cib : item) {
				i++;
				if (i > last && i <= item.size()&&i%t==0) {
					endPoint = cib.getLatitudeAndLongitude();
					itemPoint.add(endPoint);
					drawLine(startPoint, endPoint,Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
					startPoint=endPoint;
				}	
				if(i==item.size()){
					initEndMark(endPoint);
					endDistance2=Double.parseDouble(cib.getTrip_distance());
					endTime2=Integer.parseInt(cib.getUse_time());
				}
			}
			
			addTasksToBaiduMapAsMarker(layoutOptList);
			// The two kept parts are summed. For example, readings of 0.0 at the start, 4.0 at
			// first, 9.0 at last and 12.5 at the final point show 4.0 + 3.5 = "7.50".
			initChangeInfo((endDistance1-startDistance1)+(endDistance2-startDistance2), (endTime1-startTime1)+(endTime2-startTime2));
		}	
	}
	
	// 绘制起点图标
	private boolean initStartMark(String location) {
		// Locations are "lat,lng" strings: index 0 is latitude and index 1 longitude.
		String[] startlatlng = location.split(",");
		double startLng = Double.parseDouble(startlatlng[1]);
		double startLat = Double.parseDouble(startlatlng[0]);
		// 绘制起点标记
		LatLng startLatLng = new LatLng(startLat, startLng);
		OverlayOptions startMarker = new MarkerOptions().position(startLatLng)
				.icon(bitmap_start).zIndex(1);
		// The marker is kept so the seek bar listener can move it; its options also go into
		// layoutOptList for the later zoom.
		mMarkerStart = (Marker) (mBaiduMap.addOverlay(startMarker));
		layoutOptList.add(startMarker);
		return true;
	}
	// 绘制终点点图标
	private boolean initEndMark(String location) {
		String[] endlatlng = location.split(",");
		double endLng = Double.parseDouble(endlatlng[1]);
		double endLat = Double.parseDouble(endlatlng[0]);
		// 绘制终点标记
		LatLng endLatLng = new LatLng(endLat, endLng);
		OverlayOptions endMarker = new MarkerOptions().position(endLatLng)
				.icon(bitmap_end).zIndex(2);
		mMarkerEnd = (Marker) (mBaiduMap.addOverlay(endMarker));
		layoutOptList.add(endMarker);
		return true;
	}
	// 绘制seekbar
	private void drawSeekBar(int minValues,int maxValues){

		// The bar's values run from 0 to j - 1, one step per sampled point.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(minValues, maxValues,this);
		seekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
			    if(!isEnable){
			    	isEnable = true;
			    	tv_delete.setTextColor(getResources().getColor(R.color.blue_background));
			    	tv_save.setTextColor(getResources().getColor(R.color.blue_background));
			    	btn_delete.setEnabled(true);
			        btn_save.setEnabled(true);
			    }
			    minPoint = minValue;
			    maxPoint = maxValue;
			    
			    // Both values index itemPoint directly, so the markers jump to sampled points
			    // only.
			    String[] startlatlng = itemPoint.get(minValue).split(",");
				double startLng = Double.parseDouble(startlatlng[1]);
				double startLat = Double.parseDouble(startlatlng[0]);
				LatLng p1 = new LatLng(startLat, startLng);
				mMarkerStart.setPosition(p1);
				
				String[] endlatlng = itemPoint.get(maxValue).split(",");
				double endLng = Double.parseDouble(endlatlng[1]);
				double endLat = Double.parseDouble(endlatlng[0]);
				LatLng p2 = new LatLng(endLat, endLng);
				mMarkerEnd.setPosition(p2);
			}
		});
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_seekbar);
		layout.addView(seekBar);

	}
	// 绘制折线，颜色按速度区分
	private boolean drawLine(String startPoint, String endPoint,int speed) {

		String[] endlatlng = endPoint.split(",");
		double endLng = Double.parseDouble(endlatlng[1]);
		double endLat = Double.parseDouble(endlatlng[0]);

		String[] startlatlng = startPoint.split(",");
		double startLng = Double.parseDouble(startlatlng[1]);
		double startLat = Double.parseDouble(startlatlng[0]);
		LatLng endLatLng = new LatLng(endLat, endLng);
		LatLng startLatLng = new LatLng(startLat, startLng);

		List<LatLng> points = new ArrayList<LatLng>();
		points.add(endLatLng);
		points.add(startLatLng);
		// Three speed bands pick the color: 1 to 7, 8 to 16, and 17 or more. A speed of 0 or below
		// leaves color at 0.
		int color = 0 ;
		if (speed>0&&speed<8){
			color = 0xfffd454a;
		}
		if (speed>=8&&speed<17){
			color = 0xfff4f24a;
		}
		if (speed>=17){
			color = 0xff9af173;
		}
		OverlayOptions oPolyline = new PolylineOptions().width(12)
		        .color(color).points(points);
		mBaiduMap.addOverlay(oPolyline);
		return true;

	}

	/**
	 * The overlay manager adds the collected marker options, fits the view to their span, then
	 * removes the overlays it added. The markers placed earlier by addOverlay stay on the map, so
	 * the net effect is the zoom.
	 */
	private void addTasksToBaiduMapAsMarker(final List optionses) {

		OverlayManager overlayManager = new OverlayManager(mBaiduMap) {

			@Override
			public boolean onPolylineClick(Polyline polyline) {
				return false;
			}

			@Override
			public List getOverlayOptions() {
				return optionses;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		};
		overlayManager.addToMap();
		overlayManager.zoomToSpan();
		overlayManager.removeFromMap();
	}

	void initBaseInfo(String activityID) {
		CyclingDao cd = new CyclingDao();
		cyclingBean = cd.querybyId(activityID);
		if (cyclingBean != null) {
			tvMileage.setText(cyclingBean.getTrip_distance());
			// use_time is taken as whole seconds and formatted by DateUtil.
			String dateTime = DateUtil.secToTimeSec(Integer.parseInt(cyclingBean
					.getUse_time()));// 获取时间
			tvTime.setText(dateTime);
		}
	}
	
	void initChangeInfo(double mileage,Integer cost_times) {
			
			// Two decimals: 7.5 shows as "7.50".
			tvMileage.setText(String.format("%.2f", mileage));
			String dateTime = DateUtil.secToTimeSec(cost_times);// 获取时间
			tvTime.setText(dateTime);
	}

	@Override
	public void initListener() {

		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitDialog();
				// The snapshot arrives in a callback. Saving it and opening the share panel both
				// wait for it, and the wait dialog closes there.
				mMapView.getMap().snapshot(new SnapshotReadyCallback() {
					public void onSnapshotReady(Bitmap bbmp) {
						// 保存截图
						ScreenShot.snyshoot(bbmp, ReportEditActivity.this);
						dimissWaitDialog();
						showShare();
					}
				});
			}
		});
		
		btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map, the stored marker options and both marker references are cleared first,
				// so the redraw starts from an empty map and a fresh zoom span.
				mBaiduMap.clear();
				layoutOptList.clear();
				mMarkerStart = null;
				mMarkerEnd = null;
				drawDeletedLine(minPoint, maxPoint);
				// The seek bar, controls and info are hidden after the redraw, leaving only
				// btnSave for a snapshot of the edited track.
				layout_seekbar.setVisibility(View.GONE);
				layout_control.setVisibility(View.GONE);
				layout_info.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
			}
		});
		
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBaiduMap.clear();
				layoutOptList.clear();
				mMarkerStart = null;
				mMarkerEnd = null;
				drawSavedLine(minPoint, maxPoint);
				layout_seekbar.setVisibility(View.GONE);
				layout_control.setVisibility(View.GONE);
				layout_info.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
			}
		});
		
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMapView.getMap().snapshot(new SnapshotReadyCallback() {
					public void onSnapshotReady(Bitmap bbmp) {
						// 保存截图
						String path = ScreenShot
								.snyshoot(
										bbmp,
										ReportEditActivity.this,
										"hx"
												+ DateUtil
														.getCurrentDate(DateUtil.dateFormatSimpleYMDHMS));
						dimissWaitDialog();
						if (null != path) {
							ToastX.show(context, getString(R.string.pic_save_to)
									+ path);
						} else {
							ToastX.show(context, getString(R.string.pic_save_false));
						}
					}
				});
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_report_edit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收 bitmap 资源
		bitmap_end.recycle();
		bitmap_start.recycle();
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
	}

	/**
	 * 分享报告
	 * 
	 * */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// imagePath是图片的本地路径
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "snyPic" + "/snyShare.png";
		oks.setImagePath(path);// 确保SDcard下面存在此张图片

		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);
	}



}
