package com.soldeno.hifusion.business.map;

import static org.junit.Assert.*;
import android.content.Intent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.business.map.view.activity.MapActivity;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import java.lang.reflect.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class) // J5: the map shows the current trip, appends broadcast points, marks the bike
public class MapActivityTest {
	private static List<String> points(MapActivity a, String kind) throws Exception { // "lat,lng" of the stand-in's Polyline or Marker overlays
		Field f = Class.forName("com.baidu.mapapi.map.BaiduMap").getDeclaredField("overlays"); f.setAccessible(true);
		List<String> points = new ArrayList<String>();
		Method m = Class.forName("com.baidu.mapapi.map.Overlay").getDeclaredMethod("points"); m.setAccessible(true);
		for (Object o : (List<?>) f.get(((MapView) a.findViewById(R.id.bmapView)).getMap()))
			for (Object p : o.getClass().getSimpleName().equals(kind) ? (List<?>) m.invoke(o) : List.of())
				points.add(((LatLng) p).latitude + "," + ((LatLng) p).longitude);
		return points;
	}

	@Test
	public void showsTheCurrentTripAndAppendsBroadcastPoints() throws Exception {
		String[][] rows = {{"trip1", "30.0,120.0"}, {"other", "31.0,121.0"}, {"trip1", "30.001,120.002"}};
		for (int i = 0; i < rows.length; i++) {
			CyclingInfoBean p = new CyclingInfoBean();
			p.setId(i + 1); p.setApp_trip_id(rows[i][0]); p.setCreate_time("17000000" + i); p.setLatitudeAndLongitude(rows[i][1]);
			new CyclingInfoDao().syncCyclingInfo(List.of(p));
		}
		TravelManager.getInstance().setCurrentActivityID("trip1");
		SharedUtil.setLastDeviceLocal("30.002,120.001"); SharedUtil.setLastDeviceUpdateTime("2025-06-01 08:30:00");
		MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertEquals(List.of("30.0,120.0", "30.001,120.002"), points(a, "Polyline"));
		assertEquals(List.of("30.0,120.0", "30.002,120.001"), points(a, "Marker")); // start, bike
		assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_device_time)).getText().toString().contains("2025-06-01 08:30:00"));
		a.sendBroadcast(new Intent("mylocal.broadcast.action").putExtra("local", "30.003,120.004"));
		Shadows.shadowOf(a.getMainLooper()).idle();
		assertEquals(List.of("30.0,120.0", "30.001,120.002", "30.003,120.004"), points(a, "Polyline"));
	}
}
