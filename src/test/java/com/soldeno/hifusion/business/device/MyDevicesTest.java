/*
 * Exercises the device screens against a local backend server. The tests cover listing the
 * signed-in user's bikes, adding one found by a Bluetooth scan or picked by a scanned code, and a
 * bike's info page with its sub-accounts. Each test resets the server and signs in as ME before
 * building activities with Robolectric, and seeds other users' bikes with direct calls to
 * DeviceRequest. Helpers drive the UI the way a user would: rows reads what a list shows and pull
 * drags a list to refresh. opened builds a child activity started for a result, and returned hands
 * its result back to the parent.
 */
package com.soldeno.hifusion.business.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.activity.AddDevice;
import com.soldeno.hifusion.business.device.view.activity.DeviceInfo;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.SharedUtil;
import com.zbar.lib.CaptureActivity;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;
import standin.Controller;

/** The user's bikes, adding one from a scan, and a bike's info with its sub-accounts. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {
	/**
	 * Two mobile numbers used as user IDs: ME is the signed-in user, and OTHER owns a bike that it
	 * shares with ME.
	 */
	private static final String ME = "13800000001", OTHER = "13900000002";
	private final BackendServer server = BackendServer.start();

	@Before public void signIn() {
		server.reset();
		// The flag is set to 1 here and back to 0 in tearDown, so it doesn't carry into other
		// tests.
		MyApplication.test = 1;
		SharedUtil.setIsLogin(true);
		SharedUtil.setPhone(ME);
		SharedUtil.setAccountID(ME);
		// Bluetooth is turned on so the add screen can scan.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After public void tearDown() { MyApplication.test = 0; }

	private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	/** The rows a list shows, by the text in textId. */
	private static LinkedHashMap<String, View> rows(Activity a, int list, int textId) {
		// Runs pending main-looper work first, so the list shows its adapter's latest data.
		idle(0);
		ListView lv = ((Pull2RefreshListView) a.findViewById(list)).getRefreshableView();
		LinkedHashMap<String, View> rows = new LinkedHashMap<>();
		// Only the child views currently laid out are read, and rows keep their on-screen order. A
		// row without textId is skipped, and two rows with the same text would leave one entry.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(textId);
			if (t != null) rows.put(t.getText().toString(), lv.getChildAt(i));
		}
		return rows;
	}

	/** A finger drags the list down and lets go. */
	private static void pull(Activity a, int list) {
		View v = a.findViewById(list);
		long t = SystemClock.uptimeMillis();
		// Sends 21 touch events 10 ms apart: down at y 10, then moves of 30 px each, then up at y
		// 610 (10 + 30 × 20). A second of main-looper time afterwards lets the refresh finish.
		for (int i = 0; i <= 20; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, 10 + 30 * i, 0));
		}
		idle(1000);
	}

	/** The activity `from` started for a result is built; what it returns goes back to `from`. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// peek leaves the started intent in place, so a later returned call can still take it.
		return Robolectric.buildActivity(cls, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
	}

	private static void returned(Activity from, Activity child) {
		// Takes the intent the parent started and delivers the child's result code and data to the
		// parent. Call it only after the child has made its choice.
		IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The scanner stand-in: the code typed and OK, or back when code is null. */
	private static void scan(Activity from, String code) {
		Activity scanner = opened(from, CaptureActivity.class);
		// The scanner's layout has its code field first and its OK button second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		if (code == null) scanner.onBackPressed();
		else {
			((EditText) layout.getChildAt(0)).setText(code);
			layout.getChildAt(1).performClick();
		}
		returned(from, scanner);
	}

	/** A phone adds a bike (account null) or a sub-account to its bike on the server. */
	private static void call(String mobile, String num, String account) {
		// Responses are ignored; the tests read the server's state afterwards instead.
		ResponseHandler h = new ResponseHandler() { @Override public void handleResponse(Object obj) {} };
		Context c = RuntimeEnvironment.getApplication();
		if (account == null) DeviceRequest.addDelDevice(mobile, num, "1", h, c, new HttpSetting(false));
		else DeviceRequest.addSubAccount(mobile, num, account, h, c, new HttpSetting(false));
	}

	@Test
	public void listsAddsFromTheScanRefreshesAndShowsTheLocalListOffline() throws Exception {
		// Two bikes advertise before the add screen opens, so its scan can find both.
		new Controller("HF0001", "00:11:22:33:44:01").advertise();
		new Controller("HF0003", "00:11:22:33:44:03").advertise();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_my_moto).performClick();
		IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		// MyDevices is opened for a result with request code 100.
		assertEquals(100, r.requestCode);
		MyDevices my = Robolectric.buildActivity(MyDevices.class, r.intent).setup().get();
		assertTrue(rows(my, R.id.listview_device, R.id.tv_device_name).isEmpty());

		my.findViewById(R.id.btn_add_device).performClick();
		AddDevice add = opened(my, AddDevice.class);
		// Half a second of main-looper time lets the scan fill the gallery.
		idle(500);
		Gallery gallery = (Gallery) add.findViewById(R.id.gallery_bike);
		assertEquals(2, gallery.getCount());
		gallery.setSelection(1);// the user swipes to the second bike
		idle(0);
		TextView second = (TextView) gallery.getSelectedView().findViewById(R.id.tv_gallery_device_name);
		assertEquals("HF0003", second.getText().toString());
		// The selected bike's name is drawn in the blue background color.
		assertEquals(add.getResources().getColor(R.color.blue_background), second.getCurrentTextColor());
		add.findViewById(R.id.btn_adddevice_add).performClick();
		assertTrue(add.isFinishing());
		returned(my, add);
		assertEquals("[HF0003]", rows(my, R.id.listview_device, R.id.tv_device_name).keySet().toString());
		// The added bike is stored on the server under the signed-in user, and locally with
		// odometer "0".
		assertEquals(ME, server.devices().get(0).getString("user_id"));
		assertEquals("0", new DeviceInfoDao().queryOBDbyDeviceNum("HF0003"));

		call(OTHER, "HF0002", null);// another owner shares a bike: a pull shows it
		call(OTHER, "HF0002", ME);
		pull(my, R.id.listview_device);
		// The shared bike appears after the user's own one.
		assertEquals("[HF0003, HF0002]", rows(my, R.id.listview_device, R.id.tv_device_name).keySet().toString());

		server.reset();// offline: the stored list
		// With the server emptied and no active network, the pull must fall back to the stored
		// list, which still has both bikes.
		shadowOf((ConnectivityManager) my.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(my, R.id.listview_device);
		assertEquals("[HF0003, HF0002]", rows(my, R.id.listview_device, R.id.tv_device_name).keySet().toString());
	}

	@Test
	public void noBikeFoundIsSaidAndTheQrCodeFiltersTheScanUnlessCancelled() throws Exception {
		AddDevice add = Robolectric.buildActivity(AddDevice.class).setup().get();
		TextView state = (TextView) add.findViewById(R.id.tv_adddevice_connectstate);
		Gallery gallery = (Gallery) add.findViewById(R.id.gallery_bike);
		// Ten seconds with no bike advertising lets the scan end with no result.
		idle(10_000);
		assertEquals(add.getString(R.string.bluetooth_is_null), state.getText().toString());
		// Calls the scan callback directly with a device at an address that gives no name.
		add.mLeScanCallback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09"), -70, new byte[0]);
		idle(0); // a box that gives no name is nothing to add
		add.findViewById(R.id.btn_adddevice_add).performClick();
		assertEquals(add.getString(R.string.bluetooth_is_null), ShadowToast.getTextOfLatestToast());
		new Controller("HF0001", "00:11:22:33:44:01").advertise();
		new Controller("HF0003", "00:11:22:33:44:03").advertise();
		// The scanned code narrows the gallery to the one bike with that name.
		add.findViewById(R.id.btn_adddevice_qr).performClick();
		scan(add, "HF0003");
		idle(500);
		assertEquals(1, gallery.getCount());
		add.findViewById(R.id.btn_adddevice_qr).performClick();
		// Backing out of the scanner puts the screen back into scanning, and the gallery keeps its
		// single bike.
		scan(add, null);
		idle(500);
		assertEquals(add.getString(R.string.travel_connect_scaning), state.getText().toString());
		assertEquals(1, gallery.getCount());
		add.findViewById(R.id.btn_adddevice_add).performClick();
		// The add button registers the bike still shown, HF0003, on the server.
		assertEquals("HF0003", server.devices().get(0).getString("device_num"));
	}

	/** Opens the add popup and types a phone and OK, or (phone null) taps its scan button. */
	private static void typed(Activity info, String phone) {
		info.findViewById(R.id.btn_add).performClick();
		// The popup is found as the application's latest popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.dialog_input_edittext)).setText(phone);
		popup.findViewById(phone == null ? R.id.img : R.id.btn_myinfo_sure).performClick();
	}

	@Test
	public void infoShowsMileageAndLetsOnlyTheOwnerManageSubAccounts() throws Exception {
		// ME owns HF0003, and OTHER owns HF0002 and adds ME as its sub-account, so ME's list holds
		// one owned bike and one shared bike.
		call(ME, "HF0003", null);
		call(OTHER, "HF0002", null);
		call(OTHER, "HF0002", ME);
		MyDevices my = Robolectric.buildActivity(MyDevices.class).setup().get();
		DeviceInfoDao obd = new DeviceInfoDao();
		DeviceInfoBeanOBD row = obd.querybyDeviceNum("HF0003");
		row.setDevice_obd("123");// the odometer the travel tab stores survives the next sync
		obd.update(row);
		pull(my, R.id.listview_device);
		rows(my, R.id.listview_device, R.id.tv_device_name).get("HF0003").findViewById(R.id.btn_device_info).performClick();
		DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, shadowOf(my).getNextStartedActivity()).setup().get();
		// After the sync, the info page shows 123 as total mileage and 0 as total time.
		assertEquals("123", ((TextView) info.findViewById(R.id.tv_total_mileage)).getText().toString());
		assertEquals("0", ((TextView) info.findViewById(R.id.tv_total_time)).getText().toString());
		typed(info, "1380000000");// not a mobile number: ignored
		typed(info, "13800000009");
		// Tapping the popup's scan button opens the scanner, and the code entered there becomes
		// the second sub-account.
		typed(info, null);
		scan(info, "13800000008");
		assertEquals("[13800000009, 13800000008]", rows(info, R.id.listview_subaccount, R.id.tv_subaccount_phone).keySet().toString());
		rows(info, R.id.listview_subaccount, R.id.tv_subaccount_phone).get("13800000009")
				.findViewById(R.id.btn_subaccount_delete).performClick();
		// Deleting asks for confirmation; OK removes the sub-account from the list and from the
		// server.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		assertEquals("[13800000008]", rows(info, R.id.listview_subaccount, R.id.tv_subaccount_phone).keySet().toString());
		assertEquals(List.of("13800000008"), server.subAccounts("HF0003"));

		rows(my, R.id.listview_device, R.id.tv_device_name).get("HF0002").findViewById(R.id.btn_device_info).performClick();
		info = Robolectric.buildActivity(DeviceInfo.class, shadowOf(my).getNextStartedActivity()).setup().get();
		// On HF0002, a bike ME only shares, layout_info is expected to be hidden.
		assertEquals(View.GONE, info.findViewById(R.id.layout_info).getVisibility());
	}
}
