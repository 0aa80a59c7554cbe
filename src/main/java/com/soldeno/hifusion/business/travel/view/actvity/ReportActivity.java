/*
 * Shows one stored trip as a report. initView reads the trip summary for the intent's "ActivityID"
 * extra and fills the text views and a gear-share table, then posts a delayed message that runs
 * InitLineAsyncTask. That task loads the stored track points off the UI thread, then draws
 * speed-coloured segments, start and end markers and photo markers on the Baidu map, and builds a
 * speed and height line chart. If no track points come back, one server sync is requested and the
 * task runs again. The end marker starts a chain of two reverse geocodes that fill the end and
 * start place texts. The trip and its ID sit in static fields so the static upload helpers can
 * read them.
 */
package com.soldeno.hifusion.business.travel.view.actvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.dao.MediaRecordDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.business.travel.domain.MediaRecordBean;
import com.soldeno.hifusion.business.travel.request.RecordRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.LogX;
import com.soldeno.hifusion.utils.ScreenShot;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

/**
 * Implements the map-loaded and geocoder callbacks, and overrides the BaseActivity hooks initView,
 * initListener, initData and getLayoutResID.
 */
public class ReportActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, OnGetGeoCoderResultListener {
	private TextView tvMileage;
	private TextView tvMotoMileage;
	private TextView tvGear0Distance;
	private TextView tvTime;
	private TextView tvData;
	private TextView tvVelocity;
	private TextView tvMaxVelocity;
	private TextView tvStartPlace;
	private TextView tvEndPlace;
	private ImageView btnShare;
	private ImageView btnEdit;
	private RelativeLayout btnUpload;
	private Boolean isTitleDetailShow;
	private LinearLayout layout_charts_speed;
	private RelativeLayout titleDetail;
	private LineChartView chart;
	private LineChartData data;
	/**
	 * Static so that mockBean and the upload paths can reach it; it is replaced by initBaseInfo
	 * each time a report opens, and may be null when no trip matches the ID.
	 */
	private static CyclingBean cyclingBean;
	/**
	 * Static for mockInfoBean and mockMediaBean; set from the intent in initView before anything
	 * queries the database.
	 */
	private static String activityID;
	MapStatus ms;
	private GeoCoder mSearch = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private ClusterManager<MyItem> mClusterManager;
	private BitmapDescriptor bdC;
	/**
	 * Replaced by setImagepicSync; a photo marker's zIndex is its position in this list, and
	 * nowpic indexes it too.
	 */
	private List<MediaRecordBean> listMedia = new ArrayList();
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public PopupWindow mPopupWindow;
	boolean isFirstLoc = true;
	/**
	 * 0 until the sync response arrives, then 1; InitLineAsyncTask syncs on an empty result only
	 * while it is 0, so at most one retry happens.
	 */
	private int synicNum = 0;
	/**
	 * Counts the segments drawLine was called for; the edit button needs more than one.
	 */
	private int itemSize = 0;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	List<MyItem> items = new ArrayList<MyItem>();
	/**
	 * Start, end and photo marker options; the OverlayManager in addTasksToBaiduMapAsMarker
	 * returns this list, so its contents decide the zoom span.
	 */
	List<OverlayOptions> layoutOptList = new ArrayList<OverlayOptions>();
	int j = 0;
	/**
	 * Index into listMedia of the photo in the popup; pre and next keep it within 0 to size - 1.
	 */
	private int nowpic = 0;
	/**
	 * Set by initStartMark; read when the end place arrives, to start the second reverse geocode.
	 */
	private LatLng startPoint;
	/**
	 * Null until the first successful reverse geocode; onGetReverseGeoCodeResult uses this to tell
	 * the end result from the start result.
	 */
	private String endPlace;
	private String outFilepath;
	private String tempFilepath;

