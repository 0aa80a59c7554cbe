/*
 * Hosts a four-tab bottom bar whose taps swap FragmentTravel, FragmentHistory, FragmentDevice and
 * FragmentMY inside one frame, creating each page on its first visit and afterwards only hiding
 * and showing it. The selected index is mirrored into the TravelManager singleton. initView builds
 * the first page before deciding on Bluetooth auto-connect, because the auto-connect timer calls
 * connectBLE on mFragmentOne. With a stored last device and the setting on, auto-connect follows
 * the server device list when online, otherwise an 18-hour limit on the stored list update time.
 * blueState and onDestroy stop or restart the shared timer task.
 */
package com.soldeno.hifusion.baseui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.fragment.FragmentDevice;
import com.soldeno.hifusion.baseui.fragment.FragmentHistory;
import com.soldeno.hifusion.baseui.fragment.FragmentMY;
import com.soldeno.hifusion.baseui.fragment.FragmentTravel;
import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.adapter.BlueBean;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// Current index of pages
	private int mCurrentIndex = 0;
	// The bottom indicator of pages
	private View mBottomViewOne, mBottomViewTwo, mBottomViewThree,
			mBottomViewFour;
	private ImageView mBottomImgOne, mBottomImgTwo, mBottomImgThree,
			mBottomImgFour;
	private TextView mBottomTextViewOne, mBottomTextViewTwo,
			mBottomTextViewThree, mBottomTextViewFour;
	// Pages
	private FragmentTravel mFragmentOne;
	private FragmentHistory mFragmentTwo;// 历史记录
	private FragmentDevice mFragmentThree;// 设备
	private FragmentMY mFragmentFour;
	/**
	 * Page shown now; null only until the first setCurrentPage, and the hide calls for tabs TWO to
	 * FOUR rely on it being set.
	 */
	private Fragment mCurrentFragment;
	private FragmentManager fragmentManager;
	// unique action
	public static final String action = "mylocal.broadcast.action";
	public BluetoothAdapter mBluetoothAdapter;
	private Boolean isAutoConnect = false;
	// 是否正在扫描
	public boolean mScanning = false;
	// 10秒后停止搜素
	private static final long SCAN_PERIOD = 10000;
	// 蓝牙相关的请求码
	public static final int REQUEST_ENABLE_BT = 1;
	public static final int REQUEST_CONNECT_BT = 2;

	@Override
	public void onClick(View v) {
		// Maps each tab container id to its HomeIndex; any other id is ignored.
		switch (v.getId()) {
		case R.id.bottom_view_one:
			setCurrentPage(HomeIndex.ONE);
			break;
		case R.id.bottom_view_two:
			setCurrentPage(HomeIndex.TWO);
			break;
		case R.id.bottom_view_three:
			setCurrentPage(HomeIndex.THREE);
			break;
		case R.id.bottom_view_four:
			setCurrentPage(HomeIndex.FOUR);
			break;

		default:
			break;
		}
	}

	/**
	 * Colours each tab label blue_tab when selected and white otherwise, swaps each icon to its
	 * select or unselect drawable, then runs one transaction that hides the previous page and
	 * shows the chosen one. Example: a first visit to THREE from ONE creates FragmentDevice, adds
	 * it to main_framelayout, hides mFragmentOne and shows the new page; a later visit calls its
	 * initCallback() instead.
	 */
	private void setCurrentPage(int mCurrentIndex) {
		this.mCurrentIndex = mCurrentIndex;
		// Mirrors the index into the TravelManager singleton before any page changes.
		TravelManager.getInstance().setCurrentIndex(this.mCurrentIndex);
		mBottomTextViewOne
				.setTextColor(this.mCurrentIndex == HomeIndex.ONE ? getResources().getColor(
						R.color.blue_tab) : getResources().getColor(
						R.color.white));
		mBottomTextViewTwo
				.setTextColor(this.mCurrentIndex == HomeIndex.TWO ? getResources().getColor(
						R.color.blue_tab) : getResources().getColor(
						R.color.white));
		mBottomTextViewThree
				.setTextColor(this.mCurrentIndex == HomeIndex.THREE ? getResources().getColor(
						R.color.blue_tab) : getResources().getColor(
						R.color.white));
		mBottomTextViewFour
				.setTextColor(this.mCurrentIndex == HomeIndex.FOUR ? getResources().getColor(
						R.color.blue_tab) : getResources().getColor(
						R.color.white));

		mBottomImgOne
				.setImageResource(this.mCurrentIndex == HomeIndex.ONE ? R.drawable.main_tab1_select
						: R.drawable.main_tab1_unselect);
		mBottomImgTwo
				.setImageResource(this.mCurrentIndex == HomeIndex.TWO ? R.drawable.main_tab2_select
						: R.drawable.main_tab2_unselect);
		mBottomImgThree
				.setImageResource(this.mCurrentIndex == HomeIndex.THREE ? R.drawable.main_tab3_select
						: R.drawable.main_tab3_unselect);
		mBottomImgFour
				.setImageResource(this.mCurrentIndex == HomeIndex.FOUR ? R.drawable.main_tab4_select
						: R.drawable.main_tab4_unselect);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (mCurrentIndex) {
		case HomeIndex.ONE:
			// A new travel page gets initCallback(0); the first call from initView takes only this
			// branch, since no page is current yet to hide.
			if (mFragmentOne == null) {
				mFragmentOne = new FragmentTravel();
				transaction.add(R.id.main_framelayout, mFragmentOne);
				mFragmentOne.initCallback(0);
			}
			// On a return to this tab the page is re-shown and gets initCallback(1).
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
				transaction.show(mFragmentOne);
				mFragmentOne.initCallback(1);
				
				
			}
			mCurrentFragment = mFragmentOne;
			break;
		case HomeIndex.TWO:
			if (mFragmentTwo == null) {
				mFragmentTwo = new FragmentHistory();
				transaction.add(R.id.main_framelayout, mFragmentTwo);
			} else {
				// Only a history page that already exists reloads through initData.
				mFragmentTwo.initData();
			}
			// Re-tapping the current tab hides and shows the same page, so the reload above still
			// runs.
			transaction.hide(mCurrentFragment);
			transaction.show(mFragmentTwo);
			mCurrentFragment = mFragmentTwo;
			break;
		case HomeIndex.THREE:
			if (mFragmentThree == null) {
				mFragmentThree = new FragmentDevice();
				transaction.add(R.id.main_framelayout, mFragmentThree);
			} else {
				// An existing device page is refreshed through its initCallback().
				mFragmentThree.initCallback();
			}
			transaction.hide(mCurrentFragment);
			transaction.show(mFragmentThree);
			mCurrentFragment = mFragmentThree;
			break;
		case HomeIndex.FOUR:
			if (mFragmentFour == null) {
				// The profile page gets no refresh call on later visits.
				mFragmentFour = new FragmentMY();
				transaction.add(R.id.main_framelayout, mFragmentFour);
			}
			transaction.hide(mCurrentFragment);
			transaction.show(mFragmentFour);
			mCurrentFragment = mFragmentFour;
			break;
		default:
			break;
		}
		// Tab switches are not put on the back stack: Back leaves the screen instead of undoing
		// them.
		transaction.commit();
	}

	/**
	 * Tab indices in bar order, used for mCurrentIndex and the TravelManager index.
	 */
	public interface HomeIndex {
		int ONE = 0;
		int TWO = 1;
		int THREE = 2;
		int FOUR = 3;
	}

	@Override
	public void initView() {
		mBottomViewOne = (View) this.findViewById(R.id.bottom_view_one);
		mBottomViewTwo = (View) this.findViewById(R.id.bottom_view_two);
		mBottomViewThree = (View) this.findViewById(R.id.bottom_view_three);
		mBottomViewFour = (View) this.findViewById(R.id.bottom_view_four);

		mBottomTextViewOne = (TextView) this.findViewById(R.id.bottom_text_one);
		mBottomTextViewTwo = (TextView) this.findViewById(R.id.bottom_text_two);
		mBottomTextViewThree = (TextView) this.findViewById(R.id.bottom_text_three);
		mBottomTextViewFour = (TextView) this.findViewById(R.id.bottom_text_four);

		mBottomImgOne = (ImageView) this.findViewById(R.id.bottom_image_one);
		mBottomImgTwo = (ImageView) this.findViewById(R.id.bottom_image_two);
		mBottomImgThree = (ImageView) this.findViewById(R.id.bottom_image_three);
		mBottomImgFour = (ImageView) this.findViewById(R.id.bottom_image_four);

		fragmentManager = this.getSupportFragmentManager();

		// Must run after fragmentManager is set; it creates mFragmentOne, which
		// autoConnectBluetooth and blueState use.
		setCurrentPage(mCurrentIndex);
		
		// 检查是否需要自动连接车
		if (SharedUtil.isAutoConnect()
				&& null != SharedUtil.getLastDeviceName()) {
			if (checkNetwork()) {// 有网
				// 从服务器获取最新设备列表
				DeviceRequest.getDevicelistBack(SharedUtil.getPhone(), new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// The response is read as a JSONObject whose "result" holds the device
						// list; a reply without "result" is an empty list.
						JSONArray ja = ((JSONObject)obj).optJSONArray("result");
						List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
						for(int i=0; ja != null && i<ja.length(); i++) {
							list.add(DeviceRequest.parseJson2DeviceInfo(ja.optJSONObject(i)));
						}
						// The fetched list is written through DeviceDao before matching, even when
						// it is empty.
						DeviceDao dao = new DeviceDao();
						dao.syncDevicesInfo(list);// 同步设备信息到本地库
						// Each entry whose number equals the stored last device name calls
						// autoConnectBluetooth; since that call toggles the task, two matches
						// would start and then stop it.
						for (DeviceInfoBean dib_b : list) {// 是否为上次连接的车
							if (dib_b.getDevice_num().equals(
									SharedUtil.getLastDeviceName())) {
								autoConnectBluetooth();
							}
						}
					}
					
					@Override
					public void handleException(Object err) {
						super.handleException(err);
						// On a failed request this falls back to the stored update time, a
						// millisecond value parsed with Long.parseLong: under 18 hours by
						// DateUtil.getOffectHour starts auto-connect, 18 or more shows a
						// stale-list toast, and with no stored time nothing happens. Example: a
						// time stored 5 hours back gives 5 and connects.
						if (null != SharedUtil.getLastDeviceListUpdateTime()) {
							// 查看几个小时
							int hour = DateUtil.getOffectHour(new Date()
									.getTime(), Long.parseLong(SharedUtil
									.getLastDeviceListUpdateTime()));
							if (hour < 18) {
								autoConnectBluetooth();
							} else {
								ToastX.show(
										context,
										getString(R.string.moto_list_refresh_fail_18hour));
								return; // 不再连接
							}
						}
					}
				}, MainActivity.this, new HttpSetting(false));
			} else {// 没网情况
				// Same 18-hour rule as the request-failure path, used when checkNetwork reports no
				// network.
				if (null != SharedUtil.getLastDeviceListUpdateTime()) {
					// 查看几个小时
					int hour = DateUtil.getOffectHour(new Date().getTime(),
							Long.parseLong(SharedUtil
									.getLastDeviceListUpdateTime()));
					if (hour < 18) {
						autoConnectBluetooth();
					} else {
						ToastX.show(
								context,
								getString(R.string.moto_list_refresh_fail_18hour));
						// This return leaves initView itself, so the update check at its end is
						// skipped in this case.
						return; // 不再连接
					}
				}
			}
		}
		
		// Reached on every path except the offline one whose list is 18 or more hours old.
		initData();// 百度云自动更新
	}

	@Override
	public void initListener() {
		mBottomViewOne.setOnClickListener(this);
		mBottomViewTwo.setOnClickListener(this);
		mBottomViewThree.setOnClickListener(this);
		mBottomViewFour.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Starts the Baidu update check for this activity with the callback class below.
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_main;
	}

	@Override
	public void blueState(boolean isConnect) {
		if (!isConnect) {
			// mFragmentOne exists after initView's first setCurrentPage, so only page three needs
			// a null check.
			mFragmentOne.setBlueConnectImg(isConnect);
			if (null != mFragmentThree) {
				mFragmentThree.setBlueConnectImg(isConnect);
			}
		}
		
		if (!isConnect) {// 断开
			TravelManager.getInstance().setConnected(false);
			if (!TravelManager.getInstance().isDisConnected()) { // 未手动断开

				autoConnectBluetooth();
			}
		} else { // 连接成功，停止自动连接
			cancelAutooConnect();
		}
		
	}


	/**
	 * Shows the connected icon on the device page only if that page was ever opened; blueState
	 * sets no connected icons.
	 */
	public void setConnectSuccessImg() {
		if (null != mFragmentThree) {
			mFragmentThree.setBlueConnectImg(true);
		}
	}

	/**
	 * 1开始自动连接
	 * 2停止自动连接
	 */
	private Timer mTimer;
	/**
	 * The one scheduled task; null means no retry is running, which is how autoConnectBluetooth
	 * and cancelAutooConnect tell the state.
	 */
	private TimerTask mTimerTask;
	
	/**
	 * The first call starts a task that calls connectBLE every 3 seconds, from the timer thread;
	 * a call while it runs stops it, and the next call starts a new one.
	 */
	private void autoConnectBluetooth() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, passing no BlueBean and true, unlike the
					// device-picker result, which passes a BlueBean and false.
					mFragmentOne.connectBLE(null, true);
				}

			};
			// First run is immediate (delay 0), then every 3000 ms until cancelled.
			mTimer.schedule(mTimerTask, 0, 3000); // 隔3秒执行
		} else {// 停止
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelAutooConnect();
		// A cancelled Timer can never schedule again, so the field is cleared as well.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Stops any running retry task but keeps mTimer, so autoConnectBluetooth can schedule a new
	 * task on it later.
	 */
	public void cancelAutooConnect() {
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only TravelManager.TRAVEL_DEVICE results with RESULT_OK are handled; the extras must
		// carry deviceaddress and devicename.
		switch (requestCode) {
		case TravelManager.TRAVEL_DEVICE: // 选择设备的返回
			if (resultCode == RESULT_OK) {// 返回成功
				Bundle b = data.getExtras();
				String address = b.getString("deviceaddress");
				String name = b.getString("devicename");
				BlueBean bb = new BlueBean(name, address);
				mFragmentOne.connectBLE(bb, false);
				// The travel page is re-initialised with initCallback(0) only when page three
				// exists and the travel page is current.
				if (null != mFragmentThree && mCurrentFragment == mFragmentOne) {
					mFragmentOne.initCallback(0); 
				}
			}
		}
	}
	
	/**
	 * Handed to BDAutoUpdateSDK.uiUpdateAction; onCheckComplete has an empty body, so the end of
	 * the check changes nothing on this screen.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		//回调接口，执行引擎检查结束时的工作，无论是否有更新
		@Override
		public void onCheckComplete(){
		}
	

	}

}
