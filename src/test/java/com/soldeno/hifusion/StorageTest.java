/*
 * Checks the local DAOs and the trip manager under Robolectric. It covers a device-list sync
 * replacing the stored rows, trips filtered to a time window and sorted newest first, and synced
 * trips, points and photos being matched by id instead of stored twice. It also checks that the
 * current trip state reads back unchanged after initData. Each test builds its own DAO objects and
 * fills beans through small helpers.
 */
package com.soldeno.hifusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.dao.MediaRecordDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.business.travel.domain.MediaRecordBean;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.DateUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Builds a device bean whose number and name are both "HF" plus the id, so device("3") gives
	 * HF3, the value the sync test checks.
	 */
	private static DeviceInfoBean device(String id) {
		DeviceInfoBean d = new DeviceInfoBean();
		d.setDevice_id(id);
		d.setDevice_num("HF" + id);
		d.setDevice_name("HF" + id);
		return d;
	}

	@Test
	public void deviceListSyncReplacesTheStoredRows() {
		DeviceDao dao = new DeviceDao();
		dao.syncDevicesInfo(Arrays.asList(device("1"), device("2")));
		// The second sync carries only device 3, and a single remaining row shows the first two
		// were replaced rather than kept alongside.
		dao.syncDevicesInfo(Arrays.asList(device("3")));
		List<DeviceInfoBean> rows = dao.queryToListForLV();
		assertEquals(1, rows.size());
		assertEquals("HF3", rows.get(0).getDevice_num());
	}

	/**
	 * create_time is the date-time parsed with the YMDHMS format, turned into a long and written
	 * as a decimal string, the same form used for the window bounds below.
	 */
	private static CyclingBean trip(String id, String date) {
		CyclingBean c = new CyclingBean();
		c.setApp_trip_id(id);
		c.setCreate_time(DateUtil.getDateLongByFormat(date, DateUtil.dateFormatYMDHMS) + "");
		return c;
	}

	@Test
	public void tripsOfOneMonthComeNewestFirst() {
		CyclingDao dao = new CyclingDao();
		// Trips a and d lie one second outside December on either side, while b sits exactly on
		// the lower bound and must still be returned.
		dao.syncCycling(Arrays.asList(trip("a", "2025-11-30 23:59:59"), trip("b", "2025-12-01 00:00:00"),
				trip("c", "2025-12-31 12:00:00"), trip("d", "2026-01-01 00:00:01")));
		List<CyclingBean> december = dao.queryToListInTime(
				"" + DateUtil.getDateLongByFormat("2025-12-01 00:00:00", DateUtil.dateFormatYMDHMS),
				"" + DateUtil.getDateLongByFormat("2026-01-01 00:00:00", DateUtil.dateFormatYMDHMS));
		assertEquals(2, december.size());
		assertEquals("c", december.get(0).getApp_trip_id());
		assertEquals("b", december.get(1).getApp_trip_id());
	}

	@Test
	public void aSyncedTripAlreadyStoredIsUpdatedByItsTripId() {
		CyclingDao dao = new CyclingDao();
		dao.insert(trip("x", "2025-12-01 00:00:00"));
		dao.insert(trip("a", "2025-12-02 00:00:00"));
		// A fresh bean with the stored trip id "a" forces the sync to find the existing row by
		// trip id, and the count of 2 afterwards shows no extra row was added.
		CyclingBean fromServer = trip("a", "2025-12-02 00:00:00"); // with no local row id
		fromServer.setTrip_distance("12.50");
		assertTrue(dao.syncCycling(Arrays.asList(fromServer)));
		assertEquals("12.50", dao.querybyId("a").getTrip_distance());
		assertEquals(2, dao.queryToListForLV().size());
	}

	private static CyclingInfoBean point(int id, String trip, String time) {
		CyclingInfoBean p = new CyclingInfoBean();
		p.setId(id);
		p.setApp_trip_id(trip);
		p.setCreate_time(time);
		return p;
	}

	@Test
	public void syncedPointsAndPhotosKeepTheirIdsAndComeInTimeOrder() {
		CyclingInfoDao dao = new CyclingInfoDao();
		// Trip t1's points 11, 13 and 14 are given out of time order, with times ending 30, 10 and
		// 20, so the query must sort by create_time ascending, and t2's point must be filtered
		// out.
		List<CyclingInfoBean> synced = Arrays.asList(point(11, "t1", "1700000030"), point(12, "t2", "1700000010"),
				point(13, "t1", "1700000010"), point(14, "t1", "1700000020"));
		dao.syncCyclingInfo(synced);
		dao.syncCyclingInfo(synced); // the same points again: found by their ids, not stored twice
		List<CyclingInfoBean> points = dao.queryToListbyActivityId("t1");
		assertEquals(3, points.size());
		assertEquals(13, points.get(0).getId());
		assertEquals(14, points.get(1).getId());
		assertEquals(11, points.get(2).getId());
		// After this sync t1 still has three points and t9 has one, so a synced point whose id
		// matches a t1 row is stored for t9 without taking over t1's point.
		dao.syncCyclingInfo(Arrays.asList(point(11, "t9", "1700000040"))); // id 11 is t1's point here
		assertEquals(3, dao.queryToListbyActivityId("t1").size());
		assertEquals(1, dao.queryToListbyActivityId("t9").size());
		MediaRecordBean photo = new MediaRecordBean();
		photo.setId(7);
		photo.setApp_trip_id("t1");
		new MediaRecordDao().syncMediaRecord(Arrays.asList(photo));
		new MediaRecordDao().syncMediaRecord(Arrays.asList(photo));
		assertEquals(1, new MediaRecordDao().queryToListbyActivityId("t1").size());
		// The photo sync behaves the same way: reusing id 7 under t9 leaves t1's photo in place
		// and adds one for t9.
		photo.setApp_trip_id("t9"); // id 7 is t1's photo here
		new MediaRecordDao().syncMediaRecord(Arrays.asList(photo));
		assertEquals(1, new MediaRecordDao().queryToListbyActivityId("t1").size());
		assertEquals(1, new MediaRecordDao().queryToListbyActivityId("t9").size());
	}

	@Test
	public void tripStateSurvivesAReload() {
		// getInstance hands back one shared manager, and initData reloads its state, so the paused
		// state, distance and trip id written just before must come back unchanged.
		TravelManager tm = TravelManager.getInstance();
		tm.setCurrentTravelState(TravelManager.TRAVELING);
		tm.setCurrentTravelDistance(12.5);
		tm.setCurrentActivityID("1700000000000");
		tm.setCurrentTravelState(TravelManager.ONPAUSE);
		tm.initData();
		assertEquals(TravelManager.ONPAUSE, tm.getCurrentTravelState());
		assertEquals(12.5, tm.getCurrentTravelDistance(), 0);
		assertEquals("1700000000000", tm.getCurrentActivityID());
	}
}
