/*
 * Runs the ride screen: it starts, pauses, resumes and ends a ride, and shows time, speed,
 * mileage, gear, altitude, GPS strength, link state and local weather. A one-second tick advances
 * the trip clock and redraws the board. A two-second poll watches for motion to undo an
 * auto-pause, and an eight-second poll stores the device's position and odometer while a bike is
 * connected. Location updates from MyLocationListenner add track points and distance, and the
 * controller callbacks post to a Handler that redraws the live readout. Trip state and totals are
 * mirrored into TravelManager so initData can rebuild the board when the fragment is recreated,
 * and finishTravel writes a summary row and zeroes both copies.
 */
package com.soldeno.hifusion.baseui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseFragment;
import com.soldeno.hifusion.baseui.widget.ConfirmDialog;
import com.soldeno.hifusion.bluetooth.manager.ControllerDataParse;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.bluetooth.manager.SendControlPackaging;
import com.soldeno.hifusion.bluetooth.manager.SendParamSettingPackaging;
import com.soldeno.hifusion.bluetooth.manager.SendPhonePackaging;
import com.soldeno.hifusion.bluetooth.manager.SendSettingPackaging;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.business.device.view.adapter.BlueBean;
import com.soldeno.hifusion.business.map.model.TrackCount;
import com.soldeno.hifusion.business.map.view.activity.MapActivity;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.business.travel.view.actvity.MediaEditActivity;
import com.soldeno.hifusion.business.travel.view.actvity.ReportActivity;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.GeoUtil;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataManager calls back into this class through the methods registered in initCallback, and those
 * methods only post messages to handler.
 */
