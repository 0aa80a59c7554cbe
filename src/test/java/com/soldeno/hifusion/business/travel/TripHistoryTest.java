/*
 * Covers the history tab of MainActivity, ReportActivity and ReportEditActivity, fed by trips
 * written straight into the local CyclingDao, CyclingInfoDao and MediaRecordDao, or uploaded to
 * the BackendServer through RecordRequest. Builders make trips, zigzag tracks and geocoder
 * answers. Helpers read what the app drew: text views, list rows and, through reflection, the
 * map's Polyline and Marker overlays. Each test signs in as PHONE after a server reset. Most tests
 * wait for tracks, images and addresses to load with settle, and tap or drag through the synthetic
 * touch events that swipe sends.
 */
package com.soldeno.hifusion.business.travel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.Screens;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.travel.dao.*;
import com.soldeno.hifusion.business.travel.domain.*;
import com.soldeno.hifusion.business.travel.request.RecordRequest;
import com.soldeno.hifusion.business.travel.view.actvity.ReportActivity;
import com.soldeno.hifusion.business.travel.view.actvity.ReportEditActivity;
import com.soldeno.hifusion.http.BaseRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.SharedUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;
import standin.GeocoderAnswers;

/** The history tab, the report and the report editor, with the trips the travel tab stores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GeocoderAnswers.class)
public class TripHistoryTest {
	static final String PHONE = "13800000001";
	/**
	 * Seconds, the unit trip() writes into create_time and finished_time.
	 */
	final long now = System.currentTimeMillis() / 1000;
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Lets tests switch the network off through its shadow; each test that does so puts the saved
	 * NetworkInfo back.
	 */
	final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * The geocoder has no answers unless a test sets some.
	 */
	@Before public void signIn() {
		BackendServer.start().reset();
		MyApplication.test = 1;
		SharedUtil.setIsLogin(true);
		SharedUtil.setPhone(PHONE);
		GeocoderAnswers.set(List.of());
	}

	@After public void tearDown() { MyApplication.test = 0; }

	/**
	 * A finished trip with the given id, start second, distance text and duration. Per the tests,
	 * ext1 "1" becomes "2" once the report uploads the trip, and ext3 "0" makes the report draw
	 * every point.
	 */
	static CyclingBean trip(String id, long start, String km, int secs) {
		CyclingBean b = new CyclingBean();
		b.setApp_trip_id(id); b.setCreate_time("" + start); b.setFinished_time("" + (start + secs)); b.setUse_time("" + secs);
		b.setTrip_distance(km); b.setTrip_moto_distance("0"); b.setExt1("1"); b.setExt3("0"); b.setAverage_speed("20"); b.setMax_speed("40");
		b.setDevice_num("HF0001"); b.setExt2("0"); b.setGear1_fre("0"); b.setGear2_fre("0"); b.setGear3_fre("0"); b.setGear4_fre("0"); b.setGear5_fre("0"); b.setGear6_fre("0");
		return b;
	}

	/** n points a minute apart, 0.8 km each, zigzagging north; speed i*2 unless given. */
	static List<CyclingInfoBean> points(String id, int n, int... speeds) {
		List<CyclingInfoBean> l = new ArrayList<CyclingInfoBean>();
		for (int i = 0; i < n; i++) {
			CyclingInfoBean p = new CyclingInfoBean();
			p.setApp_trip_id(id); p.setCreate_time("" + (1797000000000L + i * 60000)); p.setLatitudeAndLongitude(lat(i) + "," + (120 + i % 4 * 0.003));
			p.setSpeed("" + (speeds.length > 0 ? speeds[i] : i * 2)); p.setAltitude((10 + i) + ".0"); p.setTrip_distance(String.format("%.2f", i * 0.8)); p.setUse_time("" + i * 60);
			l.add(p);
		}
		return l;
	}

	/**
	 * Rounds to six decimals so the text written into each point parses back to exactly the double
	 * lat(i) returns, which lets the tests compare latitudes with equals.
	 */
	static double lat(int i) { return Math.round((30 + i * 0.002) * 1e6) / 1e6; }

	/**
	 * Writes the trip and its points only into the local tables, the way a ride stored on the
	 * travel tab would be.
	 */
	static void store(CyclingBean b, List<CyclingInfoBean> pts) {
		new CyclingDao().insert(b);
		for (CyclingInfoBean p : pts) new CyclingInfoDao().insert(p);
	}

	/**
	 * Puts the trip and its points on the server alone, without touching the local tables; the
	 * answer is ignored.
	 */
	void upload(CyclingBean b, List<CyclingInfoBean> pts) {
		RecordRequest.publicCycling(PHONE, "HF0001", List.of(b), pts, null, new ResponseHandler() {
			@Override public void handleResponse(Object o) {}
		}, app, new HttpSetting(false));
	}

	static Address place(double lat, double lng, String line) {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(lat); a.setLongitude(lng); a.setAddressLine(0, line);
		return a;
	}

	/** Runs the main looper while the app's background work (track task, images, geocoder) ends. */
	static void settle() throws Exception {
		for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(150); }
	}

	/** A finger down at (x0,y0), held holdMs, moved to (x1,y1) and lifted. */
	static void swipe(View v, float x0, float y0, float x1, float y1, int holdMs) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/**
	 * Reads a field declared on exactly class c, private or not; a field inherited from a
	 * superclass needs that superclass as c.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o);
	}

	/** The map's overlays of one kind (Polyline, Marker). */
	static List<Object> overlays(Activity a, String kind) throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (Object o : (List<?>) field(((MapView) a.findViewById(R.id.bmapView)).getMap(), Class.forName("com.baidu.mapapi.map.BaiduMap"), "overlays"))
			if (o.getClass().getSimpleName().equals(kind)) l.add(o);
		return l;
	}

	/** Latitudes of the polylines' points, or the markers' latitudes. */
	static TreeSet<Double> lats(Activity a, String kind) throws Exception {
		TreeSet<Double> s = new TreeSet<Double>();
		for (Object o : overlays(a, kind))
			for (Object p : kind.equals("Marker") ? List.of(field(o, o.getClass(), "position")) : (List<?>) field(o, o.getClass(), "points"))
				s.add(((LatLng) p).latitude);
		return s;
	}

	/** The history rows shown: "distance|time;". */
	static String rows(MainActivity m) {
		ListView lv = ((Pull2RefreshListView) m.findViewById(R.id.listview_history)).getRefreshableView();
		String s = "";
		for (View r : rowViews(lv)) s += ((TextView) r.findViewById(R.id.travel_distance)).getText() + "|" + ((TextView) r.findViewById(R.id.travel_time)).getText() + ";";
		return s;
	}

	static List<View> rowViews(ListView lv) {
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) if (lv.getChildAt(i).findViewById(R.id.ditail) != null) l.add(lv.getChildAt(i));
		return l;
	}

	/**
	 * Year and month in the form the tab's date label uses, adding one to Calendar's zero-based
	 * month.
	 */
	static String month(Calendar c) { return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"; }

	@Test
	public void historyTabListsTheMonthOpensDeletesAndSyncsTrips() throws Exception {
		// One trip ten minutes ago, 3.60 km in 300 s: the row reads 00:05:00, and the total, cut
		// to whole kilometres, reads 3.
		new CyclingDao().insert(trip("a", now - 600, "3.60", 300));
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.bottom_view_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(month(Calendar.getInstance()), text(m, R.id.tv_date));
		assertEquals("3.60km|00:05:00;", rows(m));
		assertEquals("3", text(m, R.id.tv_total_mileage));
		// With trips only in the current month, neither month button shows.
		assertEquals(View.GONE, m.findViewById(R.id.btn_next_month).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.btn_pre_month).getVisibility());
		Pull2RefreshListView plv = m.findViewById(R.id.listview_history);
		// A tap on a row opens its report, passing the trip id as ActivityID.
		rowViews(plv.getRefreshableView()).get(0).performClick();
		Intent report = shadowOf(m).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("a", report.getStringExtra("ActivityID"));

		upload(trip("s", now - 200, "5.20", 100), List.of());// finished after "a": the pull brings it
		// A drag down from near the top pulls to refresh; the new trip is listed first, and 5.20
		// plus 3.60 is 8.80, cut to 8.
		swipe(plv, 100, 50, 100, 400, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("5.20km|00:01:40;3.60km|00:05:00;", rows(m));
		assertEquals("8", text(m, R.id.tv_total_mileage));
		assertFalse(plv.isRefreshing());
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);// offline the pull just ends
		swipe(plv, 100, 50, 100, 400, 0);
		// Offline, the list still enters refreshing, then leaves it within a second with its rows
		// unchanged.
		assertTrue(plv.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(plv.isRefreshing());
		assertEquals("5.20km|00:01:40;3.60km|00:05:00;", rows(m));
		shadowOf(cm).setActiveNetworkInfo(network);

		for (String left : new String[] {"3.60km|00:05:00;", ""}) {// a long press asks, then deletes on the server and here
			// A one-second hold at one spot is a long press: no report opens, the confirm dialog
			// appears, and OK removes the first row.
			swipe(rowViews(plv.getRefreshableView()).get(0), 20, 20, 20, 20, 1000);
			assertNull(shadowOf(m).getNextStartedActivity());
			assertEquals(m.getString(R.string.is_delete), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText());
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(m.getString(R.string.delete_history_success), ShadowToast.getTextOfLatestToast());
			assertEquals(left, rows(m));
		}
		// After both deletes the server holds no trips, and the local list query returns null.
		assertEquals("0", text(m, R.id.tv_total_mileage));
		assertTrue(BackendServer.get().trips().isEmpty());
		assertNull(new CyclingDao().queryToListForLV());
	}

	@Test
	public void monthStepsCrossTheYearAndStopAtTheOldestTripAndNow() throws Exception {
		// oldest is thirteen months back; december is the last hour of last year, so stepping back
		// must cross from January into December.
		Calendar oldest = Calendar.getInstance(), december = Calendar.getInstance();
		oldest.add(Calendar.MONTH, -13);
		december.set(december.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 23, 0);// last hour of the year
		new CyclingDao().insert(trip("old", oldest.getTimeInMillis() / 1000, "1.00", 60));
		new CyclingDao().insert(trip("dec", december.getTimeInMillis() / 1000, "2.00", 60));
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.bottom_view_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View pre = m.findViewById(R.id.btn_pre_month), next = m.findViewById(R.id.btn_next_month);
		int steps = 0;
		// Steps back while the previous button shows, checking December's single trip on the way;
		// the button hides at the oldest trip's month after 13 steps.
		for (; pre.getVisibility() == View.VISIBLE; steps++) {
			pre.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (text(m, R.id.tv_date).equals(month(december))) assertEquals("2.00km|00:01:00;", rows(m));
		}
		assertEquals(13, steps);
		assertEquals(month(oldest), text(m, R.id.tv_date));
		assertEquals("1.00km|00:01:00;", rows(m));
		// Stepping forward mirrors it: 13 steps back to the current month, where next hides and
		// previous shows again.
		for (steps = 0; next.getVisibility() == View.VISIBLE; steps++) next.performClick();
		assertEquals(13, steps);
		assertEquals(month(Calendar.getInstance()), text(m, R.id.tv_date));
		assertEquals(View.VISIBLE, pre.getVisibility());
	}

	@Test
	public void reportShowsTheTripItsPhotosAndChartAndUploadsIt() throws Exception {
		// A 3.50 km, half-hour trip with 3.40 km under the motor, 0.40 km in neutral, and 0.50,
		// 1.00 and 1.50 km in gears one to three.
		CyclingBean b = trip("t1", now - 3600, "3.50", 1800);
		b.setTrip_moto_distance("3.40"); b.setExt2("0.40"); b.setGear1_fre("0.50"); b.setGear2_fre("1.00"); b.setGear3_fre("1.50");
		store(b, points("t1", 12, 0, 5, 9, 12, 18, 25, 30, 22, 15, 9, 4, 2));
		int[] colours = {Color.RED, Color.BLUE};
		// Two solid photos, red at latitude 30.004 and blue at 30.014, are uploaded, and each
		// record keeps the path the server returns.
		for (int i = 0; i < 2; i++) {
			Bitmap pic = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
			pic.eraseColor(colours[i]);
			File f = File.createTempFile("pic", ".png");
			try (FileOutputStream o = new FileOutputStream(f)) { pic.compress(Bitmap.CompressFormat.PNG, 100, o); }
			MediaRecordBean mr = new MediaRecordBean();
			mr.setApp_trip_id("t1"); mr.setLatitudeAndLongitude(new String[] {"30.004", "30.014"}[i] + ",120.003");
			mr.setMedia_img(BaseRequest.doRequest(new File[] {f}, HttpSetting.SERVER + "/ci/user/upload/avator", 5000).getString("result"));
			new MediaRecordDao().insert(mr);
		}
		MediaRecordBean again = new MediaRecordBean();// the red photo stored twice: one loaded bitmap marks both places
		again.setApp_trip_id("t1"); again.setLatitudeAndLongitude("30.009,120.009");
		again.setMedia_img(new MediaRecordDao().queryToListbyActivityId("t1").get(0).getMedia_img());
		new MediaRecordDao().insert(again);
		// The geocoder answers the track's first and last coordinates, and these lines follow the
		// start and end labels.
		GeocoderAnswers.set(List.of(place(30, 120, "杭州市西湖区"), place(lat(11), 120.009, "杭州市余杭区")));
		ReportActivity r = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("ActivityID", "t1")).setup().get();
		settle();
		assertEquals("3.50 3.40 00:30:00 20 40 0.40 起点：杭州市西湖区 终点：杭州市余杭区", String.join(" ", text(r, R.id.report_info_distance_ditail),
				text(r, R.id.report_info_moto_distance_ditail), text(r, R.id.report_info_time_ditail), text(r, R.id.report_info_velocity_ditail),
				text(r, R.id.report_info_maxvelocity_ditail), text(r, R.id.tv_gear0_distance_info), text(r, R.id.tv_start), text(r, R.id.tv_end)));
		String cells = "";// neutral, then gears 1 to 6, each share cut to a whole percent
		TableRow gears = (TableRow) ((ViewGroup) r.findViewById(R.id.table_gear_fre)).getChildAt(0);
		for (int i = 0; i < gears.getChildCount(); i++) cells += ((TextView) gears.getChildAt(i)).getText() + " ";
		// After the row's label, shares are divided by the motor distance 3.40 and the fraction is
		// dropped: 0.40/3.40 is 11.8%, shown as 11%; 1.00/3.40 is 29.4%, shown as 29%; 1.50/3.40
		// is 44.1%, shown as 44%.
		assertEquals("档位比例 11% 14% 29% 44% 0% 0% 0% ", cells);
		List<Integer> drawn = new ArrayList<Integer>();// every point (ext3 "0"), coloured by speed: <8, <17, faster
		for (Object line : overlays(r, "Polyline")) drawn.add((Integer) field(line, line.getClass(), "color"));
		// Twelve points give eleven segments, and each colour follows the speed at the segment's
		// end: 5, 4 and 2 fall under 8; 9, 12, 15 and 9 fall under 17; 18, 25, 30 and 22 are
		// faster.
		assertEquals(List.of(0xFFFD454A, 0xFFF4F24A, 0xFFF4F24A, 0xFF9AF173, 0xFF9AF173, 0xFF9AF173, 0xFF9AF173, 0xFFF4F24A, 0xFFF4F24A, 0xFFFD454A, 0xFFFD454A), drawn);
		assertTrue(lats(r, "Marker").containsAll(List.of(30.0, 30.004, 30.009, 30.014, lat(11))));// start, photos, end

		Screens.save(r, "report");// the markers stand where they were drawn
		Object photo = null;// tap the second photo: the viewer shows it, previous/next stop at the ends
		for (Object o : overlays(r, "Marker")) if (((LatLng) field(o, o.getClass(), "position")).latitude == 30.014) photo = o;
		// The marker's on-screen bounds after drawing say where to tap on the map's first child
		// view.
		RectF at = (RectF) field(photo, photo.getClass(), "bounds");
		swipe(((ViewGroup) r.findViewById(R.id.bmapView)).getChildAt(0), at.centerX(), at.centerY(), at.centerX(), at.centerY(), 0);
		assertTrue(r.mPopupWindow.isShowing());
		View viewer = r.mPopupWindow.getContentView();
		// The viewer opens on the blue photo. Previous shows red, a second previous stays on red
		// at the first photo, and next returns to blue; the pixel at (5,5) tells which bitmap is
		// shown.
		for (int[] step : new int[][] {{0, Color.BLUE}, {R.id.img_pre, Color.RED}, {R.id.img_pre, Color.RED}, {R.id.img_next, Color.BLUE}}) {
			if (step[0] != 0) viewer.findViewById(step[0]).performClick();
			settle();
			assertEquals(step[1], ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_pic)).getDrawable()).getBitmap().getPixel(5, 5));
		}
		viewer.findViewById(R.id.img_close).performClick();
		// The popup is also dismissed directly, so the next tap starts from a closed viewer.
		r.mPopupWindow.dismiss();
		for (Object o : overlays(r, "Marker")) if (((LatLng) field(o, o.getClass(), "position")).latitude == 30.0) at = (RectF) field(o, o.getClass(), "bounds");
		swipe(((ViewGroup) r.findViewById(R.id.bmapView)).getChildAt(0), at.centerX(), at.centerY(), at.centerX(), at.centerY(), 0);
		assertFalse(r.mPopupWindow.isShowing());// the start marker is no photo

		// The first chart line holds the twelve altitudes, filled beneath.
		Line height = ((LineChartView) r.findViewById(R.id.chart_speed)).getLineChartData().getLines().get(0);
		assertTrue(height.isFilled());
		assertEquals(12, height.getValues().size());
		assertFalse(Float.isNaN(height.getValues().get(5).getY()));

		assertEquals(View.GONE, r.findViewById(R.id.report_state_layout).getVisibility());// uploaded in the background
		assertEquals(r.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		org.json.JSONObject sent = BackendServer.get().trips().get(0);
		assertEquals("t1", sent.getJSONObject("cycling").getString("app_trip_id"));
		assertEquals(12, sent.getJSONArray("cyclingInfoList").length());
		assertEquals(3, sent.getJSONArray("mediaRecord").length());
		// ext1 goes from "1" to "2" once the upload succeeds; the server received all twelve
		// points and the three photo records.
		assertEquals("2", new CyclingDao().querybyId("t1").getExt1());

		// Share sends a chooser wrapping an intent whose stream is a non-empty file.
		r.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		// Edit opens the report editor.
		r.findViewById(R.id.btn_edit).performClick();
		assertEquals(ReportEditActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportRefusesASecondUploadAndSyncsMissingPointsOnce() throws Exception {
		// t2 is on the server before the report opens, but it is still marked not uploaded locally
		// and all its altitudes are zero.
		CyclingBean b = trip("t2", now - 3600, "24.50", 1800);
		upload(b, points("t2", 30));// already on the server
		List<CyclingInfoBean> level = points("t2", 30);
		for (CyclingInfoBean p : level) p.setAltitude("0.00");// no altitude, as the travel tab stores it
		store(b, level);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The report opens offline, so it cannot upload and keeps its upload-state row visible.
		shadowOf(cm).setActiveNetworkInfo(null);
		ReportActivity r = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("ActivityID", "t2")).setup().get();
		settle();
		assertEquals(29, overlays(r, "Polyline").size());// ext3 "0": every point
		for (var v : ((LineChartView) r.findViewById(R.id.chart_speed)).getLineChartData().getLines().get(0).getValues())
			assertFalse(Float.isNaN(v.getY()));// the height line stays drawable
		assertEquals(View.VISIBLE, r.findViewById(R.id.report_state_layout).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		// A tap retries once online, but the server already holds t2, so the app shows
		// upload_false and the row stays visible.
		r.findViewById(R.id.report_state_layout).performClick();
		assertEquals(r.getString(R.string.upload_false), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, r.findViewById(R.id.report_state_layout).getVisibility());

		// t3 is uploaded with 30 points but stored locally with none and with ext1 "2", so the
		// report must sync its points down, and exactly 30 arrive.
		CyclingBean synced = trip("t3", now - 3600, "24.50", 1800);
		synced.setExt3("3");// the step its upload sampled with
		List<CyclingInfoBean> t3 = points("t3", 30);
		t3.get(5).setSpeed("(null)");// a drawn point whose speed the server lost
		upload(synced, t3);
		synced.setExt1("2");
		new CyclingDao().insert(synced);
		GeocoderAnswers.set(List.of(place(30, 120, "杭州市西湖区"), place(lat(29), 120.003, "杭州市西湖区")));
		r = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("ActivityID", "t3")).setup().get();
		settle();
		assertEquals(30, new CyclingInfoDao().queryToListbyActivityId("t3").size());
		assertEquals(10, overlays(r, "Polyline").size());// ext3 set: every third point
		// Both ends geocode to the same line, so a single range label replaces start and end.
		assertEquals("范围：杭州市西湖区", text(r, R.id.tv_start));
		assertEquals(View.GONE, r.findViewById(R.id.tv_end).getVisibility());

		new CyclingDao().insert(trip("t4", now - 3600, "2.00", 600));// no track points, not uploaded yet
		r = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("ActivityID", "t4")).setup().get();
		settle();
		// With no points locally or on the server, the report shows gettrack_fail. It still
		// uploads the bare trip, which becomes the server's third, hides the chart and draws no
		// line.
		assertEquals(r.getString(R.string.gettrack_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("t4", BackendServer.get().trips().get(2).getJSONObject("cycling").getString("app_trip_id"));// uploaded with no points
		assertEquals(View.GONE, r.findViewById(R.id.charts_speed).getVisibility());
		assertTrue(overlays(r, "Polyline").isEmpty());
	}

	@Test
	public void reportEditKeepsOrDeletesTheChosenRange() throws Exception {
		store(trip("t5", now - 3600, "24.50", 1800), points("t5", 30));// 24 km: every third point
		for (int keep = 1; keep >= 0; keep--) {
			// Runs on a fresh editor twice: first keeping the chosen range, which leaves the next
			// editor's track at 10 segments, then deleting it, which ends the loop.
			ReportEditActivity e = Robolectric.buildActivity(ReportEditActivity.class, new Intent().putExtra("ActivityID", "t5")).setup().get();
			settle();
			assertEquals(10, overlays(e, "Polyline").size());
			View bar = ((ViewGroup) e.findViewById(R.id.layout_seekbar)).getChildAt(0);
			// Save and delete stay disabled until both thumbs have been moved.
			assertFalse(e.findViewById(R.id.ll_button_save).isEnabled());
			// The bar covers ten sampled points, nine gaps wide, between 12 dp insets at each end,
			// so r + k·span is the x of sampled point k.
			float r = 12 * e.getResources().getDisplayMetrics().density, span = (bar.getWidth() - 2 * r) / 9;
			swipe(bar, r, 10, r + 2 * span, 10, 0);// the thumbs to sampled points 2 and 6
			swipe(bar, bar.getWidth() - r, 10, r + 6 * span, 10, 0);
			assertTrue(e.findViewById(R.id.ll_button_save).isEnabled() && e.findViewById(R.id.ll_button_delete).isEnabled());
			// The two thumbs land on the points at lat(8) and lat(20).
			assertEquals(Set.of(lat(8), lat(20)), lats(e, "Marker"));
			e.findViewById(keep == 1 ? R.id.ll_button_save : R.id.ll_button_delete).performClick();
			Screens.save(e, keep == 1 ? "report-edit-keep" : "report-edit-delete");
			assertEquals(View.VISIBLE, e.findViewById(R.id.btn_save).getVisibility());
			assertEquals(View.GONE, e.findViewById(R.id.layout_control).getVisibility());
			if (keep == 0) {// the points between the markers are gone
				// Deleting cuts the stretch between the markers. The full track's 29 steps make
				// 23.20 km and 29 minutes; taking away 9.60 km and 12 minutes leaves 13.60 and
				// 00:17:00.
				assertEquals("13.60 00:17:00", text(e, R.id.report_info_distance_ditail) + " " + text(e, R.id.report_info_time_ditail));
				assertEquals(Set.of(lat(8), lat(20)), lats(e, "Polyline").subSet(lat(8), true, lat(20), true));
				break;
			}
			// Keeping leaves point 8 through point 20: 12 steps of 0.8 km and 60 s give 9.60 km
			// and 00:12:00, and the drawn line starts and ends at the markers.
			assertEquals("9.60 00:12:00", text(e, R.id.report_info_distance_ditail) + " " + text(e, R.id.report_info_time_ditail));
			assertEquals(lat(8), lats(e, "Polyline").first(), 1e-9);
			assertEquals(lat(20), lats(e, "Polyline").last(), 1e-9);
			e.findViewById(R.id.btn_save).performClick();
			// The toast gives the saved image's path after the pic_save_to prefix.
			String saved = ShadowToast.getTextOfLatestToast().toString();
			assertTrue(saved.startsWith(e.getString(R.string.pic_save_to)));
			assertTrue(new File(saved.substring(e.getString(R.string.pic_save_to).length())).length() > 0);
			e.findViewById(R.id.btn_share).performClick();
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(e).getNextStartedActivity().getAction());
		}
		ReportEditActivity e = Robolectric.buildActivity(ReportEditActivity.class, new Intent().putExtra("ActivityID", "t5")).setup().get();
		settle();
		View bar = ((ViewGroup) e.findViewById(R.id.layout_seekbar)).getChildAt(0);
		float r = 12 * e.getResources().getDisplayMetrics().density, span = (bar.getWidth() - 2 * r) / 9;
		swipe(bar, r, 10, r + 2 * span, 10, 0);
		swipe(bar, bar.getWidth() - r, 10, r + 2 * span, 10, 0);// both thumbs on sampled point 2: one point kept
		e.findViewById(R.id.ll_button_save).performClick();
		// A single kept point has no distance and no time.
		assertEquals("0.00 00:00:00", text(e, R.id.report_info_distance_ditail) + " " + text(e, R.id.report_info_time_ditail));
		assertEquals(Set.of(lat(8)), lats(e, "Marker"));
	}
}