	/**
	 * Each message starts a fresh InitLineAsyncTask, since an AsyncTask instance can run only
	 * once; initView posts one after 80 ms and syncData one after 50 ms.
	 */
	Handler showHandler = new Handler() {
		public void handleMessage(Message msg) {
			InitLineAsyncTask initLineAsyncTask = new InitLineAsyncTask();
			initLineAsyncTask.execute();
		}
	};

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.driving_report));
		SDKInitializer.initialize(this);
		// The collapsed panel is 130 dp high, converted to pixels for the current screen.
		initSliding(dip2px(context, 130));
		bdC = BitmapDescriptorFactory.fromResource(R.drawable.ic_pic);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// mCurrentMarker is never assigned in this class, so null is passed as the location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		// 缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		mMapView.removeViewAt(1);
		mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		tvMileage = (TextView) findViewById(R.id.report_info_distance_ditail);
		tvMotoMileage = (TextView) findViewById(R.id.report_info_moto_distance_ditail);
		tvGear0Distance = (TextView) findViewById(R.id.tv_gear0_distance_info);
		tvTime = (TextView) findViewById(R.id.report_info_time_ditail);
		tvData = (TextView) findViewById(R.id.report_info_date_ditail);
		tvVelocity = (TextView) findViewById(R.id.report_info_velocity_ditail);
		tvMaxVelocity = (TextView) findViewById(R.id.report_info_maxvelocity_ditail);
		tvStartPlace = (TextView) findViewById(R.id.tv_start);
		tvEndPlace = (TextView) findViewById(R.id.tv_end);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnEdit = (ImageView) findViewById(R.id.btn_edit);
		isTitleDetailShow = false;
		titleDetail = (RelativeLayout) findViewById(R.id.layout_title2);
		btnUpload = (RelativeLayout) findViewById(R.id.report_state_layout);
		layout_charts_speed = (LinearLayout) findViewById(R.id.charts_speed);
		initPopupWindow();
		imageLoader = ImageLoader.getInstance();
		// White placeholder while loading and for an empty URI, cached in memory and on disc,
		// decoded as RGB_565; used for both the popup image and the photo markers.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.white).showImageForEmptyUri(R.drawable.white).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		chart = (LineChartView) findViewById(R.id.chart_speed);
		// activityID must be set here, before initBaseInfo and before the delayed message, because
		// both read it.
		activityID = super.getIntent().getStringExtra("ActivityID");
		initBaseInfo(activityID);
		showHandler.sendEmptyMessageDelayed(0, 80);

	}

	/**
	 * Rounds to the nearest pixel: 130 dp at density 2.0 gives 260.5, cast to 260; at 1.5 it gives
	 * 195.5, cast to 195.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Anchors the panel at 40 percent of its range, and swaps the title between the report and
	 * detail-report strings as the panel slides.
	 */
	private void initSliding(int height) {
		SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		layout.setAnchorPoint(0.4f);
		layout.setPanelHeight(height);
		layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// slideOffset is 0 when collapsed, so the title only changes back once the panel
				// is nearly closed again.
				if (slideOffset < 0.1) {
					setTitleText(getString(R.string.driving_detail_report));
				} else {
					setTitleText(getString(R.string.driving_report));
				}
			}

			@Override
			public void onPanelExpanded(View panel) {

			}

			@Override
			public void onPanelCollapsed(View panel) {

			}

			@Override
			public void onPanelAnchored(View panel) {

			}

		});
	}

	/**
	 * Only initView calls this, while mPopupWindow is still null, so the popup is built around the
	 * freshly inflated menu_items view that the click listeners below are attached to.
	 */
	public void initPopupWindow() {
		View view = (View) LayoutInflater.from(this).inflate(R.layout.menu_items, null);
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else if (mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimationdone);
		// A transparent background drawable goes with setOutsideTouchable so that a tap outside
		// the full-screen popup dismisses it.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
		ImageView imgPic = (ImageView) view.findViewById(R.id.img_pic);
		ImageView pre = (ImageView) view.findViewById(R.id.img_pre);
		ImageView next = (ImageView) view.findViewById(R.id.img_next);
		pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first photo; with three photos and nowpic 0, pre does nothing.
				if (nowpic > 0) {
					nowpic--;
					changeImg(listMedia.get(nowpic).getMedia_img());
				}
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last photo; with three photos, next from index 2 does nothing.
				if (nowpic < listMedia.size() - 1) {
					nowpic++;
					changeImg(listMedia.get(nowpic).getMedia_img());
				}
			}
		});
		ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 改变图片
	 * @param path
	 */
	public void changeImg(String path) {
		// Looks up the image view in the popup's current content view and loads the server address
		// plus the stored relative path with the shared display options.
		ImageView img = (ImageView) (mPopupWindow.getContentView().findViewById(R.id.img_pic));
		imageLoader.displayImage(HttpSetting.SERVER + path, img, options);
	}

	/**
	 * 隐藏地图上的缩放按钮
	 * 
	 * @param mapView
	 */
	private void hideZoomView(MapView mapView) {
		// Scans only the map view's direct children for the first ZoomControls and hides it; it
		// also reassigns mBaiduMap from the given view.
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
		zoom.setVisibility(View.GONE);
	}

	/**
	 * 同步数据
	 */
	private void syncData() {
		// Asks the server to sync this trip for the stored phone number; on any response it
		// schedules InitLineAsyncTask again and marks the sync as done, so a second empty result
		// shows the failure toast.
		RecordRequest.getSyncCyclingInfo(activityID, SharedUtil.getPhone(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				showHandler.sendEmptyMessageDelayed(0, 50);
				synicNum = 1;
			}
		}, ReportActivity.this, new HttpSetting(true));
	}

	/**
	 * 标注图片
	 */
	private void setImagepicSync() {
		// Photos load asynchronously, so their markers appear after the track; each marker gets
		// the zIndex of its record's position in listMedia.
		MediaRecordDao mrd = new MediaRecordDao();
		listMedia = mrd.queryToListbyActivityId(activityID);
		j = 0;
		if (listMedia != null) {
			if (listMedia.size() > 0) {
				final BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 2;
				for (final MediaRecordBean mrb : listMedia) {
					imageLoader.loadImage(HttpSetting.SERVER + mrb.getMedia_img(), options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							int i = 0;
							// Scans the whole list for every record whose full URL equals the
							// loaded URI, and uses the scan index i as the marker's zIndex.
							for (MediaRecordBean media : listMedia) {

								if ((HttpSetting.SERVER + media.getMedia_img()).equals(imageUri)) {
									// The stored location is "latitude,longitude": index 0 is
									// latitude and index 1 is longitude.
									String[] startlatlng = media.getLatitudeAndLongitude().split(",");
									double startLng = Double.parseDouble(startlatlng[1]);
									double startLat = Double.parseDouble(startlatlng[0]);
									LatLng ll = new LatLng(startLat, startLng);
									MarkerOptions ooC = new MarkerOptions().position(ll).icon(createScaleBitmap(loadedImage)).zIndex(i).draggable(true);
									ooC.animateType(MarkerOptions.MarkerAnimateType.grow);
									Marker marker = (Marker) mBaiduMap.addOverlay(ooC);
									layoutOptList.add(ooC);
								}
								i++;
							}
						}

					});
				}
			}
			// Installed whenever the query returns a list, even an empty one; a click while the
			// popup is open only closes it.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else if (marker.getZIndex() >= 0) {// the start and end markers (-1) show no photo
						mPopupWindow.showAsDropDown(findViewById(R.id.title_layout));
						nowpic = marker.getZIndex();
						// The zIndex set in onLoadingComplete maps the clicked marker back to its
						// record.
						changeImg(listMedia.get(marker.getZIndex()).getMedia_img());
					}
					return false;
				}
			});
		}
	}

	/**
	 * Halves both dimensions of the image. The input bitmap is left as it is, since the image
	 * loader's memory cache may still hand it out. A null input returns null.
	 */
	private static BitmapDescriptor createScaleBitmap(Bitmap tempBitmap) {
		BitmapDescriptor bitmap = null;
		if (tempBitmap != null) {
			// Integer division rounds down: 400 by 301 becomes 200 by 150.
			Bitmap scaleBmp = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth() / 2, tempBitmap.getHeight() / 2, true);
			bitmap = BitmapDescriptorFactory.fromBitmap(scaleBmp);
		}
		return bitmap;
	}

	/**
	 * 生成速度图表
	 * 
	 * @param listSpeed
	 * @param listHeight
	 * @param listDistance
	 */
	private void generateSpeedData(List<Integer> listSpeed, List<Float> listHeight, List<Float> listDistance) {
		// Needs non-empty lists of equal length: Collections.min and max throw on an empty list,
		// and every loop indexes all three lists up to numValues.
		int numValues = listHeight.size();
		// Height is mapped into the speed range so both curves share the left axis. For speeds 0
		// to 40 and heights 100 to 200: speedRange 40, scale 0.2, sub 10.
		float speedRange = Collections.max(listSpeed) - Collections.min(listSpeed);
		float minHeight = Collections.min(listHeight);
		float maxHeight = Collections.max(listHeight);
		// With no height above 0 there is nothing to scale: the heights are drawn as they are.
		float scale = maxHeight > 0 ? speedRange / maxHeight : 1;
		// With minHeight 100 and scale 0.2, sub is 10. Min and max are taken before smoothing, so
		// scaled heights fall between sub and speedRange - sub (10 to 30 here).
		float sub = minHeight * scale / 2;
		// Three-point moving average done in place, so each step uses the already smoothed
		// previous value. Heights 0, 9, 0, 0 become 0, 3, 1, 0; the end points stay unchanged.
		for (int i = 1; i < listHeight.size() - 1; i++) {
			listHeight.set(i, (listHeight.get(i - 1) + (listHeight.get(i + 1) + listHeight.get(i))) / 3);
		}
		for (int i = 1; i < listSpeed.size() - 1; i++) {
			// Integer division truncates: 10, 20 and 31 give (20 + 31 + 10) / 3 = 20 for the
			// middle point.
			listSpeed.set(i, (listSpeed.get(i) + listSpeed.get(i + 1) + listSpeed.get(i - 1)) / 3);
		}
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		// ---------------------------Height------------------------
		for (int i = 0; i < numValues; ++i) {
			float rawHeight = listHeight.get(i);
			// Continuing the example, a height of 150 is drawn at 150 * 0.2 - 10 = 20.
			float normalizedHeight = rawHeight * scale - sub;
			values.add(new PointValue(i, normalizedHeight));
		}
		Line line = new Line(values);
		line.setColor(Color.GRAY);
		line.setHasPoints(false);
		line.setFilled(true);
		line.setStrokeWidth(1);
		lines.add(line);
		// ---------------------------Speed------------------------
		values = new ArrayList<PointValue>();
		for (int i = 0; i < numValues; ++i) {
			// The x position is the point index, not the distance, for both lines.
			values.add(new PointValue(i, listSpeed.get(i)));
		}
		line = new Line(values);
		line.setColor(ChartUtils.COLOR_BLUE);
		line.setHasPoints(false);
		line.setStrokeWidth(1);
		lines.add(line);
		data = new LineChartData(lines);
		for (int i = 0; i < numValues; ++i) {
			axisValues.add(new AxisValue(listDistance.get(i)));
		}
		Axis yAxis = new Axis();
		yAxis.setName("Distance");
		yAxis.setTextColor(Color.GRAY);
		yAxis.setMaxLabelChars(3);
		yAxis.setFormatter(new SimpleAxisValueFormatter(0).setAppendedText("km".toCharArray()));
		yAxis.setHasLines(true);
		yAxis.setInside(true);
		data.setAxisYLeft(new Axis().setName("Speed [km/h]").setHasLines(true).setMaxLabelChars(3).setTextColor(ChartUtils.COLOR_BLUE).setInside(true));
		// The right axis labels undo the height scaling through HeightValueFormater, so a plotted
		// 20 reads as 150 m.
		data.setAxisYRight(new Axis().setName("Height [m]").setMaxLabelChars(3).setTextColor(Color.GRAY).setFormatter(new HeightValueFormater(scale, sub, 0, null, null)).setInside(true));

		chart.setLineChartData(data);

		Viewport v = chart.getMaximumViewport();
		// Fixes the visible range to 0 at the bottom and speedRange at the top, which holds the
		// scaled height curve in full.
		v.set(v.left, speedRange, v.right, 0);
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
	}

	/**
	 * Parses "latitude,longitude" and adds the start icon with zIndex -1, so the marker click
	 * listener opens no photo for it. It always returns true.
	 */
	private boolean initStartMark(String location) {
		String[] startlatlng = location.split(",");
		double startLng = Double.parseDouble(startlatlng[1]);
		double startLat = Double.parseDouble(startlatlng[0]);
		LatLng startLatLng = new LatLng(startLat, startLng);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.v3_icon_qidian);
		// 构建MarkerOption，用于在地图上添加Marker
		// 在地图上添加Marker，并显示
		OverlayOptions option = new MarkerOptions().position(startLatLng).icon(bitmap).zIndex(-1);
		mBaiduMap.addOverlay(option);
		startPoint = startLatLng;
		layoutOptList.add(option);
		return true;
	}

	/**
	 * Adds the end icon with zIndex -1, then starts the reverse geocode whose result fills the end
	 * place and, from there, triggers the start-place lookup.
	 */
	private boolean initEndMark(String location) {
		String[] endlatlng = location.split(",");
		double endLng = Double.parseDouble(endlatlng[1]);
		double endLat = Double.parseDouble(endlatlng[0]);
		LatLng endLatLng = new LatLng(endLat, endLng);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.v3_icon_zhongdian);
		// 构建MarkerOption，用于在地图上添加Marker
		// 在地图上添加Marker，并显示
		OverlayOptions option = new MarkerOptions().position(endLatLng).icon(bitmap).zIndex(-1);
		mBaiduMap.addOverlay(option);
		layoutOptList.add(option);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(endLatLng));
		return true;
	}

	// 绘制线段
	private boolean drawLine(String startPoint, String endPoint, int speed) {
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
		// Speed bands: above 0 and below 8, 8 to 16, and 17 or more each get their own colour. For
		// speed 0 or below, color stays 0, a fully transparent ARGB value.
		int color = 0;
		if (speed > 0 && speed < 8) {
			color = 0xFFFD454A;
		}
		if (speed >= 8 && speed < 17) {
			color = 0xFFF4F24A;
		}
		if (speed >= 17) {
			color = 0xFF9AF173;
		}
		OverlayOptions oPolyline = new PolylineOptions().width(12).color(color).points(points);
		mBaiduMap.addOverlay(oPolyline);
		return true;
	}

	// 将覆盖物添加到地图并缩放到可见范围
	private void addTasksToBaiduMapAsMarker(List optionses) {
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
	}

	/**
	 * base数据
	 * @param activityID
	 */
	void initBaseInfo(String activityID) {
		CyclingDao cd = new CyclingDao();
		// The rest of the method runs only if a trip row matches the ID.
		cyclingBean = cd.querybyId(activityID);
		LinearLayout layout_charts_gear_fre = (LinearLayout) findViewById(R.id.charts_gear_fre);
		LinearLayout layout_data_gear0_distance = (LinearLayout) findViewById(R.id.data_gear0_distance);
		if (cyclingBean != null) {
			tvMileage.setText(cyclingBean.getTrip_distance());
			// A motor distance of exactly "0" hides the gear chart and the gear-0 distance, and
			// shows the not-connected text instead.
			if (cyclingBean.getTrip_moto_distance().equals("0")) {
				layout_charts_gear_fre.setVisibility(View.GONE);
				layout_data_gear0_distance.setVisibility(View.GONE);
				tvMotoMileage.setText(getString(R.string.no_connect_to_device));
				tvMotoMileage.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			} else {
				layout_charts_gear_fre.setVisibility(View.VISIBLE);
				tvMotoMileage.setText(cyclingBean.getTrip_moto_distance());
				layout_data_gear0_distance.setVisibility(View.VISIBLE);
				tvGear0Distance.setText(cyclingBean.getExt2());
				TableLayout      tableLayout = (TableLayout) findViewById(R.id.table_gear_fre);
				tableLayout.setStretchAllColumns(true); 
				// Sums gear 0 (stored in Ext2) and gears 1 to 6; each cell below is its share of
				// this sum.
				Double gearMileage = Double.parseDouble(cyclingBean.getExt2())+Double.parseDouble(cyclingBean.getGear1_fre())+Double.parseDouble(cyclingBean.getGear2_fre())+
						Double.parseDouble(cyclingBean.getGear3_fre())+Double.parseDouble(cyclingBean.getGear4_fre())+Double.parseDouble(cyclingBean.getGear5_fre())+Double.parseDouble(cyclingBean.getGear6_fre());
				NumberFormat pernum = NumberFormat.getPercentInstance();
	    		pernum.setMaximumIntegerDigits(3);
	    		pernum.setMaximumFractionDigits(2);
				// Builds one row of eight cells: a label, then gear 0 to gear 6. With 10, 30, 20,
				// 20, 10, 5 and 5 the total is 100 and gear 1 shows 30%.
				for (int row=0; row<1; row++) { 
					  TableRow tableRow = new TableRow(this); 
					  tableRow.setBackgroundColor(getResources().getColor(R.color.white));
					  for (int col=0; col<8; col++) { 
					   TextView tv = new TextView(this); 
					   tv.setBackgroundResource(R.drawable.shape_table_row);
					   tv.setGravity(Gravity.CENTER_HORIZONTAL); 
					   tv.setTextColor(getResources().getColor(R.color.black));
					   switch(col){
					   case 0:
						   tv.setText(getString(R.string.gear_rate)); 
						   break;
					   case 1:
						   // The int cast truncates, so 1 of 3 shows 33% and the row can sum below
						   // 100. When every value is 0 the division gives NaN, which casts to 0
						   // and shows 0%.
						   tv.setText((int)((Double.parseDouble(cyclingBean.getExt2())/gearMileage*100))+"%"); 
						   break;
					   case 2:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear1_fre())/gearMileage*100))+"%"); 
						   break;
					   case 3:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear2_fre())/gearMileage*100))+"%"); 
						   break;
					   case 4:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear3_fre())/gearMileage*100))+"%"); 
						   break;
					   case 5:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear4_fre())/gearMileage*100))+"%"); 
						   break;
					   case 6:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear5_fre())/gearMileage*100))+"%"); 
						   break;
					   case 7:
						   tv.setText((int)((Double.parseDouble(cyclingBean.getGear6_fre())/gearMileage*100))+"%"); 
						   break;
					   }
					   tableRow.addView(tv); 
					  } 
					  tableLayout.addView(tableRow, new TableLayout.LayoutParams( 
					    TableLayout.LayoutParams.FILL_PARENT, 
					    TableLayout.LayoutParams.WRAP_CONTENT)); 
					 }
			}
			// use_time is a count of seconds; create_time is in seconds and is multiplied by 1000
			// to give milliseconds for formatting.
			String dateTime = DateUtil.secToTimeSec(Integer.parseInt(cyclingBean.getUse_time()));
			tvTime.setText(dateTime);
			tvData.setText(DateUtil.getStringByFormat(Long.parseLong(cyclingBean.getCreate_time()) * 1000, DateUtil.dateFormatYMDHM_china));
			tvVelocity.setText(cyclingBean.getAverage_speed());
			tvMaxVelocity.setText(cyclingBean.getMax_speed());
			// The upload button is shown only when Ext1 ends with "1" and checkNetwork() returns
			// false; with a network the trip uploads in the background. A successful upload sets
			// Ext1 to "2", which keeps the button hidden on later visits.
			if (cyclingBean.getExt1().endsWith("1")) {
				if (checkNetwork()) {
					btnUpload.setVisibility(View.GONE);
					uploadBackground();
				} else {
					btnUpload.setVisibility(View.VISIBLE);
				}
			} else {
				btnUpload.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Queries the track points in doInBackground; onPostExecute runs on the UI thread, where all
	 * map and chart work happens.
	 */
	class InitLineAsyncTask extends AsyncTask<Void, Integer, Integer> {
		List<CyclingInfoBean> item = new ArrayList<CyclingInfoBean>();
		Double endmakerLat, endmakerLng, startmakerLat, startmakerLng;
		String[] startmaker = new String[2];
		String[] endmaker = new String[2];
		int i = 0;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			CyclingInfoDao cid = new CyclingInfoDao();
			item = cid.queryToListbyActivityId(activityID);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String endPoint = null;
			if (item != null) {
				layout_charts_speed.setVisibility(View.VISIBLE);
				// The int cast drops the fraction of the trip distance for the step below.
				double mile = Double.parseDouble(cyclingBean.getTrip_distance());
				int mileInt = (int) mile;
				List<Integer> listSpeed = new ArrayList<Integer>();
				List<Float> listHeight = new ArrayList<Float>();
				List<Float> listDistance = new ArrayList<Float>();
				int step = 0;
				// Ext3 "0" draws every point; otherwise every step-th point is drawn. For 35.7 km,
				// step = 35 / 10 + 1 = 4. The upload paths store this same interval into Ext3.
				if (cyclingBean.getExt3().equals("0")) {
					step = 1;
				} else {
					LogX.e("DataManager", "t:" + cyclingBean.getExt3().equals("0"));
					step = (mileInt / 10) + 1;
				}
				// Assumes at least one point: the first point's location is used as the start
				// marker and the first segment's origin.
				String startLoc = item.get(0).getLatitudeAndLongitude();
				initStartMark(startLoc);
				String startPoint = startLoc;
				Float lastHeight = 0.0f;
				Boolean isLastHeight = false;
				for (CyclingInfoBean cib : item) {
					i++;
					// Counting from 1, segments end at points whose count is a multiple of step,
					// each starting where the last one ended. With step 4, they end at points 4,
					// 8, 12 and so on.
					if (i > 1 && i <= item.size()) {
						if (i % step == 0) {
							itemSize++;
							endPoint = cib.getLatitudeAndLongitude();
							drawLine(startPoint, endPoint, Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
							startPoint = endPoint;					
						}
					}
					// The end marker goes on the last drawn point, not the last item: with step 4
					// and 10 points it lands on point 8. With no segment drawn, endPoint stays
					// null and no end marker is added.
					if(i == item.size() && endPoint != null){
						initEndMark(endPoint);
					}
					// A null or "(null)" speed counts as 0, both here and in the drawLine call
					// above.
					listSpeed.add(Integer.parseInt(cib.getSpeed() != null && !cib.getSpeed().equals("(null)") ? cib.getSpeed() : "0"));
					listDistance.add(Float.parseFloat(cib.getTrip_distance() == null ? "0.0" : cib.getTrip_distance()));
					// A missing or "0.0" altitude repeats the last valid height, or 0 before the
					// first valid one: null, 50, 0.0, 60 becomes 0, 50, 50, 60.
					if (!(cib.getAltitude() == null || cib.getAltitude().equals("0.0"))) {
						lastHeight = Float.parseFloat(cib.getAltitude());
						listHeight.add(lastHeight);
						isLastHeight = true;
						continue;
					}
					if (!isLastHeight) {
						listHeight.add(0.0f);
					} else {
						listHeight.add(lastHeight);
					}

				}
				// The start and end options are already in layoutOptList when the overlay manager
				// gets the list; photo options join it only when their images finish loading.
				setImagepicSync();
				addTasksToBaiduMapAsMarker(layoutOptList);
				generateSpeedData(listSpeed, listHeight, listDistance);
			} else {
				// An empty query gets exactly one sync; an empty result after that hides the chart
				// and shows the failure toast.
				if (synicNum == 0 && item == null) {
					syncData();
				} else if (synicNum == 1 && item == null) {
					layout_charts_speed.setVisibility(View.GONE);
					ToastX.show(context, getString(R.string.gettrack_fail));
				}
			}
		}
	}

	@Override
	public void initListener() {
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitDialog();
				// showShare runs only after ScreenShot.snyshoot has been given the map snapshot;
				// showShare shares the file snyPic/snyShare.png on external storage.
				mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
					public void onSnapshotReady(Bitmap bbmp) {
						ScreenShot.snyshoot(bbmp, ReportActivity.this);
						dimissWaitDialog();
						showShare();
					}
				});
			}
		});
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemSize counts drawn segments, so editing needs a track of at least two
				// segments.
				if (itemSize > 1) {
					Intent it = new Intent();
					// 跳转到编辑页面
					it.setClass(ReportActivity.this, ReportEditActivity.class);
					it.putExtra("ActivityID", activityID);
					startActivity(it);
				} else {
					ToastX.show(context, getString(R.string.no_track_cannot_edit));
				}

			}
		});
		btnUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same interval as the drawing step: 35.7 km gives 4. It is written into Ext3
				// before sending and also picks which track points mockInfoBean returns.
				int interval = ((int) Double.parseDouble(cyclingBean.getTrip_distance())) / 10 + 1;
				cyclingBean.setExt3(interval+"");
					RecordRequest.publicCycling(SharedUtil.getPhone(), cyclingBean.getDevice_num(), mockBean(), mockInfoBean(interval), mockMediaBean(), new ResponseHandler() {
						@Override
						public void handleResponse(Object obj) {
							// "200" marks the trip uploaded (Ext1 "2") and saves the whole bean,
							// including the new Ext3, to the database. "300" keeps the button
							// visible and shows the failure toast. Any other code changes nothing.
							String code = ((JSONObject) obj).optString("code");
							if (code.equals("200")) {
								cyclingBean.setExt1("2");
								CyclingDao cid = new CyclingDao();
								cid.update(cyclingBean);
								btnUpload.setVisibility(View.GONE);
								ToastX.show(getApplicationContext(), getString(R.string.upload_success));
							}
							if (code.equals("300")) {
								btnUpload.setVisibility(View.VISIBLE);
								ToastX.show(context, getString(R.string.upload_false));
							}
						}
					}, ReportActivity.this, new HttpSetting(true));
				
			}
		});
	}

	/**
	 * Same request as the upload button, started from initBaseInfo when the network check passes.
	 * On "300" it only shows the button, without a toast.
	 */
	private void uploadBackground() {
		int interval = ((int) Double.parseDouble(cyclingBean.getTrip_distance())) / 10 + 1;
		cyclingBean.setExt3(interval+"");
			RecordRequest.publicCycling(SharedUtil.getPhone(), cyclingBean.getDevice_num(), mockBean(), mockInfoBean(interval), mockMediaBean(), new ResponseHandler() {
				@Override
				public void handleResponse(Object obj) {
					String code = ((JSONObject) obj).optString("code");
					if (code.equals("200")) {
						cyclingBean.setExt1("2");
						CyclingDao cid = new CyclingDao();
						cid.update(cyclingBean);
						btnUpload.setVisibility(View.GONE);
						ToastX.show(getApplicationContext(), getString(R.string.upload_success));
					}
					if (code.equals("300")) {
						btnUpload.setVisibility(View.VISIBLE);
					}
				}
			}, ReportActivity.this, new HttpSetting(false));
		
	}

	/**
	 * Wraps the current static trip in a one-element list for the upload request.
	 */
	public static List<CyclingBean> mockBean() {
		List<CyclingBean> beans = new ArrayList<CyclingBean>();
		beans.add(cyclingBean);
		return beans;
	}

	/**
	 * Asks the DAO for this trip's points using the same interval that was stored in Ext3.
	 */
	public static List<CyclingInfoBean> mockInfoBean(int interval) {
		CyclingInfoDao cid = new CyclingInfoDao();
		List<CyclingInfoBean> beans = cid.queryToListbyActivityId(activityID,interval);
		// A trip with no track points is uploaded with an empty list.
		return beans != null ? beans : new ArrayList<CyclingInfoBean>();
	}

	/**
	 * All media records for the current trip, as the upload request expects them.
	 */
	public static List<MediaRecordBean> mockMediaBean() {
		MediaRecordDao mrd = new MediaRecordDao();
		return mrd.queryToListbyActivityId(activityID);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_report;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending image loads before the map is cleared and destroyed, then releases the
		// geocoder.
		imageLoader.stop();
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
	}

	/**
	 * Reverses the height scaling of generateSpeedData for the right axis labels: a value v is
	 * shown as (v + sub) / scale, so 20 with sub 10 and scale 0.2 reads 150.
	 */
	private static class HeightValueFormater extends SimpleAxisValueFormatter {
		private float scale;
		private float sub;

		public HeightValueFormater(float scale, float sub, int digits, char[] prependedText, char[] apendedText) {
			super(digits);
			setPrependedText(prependedText);
			setAppendedText(apendedText);
			this.scale = scale;
			this.sub = sub;
		}

		@Override
		public int formatValueForAutoGeneratedAxis(char[] formattedValue, float value, int autoDecimalDigits) {
			return super.formatValueForAutoGeneratedAxis(formattedValue, (value + sub) / scale, autoDecimalDigits);
		}
	}

	/**
	 * 分享相关代码
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// The shared image path must match where the snapshot was saved; the share dialog uses the
		// app name as its site.
		String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "snyPic" + "/snyShare.png";
		oks.setImagePath(path);// 确保SDcard下面存在此张图片
		oks.setSite(getString(R.string.app_name));
		oks.show(this);
	}

	@Override
	public void onMapLoaded() {
		// Zooms out to level 9; the track's own zoom-to-span comes from
		// addTasksToBaiduMapAsMarker.
		ms = new MapStatus.Builder().zoom(9).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failure shows a toast and stops the chain, so a failed end lookup means the start
		// place is never queried.
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			ToastX.show(this, getString(R.string.map_cannot_find_localresult));
			return;
		} else {
			// The first successful result is the end point, since initEndMark is the only caller
			// that starts the chain; that result then queries startPoint.
			if(endPlace==null){
				endPlace = result.getAddress();
				tvEndPlace.setText("终点："+endPlace);
				if (startPoint != null) {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(startPoint));
				}
			}else{
				tvStartPlace.setText("起点："+result.getAddress());
				// When start and end resolve to the same address, the end text is hidden and the
				// start text shows one range label instead.
				if(result.getAddress().equals(endPlace)){
					tvEndPlace.setVisibility(View.GONE);
					tvStartPlace.setText("范围："+result.getAddress());
				}
			}
		}
	}

	/**
	 * Cluster item pairing a map position with its icon, in the form ClusterManager reads.
	 */
	public class MyItem implements ClusterItem {
		private final LatLng mPosition;
		private BitmapDescriptor bitmap;
		public MyItem(LatLng latLng, BitmapDescriptor bitmap) {
			mPosition = latLng;
			this.bitmap = bitmap;

		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			return bitmap;
		}
	}

}
