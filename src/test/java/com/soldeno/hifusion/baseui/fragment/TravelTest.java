/*
 * Drives MainActivity's travel tab end to end under Robolectric with native graphics. GPS fixes
 * are injected through the shadow LocationManager, city lookups come from the shadowed Geocoder,
 * weather and uploads come from BackendServer, bike reports come from a simulated Controller bound
 * through BluetoothLeService, and photos come from a faked camera result. Before each test the
 * server and the shared TravelManager state are reset. Each test then opens the activity, advances
 * the main looper by hand with idle or tick, and checks views, toasts, dialogs and the rows the
 * DAOs stored. An @After hook stops the DataManager query timer between tests.
 */
package com.soldeno.hifusion.baseui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.location.*;
import android.os.Looper;
import android.widget.*;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.Screens;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.bluetooth.BluetoothLeService;
import com.soldeno.hifusion.bluetooth.manager.*;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;
import com.soldeno.hifusion.business.travel.dao.*;
import com.soldeno.hifusion.business.travel.domain.*;
import com.soldeno.hifusion.business.travel.view.actvity.*;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.*;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import standin.*;

/** Locating, weather, trips, the map and photos from the travel tab, fed by GPS fixes, the geocoder, the weather server, the bike and the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswers.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelTest {
	/**
	 * One degree of latitude is taken as 111.3195 km, so n * KM degrees is n km northward, and
	 * 0.018 * KM is 18 m.
	 */
	static final double KM = 1 / 111.3195; // degrees of latitude in a km
	/**
	 * This is the one manager instance that every test shares, which is why signIn resets its
	 * state before each test.
	 */
	static final TravelManager TM = TravelManager.getInstance();
	ActivityController<MainActivity> screen;
	MainActivity main;
	/**
	 * Holds the elapsed-realtime clock for injected fixes, in nanoseconds, and each fix adds one
	 * second to it.
	 */
	long elapsed;
	/**
	 * Set by connect, and stays null in tests that never link a bike.
	 */
	Controller bike;

	@Before public void signIn() {
		// Server, geocoder answers, login and trip state all outlive a single test, so each is
		// reset here, with the trip put back in state 1, the state a stopped trip returns to, and
		// no bike linked.
		BackendServer.start().reset();
		GeocoderAnswers.set(List.of());
		SharedUtil.setIsLogin(true); SharedUtil.setPhone("13800000000"); SharedUtil.setAccountID("13800000000");
		TM.setCurrentTravelState(1); TM.setTempTravelState(1); TM.setConnected(false); // the process-wide trip state
	}

	/**
	 * Stops the DataManager query timer after every test, because DataManager is a shared instance
	 * and would otherwise carry the timer into later tests.
	 */
	@After public void stopQueries() { DataManager.getInstance().cancelQueryTimer(); }

	/**
	 * The controller is kept in screen so tests can destroy the activity and build a fresh one
	 * against the same shared trip state.
	 */
	MainActivity open() { screen = Robolectric.buildActivity(MainActivity.class).setup(); return main = screen.get(); }

	/**
	 * idle runs only work already due, while tick moves the looper clock forward s seconds and
	 * fires everything due in that span, which is what advances the tab's clock and its timeouts.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static void tick(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }
	void click(int id) { main.findViewById(id).performClick(); idle(); }
	String text(int id) { return ((TextView) main.findViewById(id)).getText().toString(); }
	/**
	 * Returns the resource id the drawable was created from, so icon checks compare R.drawable ids
	 * rather than pixels.
	 */
	static int res(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

	/** A GPS fix at lat (lng 120), a second after the last one. */
	void fix(double lat, float accuracy, float kmh) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Speed is given in km/h and set in m/s, so 36 km/h becomes 10 m/s.
		l.setLatitude(lat); l.setLongitude(120); l.setAccuracy(accuracy); l.setSpeed(kmh / 3.6f);
		// The fix's elapsed time advances a second on every call, even when the looper clock is
		// not ticked between fixes.
		l.setElapsedRealtimeNanos(elapsed += 1_000_000_000L);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	List<CyclingInfoBean> points(String trip) {
		List<CyclingInfoBean> l = new CyclingInfoDao().queryToListbyActivityId(trip);
		// A null result from the DAO is read as no points, so size checks can compare against 0.
		return l == null ? List.of() : l;
	}

	String confirm() { // answers the latest dialog with OK; its prompt
		Dialog d = ShadowDialog.getLatestDialog();
		String prompt = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
		d.findViewById(R.id.ll_button_ok).performClick(); idle();
		return prompt;
	}

	@Test public void locatesTheCityAndShowsItsWeatherOrTheFailure() throws Exception {
		BackendServer.get().setWeather("杭州", "25", "101", "多云");
		Address city = new Address(Locale.CHINA);
		city.setLocality("杭州市");
		GeocoderAnswers.set(List.of(city));
		open();
		assertEquals(main.getString(R.string.map_locating_city), text(R.id.city_name));
		fix(30.25, 30, 0);
		// Polls up to 300 times with 10 ms sleeps, about 3 s of real time, while the progress bar
		// shows, because the weather answer arrives outside the main looper and idle alone cannot
		// wait for it.
		for (int i = 0; i < 300 && main.findViewById(R.id.progressBar1).isShown(); i++) { Thread.sleep(10); idle(); }
		Screens.save(main, "weather");
		assertEquals("杭州", text(R.id.city_name));
		assertEquals("25℃", text(R.id.tv_weather));
		// The detail text is expected with a leading space.
		assertEquals(" 多云", text(R.id.tv_weatherdetail));
		assertEquals(R.drawable.weather_cloud, res(main.findViewById(R.id.img_weather)));
		// Ten more seconds must leave the found city in place, so the 10 s timeout tested below
		// does not replace it once a city is known.
		tick(10);
		assertEquals("杭州", text(R.id.city_name));

		// The screen is torn down and rebuilt with no geocoder answer, to reach the timeout path.
		screen.pause().stop().destroy();
		GeocoderAnswers.set(List.of()); // no city within 10 s
		open();
		fix(30.25, 30, 0);
		// At 9 s the tab still says it is locating, and at exactly 10 s it switches to the failure
		// text and hides the progress bar.
		tick(9);
		assertEquals(main.getString(R.string.map_locating_city), text(R.id.city_name));
		tick(1);
		assertEquals(main.getString(R.string.get_cityname_fail), text(R.id.city_name));
		assertFalse(main.findViewById(R.id.progressBar1).isShown());
	}

	@Test public void recordsATripPausesItAndStops() throws Exception {
		open();
		click(R.id.btn_start); // a short trip: asked, then its points deleted
		assertEquals(main.getString(R.string.start_travel), ShadowToast.getTextOfLatestToast());
		String shortTrip = TM.getCurrentActivityID();
		for (int i = 0; i < 3; i++) fix(30, 30, 25);
		// Three fixes at one spot leave a single stored point, because only the third fix within
		// 40 m is recorded.
		assertEquals(1, points(shortTrip).size());
		click(R.id.btn_stop);
		// A trip this short gets the affirm_sure_compete question, and answering OK deletes its
		// points and returns to state 1 instead of saving it.
		assertEquals(main.getString(R.string.affirm_sure_compete), confirm());
		assertEquals(0, points(shortTrip).size());
		assertEquals(1, TM.getCurrentTravelState());
		tick(1);

		click(R.id.btn_start);
		String trip = TM.getCurrentActivityID();
		for (int i = 0; i < 3; i++) fix(30, 30, 25); // the third fix within 40 m is the first point
		fix(30 + 0.018 * KM, 30, 25); // under the 20 m step at 25 km/h
		fix(30 + 0.018 * KM, 30, 5); // over the 10 m step at 5 km/h
		double lat = 30 + 0.018 * KM;
		for (int i = 0; i < 6; i++) { fix(lat += 0.036 * KM, 30, 36); tick(1); } // 36 m steps, over the 30 m step at 36 km/h
		int[] dots = {R.id.gps1, R.id.gps2, R.id.gps3, R.id.gps4};
		// With fixes of accuracy 30 the first three dots are lit and the fourth is not.
		for (int i = 0; i < 4; i++)
			assertEquals(i < 3 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused, res(main.findViewById(dots[i])));
		Screens.save(main, "riding");
		fix(lat + 0.1 * KM, 90, 36); tick(1); // too coarse to record; no dots
		assertEquals(R.drawable.page_indicator_unfocused, res(main.findViewById(R.id.gps1)));
		assertTrue(main.findViewById(R.id.tv_gps_low).isShown());
		List<String> steps = new ArrayList<>();
		// Each point is written as xh:water_temp@speed. The 18 m fix at 25 km/h was skipped and
		// the same spot at 5 km/h was recorded, so point 2 shows speed 5 and a step of 0.02.
		for (CyclingInfoBean p : points(trip)) steps.add(p.getXh() + ":" + p.getWater_temp() + "@" + p.getSpeed());
		assertEquals(List.of("1:0.00@25", "2:0.02@5", "3:0.04@36", "4:0.04@36", "5:0.04@36", "6:0.04@36", "7:0.04@36", "8:0.04@36"), steps);
		CyclingInfoBean last = points(trip).get(7);
		// The last point lies at 0.018 + 6 × 0.036 = 0.234 km north, so the trip distance reads
		// 0.23.
		assertEquals(30 + 0.234 * KM, Double.parseDouble(last.getLatitudeAndLongitude().split(",")[0]), 1e-9);
		assertEquals("0.23", last.getTrip_distance());
		assertEquals("0.23", text(R.id.tv_mileage));
		// The seven one-second ticks in the loop give 00:00:07, which shows the clock counts
		// looper seconds, not fixes.
		assertEquals("00:00:07", text(R.id.tv_time));
		assertEquals("36", text(R.id.tv_max_speed));
		assertEquals("36", text(R.id.tv_ave_speed)); // 117 km/h by the clock, capped at the top speed

		click(R.id.btn_start); // pause by hand: the clock stops
		assertEquals(main.getString(R.string.pause_gps), ShadowToast.getTextOfLatestToast());
		// The remote id in force before the pause is kept here, because resuming must issue a new
		// one and points before and after must carry the old and new ids.
		String remote = TM.getCurrentRemoteID();
		tick(5);
		// Still in state 3, paused, after 5 s, so nothing resumed the trip on its own.
		assertEquals(3, TM.getCurrentTravelState());
		click(R.id.btn_start);
		assertEquals(main.getString(R.string.recover_gps), ShadowToast.getTextOfLatestToast());
		assertNotEquals(remote, TM.getCurrentRemoteID());
		fix(lat += 0.036 * KM, 30, 36); // the first point after the resume: the new remote id
		assertEquals(remote, points(trip).get(7).getApp_remote_id());
		assertEquals(TM.getCurrentRemoteID(), points(trip).get(8).getApp_remote_id());
		tick(1);
		// The 5 paused seconds are not counted, so 7 plus one running tick after the resume gives
		// 8.
		assertEquals("00:00:08", text(R.id.tv_time));

		fix(lat, 30, 0); // standing: the 15th slow second in a row pauses
		tick(10);
		// A 20 km/h fix after 10 slow seconds restarts the count, so the pause needs 15 further
		// slow seconds: still state 2 after 14, and state 3 after 15.
		fix(lat, 30, 20); tick(1);
		fix(lat, 30, 0); tick(14);
		assertEquals(2, TM.getCurrentTravelState());
		tick(1);
		assertEquals(3, TM.getCurrentTravelState());
		assertEquals(main.getString(R.string.auto_puase), ShadowToast.getTextOfLatestToast());
		fix(lat, 30, 20); // moving again: the third 2 s poll resumes
		tick(4);
		assertEquals(3, TM.getCurrentTravelState());
		tick(2);
		assertEquals(2, TM.getCurrentTravelState());
		tick(1);
		// The clock went from 8 through ticks of 10, 1, 14 and 1 to 34 at the auto pause, the 6
		// paused seconds were not counted, and one more running second gives 35.
		assertEquals("00:00:35", text(R.id.tv_time));

		click(R.id.btn_stop);
		// A trip of this length gets the plain completion prompt, and OK saves it and opens
		// ReportActivity with its id.
		assertEquals(main.getString(R.string.affirm_compete), confirm());
		CyclingBean saved = new CyclingDao().querybyId(trip);
		// The step after resuming adds 0.036 km, so 0.234 + 0.036 = 0.270 is saved as 0.27.
		assertEquals("0.27", saved.getTrip_distance());
		assertEquals("36", saved.getMax_speed());
		assertEquals("27", saved.getAverage_speed()); // 0.270 km in 35 s
		assertEquals("35", saved.getUse_time());
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(trip, report.getStringExtra("ActivityID"));
		assertEquals(1, TM.getCurrentTravelState());
	}

	/** Picks the bike HF0001 in "my motorcycles" and waits for its first report. */
	void connect(int pulses, int gear) throws Exception {
		bike = new Controller("HF0001", "00:11:22:33:44:55");
		bike.setOdometerPulses(pulses); bike.setGear(gear); bike.setWheelPeriod(720); // 100 km/h
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		DeviceInfoBeanOBD row = new DeviceInfoBeanOBD(); row.setDevice_num("HF0001"); row.setDevice_obd("0");
		new DeviceInfoDao().syncDevicesInfo(List.of(row)); // as MyDevices syncs the list
		click(R.id.btn_my_moto);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(TravelManager.DEVICE_NAME, "HF0001").putExtra(TravelManager.DEVICE_ADDRESS, "00:11:22:33:44:55"));
		for (int i = 0; i < 300 && !TM.isConnected(); i++) { idle(); Thread.sleep(10); }
		report();
	}

	/** The bike's status, answering the next frame the app writes (here the start command). */
	void report() {
		// The control frame is marked as a start command and sent, the bike answers it with its
		// status, and idle delivers that status to the tab.
		SendControlPackaging.getInstance().setStart(true);
		DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
		idle();
	}

	@Test public void countsTheBikesOdometerAndGearsIntoTheTrip() throws Exception {
		open();
		connect(1000, 0); // 2.00 km on the odometer, in neutral
		click(R.id.btn_start);
		String trip = TM.getCurrentActivityID();
		tick(2);
		// 1000 pulses reading 2.00 km implies 500 pulses a km, so 100 more pulses are 0.2 km and
		// 50 more are 0.1 km. The trip counts from the reading at its start, which makes 0.30 km
		// in total.
		bike.setGear(2); bike.setOdometerPulses(1100); report(); tick(1); // 0.2 km in second gear
		bike.setGear(3); bike.setOdometerPulses(1150); report(); tick(1); // 0.1 km in third
		assertEquals("0.30", text(R.id.tv_mileage));
		assertEquals("(OBD)", text(R.id.tv_mileage_mode));
		assertEquals("100", text(R.id.tv_speed));
		Screens.save(main, "riding-bike");
		click(R.id.btn_stop);
		assertEquals(main.getString(R.string.affirm_compete), confirm());
		CyclingBean saved = new CyclingDao().querybyId(trip);
		assertEquals("0.30", saved.getTrip_moto_distance());
		// ext2 and gear 1 stay at 0.00, and the neutral time of 2 is the two seconds ticked in
		// neutral before the shift to second gear.
		assertEquals(List.of("0.00", "0.00", "0.20", "0.10"), List.of(saved.getExt2(), saved.getGear1_fre(), saved.getGear2_fre(), saved.getGear3_fre()));
		assertEquals("2", saved.getNeutral_gear_time());
		assertEquals("HF0001", saved.getDevice_num());

		click(R.id.btn_start); // the next trip counts from nothing
		trip = TM.getCurrentActivityID();
		// The new trip starts from 1150 pulses, so 1250 adds 0.2 km, credited to third gear
		// because the bike is still in gear 3.
		bike.setOdometerPulses(1250); report(); tick(1);
		bike.setWheelPeriod(65535); report(); // the wheel reads 65535: the GPS speed, 0, counts
		tick(15);
		// With the speed at 0 the trip pauses itself within 15 s, and because the speed stays 0 it
		// is not resumed.
		assertEquals(3, TM.getCurrentTravelState());
		tick(8);
		assertEquals(3, TM.getCurrentTravelState()); // standing still: no resume
		click(R.id.btn_stop);
		confirm();
		saved = new CyclingDao().querybyId(trip);
		// Only the new trip's figures are saved: nothing in second gear, 0.20 in third, and no
		// neutral time.
		assertEquals(List.of("0.00", "0.20", "0"), List.of(saved.getGear2_fre(), saved.getGear3_fre(), saved.getNeutral_gear_time()));
	}

	/**
	 * Turns the HH:MM:SS clock text into seconds, so for example 00:01:05 gives 65.
	 */
	int secs() { String[] t = text(R.id.tv_time).split(":"); return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]); }
	static void away(int s) { TM.setCurrentCatchTime(TM.getCurrentCatchTime() - s); } // s seconds pass on the wall clock the tab reads

	@Test public void aTripSurvivesTheTabBeingRebuiltWithinSixHours() throws Exception {
		open();
		click(R.id.btn_start);
		String trip = TM.getCurrentActivityID();
		for (int i = 0; i < 3; i++) fix(30, 30, 25);
		tick(10);
		screen.pause().stop().destroy();
		away(50);
		long gone = DateUtil.getCrurentTime() - TM.getCurrentCatchTime(); // 50 s and the test's own
		open(); // running: the time away is counted
		int shown = secs();
		// The shown time is the 10 ticked seconds plus the wall-clock gap, with one second of
		// slack for the test's own running time.
		assertEquals(10 + gone, shown, 1);
		assertEquals(R.drawable.btn_pause, res(main.findViewById(R.id.btn_start)));
		for (int i = 0; i < 3; i++) fix(30.01, 30, 25);
		tick(1);
		// After the rebuild the clock keeps running, and new points go on numbering from 2 after
		// the earlier point 1.
		assertEquals(shown + 1, secs());
		assertEquals(List.of("1", "2"), List.of(points(trip).get(0).getXh(), points(trip).get(1).getXh()));

		click(R.id.btn_start);
		screen.pause().stop().destroy();
		away(50);
		open(); // paused: shown, not running
		tick(5);
		assertEquals(shown + 1, secs());
		// A trip paused before the rebuild comes back paused: 5 s of ticks leave the clock
		// unchanged and the button shows the resume icon.
		assertEquals(R.drawable.btn_recover, res(main.findViewById(R.id.btn_start)));
		click(R.id.btn_start);
		tick(1);
		assertEquals(shown + 2, secs());

		screen.pause().stop().destroy();
		TM.setCurrentTravelTime(21600); // from 6 h on the time away is no longer added
		away(50);
		open();
		// At 6 h the time away is dropped, so the clock shows exactly 06:00:00 and the same trip
		// continues.
		assertEquals("06:00:00", text(R.id.tv_time));
		assertEquals(trip, TM.getCurrentActivityID());
		tick(10); // the rebuilt tabs' city timeouts find no detached tab
	}

	static List<String> overlays(Activity map, String kind) throws Exception { // "lat,lng" of the stand-in map's Polyline or Marker overlays
		// The map keeps its overlays in a private list, so they are read by reflection. For each
		// overlay whose simple class name equals kind, its points are taken in list order as
		// "lat,lng" strings.
		java.lang.reflect.Field f = Class.forName("com.baidu.mapapi.map.BaiduMap").getDeclaredField("overlays");
		java.lang.reflect.Method m = Class.forName("com.baidu.mapapi.map.Overlay").getDeclaredMethod("points");
		f.setAccessible(true); m.setAccessible(true);
		List<String> points = new ArrayList<>();
		for (Object o : (List<?>) f.get(((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap()))
			for (Object p : o.getClass().getSimpleName().equals(kind) ? (List<?>) m.invoke(o) : List.of())
				points.add(((com.baidu.mapapi.model.LatLng) p).latitude + "," + ((com.baidu.mapapi.model.LatLng) p).longitude);
		return points;
	}

	@Test public void theMapShowsTheTripAsItIsRecordedAndTheBike() throws Exception {
		open();
		connect(1000, 2);
		click(R.id.btn_start);
		for (int i = 0; i < 3; i++) fix(30, 30, 25);
		fix(30.0003, 30, 25);
		tick(5); // while linked, the bike's location is the phone's, kept every 8 s
		String bikeAt = SharedUtil.getLastDeviceLocal(), when = SharedUtil.getLastDeviceUpdateTime();
		assertEquals("30.0003,120.0", bikeAt);
		click(R.id.btn_title_map);
		Activity map = Robolectric.buildActivity(com.soldeno.hifusion.business.map.view.activity.MapActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The polyline holds only the recorded points, 30.0 and 30.0003, and not the fixes before
		// the third one.
		assertEquals(List.of("30.0,120.0", "30.0003,120.0"), overlays(map, "Polyline"));
		assertEquals(List.of("30.0,120.0", bikeAt), overlays(map, "Marker")); // start, bike
		assertTrue(((TextView) map.findViewById(R.id.tv_device_time)).getText().toString().contains(when));
		fix(30.0006, 30, 25);
		// A fix taken while the map is open extends the polyline straight away.
		assertEquals(List.of("30.0,120.0", "30.0003,120.0", "30.0006,120.0"), overlays(map, "Polyline"));
		Screens.save(map, "map");
	}

	@Test public void aPhotoIsTakenOnTheTripSavedAndShared() throws Exception {
		open();
		click(R.id.btn_start);
		String trip = TM.getCurrentActivityID();
		click(R.id.btn_photo);
		Activity edit = Robolectric.buildActivity(MediaEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(40, 120, 200));
		// A solid 1200×1600 image is written as a JPEG to the path the capture intent asked for,
		// standing in for the camera's output.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_picture)).getDrawable()).getBitmap();
		// The edit screen shows the picture at a third of its size each way: 1200/3 = 400 and
		// 1600/3 = 533.
		assertEquals(List.of(400, 533), List.of(shown.getWidth(), shown.getHeight()));
		// This fix gives the position saved with the photo, 30.5,120.0.
		fix(30.5, 20, 0);
		View text = edit.findViewById(R.id.layout_edit);
		// The text button toggles the edit field, showing, hiding and then showing it again before
		// typing.
		edit.findViewById(R.id.text).performClick();
		assertTrue(text.isShown());
		edit.findViewById(R.id.text).performClick();
		assertFalse(text.isShown());
		edit.findViewById(R.id.text).performClick();
		((EditText) edit.findViewById(R.id.tv_text)).setText("山顶");
		idle();
		Screens.save(edit, "photo");
		edit.findViewById(R.id.share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(edit).getNextStartedActivity().getAction());
		BackendServer.get().setFailing(true); // the upload fails: nothing is stored, the photo stays
		edit.findViewById(R.id.save).performClick();
		// Polls for up to about 3 s of real time, because the failed upload is reported off the
		// main looper.
		for (int i = 0; i < 300 && !ShadowToast.showedToast(main.getString(R.string.pic_save_false)); i++) { Thread.sleep(10); idle(); }
		assertTrue(ShadowToast.showedToast(main.getString(R.string.pic_save_false))); // beside the transport's own toast
		assertFalse(edit.isFinishing());
		// With the upload failed no media row exists, and the DAO returns null for a trip with no
		// photos.
		assertNull(new MediaRecordDao().queryToListbyActivityId(trip));
		BackendServer.get().setFailing(false);
		edit.findViewById(R.id.save).performClick();
		for (int i = 0; i < 300 && !edit.isFinishing(); i++) { Thread.sleep(10); idle(); }
		MediaRecordBean saved = new MediaRecordDao().queryToListbyActivityId(trip).get(0);
		assertEquals(List.of("30.5,120.0", "山顶"), List.of(saved.getLatitudeAndLongitude(), saved.getMedia_text()));
		// The server holds the uploaded file under the name stored in media_img.
		assertNotNull(BackendServer.get().file(saved.getMedia_img()));

		click(R.id.btn_photo); // no picture taken: the screen closes
		Activity cancelled = Robolectric.buildActivity(MediaEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test public void distancesAreGreatCircleKilometres() {
		assertEquals(0, GeoUtil.calDistance("30,120", "30,120"), 0);
		assertEquals(111.3195, GeoUtil.calDistance("30,120", "31,120"), 1e-3);
		// Results are in km: one degree of latitude is 111.3195, and at 60° a degree of longitude
		// is about 111.3195 × cos 60°, roughly 55.66.
		assertEquals(55.66, GeoUtil.calDistance("60,120", "60,121"), 0.01); // a degree of longitude shrinks with cos(lat)
		assertEquals(1068.5, GeoUtil.calDistance("39.9042,116.4074", "31.2304,121.4737"), 0.1); // Beijing to Shanghai
	}

	@Test public void weatherCodesPickTheirIcons() throws Exception {
		open();
		// The travel tab is the first fragment, and refreshWeatherPic is private, so it is called
		// by reflection.
		FragmentTravel tab = (FragmentTravel) main.getSupportFragmentManager().getFragments().get(0);
		java.lang.reflect.Method pic = FragmentTravel.class.getDeclaredMethod("refreshWeatherPic", int.class);
		pic.setAccessible(true);
		ImageView icon = main.findViewById(R.id.img_weather);
		// Each pair is a weather code and its expected icon, with 0 meaning the icon is hidden.
		// The pairs 99/100, 104/105, 299/300, 313/314, 399/400 and 407/408 test both ends of each
		// icon range.
		int[][] cases = {{99, 0}, {100, R.drawable.weather_sun}, {101, R.drawable.weather_cloud}, {103, R.drawable.weather_cloudsun},
				{104, R.drawable.weather_cloud}, {105, 0}, {299, 0}, {300, R.drawable.weather_cloudrain}, {302, R.drawable.weather_cloudthunder},
				{313, R.drawable.weather_cloudrain}, {314, 0}, {399, 0}, {400, R.drawable.weather_cloudsnow}, {402, R.drawable.weather_snow},
				{403, R.drawable.weather_snow}, {407, R.drawable.weather_cloudsnow}, {408, 0}};
		for (int[] c : cases) {
			pic.invoke(tab, c[0]);
			assertEquals("code " + c[0], c[1], icon.isShown() ? res(icon) : 0);
		}
	}
}