public class FragmentTravel extends BaseFragment implements View.OnClickListener,
		DataManager.ConfigControllerDataCallback, DataManager.ConnectStatusCallback {

	/**
	 * Message codes for handler: CONNECTION_STATUS_TV redraws the live controller readout, and the
	 * other two update the link display after a connect attempt.
	 */
	private static final int CONNECTION_STATUS_TV = 1;
	private static final int HANDLER_CONNECT_SUCCESS = 321;
	private static final int HANDLER_CONNECT_FAILED = 322;
	/**
	 * Asset path of the digit font that initView applies to the speed, rpm, altitude and gear
	 * readouts.
	 */
	private static final String FONT_DIGITAL_7 = "fonts" + File.separator + "digital-7.ttf";
	private TextView tvTime, tvSpeed, tvRpm, tvGear, tvMileage, tvMileageMode;
	private TextView tvAltitude, tvMaxspeed, tvAveSpeed, gpsLow;
	private ImageView imgGPS, imgGPSDot1, imgGPSDot2, imgGPSDot3, imgGPSDot4;
	private ImageView btnStart, btnStop, btnPhoto, btnMyDevices, tvmap,
			imgWeatherPic;
	private TextView tv_connect_state, tvWeatherTemp;
	private TextView tvCityName, tvWeatherDetail;
	private boolean isRegisterMap;
	private Double mCurrentLantitude, mCurrentLongitude;
	private LocationClient mLocClient;
	/**
	 * second counts trip ticks. pauseTime is one streak counter shared by task, for slow ticks,
	 * and by onpauseTask, for moving polls. neutralSecond counts refreshes spent in gear 0.
	 */
	private long second = 0, pauseTime = 0, neutralSecond; // 开始记时计数
	/**
	 * Incremented before each stored track point, so the first point gets 1; mirrored into
	 * TravelManager so it survives recreation.
	 */
	private long xh; // 序号统计
	/**
	 * mDistance sums the accepted GPS segments; averageSpeed is recomputed on each refresh and
	 * reused by finishTravel.
	 */
	private double averageSpeed = 0, mDistance = 0;
	private int maxSpeed = 0;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * mGPSSpeed comes from each location update and is clamped at 0; mMOTOSpeed is the controller
	 * speed read in refreshTravelData and set to 0 on disconnect.
	 */
	private int mGPSSpeed = 0;
	private int mMOTOSpeed = 0;
	private String cityName = "";
	boolean isFirstLoc = true;
	/**
	 * isCityName turns true at the first location update that carries a city, which stops further
	 * city handling and makes the weather timeout do nothing; isFindGPS turns true once any update
	 * has accuracy of 80 or better.
	 */
	private Boolean isCityName = false, isFindGPS = false;
	/**
	 * locationInitPlaceNum counts precise readings before the first track point. mAccuracy starts
	 * at 100, so the GPS bars show level 0 until a location update arrives.
	 */
	private int locationInitPlaceNum = 0, mAccuracy = 100;
	/**
	 * mActivityId names the trip. mRemoteId is replaced on start and on each manual resume, and
	 * both are stamped onto every track point.
	 */
	private String mRemoteId, mActivityId;
	private double mAltitude;
	private boolean autoPause;
	/**
	 * Device picked in connectBLE, reused when connectBLE is later called with no device.
	 */
	public String bluetoothAddress = null;
	public String bluetoothName = null;
	/**
	 * Device row whose odometer gpsTask rewrites; initData starts it empty and connectBLE replaces
	 * it with the database row for the device name.
	 */
	private DeviceInfoBeanOBD dibobd = null;
	/**
	 * Mileage at the previous refresh for each source, so each refresh adds only the new delta to
	 * the current gear's total.
	 */
	private Double lastOBDMileage = 0.0;
	private Double lastGPSMileage = 0.0;
	private String latlng_start, latlng_end;
	/**
	 * Distance driven in neutral and in gears 1 to 6, restored from TravelManager in initData and
	 * summed into the saved trip.
	 */
	private Double gear_n_mileage, gear_1_mileage, gear_2_mileage,
					gear_3_mileage, gear_4_mileage, gear_5_mileage, gear_6_mileage;
	private LinearLayout layout_rpm,layout_gear;
	private ProgressBar proWeather;
	private LocationManager mLocationManager;
	/**
	 * Broadcast action sent with each newly accepted track point under the extra local.
	 */
	public static final String action = "mylocal.broadcast.action";
	private Typeface typeface;

	/**
	 * 计时
	 */
	Handler weatherTimerHandler = new Handler() {
		// Fires 10 s after initData; if no city has arrived by then it shows the failure text and
		// hides the spinner, otherwise it changes nothing.
		public void handleMessage(android.os.Message msg) {
			if (!isCityName) {
				tvCityName.setText(getString(R.string.get_cityname_fail));
				proWeather.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * The handlers here use the no-argument constructor, so they post to the looper of the thread
	 * that built the fragment, and their runnables share these fields without locking.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Trip tick that runs about once a second, and only while the temp state is TRAVELING; once
	 * the state has changed it returns without reposting, which ends the loop.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if(TravelManager.getInstance().getTempTravelState() == TravelManager.TRAVELING){
				// It reposts first to keep the one-second rhythm; the auto-pause branch below
				// removes this pending post again.
				timeHandler.postDelayed(this, 1000);
				second++;
				// Storing the tick count and the time of this tick lets initData add the time that
				// passed while the fragment was gone.
				TravelManager.getInstance().setCurrentTravelTime(second);
				TravelManager.getInstance().setCurrentCatchTime(DateUtil.getCrurentTime());
				refreshTravelData(second);
				// A tick is slow when the speed in use is under 1. Unconnected that is the GPS
				// speed. Connected it is the controller speed, or the GPS speed when getPerTime()
				// is 65535.
				if ((!TravelManager.getInstance().isConnected() && mGPSSpeed < 1)
						|| (TravelManager.getInstance().isConnected() && mMOTOSpeed < 1)
						|| (TravelManager.getInstance().isConnected() 
						&& ControllerDataParse.getInstance().getPerTime()==65535 && mGPSSpeed < 1)) 
				{
					pauseTime++;
					// Fifteen slow one-second ticks in a row pause the trip; a fast tick starts the
					// count again.
					if (pauseTime == 15) {
						// Order matters here: the tick is unscheduled before onpauseTask starts,
						// autoPause is set so onpauseTask may resume, and pauseTime returns to 0
						// because onpauseTask reuses it to count moving polls.
						timeHandler.removeCallbacks(task);
						onpauseTimerHandler.postDelayed(onpauseTask, 2000);
						autoPause = true;
						setControlboard(TravelManager.ONPAUSE);
						ToastX.show(getActivity(),
								getString(R.string.auto_puase));
						pauseTime = 0;
					}
				} else {
					pauseTime = 0;
				}
			}
		}
	};

	private Handler gpsTimeHandler = new Handler();
	/**
	 * Runs every 8 s and re-arms itself whatever the state, until setBlueConnectImg(false) or
	 * onDestroy removes it.
	 */
	private Runnable gpsTask = new Runnable() {
		@Override
		public void run() {
			if (TravelManager.getInstance().isConnected()) {
				// The current position is saved as the device's last place only after a GPS lock
				// has been seen and while the signal is above -86.
				if(isFindGPS && TravelManager.getInstance().getRssi() > -86){
					SharedUtil.setLastDeviceLocal(String.valueOf(mCurrentLantitude)+","+String.valueOf(mCurrentLongitude));
					SharedUtil.setLastDeviceUpdateTime(DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS));
				}
				// Writes the controller's total mileage, truncated to an integer, into the device
				// row on each pass.
				dibobd.setDevice_obd((int) (ControllerDataParse.getInstance()
						.getTotalMileage()) + "");
				DeviceInfoDao did = new DeviceInfoDao();
				did.update(dibobd);
			}
			gpsTimeHandler.postDelayed(gpsTask, 8000);
		}
	};

	private Handler onpauseTimerHandler = new Handler();
	/**
	 * Auto-resume poll every 2 s; it keeps redrawing the board while paused and stops reposting
	 * once the state is TRAVELING again.
	 */
	private Runnable onpauseTask = new Runnable() {
		@Override
		public void run() {
			if(TravelManager.getInstance().getTempTravelState()!= TravelManager.TRAVELING){
				onpauseTimerHandler.postDelayed(this, 2000);
				refreshTravelData(second);
				// Resuming needs the same speed source to reach 1 or more on 3 polls, about 6 s,
				// and only after an auto-pause. A manual pause keeps autoPause false, so this path
				// never resumes it. As in the pause check, a getPerTime() of 65535 leaves the
				// controller speed aside for the GPS speed.
				if (((!TravelManager.getInstance().isConnected() && mGPSSpeed >= 1)
						|| (TravelManager.getInstance().isConnected() && mMOTOSpeed >= 1
						&& ControllerDataParse.getInstance().getPerTime()!=65535)
						|| (TravelManager.getInstance().isConnected()
						&& ControllerDataParse.getInstance().getPerTime()==65535 && mGPSSpeed >= 1))
						&& autoPause) 
				{
					// A poll without motion does not reset this count, so the three moving polls
					// need not come in a row.
					pauseTime++;
					if (pauseTime == 3) {
						autoPause = false;
						// This mirrors the pause path: cancel this poll, restart the tick, then
						// set TRAVELING so that the tick's state check passes when it runs.
						onpauseTimerHandler.removeCallbacks(onpauseTask);
						timeHandler.postDelayed(task, 1000);
						setControlboard(TravelManager.TRAVELING);
						ToastX.show(getActivity(),
								getString(R.string.recover_gps));
						pauseTime = 0;
					}
				}
			}
		}
	};
	
	@Override
	public void initView() {
		btnMyDevices = (ImageView) getActivity().findViewById(R.id.btn_my_moto);
		tv_connect_state = (TextView) getActivity().findViewById(R.id.tv_connect_state);
		imgGPS = (ImageView) getActivity().findViewById(R.id.gps_pic);
		imgGPSDot1 = (ImageView) getActivity().findViewById(R.id.gps1);
		imgGPSDot2 = (ImageView) getActivity().findViewById(R.id.gps2);
		imgGPSDot3 = (ImageView) getActivity().findViewById(R.id.gps3);
		imgGPSDot4 = (ImageView) getActivity().findViewById(R.id.gps4);
		gpsLow = (TextView) getActivity().findViewById(R.id.tv_gps_low);
		tvmap = (ImageView) getActivity().findViewById(R.id.btn_title_map);
		
		tvRpm = (TextView) getActivity().findViewById(R.id.tv_rpm);
		tvAltitude = (TextView) getActivity().findViewById(R.id.tv_altitude);
		tvGear = (TextView) getActivity().findViewById(R.id.tv_gear);
		// rpm and gear start gray; setBlueConnectImg turns them black on connect and gray again on
		// disconnect.
		tvRpm.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
		tvGear.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
		tvSpeed = (TextView) getActivity().findViewById(R.id.tv_speed);
		// The font is loaded once from assets and shared by the four numeric readouts.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),FONT_DIGITAL_7);
		tvSpeed.setTypeface(typeface);
		tvRpm.setTypeface(typeface);
		tvAltitude.setTypeface(typeface);
		tvGear.setTypeface(typeface);
		
		tvTime = (TextView) getActivity().findViewById(R.id.tv_time);
		tvMaxspeed = (TextView) getActivity().findViewById(R.id.tv_max_speed);
		tvAveSpeed = (TextView) getActivity().findViewById(R.id.tv_ave_speed);
		tvMileage = (TextView) getActivity().findViewById(R.id.tv_mileage);
		tvMileageMode = (TextView) getActivity().findViewById(R.id.tv_mileage_mode);
		
		layout_rpm = (LinearLayout) getActivity().findViewById(R.id.layout_rpm);
		layout_gear = (LinearLayout) getActivity().findViewById(R.id.layout_gear);
		btnPhoto = (ImageView) getActivity().findViewById(R.id.btn_photo);
		btnStart = (ImageView) getActivity().findViewById(R.id.btn_start);
		btnStop = (ImageView) getActivity().findViewById(R.id.btn_stop);

		tvWeatherTemp = (TextView) getActivity().findViewById(R.id.tv_weather);
		tvCityName = (TextView) getActivity().findViewById(R.id.city_name);
		imgWeatherPic = (ImageView) getActivity().findViewById(R.id.img_weather);
		proWeather = (ProgressBar) getActivity().findViewById(R.id.progressBar1);
		tvWeatherDetail = (TextView) getActivity().findViewById(R.id.tv_weatherdetail);
	}

	@Override
	public void initListener() {
		tvmap.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnMyDevices.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		// initData uses the views found in initView, so initView has to run before this method.
		initData();
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.btn_title_map:
			it = new Intent();
			it.setClass(getActivity(), MapActivity.class);
			getActivity().startActivity(it);
			break;
		case R.id.btn_photo:
			it = new Intent();
			it.setClass(getActivity(), MediaEditActivity.class);
			getActivity().startActivity(it);
			break;
		case R.id.btn_stop:
			// Stop saves the ride when the GPS trip distance or the controller mileage has reached
			// 0.2; below that the ride is offered for discard with a different prompt.
			if (TravelManager.getInstance().getCurrentTravelDistance() >= 0.2||lastOBDMileage >= 0.2)
				makeCompete();
			else
				makeSureCompete();
			break;
		case R.id.btn_start:
			// The start button cycles READY to TRAVELING, TRAVELING to ONPAUSE, and ONPAUSE back
			// to TRAVELING.
			if (TravelManager.getInstance().getTempTravelState() == TravelManager.READY) {
				startTravel();
			} else if (TravelManager.getInstance().getTempTravelState() == TravelManager.TRAVELING) {
				// A manual pause leaves autoPause false and starts no onpauseTask, and it drops
				// location to battery saving without GPS.
				timeHandler.removeCallbacks(task);
				setControlboard(TravelManager.ONPAUSE);
				initBDLocation(true, false, false);
				ToastX.show(getActivity(), getString(R.string.pause_gps));
			} else if (TravelManager.getInstance().getTempTravelState() == TravelManager.ONPAUSE) {
				initBDLocation(true, true, false);
				setControlboard(TravelManager.TRAVELING);
				// Each manual resume opens a new remote id, so later track points carry another
				// mRemoteId under the same trip id.
				mRemoteId = TravelManager.getInstance().newRemoteID();
				timeHandler.postDelayed(task, 1000);
				ToastX.show(getActivity(), getString(R.string.recover_gps));
			}
			break;
		case R.id.btn_my_moto:
			it = new Intent();
			it.setClass(getActivity(), MyDevices.class);
			// The picker's result goes to the host activity; onActivityResult here only passes it
			// to super.
			getActivity().startActivityForResult(it, TravelManager.TRAVEL_DEVICE);
			break;
		}
	}

	@Override
	public void initData() {
		tvCityName.setVisibility(View.VISIBLE);
		tvCityName.setText(getString(R.string.map_locating_city));
		weatherTimerHandler.sendEmptyMessageDelayed(0, 10000);
		proWeather.setVisibility(View.VISIBLE);
		// TrackCount.isFirst decides whether the next precise readings start a new first point or
		// extend the existing track.
		TrackCount.isFirst = TravelManager.getInstance().IsFirstGPS();
		initBDLocation(true, true, true);
		pauseTime = 0;
		autoPause = false;
		xh = 0;
		// dibobd gets a fresh empty row here; connectBLE replaces it once a device is chosen.
		dibobd = new DeviceInfoBeanOBD();
		btnStop.setClickable(false);
		 
		// The previous-source mileages and gear totals come back from TravelManager, so gear
		// deltas continue from where the earlier instance stopped.
		lastOBDMileage = TravelManager.getInstance().getLastObdDistance();
		lastGPSMileage = TravelManager.getInstance().getLastGPSDistance();
		 
		gear_n_mileage = TravelManager.getInstance().getGearN();
		gear_6_mileage = TravelManager.getInstance().getGear6();
		gear_1_mileage = TravelManager.getInstance().getGear1();
		gear_2_mileage = TravelManager.getInstance().getGear2();
		gear_3_mileage = TravelManager.getInstance().getGear3();
		gear_4_mileage = TravelManager.getInstance().getGear4();
		gear_5_mileage = TravelManager.getInstance().getGear5();
		
		if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.TRAVELING) {
			mRemoteId = TravelManager.getInstance().getCurrentRemoteID();
			mActivityId = TravelManager.getInstance().getCurrentActivityID();
			xh = TravelManager.getInstance().getCurrentTravelXh();
			mDistance = TravelManager.getInstance().getCurrentTravelDistance();
			TravelManager.getInstance().setTempTravelDistance(mDistance);
			maxSpeed = TravelManager.getInstance().getCurrentMaxSpeed();
			neutralSecond = TravelManager.getInstance().getNeutralTime();
			second = TravelManager.getInstance().getCurrentTravelTime();
			// The clock catches up only when the stored count is under 21600. It adds the gap
			// between now and the last tick's stored time, so a gap of 30 in getCrurentTime units
			// adds 30 to second.
			if(second < 21600){
				second=second+
							(DateUtil.getCrurentTime()-TravelManager.getInstance().getCurrentCatchTime());
			}
			// Restores the high-accuracy GPS request, keeps the screen on and restarts the tick,
			// as startTravel does.
			initBDLocation(true, true, true);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setControlboard(TravelManager.TRAVELING);
			refreshTravelData(second);
			timeHandler.postDelayed(task, 1000);
		} else if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.ONPAUSE) {
			// A paused trip is redrawn once, but neither the tick nor onpauseTask is restarted, so
			// it stays paused until Start is pressed.
			mRemoteId = TravelManager.getInstance().getCurrentRemoteID();
			mActivityId = TravelManager.getInstance().getCurrentActivityID();
			xh = TravelManager.getInstance().getCurrentTravelXh();
			mDistance = TravelManager.getInstance().getCurrentTravelDistance();
			TravelManager.getInstance().setTempTravelDistance(mDistance);
			maxSpeed = TravelManager.getInstance().getCurrentMaxSpeed();
			neutralSecond = TravelManager.getInstance().getNeutralTime();
			maxSpeed = TravelManager.getInstance().getCurrentMaxSpeed();
			second = TravelManager.getInstance().getCurrentTravelTime();
			setControlboard(TravelManager.ONPAUSE);
			refreshTravelData(second);
		}
	}

	/**
	 * Writes the state to both TravelManager slots: the runnables read the temp state and initData
	 * reads the current state. Stop is clickable only in TRAVELING and ONPAUSE.
	 */
	public void setControlboard(int state) {
		switch (state) {
		case TravelManager.READY:
			 
			TravelManager.getInstance().setTempTravelState(TravelManager.READY);
			TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);
			btnStart.setImageResource(R.drawable.btn_start);
			btnPhoto.setImageResource(R.drawable.btn_camera_disable);
			btnStop.setImageResource(R.drawable.btn_stop_disable);
			btnStop.setClickable(false);
			break;

		case TravelManager.TRAVELING:
			 
			TravelManager.getInstance().setTempTravelState(TravelManager.TRAVELING);
			TravelManager.getInstance().setCurrentTravelState(TravelManager.TRAVELING);
			btnStart.setImageResource(R.drawable.btn_pause);
			btnStop.setClickable(true);
			btnPhoto.setImageResource(R.drawable.btn_camera_enable);
			btnStop.setImageResource(R.drawable.btn_stop_enable);
			break;

		case TravelManager.ONPAUSE:
			TravelManager.getInstance().setTempTravelState(TravelManager.ONPAUSE);
			TravelManager.getInstance().setCurrentTravelState(TravelManager.ONPAUSE);
			btnStart.setImageResource(R.drawable.btn_recover);
			btnStop.setClickable(true);
			btnPhoto.setImageResource(R.drawable.btn_camera_enable);
			btnStop.setImageResource(R.drawable.btn_stop_enable);
			break;
			 
		}

	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_travel;
	}

	@Override
	public void onResume() {
		super.onResume();
		setBlueConnectImg(TravelManager.getInstance().isConnected());
		initCallback(0);
	}
	
	/**
	 * Public hook that redraws only the connection display.
	 */
	public void refreshData(){
		setBlueConnectImg(TravelManager.getInstance().isConnected());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocClient.unRegisterLocationListener(myListener);
		isRegisterMap = false;
		mLocClient.stop();
		timeHandler.removeCallbacks(task);
		gpsTimeHandler.removeCallbacks(gpsTask);
		onpauseTimerHandler.removeCallbacks(onpauseTask);
		weatherTimerHandler.removeMessages(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The isCityName parameter shadows the field of the same name, so inside this method it only
	 * selects the address option.
	 */
	private void initBDLocation(Boolean enable, Boolean isGPS,
			Boolean isCityName) {
		if (enable) {
			// The client is created and its listener registered once, and isRegisterMap prevents a
			// second registration on later calls.
			if (mLocClient == null) {
				mLocClient = new LocationClient(getActivity());
				mLocClient.registerLocationListener(myListener);
				isRegisterMap = true;
			}
			if (!isRegisterMap) {
				mLocClient.registerLocationListener(myListener);
				isRegisterMap = true;
			}

			// Options are rebuilt on each call, so every call fully replaces the previous GPS,
			// address and scan settings.
			LocationClientOption option = new LocationClientOption();
			// With GPS on, the client uses high-accuracy mode; with GPS off, it uses
			// battery-saving mode.
			if (isGPS) {
				option.setOpenGps(true);
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			} else {
				option.setOpenGps(false);
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			}
			if (isCityName) {
				// Address type all is what lets location updates carry the city name used for the
				// weather lookup.
				option.setAddrType("all");
			} else {
				option.setAddrType("");
			}
			option.setCoorType("bd09ll");
			// Location updates arrive about every 1000 ms in bd09ll coordinates.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		} else {
			// Disabling does nothing before any client exists.
			if (mLocClient != null) {
				mLocClient.unRegisterLocationListener(myListener);
				isRegisterMap = false;
				mLocClient.stop();
			}
		}
	}

	/**
	 * Only checks the system GPS provider. If it is off, it shows a prompt and opens the location
	 * settings screen with request code 0.
	 */
	private void initLocation() {
		// 判断GPS是否正常启动
		mLocationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			ToastX.show(getActivity(),getString(R.string.open_GPS));
			// 返回开启GPS导航设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Asks the weather service about the city and fills the weather widgets on success.
	 */
	private void initweather(String cityName) {
		Parameters para = new Parameters();
		para.put("city", cityName);
		ApiStoreSDK.execute("http://apis.baidu.com/heweather/weather/free",
				"GET", para, new ApiCallBack() {

					@Override
					public void onSuccess(int status, String responseString) {
						try {
							// Reads the first element of the named array, then now.tmp,
							// now.cond.code and now.cond.txt; a missing key raises JSONException,
							// which is printed and leaves the spinner showing.
							JSONObject root = new JSONObject(responseString);
							JSONObject weather = (JSONObject) root
									.getJSONArray("HeWeather data service 3.0")
									.opt(0);
							JSONObject now = weather.getJSONObject("now");
							// 获取天气图片表示码 id
							JSONObject cond = now.getJSONObject("cond");
							// 获取温度
							String fl = now.getString("tmp");
							int code = Integer.parseInt(cond.getString("code"));
							// 天气说明文字
							String text = cond.getString("txt");

							tvWeatherDetail.setVisibility(View.VISIBLE);
							tvWeatherTemp.setVisibility(View.VISIBLE);

							tvWeatherDetail.setText(" " + text);
							tvWeatherTemp.setText(fl + "℃");

							refreshWeatherPic(code);
							proWeather.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onComplete() {
					}

					// Errors and completion are ignored, so a failed request also leaves the
					// spinner and the hidden weather views as they were.
					@Override
					public void onError(int status, String responseString,
							Exception e) {
					}
				});
	}

	/**
	 * Maps the condition code to an icon: 305 falls in 300 to 313 and shows rain, 302 shows
	 * thunder, 404 shows cloud with snow, and 402 shows snow. Codes outside these sets hide the
	 * icon.
	 */
	private void refreshWeatherPic(int code) {
		imgWeatherPic.setVisibility(View.VISIBLE);
		if (code == 100) {
			// sun
			imgWeatherPic.setImageResource(R.drawable.weather_sun);
		} else if (code == 101 || code == 102 || code == 104) {
			// cloud
			imgWeatherPic.setImageResource(R.drawable.weather_cloud);
		} else if (code == 103) {
			// cloudsun
			imgWeatherPic.setImageResource(R.drawable.weather_cloudsun);
		} else if (code >= 300 && code <= 313 && code != 302) {
			// rain
			imgWeatherPic.setImageResource(R.drawable.weather_cloudrain);
		} else if (code == 302) {
			// thunder
			imgWeatherPic.setImageResource(R.drawable.weather_cloudthunder);
		} else if (code >= 400 && code <= 407 && code != 402 && code != 403) {
			// cloudsnow
			imgWeatherPic.setImageResource(R.drawable.weather_cloudsnow);
		} else if (code == 402 || code == 403) {
			// snow
			imgWeatherPic.setImageResource(R.drawable.weather_snow);
		} else {
			imgWeatherPic.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a new trip id and remote id and records the start time, which finishTravel later saves
	 * as create_time.
	 */
	private void startTravel() {
		 
		mActivityId = TravelManager.getInstance().newActivityID();
		mRemoteId = TravelManager.getInstance().newRemoteID();
		ToastX.show(getActivity(), getString(R.string.start_travel));
		TravelManager.getInstance().setStartTime(DateUtil.getCrurentTime()+"");
		 
		initLocation();
		initBDLocation(true, true, false);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setControlboard(TravelManager.TRAVELING);
		// When connected with a nonzero odometer, the controller's total mileage is taken as the
		// trip start; otherwise refreshTravelData captures it at the first refresh that sees one.
		if( TravelManager.getInstance().isConnected() 
				&& ControllerDataParse.getInstance().getTotalMileage() > 0){
			TravelManager.getInstance().setBoxStartDistance(
					ControllerDataParse.getInstance().getTotalMileage());
			TravelManager.getInstance().setGetStartM(true);
		}
		timeHandler.postDelayed(task, 1000);
	}

	/**
	 * Stores one track point with its position, GPS speed, running distance, sequence xh and
	 * elapsed second; the controller fields are filled only while connected and are empty strings
	 * otherwise.
	 */
	private void newCyclingInfoData(String LanandLon, Double distance) {
		CyclingInfoBean cib = new CyclingInfoBean();
		cib.setAltitude(String.format("%.2f", mAltitude));
		cib.setApp_remote_id(mRemoteId);
		cib.setApp_trip_id(mActivityId);
		cib.setCreate_time(System.currentTimeMillis() + "");

		if (TravelManager.getInstance().isConnected()) {
			cib.setFault_code(ControllerDataParse.getInstance().getErrorCode()
					+ "");
			cib.setGear(ControllerDataParse.getInstance().getGear() + "");
			cib.setDevice_num("");
			cib.setLight(ControllerDataParse.getInstance().isHighBeam() ? "1"
					: "0");
			cib.setOil_level(String.format("%.2f", ControllerDataParse
					.getInstance().getOilLevel()));
			cib.setRMP(ControllerDataParse.getInstance().getRPM() + "");
			cib.setVoltage(String.format("%.2f", ControllerDataParse
					.getInstance().getVotage()));
			// In both branches the segment distance passed in is written, with two decimals, to
			// the water_temp field.
			cib.setWater_temp(String.format("%.2f", distance));
		} else {
			cib.setFault_code("");
			cib.setGear("");
			cib.setDevice_num("");
			cib.setLight("");
			cib.setOil_level("");
			cib.setRMP("");
			cib.setVoltage("");
			cib.setWater_temp(String.format("%.2f", distance));
		}

		cib.setLatitudeAndLongitude(LanandLon);
		cib.setLast_update_time(System.currentTimeMillis() + "");
		cib.setSpeed(mGPSSpeed + "");
		cib.setTrip_distance(String.format("%.2f", mDistance));
		cib.setXh(xh + "");

		cib.setUser_id(SharedUtil.getAccountID());
		cib.setUse_time(second + "");
		cib.setUse_calori("");

		cib.setExt1("");
		cib.setExt2("");
		cib.setExt3("");
		cib.setExt4("");
		cib.setExt5("");
		cib.setExt6("");
		CyclingInfoDao cid = new CyclingInfoDao();
		 
		cid.insert(cib);
	}

	/**
	 * Redraws only speed, rpm and gear from the latest controller data, on every
	 * CONNECTION_STATUS_TV message whatever the trip state; gear 7 shows 0 and gear 0 shows N.
	 */
	private void refreshTravelDataNoTraveling() {
		int speed = ControllerDataParse.getInstance().getSpeed();
		// When getPerTime() is 65535, the speed shown is the GPS speed.
		if ( 65535 == ControllerDataParse.getInstance().getPerTime())
				speed = mGPSSpeed;
		tvSpeed.setText(speed + "");
		tvRpm.setText(ControllerDataParse.getInstance().getRPM() + "");
		int gear = ControllerDataParse.getInstance().getGear();
		if (gear == 7)
			tvGear.setText("0");
		else if (gear == 0)
			tvGear.setText("N");
		else
			tvGear.setText(gear + "");
	}

	/**
	 * Redraws the board for sec ticks. Mileage comes from the GPS trip distance when unconnected
	 * or when getPerTime() is 65535; otherwise it is the controller odometer minus its start
	 * value.
	 */
	private void refreshTravelData(long sec) {
		tvTime.setText(DateUtil.secToTimeSec(sec));
		double currentMileage = 0;
		if (!TravelManager.getInstance().isConnected()) {
			currentMileage = TravelManager.getInstance().getTempTravelDistance();
			tvMileageMode.setText("(GPS)");
		}else if ( TravelManager.getInstance().isConnected() 
				&& ControllerDataParse.getInstance().getPerTime()==65535) {
			currentMileage = TravelManager.getInstance().getTempTravelDistance();
			Double temp = 0.0;
			int gear = ControllerDataParse.getInstance().getGear();
			// If the GPS distance fell below the last value, the baseline is pulled down so the
			// delta is 0, not negative. For example, 3.20 after a last value of 3.05 in gear 2
			// adds 0.15 to gear 2.
			if (currentMileage < lastGPSMileage)
				lastGPSMileage = currentMileage;
			temp =  currentMileage - lastGPSMileage;
			// Gear 7 adds to no bucket, though the baseline still moves on below.
			switch (gear) {
				case 0:
					 gear_n_mileage += temp;
					TravelManager.getInstance().setGearN(gear_n_mileage);
					break;
				case 1:
					gear_1_mileage += temp;
					TravelManager.getInstance().setGear1(gear_1_mileage);
					break;
				
				case 2:
					gear_2_mileage += temp;
					TravelManager.getInstance().setGear2(gear_2_mileage);
					break;
				case 3:
					gear_3_mileage += temp;
					TravelManager.getInstance().setGear3(gear_3_mileage);
					break;
					
				case 4:
					gear_4_mileage += temp;
					TravelManager.getInstance().setGear4(gear_4_mileage);
					break;
				case 5:
					gear_5_mileage += temp;
					TravelManager.getInstance().setGear5(gear_5_mileage);
					break;
				case 6:
					gear_6_mileage += temp;
					TravelManager.getInstance().setGear6(gear_6_mileage);
					break;
				
				case 7:
					break;
			}
			lastGPSMileage = currentMileage;
			tvMileageMode.setText("(GPS)");
			TravelManager.getInstance().setLastGPSDistance(lastGPSMileage);
		}else if(TravelManager.getInstance().isConnected() 
				&& ControllerDataParse.getInstance().getPerTime()!=65535) {
			// Controller mileage counts only once a start odometer is captured and the reading is
			// nonzero; until then 0 is shown and no gear delta is taken.
			if(ControllerDataParse.getInstance().getTotalMileage()!=0 &&
					 TravelManager.getInstance().IsGetStartM())
			{
				// For example, an odometer of 1250.4 with a start of 1248.0 gives 2.4; after a
				// last value of 2.1 in gear 3, gear 3 gains 0.3.
				currentMileage = ControllerDataParse.getInstance().getTotalMileage()
						- TravelManager.getInstance().getBoxStartDistance();
				int gear = ControllerDataParse.getInstance().getGear();
				Double temp = 0.0;
				temp = currentMileage-lastOBDMileage;
				switch (gear) {
					case 0:
						 gear_n_mileage += temp;
						TravelManager.getInstance().setGearN(gear_n_mileage);
						break;
						
					case 1:
						 gear_1_mileage += temp;
						TravelManager.getInstance().setGear1(gear_1_mileage);
						break;
					
					case 2:
						 gear_2_mileage += temp;
						TravelManager.getInstance().setGear2(gear_2_mileage);
						break;
					case 3:
						 gear_3_mileage += temp;
						TravelManager.getInstance().setGear3(gear_3_mileage);
						break;
					case 4:
						 gear_4_mileage += temp;
						TravelManager.getInstance().setGear4(gear_4_mileage);
						break;
					case 5:
						 gear_5_mileage += temp;
						TravelManager.getInstance().setGear5(gear_5_mileage);
						break;
					case 6:
						 gear_6_mileage += temp;
						TravelManager.getInstance().setGear6(gear_6_mileage);
						break;
					
					case 7:
						break;
				}
				lastOBDMileage = currentMileage;
				TravelManager.getInstance().setLastObdDistance(lastOBDMileage);
			}else
				currentMileage = 0.0;
			tvMileageMode.setText("(OBD)");
		}

		tvMileage.setText(String.format("%.2f", currentMileage));
		tvAltitude.setText((int)mAltitude + "");
		int speed;
		// Unconnected, the rpm and gear fields show placeholders and the GPS speed is used.
		if (!TravelManager.getInstance().isConnected()) {
			speed = mGPSSpeed;
			tvRpm.setText("0000");
			tvGear.setText("0");
		} else {
			// The trip is the connected bike's.
			TravelManager.getInstance().setCurrentDeviceNum(SharedUtil.getNowBluetoothName());
			mMOTOSpeed = ControllerDataParse.getInstance().getSpeed();
			if( ControllerDataParse.getInstance().getPerTime()==65535)
				speed = mGPSSpeed;
			else
				speed = mMOTOSpeed;
			
			// Captures the start odometer at the first nonzero reading if startTravel could not,
			// and updates the end value on every refresh so finishTravel can subtract the two.
			if(!TravelManager.getInstance().IsGetStartM() 
					&& ControllerDataParse.getInstance().getTotalMileage() > 0){
				TravelManager.getInstance().setBoxStartDistance(
						ControllerDataParse.getInstance().getTotalMileage());
				TravelManager.getInstance().setGetStartM(true);
			}
			TravelManager.getInstance().setBoxEndDistance(
					ControllerDataParse.getInstance().getTotalMileage());
			tvRpm.setText(ControllerDataParse.getInstance().getRPM() + "");
			int gear = ControllerDataParse.getInstance().getGear();
			if (gear == 7)
				tvGear.setText("0");
			else if (gear == 0)
				tvGear.setText("N");
			else
				tvGear.setText(gear + "");

			// Neutral time rises once per refresh in gear 0 while TRAVELING; since task refreshes
			// once per tick, that counts ticks in neutral.
			if (TravelManager.getInstance().getTempTravelState() == TravelManager.TRAVELING) {
				if (ControllerDataParse.getInstance().getGear() == 0) {
					TravelManager.getInstance().setNeutralTime(++neutralSecond);
				}
			}
		}

		// Max speed only rises, and it is mirrored into TravelManager when it does.
		if (speed > maxSpeed) {
			maxSpeed = speed;
			TravelManager.getInstance().setCurrentMaxSpeed(maxSpeed);
		}
		if (sec != 0) {
			// The average is mileage per tick times 3600, capped at max speed. 12.0 over 1800
			// ticks gives 24, while 0.5 after 10 ticks would give 180 and is cut down to maxSpeed.
			averageSpeed = currentMileage / sec * 3600;
			if (averageSpeed > maxSpeed) {
				averageSpeed = maxSpeed;
			}
		}else
			averageSpeed = 0;

		tvSpeed.setText(speed + "");
		tvMaxspeed.setText(maxSpeed + "");
		tvAveSpeed.setText((int) averageSpeed + "");
		
		// The GPS bars use the accuracy of the last location update.
		refreshGPS(mAccuracy);
	}

	/**
	 * Turns accuracy into 0 to 4 bars, lower being better. Above 80 gives level 0 with the red
	 * icon and the low-signal text; 61 to 80 gives one dot, 41 to 60 two, 21 to 40 three, and 20
	 * or less four. 55 lights two dots.
	 */
	private void refreshGPS(int accuracy) {
		int level = 0;
		if (accuracy > 80) {
			level = 0;
		} else if (accuracy <= 80 && accuracy > 60) {
			level = 1;
		} else if (accuracy <= 60 && accuracy > 40) {
			level = 2;
		} else if (accuracy <= 40 && accuracy > 20) {
			level = 3;
		} else if (accuracy <= 20) {
			level = 4;
		}
		switch (level) {
		case 0:
			imgGPS.setImageResource(R.drawable.gps_red);
			imgGPSDot1.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot2.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot3.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot4.setImageResource(R.drawable.page_indicator_unfocused);
			gpsLow.setVisibility(View.VISIBLE);
			break;
		case 1:
			imgGPS.setImageResource(R.drawable.gps_blue);
			imgGPSDot1.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot2.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot3.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot4.setImageResource(R.drawable.page_indicator_unfocused);
			gpsLow.setVisibility(View.INVISIBLE);
			break;
		case 2:
			imgGPS.setImageResource(R.drawable.gps_blue);
			imgGPSDot1.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot2.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot3.setImageResource(R.drawable.page_indicator_unfocused);
			imgGPSDot4.setImageResource(R.drawable.page_indicator_unfocused);
			gpsLow.setVisibility(View.INVISIBLE);
			break;
		case 3:
			imgGPS.setImageResource(R.drawable.gps_blue);
			imgGPSDot1.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot2.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot3.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot4.setImageResource(R.drawable.page_indicator_unfocused);
			gpsLow.setVisibility(View.INVISIBLE);
			break;
		case 4:
			imgGPS.setImageResource(R.drawable.gps_blue);
			imgGPSDot1.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot2.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot3.setImageResource(R.drawable.page_indicator_focused);
			imgGPSDot4.setImageResource(R.drawable.page_indicator_focused);
			gpsLow.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * Puts every readout back to zero and grays the GPS icon; finishTravel calls it after
	 * resetting the totals.
	 */
	public void cleanBoard() {
		imgGPS.setImageResource(R.drawable.gps_gray);
		imgGPSDot1.setImageResource(R.drawable.page_indicator_unfocused);
		imgGPSDot2.setImageResource(R.drawable.page_indicator_unfocused);
		imgGPSDot3.setImageResource(R.drawable.page_indicator_unfocused);
		imgGPSDot4.setImageResource(R.drawable.page_indicator_unfocused);
		gpsLow.setVisibility(View.INVISIBLE);
		
		tvTime.setText("00:00:00");
		tvSpeed.setText("0");
		tvRpm.setText("0000");
		tvGear.setText("0");
		tvMileage.setText("0.00");
		tvMaxspeed.setText("0");
		tvAveSpeed.setText("0");
		tvAltitude.setText("0");
	}

	/**
	 * Builds the connect intent from the given device if there is one. Otherwise it uses the
	 * device remembered from an earlier call, always so when isAuto is false even if those fields
	 * are null. Otherwise, for auto connect, it uses the last saved device, and it returns without
	 * connecting if none is saved.
	 */
	public void connectBLE(BlueBean device, Boolean isAuto) {
		Intent intent = new Intent();
		if (device == null) {
			if (bluetoothAddress != null && bluetoothName != null
					|| !isAuto) {
				intent.putExtra("DEVICE_NAME", bluetoothName);
				intent.putExtra("DEVICE_ADDRESS", bluetoothAddress);
			}else{
					if (SharedUtil.getLastDeviceName() != null
							&& SharedUtil.getLastDeviceMac() != null 
							&& !SharedUtil.getLastDeviceName().equals("") 
							&& !SharedUtil.getLastDeviceMac().equals(""))
					{
						intent.putExtra("DEVICE_NAME", SharedUtil.getLastDeviceName());
						intent.putExtra("DEVICE_ADDRESS",SharedUtil.getLastDeviceMac());
					}else
						return;
			}
		} else {
			// A chosen device is remembered in these fields for later calls that pass no device.
			bluetoothAddress = device.getAddress();
			bluetoothName = device.getName();
			intent.putExtra("DEVICE_NAME", device.getName());
			intent.putExtra("DEVICE_ADDRESS", device.getAddress());
		}
		if (getActivity() != null) {
		 
			// For an explicit device, its name and address become the last device and its database
			// row becomes dibobd. The fixed password string goes to the four packagers only if it
			// is 12 characters long.
			if(device != null){
				SharedUtil.setNowBluetoothName(device.getName());
				SharedUtil.setLastDeviceName(device.getName());
				SharedUtil.setLastDeviceMac(device.getAddress());
				DeviceInfoDao dib = new DeviceInfoDao();
				dibobd = dib.querybyDeviceNum(device.getName());
				String password = "PASSWORD_HEX";
				if (password != null && password.length() == 12) {
					SendSettingPackaging.getInstance().setPassword(password);
					SendParamSettingPackaging.getInstance().setPassword(password);
					SendPhonePackaging.getInstance().setPassword(password);
					SendControlPackaging.getInstance().setPassword(password);
				}
				getActivity().setResult(2, intent);
			}
			// Auto connect repeats the lookup by the saved last name, which was just set to the
			// device's name when a device was also given.
			if (isAuto) {
				DeviceInfoDao dib = new DeviceInfoDao();
				dibobd = dib.querybyDeviceNum(SharedUtil.getLastDeviceName());
				String password = "PASSWORD_HEX";
				if (password != null && password.length() == 12) {
						SendSettingPackaging.getInstance().setPassword(password);
						SendParamSettingPackaging.getInstance().setPassword(password);
						SendPhonePackaging.getInstance().setPassword(password);
						SendControlPackaging.getInstance().setPassword(password);
				}
				getActivity().setResult(2, intent);
			}
			// The connection itself is started by the main activity's initBluetooth, with the
			// intent built above.
			getMainActivity().initBluetooth(intent);
		}
	}

	/**
	 * On disconnect it cancels DataManager's query timer, hides the rpm and gear rows, zeroes the
	 * controller speed and stops gpsTask. On connect it shows them and schedules gpsTask 5 s
	 * later.
	 */
	public void setBlueConnectImg(Boolean isConnect) {
		if (!isConnect ) {
			btnMyDevices.setImageResource(R.drawable.moto_disconnect);
			tv_connect_state.setText(getString(R.string.no_connect));
			 
			DataManager.getInstance().cancelQueryTimer();
			tvRpm.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			tvGear.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			layout_rpm.setVisibility(View.GONE);
			layout_gear.setVisibility(View.GONE);
			tvSpeed.setText("0");
			mMOTOSpeed =0;
			gpsTimeHandler.removeCallbacks(gpsTask);
		} else {
			btnMyDevices.setImageResource(R.drawable.moto_connect);
			tv_connect_state.setText(getString(R.string.has_connect)+SharedUtil.getNowBluetoothName());
			tvRpm.setTextColor(getResources().getColor(R.color.black_text));
			tvGear.setTextColor(getResources().getColor(R.color.black_text));
			layout_rpm.setVisibility(View.VISIBLE);
			layout_gear.setVisibility(View.VISIBLE);
			gpsTimeHandler.postDelayed(gpsTask, 5000);
		}
	}

	/**
	 * Confirm dialog for a ride too short to keep: OK deletes the trip's stored points by the
	 * current activity id and ends the ride without a summary, and cancel leaves it running.
	 */
	private void makeSureCompete() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity(),
				new ConfirmDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI() {
						CyclingInfoDao cid = new CyclingInfoDao();
						cid.deletebyActivityId(TravelManager.getInstance().getCurrentActivityID());
						finishTravel(false);
					}

					@Override
					public void cancelPriority() {
					}
				});
		dialog.setTitleAndBtns(getString(R.string.hint),
				getString(R.string.ok), getString(R.string.cancel));
		dialog.setPromptContext(getString(R.string.affirm_sure_compete));
		dialog.show();
	}

	/**
	 * Confirm dialog for a ride long enough to keep: OK ends it and saves the summary.
	 */
	private void makeCompete() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity(),
				new ConfirmDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI() {
						finishTravel(true);
					}

					@Override
					public void cancelPriority() {
					}
				});
		dialog.setTitleAndBtns(getString(R.string.hint),
				getString(R.string.ok), getString(R.string.cancel));
		dialog.setPromptContext(getString(R.string.affirm_compete));
		dialog.show();
	}

	/**
	 * Ends the ride: it stops the tick and the auto-resume poll, optionally writes a summary, then
	 * zeroes the fragment's and TravelManager's trip state, and it opens the report when the ride
	 * was saved.
	 */
	private void finishTravel(Boolean isSave) {
		timeHandler.removeCallbacks(task);
		onpauseTimerHandler.removeCallbacks(onpauseTask);
		if (isSave) {
			CyclingBean cyclingBean = new CyclingBean();
			cyclingBean.setApp_trip_id(mActivityId);
			int maxSpeedTemp = TravelManager.getInstance().getCurrentMaxSpeed();
			// The saved average is capped by TravelManager's max speed, which may be a value
			// restored from an earlier instance.
			if (averageSpeed > maxSpeedTemp)
				averageSpeed = maxSpeedTemp;
			cyclingBean.setAverage_speed((int) averageSpeed + "");
			cyclingBean.setCreate_time(TravelManager.getInstance().getStartTime());
			cyclingBean.setDevice_num(TravelManager.getInstance().getCurrentDeviceNum());
			cyclingBean.setDownhill_miles("0");
			cyclingBean.setExt1("1");
			cyclingBean.setExt3("0");
			cyclingBean.setExt4("0");
			cyclingBean.setExt5("0");
			cyclingBean.setExt6("0");
			cyclingBean.setFinished_time(DateUtil.getCrurentTime()+"");
			cyclingBean.setLast_update_time(DateUtil.getCrurentTime()+"");
			Double gearMileage = gear_n_mileage+gear_1_mileage+gear_2_mileage
						+gear_3_mileage+gear_3_mileage+gear_4_mileage+gear_5_mileage
						+gear_6_mileage;
			// With no gear mileage at all, each gear field is written as 0 instead of a formatted
			// value.
			if(gearMileage != 0){
				cyclingBean.setExt2(String.format("%.2f", gear_n_mileage));
				cyclingBean.setGear1_fre(String.format("%.2f", gear_1_mileage));
				cyclingBean.setGear2_fre(String.format("%.2f", gear_2_mileage));
				cyclingBean.setGear3_fre(String.format("%.2f", gear_3_mileage));
				cyclingBean.setGear4_fre(String.format("%.2f", gear_4_mileage));
				cyclingBean.setGear5_fre(String.format("%.2f", gear_5_mileage));
				cyclingBean.setGear6_fre(String.format("%.2f", gear_6_mileage));
			}else{
				cyclingBean.setExt2("0");
				cyclingBean.setGear1_fre("0");
				cyclingBean.setGear2_fre("0");
				cyclingBean.setGear3_fre("0");
				cyclingBean.setGear4_fre("0");
				cyclingBean.setGear5_fre("0");
				cyclingBean.setGear6_fre("0");
			}
			cyclingBean.setLast_update_time(DateUtil.getCrurentTime()+"");
			cyclingBean.setMax_speed(maxSpeedTemp+"");
			cyclingBean.setNeutral_gear_time(TravelManager.getInstance().getNeutralTime()+"");
			cyclingBean.setTrip_distance(String.format("%.2f", 
					TravelManager.getInstance().getCurrentTravelDistance()));
			cyclingBean.setUphill_miles("0");
			cyclingBean.setUse_time(TravelManager.getInstance().getCurrentTravelTime()+"");
			cyclingBean.setUser_id(SharedUtil.getAccountID());
			
			// Controller trip distance is the end odometer minus the start odometer, or 0 when
			// that is not positive; 1260.5 minus 1248.0 saves 12.50.
			double distanceConnect;
			distanceConnect = TravelManager.getInstance().getBoxEndDistance() -
					TravelManager.getInstance().getBoxStartDistance();
			if(distanceConnect > 0 )
				cyclingBean.setTrip_moto_distance(String.format("%.2f", distanceConnect));
			else
				cyclingBean.setTrip_moto_distance("0");
			CyclingDao cd = new CyclingDao();
			 
			cd.insert(cyclingBean);
		}
		// The reset comes after the save because the summary reads these totals from
		// TravelManager.
		TravelManager.getInstance().setCurrentTravelTime(0L);
		locationInitPlaceNum = 0;
		second = 0;
		neutralSecond = 0;
		lastOBDMileage = gear_n_mileage = gear_1_mileage = gear_2_mileage = gear_3_mileage
				= gear_4_mileage = gear_5_mileage = gear_6_mileage = 0.0;
		mDistance = 0;
		maxSpeed = 0;
		averageSpeed = 0;
		// Setting the first-GPS flags makes the next ride's first precise readings start a fresh
		// track.
		TravelManager.getInstance().setFirstGPS(true);
		TrackCount.isFirst = true;
		setControlboard(TravelManager.READY);
		xh = 0;
		TravelManager.getInstance().setCurrentTravelXh(xh);
		TravelManager.getInstance().setCurrentTravelDistance(0.0);
		TravelManager.getInstance().setTempTravelDistance(0.0);
		TravelManager.getInstance().setBoxEndDistance(0.0);
		TravelManager.getInstance().setBoxStartDistance(0.0);
		TravelManager.getInstance().setGearN(0.0);
		TravelManager.getInstance().setGear1(0.0);
		TravelManager.getInstance().setGear2(0.0);
		TravelManager.getInstance().setGear3(0.0);
		TravelManager.getInstance().setGear4(0.0);
		TravelManager.getInstance().setGear5(0.0);
		TravelManager.getInstance().setGear6(0.0);
		TravelManager.getInstance().setNeutralTime(0);
		
		TravelManager.getInstance().setLastObdDistance(0.0);
		TravelManager.getInstance().setLastGPSDistance(0.0);
		TravelManager.getInstance().setGetStartM(false);
		TravelManager.getInstance().setCurrentMaxSpeed(0);
		TravelManager.getInstance().setStartTime("");
		TravelManager.getInstance().setCurrentDeviceNum("");
		cleanBoard();
		gpsLow.setVisibility(View.INVISIBLE);
		// Location updates stop entirely until the next start or resume.
		initBDLocation(false, false, false);
		if (isSave) {
			Intent it = new Intent();
			it.setClass(getActivity(), ReportActivity.class);
			// The report activity receives the trip id under ActivityID.
			it.putExtra("ActivityID", TravelManager.getInstance().getCurrentActivityID());
			getActivity().startActivity(it);
		}
	}

	private void showErrorToast(int errorCode) {
		switch (errorCode) {
		default:
			break;
		}
	}

	/**
	 * Registers this fragment as DataManager's controller-data and connection callbacks; mode 1
	 * also redraws the link display at once.
	 */
	public void initCallback(int mode) {
		DataManager.getInstance().setmConfigControllerDataCallback(this);
		DataManager.getInstance().setmConnectStatusCallback(this);
		if (mode == 1) {
			setBlueConnectImg(TravelManager.getInstance().isConnected());
		}
	}

	/**
	 * The callbacks only post a message, so the UI work runs on handler's looper and not on the
	 * caller's thread.
	 */
	@Override
	public void result() {
		Message msg = new Message();
		msg.what = CONNECTION_STATUS_TV;
		handler.sendMessage(msg);
	}

	@Override
	public void connectSucceed() {
		Message msg = new Message();
		msg.what = HANDLER_CONNECT_SUCCESS;
		handler.sendMessage(msg);
	}

	@Override
	public void connectFail() {
		Message msg = new Message();
		msg.what = HANDLER_CONNECT_FAILED;
		handler.sendMessage(msg);
	}

	/**
	 * Public way to trigger the same redraw as result().
	 */
	public void update() {
		Message msg = new Message();
		msg.what = CONNECTION_STATUS_TV;
		handler.sendMessage(msg);
	}

	/**
	 * CONNECTION_STATUS_TV redraws the live controller readout. Connect success updates the board
	 * and marks TravelManager connected. Failure only updates the board and leaves TravelManager's
	 * flags as they were.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION_STATUS_TV:
				int errorCode = ControllerDataParse.getInstance().getErrorCode();
				if (errorCode != 0)
					showErrorToast(errorCode);
				refreshTravelDataNoTraveling();
				break;
			case HANDLER_CONNECT_SUCCESS:
				setBlueConnectImg(true);
				TravelManager.getInstance().setConnected(true);
				TravelManager.getInstance().setDisConnected(false);
				break;
			case HANDLER_CONNECT_FAILED:
				setBlueConnectImg(false);
				break;
			}
		}
	};

	/**
	 * BDLocation Listener
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(0)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				// Speed is truncated to an int, and negative values become 0.
				mGPSSpeed = (int) location.getSpeed();
				if(mGPSSpeed<0)
					mGPSSpeed = 0;
				mAltitude = location.getAltitude();
				// Accuracy is the reading's radius, so a lower value is better both in refreshGPS
				// and in the checks below.
				mAccuracy = (int) locData.accuracy;
				if (!isCityName) {
					String cit = location.getCity();
					if (cit != null && !cit.equals("") ) {
						cityName = location.getCity() + "";
						TravelManager.getInstance().setNowCity(cityName);
						// The full city name goes to TravelManager; the name shown and sent to the
						// weather query drops the character 市.
						cityName = cityName.replace("市", "");
						tvCityName.setVisibility(View.VISIBLE);
						tvCityName.setText(cityName);
						isCityName = true;
						// Once the city is known, the address is no longer requested: outside a
						// ride location stops, and during a ride it continues with GPS only.
						if (TravelManager.getInstance().getTempTravelState() != TravelManager.TRAVELING) {
							initBDLocation(false, false, false);
						} else {
							initBDLocation(true, true, false);
						}
						initweather(cityName);
					}
				}
				if(!isFindGPS && locData.accuracy <= 80)
					isFindGPS = true;
				if (TravelManager.getInstance().getTempTravelState() == TravelManager.TRAVELING) {
					// The first point waits for three readings with accuracy of 40 or better,
					// which need not come in a row; latlng_start follows every reading, so the
					// stored point is the third precise one.
					if (TrackCount.isFirst) {
						latlng_start = locData.latitude + "," + locData.longitude;
						if(locData.accuracy <= 40){
							locationInitPlaceNum++;
							if (locationInitPlaceNum == 3) {
								TrackCount.isFirst = false;
								xh++;
								TravelManager.getInstance().setCurrentTravelXh(xh);
								newCyclingInfoData(latlng_start, 0d);
							}
						}
					} else {
						latlng_end = locData.latitude + "," + locData.longitude;
						// Distance is measured from the last stored point, not from the previous
						// reading, so slow movement adds up until it passes the threshold.
						double distance = GeoUtil.calDistance(latlng_start,latlng_end);
						// The minimum step grows with GPS speed: 0.010 under 10, 0.015 from 10 to
						// 19, 0.020 from 20 to 29, 0.030 from 30 to 39, and 0.04 at 40 or more. At
						// speed 25 a step of 0.018 is skipped and 0.022 is kept.
						double tempDist = 0.04;
						if(mGPSSpeed < 10)
							tempDist = 0.010;
						else if(mGPSSpeed >= 10 && mGPSSpeed < 20)
							tempDist = 0.015;
						else if(mGPSSpeed >= 20 && mGPSSpeed < 30)
							tempDist = 0.020;
						else if(mGPSSpeed >= 30 && mGPSSpeed < 40)
							tempDist = 0.030;
						// Steps of 20 or more, and readings with accuracy worse than 45, are
						// dropped; the start point stays, and the next reading is measured from it
						// again.
						if (distance > tempDist && distance < 20 && locData.accuracy <= 45) {
							xh++;
							TravelManager.getInstance().setCurrentTravelXh(xh);
							mDistance += distance;
							newCyclingInfoData(latlng_end, distance);
							latlng_start = latlng_end;
							// Both TravelManager distances are updated, so refreshTravelData and
							// the stop check see the new total.
							TravelManager.getInstance().setCurrentTravelDistance(mDistance);
							TravelManager.getInstance().setTempTravelDistance(mDistance);
							
							Intent intent = new Intent(action);
							intent.putExtra("local", latlng_start);
							getActivity().sendBroadcast(intent);
						}
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

}
