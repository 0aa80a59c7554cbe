package com.soldeno.hifusion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.bluetooth.BluetoothLeService;
import com.soldeno.hifusion.bluetooth.manager.*;
import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.activity.DeviceInfo;
import com.soldeno.hifusion.business.device.view.activity.DeviceParamSetting;
import com.soldeno.hifusion.business.device.view.activity.DeviceSetting;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.business.sys.view.activity.StartActivity;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;
import standin.Controller;

/** Riding connected: the real screens, the stand-in server and the controller box answering. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RideConnectedTest {
	static final String PHONE = "13800000001", BIKE = "HF0001", ADDRESS = "00:11:22:33:44:55";
	Controller bike;
	BluetoothLeService service;
	ActivityController<MainActivity> mc;
	MainActivity main;
	MyDevices md;

	@Before public void signedInWithABike() {
		BackendServer.start().reset();
		MyApplication.test = 1;
		TravelManager.getInstance().setConnected(false);
		TravelManager.getInstance().setDisConnected(false);
		DeviceRequest.addDelDevice(PHONE, BIKE, "1", new ResponseHandler() {
			@Override public void handleResponse(Object obj) {}
		}, RuntimeEnvironment.getApplication(), new HttpSetting(false));
		bike = new Controller(BIKE, ADDRESS);
		bike.advertise();
		BluetoothAdapter.getDefaultAdapter().enable();
		// the system's part: binding gives the app the service it names
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
				(service = Robolectric.setupService(BluetoothLeService.class)).onBind(null));
	}

	@After public void tearDown() {
		if (main != null) close();
		MyApplication.test = 0;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) { idle(); Thread.sleep(10); }
		idle();
		assertTrue(done.getAsBoolean());
	}

	/** StartActivity: signs in when asked, then MainActivity. */
	void start() {
		StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
		if (!s.isFinishing()) {
			((EditText) s.findViewById(R.id.et_phone)).setText(PHONE);
			s.findViewById(R.id.btn_login).performClick();
		}
		mc = Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup();
		main = mc.get();
		idle();
	}

	/** MyDevices as opened by the given button; returns its first row. */
	View myDevices(int button) {
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult it = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, it.requestCode);
		md = Robolectric.buildActivity(MyDevices.class, it.intent).setup().get();
		ListView lv = ((Pull2RefreshListView) md.findViewById(R.id.listview_device)).getRefreshableView();
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
	}

	/** Taps the bike's row in MyDevices; its result goes back to MainActivity. */
	void pickBike(int button) {
		myDevices(button).findViewById(R.id.layout_my_device).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the scan hears the box
		assertTrue(md.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, MyDevices.class), shadowOf(md).getResultCode(), shadowOf(md).getResultIntent());
	}

	/** The last control frame the box received: its command and argument. */
	int[] lastControl() {
		for (int i = bike.written().size() - 1; ; i--) {
			byte[] f = bike.written().get(i);
			if (f[0] == 0x4F) return new int[] {f[8], f[9]};
		}
	}

	int shown(int imageId) {
		return shadowOf(((ImageView) main.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	int tile(int id) { return ((ColorDrawable) main.findViewById(id).getBackground()).getColor(); }

	void press(int id, boolean hold, int cmd, int arg) {
		if (hold) main.findViewById(id).performLongClick(); else main.findViewById(id).performClick();
		idle();
		assertArrayEquals(new int[] {cmd, arg}, lastControl());
	}

	String text(int id) { return ((TextView) main.findViewById(id)).getText().toString(); }

	@Test public void pickConnectDropReconnectAndDisconnectByHand() throws Exception {
		start();
		assertEquals(main.getString(R.string.no_connect), text(R.id.tv_connect_state));
		pickBike(R.id.btn_my_moto);
		await(() -> TravelManager.getInstance().isConnected() && TravelManager.getInstance().getRssi() == -60);
		assertEquals(0x3F, bike.written().get(0)[0]); // the settings frame
		assertEquals(main.getString(R.string.has_connect) + BIKE, text(R.id.tv_connect_state));
		Screens.save(main, "travel-connected");
		main.findViewById(R.id.bottom_view_three).performClick();
		idle();
		assertEquals(main.getString(R.string.blue_connected) + BIKE, text(R.id.tv_connect_state2));
		Screens.save(main, "device-connected");

		bike.drop();
		idle();
		assertFalse(TravelManager.getInstance().isConnected());
		assertEquals(main.getString(R.string.unconnect), text(R.id.tv_connect_state2));
		await(() -> bike.connected() && TravelManager.getInstance().isConnected()); // auto-reconnect

		View off = myDevices(R.id.btn_my_motos).findViewById(R.id.btn_device_disconnect);
		assertEquals(View.VISIBLE, off.getVisibility());
		off.performClick();
		idle();
		Thread.sleep(3500); // more than one auto-connect period
		idle();
		assertFalse(bike.connected());
		assertFalse(TravelManager.getInstance().isConnected());
	}

	@Test public void commandsAndLiveStateOnTheDeviceTab() throws Exception {
		start();
		main.findViewById(R.id.bottom_view_three).performClick();
		idle();
		bike.setVoltageRaw(549);
		bike.setFaults(0x80);
		bike.setRssi(-80);
		pickBike(R.id.btn_my_motos);
		await(() -> TravelManager.getInstance().isConnected() && shown(R.id.img_rssi) == R.drawable.blue3);
		assertEquals("48.0V", text(R.id.tv_power));
		int red = main.getResources().getColor(R.color.red_text), white = main.getResources().getColor(R.color.white_background);
		assertEquals(red, tile(R.id.stateImg_guoliu));
		assertEquals(white, tile(R.id.stateImg_guoya));
		Vibrator v = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		press(R.id.btn_shefang, false, 0x0A, 1);
		assertTrue(bike.isArmed());
		assertEquals(R.drawable.caise1, shown(R.id.btnImg_shefang));
		assertEquals(R.drawable.hui2, shown(R.id.btnImg_chefang));
		assertEquals(0, shadowOf(v).getMilliseconds());
		press(R.id.btn_chefang, true, 0x0B, 0);
		assertEquals(200, shadowOf(v).getMilliseconds());
		assertFalse(bike.isArmed());
		assertEquals(R.drawable.caise2, shown(R.id.btnImg_chefang));
		press(R.id.btn_shefang, true, 0x0A, 0);
		press(R.id.btn_chefang, false, 0x0B, 1);
		press(R.id.btn_qidong, true, 0x0C, 2);
		assertEquals(R.drawable.caise10, shown(R.id.btnImg_qidong));
		press(R.id.btn_qidong, false, 0x0C, 1);
		assertEquals(R.drawable.hui10, shown(R.id.btnImg_qidong));
		press(R.id.btn_open_light, false, 0x0E, 0);
		assertTrue(bike.lightOn());
		press(R.id.btn_close_light, false, 0x0F, 0);
		assertFalse(bike.lightOn());
		bike.setFaults(0);
		bike.setAlarm(true);
		press(R.id.btn_xunche, false, 0x0D, 1);
		assertEquals(R.drawable.caise3, shown(R.id.btnImg_xunche));
		assertEquals(white, tile(R.id.stateImg_guoliu));
		assertEquals(red, tile(R.id.stateImg_alarm));
		Screens.save(main, "alarm");
		Dialog alarm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.moto_has_alarm), ((TextView) alarm.findViewById(R.id.tv_content)).getText().toString());
		press(R.id.btn_xunche, false, 0x0D, 1); // the alarm stays on: no second dialog
		assertSame(alarm, ShadowDialog.getLatestDialog());
		alarm.findViewById(R.id.ll_button_ok).performClick();
		idle();
		assertArrayEquals(new int[] {0x0B, 1}, lastControl());
		assertFalse(bike.alarm());
		assertEquals(white, tile(R.id.stateImg_alarm));
	}

	/** The last settings frame the box received. */
	byte[] lastSettings() {
		for (int i = bike.written().size() - 1; ; i--) if (bike.written().get(i)[0] == 0x3F) return bike.written().get(i);
	}

	/** A touch on the seek bar at the given share of its track, lifted at once. */
	static void touch(SeekBar sb, float share) {
		float x = sb.getPaddingLeft() + share * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, sb.getHeight() / 2f, 0));
	}

	@Test public void settingsAreSentStoredAndShownAgain() throws Exception {
		start();
		main.findViewById(R.id.bottom_view_three).performClick();
		idle();
		pickBike(R.id.btn_my_motos);
		await(() -> TravelManager.getInstance().isConnected());
		main.findViewById(R.id.btn_device_setting).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		DeviceSetting ds = Robolectric.buildActivity(DeviceSetting.class, it).setup().get();
		int[] switches = {R.id.btn_sfts, R.id.btn_zdsf, R.id.btn_xcbj, R.id.btn_jykg, R.id.btn_ysdg, R.id.btn_xsdg};
		int[] bits = {0x40, 0x20, 0x80, 0x10, 0x08, 0x04};
		int flags = 0xFC;
		for (int i = 0; i < 6; i++) { // every switch starts on
			ds.findViewById(switches[i]).performClick();
			flags &= ~bits[i];
			assertEquals((byte) flags, lastSettings()[10]);
		}
		ds.findViewById(R.id.btn_zdsf).performClick();
		assertEquals((byte) 0x20, lastSettings()[10]);
		touch((SeekBar) ds.findViewById(R.id.seekbar_wait_time), 1);
		touch((SeekBar) ds.findViewById(R.id.seekbar_alarm_time), 0.5f);
		touch((SeekBar) ds.findViewById(R.id.seekbar_sens), 0.5f);
		touch((SeekBar) ds.findViewById(R.id.seekbar_light_time), 1);
		ds.findViewById(R.id.img_left_light1).performClick();
		ds.findViewById(R.id.img_right_light8).performClick();
		byte[] f = lastSettings();
		assertArrayEquals(new byte[] {(byte) 0x8F, 50, 0x20, (byte) 0x80, 1, 15}, Arrays.copyOfRange(f, 8, 14));
		assertEquals((byte) 0x0D, f[14]);
		assertEquals(8, (int) SharedUtil.getAlarmTime());
		assertFalse(SharedUtil.isProtect());
		assertTrue(SharedUtil.isAutoProtect());

		ActivityController<DeviceSetting> shownAgain = Robolectric.buildActivity(DeviceSetting.class, it).setup();
		DeviceSetting again = shownAgain.get();
		assertTrue(((CheckBox) again.findViewById(R.id.btn_zdsf)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.btn_sfts)).isChecked());
		assertEquals("15", ((TextView) again.findViewById(R.id.tv_wait_time)).getText().toString());
		assertEquals("50", ((TextView) again.findViewById(R.id.tv_sens)).getText().toString());
		assertEquals(7, ((SeekBar) again.findViewById(R.id.seekbar_alarm_time)).getProgress());
		assertEquals(R.drawable.btn_blue_on, shadowOf(again.findViewById(R.id.img_left_light1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_blue_disable, shadowOf(again.findViewById(R.id.img_left_light2).getBackground()).getCreatedFromResId());
		Screens.save(again, "settings");
		again.findViewById(R.id.textView7).performClick();
		assertEquals(again.getString(R.string.help_ddsj),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		shownAgain.pause().stop().destroy(); // the light preview stops with its screen
		java.util.Set<Integer> preview = new java.util.HashSet<>();
		for (int step = 0; step < 8; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			preview.add(shadowOf(((ImageView) again.findViewById(R.id.img_left_light)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(1, preview.size());
	}

	/** Types into DeviceParamSetting's number popup (opened by the row) and presses OK. */
	static void enter(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) p.findViewById(R.id.dialog_input_edittext)).setText(value);
		p.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	@Test public void parametersFromDeviceInfo() throws Exception {
		start();
		pickBike(R.id.btn_my_moto);
		await(() -> TravelManager.getInstance().isConnected());
		myDevices(R.id.btn_my_moto).findViewById(R.id.btn_device_info).performClick();
		DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, shadowOf(md).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.btn_setparam).performClick();
		DeviceParamSetting ps = Robolectric.buildActivity(DeviceParamSetting.class, shadowOf(info).getNextStartedActivity()).setup().get();
		TextView perimeter = (TextView) ps.findViewById(R.id.tv_perimeter_info);
		await(() -> "200cm".equals(perimeter.getText().toString())); // the box's next report
		assertEquals(ps.getString(R.string.moto_DC_fire), ((TextView) ps.findViewById(R.id.tv_fire_param_info)).getText().toString());
		enter(ps, R.id.layout_perimeter, "18a");
		assertEquals(ps.getString(R.string.moto_please_input_right), ShadowToast.getTextOfLatestToast());
		enter(ps, R.id.layout_perimeter, "256");
		assertEquals(ps.getString(R.string.moto_please_input_range), ShadowToast.getTextOfLatestToast());
		enter(ps, R.id.layout_perimeter, "180");
		assertEquals("180cm", perimeter.getText().toString());
		enter(ps, R.id.layout_hall_param, "2");
		enter(ps, R.id.layout_rpm_param, "30");
		ps.findViewById(R.id.layout_fire_param).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ps.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		idle();
		byte[] f = null;
		for (byte[] w : bike.written()) if (w[0] == 0x5F) f = w;
		assertArrayEquals(new byte[] {(byte) 180, 2, 30, (byte) 0x80}, Arrays.copyOfRange(f, 8, 12));
		assertEquals(180, bike.perimeter());
		assertEquals(1, bike.fireMode());
		assertEquals(ps.getString(R.string.moto_param_setting_success), ShadowToast.getTextOfLatestToast());
		assertEquals("30", ((TextView) ps.findViewById(R.id.tv_rpm_param_info)).getText().toString());
		assertEquals("2", ((TextView) ps.findViewById(R.id.tv_hall_param_info)).getText().toString());
		assertEquals(ps.getString(R.string.moto_AC_fire), ((TextView) ps.findViewById(R.id.tv_fire_param_info)).getText().toString());
		Screens.save(ps, "params");
	}

	void close() {
		main.cancelAutooConnect();
		DataManager.getInstance().cancelQueryTimer();
		mc.pause().stop().destroy();
		main = null;
	}

	@Test public void autoConnectAtStart() throws Exception {
		SharedUtil.setNowBluetoothName(BIKE); // as the last pick left them
		SharedUtil.setLastDeviceName(BIKE);
		SharedUtil.setLastDeviceMac(ADDRESS);
		long hour = 3600 * 1000, now = System.currentTimeMillis();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		SharedUtil.setLastDeviceListUpdateTime(now - 19 * hour + "");
		start(); // offline, the list 19 h old: the toast, no connection
		assertEquals(main.getString(R.string.moto_list_refresh_fail_18hour), ShadowToast.getTextOfLatestToast());
		Thread.sleep(3500);
		idle();
		assertFalse(bike.connected());
		close();

		net.setActiveNetworkInfo(online);
		BackendServer.get().setFailing(true);
		SharedUtil.setLastDeviceListUpdateTime(now - 17 * hour + "");
		start(); // the server failing, the list 17 h old: connects
		await(() -> bike.connected() && TravelManager.getInstance().isConnected());
		close();
		bike.drop();

		BackendServer.get().setFailing(false);
		assertNull(new DeviceDao().queryToListForLV()); // nothing synced so far
		start(); // the server answers: its list is stored and the bike connects
		await(() -> bike.connected());
		assertEquals(BIKE, new DeviceDao().queryToListForLV().get(0).getDevice_num());
		assertTrue(Long.parseLong(SharedUtil.getLastDeviceListUpdateTime()) >= now);
		assertEquals(main.getString(R.string.has_connect) + BIKE, text(R.id.tv_connect_state));
	}

	@Test public void rssiBandsAtTheirBoundaries() throws Exception {
		start();
		main.findViewById(R.id.bottom_view_three).performClick();
		idle();
		pickBike(R.id.btn_my_motos);
		await(() -> TravelManager.getInstance().isConnected());
		int[][] bands = {{-49, R.drawable.blue7}, {-50, R.drawable.blue6}, {-58, R.drawable.blue6}, {-59, R.drawable.blue5},
				{-67, R.drawable.blue5}, {-68, R.drawable.blue4}, {-76, R.drawable.blue4}, {-77, R.drawable.blue3},
				{-85, R.drawable.blue3}, {-86, R.drawable.blue2}, {-94, R.drawable.blue2}, {-95, R.drawable.blue1},
				{-103, R.drawable.blue1}, {-104, R.drawable.blue0}, {-112, R.drawable.blue0}};
		for (int[] b : bands) {
			bike.setRssi(b[0]);
			service.getRssiVal(); // as the query timer reads it
			idle();
			assertEquals("rssi " + b[0], b[1], shown(R.id.img_rssi));
		}
	}

	@Test public void aTwelveCharacterNonHexPasswordStillFillsSixBytes() {
		String notHex = "GHIJKLMNOPQR";
		SendSettingPackaging.getInstance().setPassword(notHex);
		SendParamSettingPackaging.getInstance().setPassword(notHex);
		SendPhonePackaging.getInstance().setPassword(notHex);
		SendControlPackaging.getInstance().setPassword(notHex);
		for (byte[] f : new byte[][] {SendSettingPackaging.getInstance().getData(), SendParamSettingPackaging.getInstance().getData(),
				SendPhonePackaging.getInstance().getData(), SendControlPackaging.getInstance().getData()}) {
			assertEquals(15, f.length);
			byte x = 0;
			for (int i = 2; i <= 13; i++) x ^= f[i];
			assertEquals(x, f[1]);
			assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1}, Arrays.copyOfRange(f, 2, 8));
		}
	}
}
