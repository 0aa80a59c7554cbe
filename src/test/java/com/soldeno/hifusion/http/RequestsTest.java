/*
 * Calls DeviceRequest and RecordRequest against the BackendServer, reset before each test, and
 * checks both the JSON answers and the local DAOs those requests fill. Each test reads its Result
 * as soon as the call returns, so these calls have already handed the answer to the handler by
 * then. Failures arrive through handleException as a CustomHttpException carrying an error code.
 */
package com.soldeno.hifusion.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.business.travel.request.RecordRequest;
import com.soldeno.hifusion.exception.CustomHttpException;
import com.soldeno.hifusion.listener.ResponseHandler;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	private static final String OWNER = "13800000001";
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Keeps the last answer or failure of a request. */
	static class Result extends ResponseHandler {
		JSONObject json;
		Object error;

		@Override
		public void handleResponse(Object obj) {
			json = (JSONObject) obj;
		}

		@Override
		public void handleException(Object obj) {
			error = obj;
		}
	}

	@Before
	public void setUp() {
		BackendServer.start().reset();
		// Set to 1 before each test, as the other request tests here do.
		MyApplication.test = 1;
	}

	/**
	 * Registers a device for a phone with action "1", the value every add in these tests uses, and
	 * passes a null HttpSetting.
	 */
	private Result addDevice(String mobile, String num) {
		Result r = new Result();
		DeviceRequest.addDelDevice(mobile, num, "1", r, ctx, null);
		return r;
	}

	@Test
	public void addedDeviceIsListedForItsOwner() {
		JSONObject added = addDevice(OWNER, "HF0001").json.optJSONArray("result").optJSONObject(0);
		// The server gives a new device a 12-character password.
		assertEquals(12, added.optString("device_password").length());
		Result list = new Result();
		DeviceRequest.getDevicelistBack(OWNER, list, ctx, null);
		JSONArray devices = list.json.optJSONArray("result");
		assertEquals(1, devices.length());
		assertEquals("HF0001", DeviceRequest.parseJson2DeviceInfo(devices.optJSONObject(0)).getDevice_num());
	}

	@Test
	public void subAccountIsAddedListedAndDeleted() {
		addDevice(OWNER, "HF0002");
		// The sub-account then appears under result.nickName, and the device shows in the
		// sub-account's own list.
		DeviceRequest.addSubAccount(OWNER, "HF0002", "13900000002", new Result(), ctx, null);
		Result list = new Result();
		DeviceRequest.getSubAccount(OWNER, "HF0002", list, ctx, null, new Pull2RefreshListView(ctx));
		JSONArray accounts = list.json.optJSONObject("result").optJSONArray("nickName");
		assertEquals("13900000002", accounts.optJSONObject(0).optString("user_phone"));
		Result shared = new Result();
		DeviceRequest.getDevicelistBack("13900000002", shared, ctx, null);
		assertEquals(1, shared.json.optJSONArray("result").length());
		DeviceRequest.deleteSubAccount(OWNER, "HF0002", "13900000002", new Result(), ctx, null);
		assertEquals(0, BackendServer.get().subAccounts("HF0002").size());
	}

	@Test
	public void refusalReachesTheHandlerWithTheServersMessage() {
		addDevice(OWNER, "HF0003");
		// A second phone asking for HF0003, already owned, is refused. No JSON reaches the
		// handler, and the exception carries the server's own message rather than the default text
		// makeMessage builds for that code.
		Result r = addDevice("13900000003", "HF0003");
		assertNull(r.json);
		CustomHttpException e = (CustomHttpException) r.error;
		assertEquals(CustomHttpException.ERROR_RESPONSE_STATUS, e.getErrorCode());
		assertTrue(e.getMessage().length() > 0);
		assertTrue(!e.getMessage().equals(CustomHttpException.makeMessage(CustomHttpException.ERROR_RESPONSE_STATUS)));
	}

	@Test
	public void withoutNetworkTheHandlerHearsOfIt() {
		// With no active network, the handler gets ERROR_NETWORK_CONN instead of an answer.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Result r = new Result();
		DeviceRequest.getDevicelistBack(OWNER, r, ctx, null);
		assertEquals(CustomHttpException.ERROR_NETWORK_CONN, ((CustomHttpException) r.error).getErrorCode());
	}

	@Test
	public void tripIsUploadedOnceSyncedDownAndDeleted() {
		CyclingBean trip = new CyclingBean();
		trip.setApp_trip_id("1700000000000");
		trip.setUser_id(OWNER);
		trip.setCreate_time("1700000000");
		trip.setFinished_time("1700003600");
		CyclingInfoBean point = new CyclingInfoBean();
		point.setId(1);
		point.setApp_trip_id("1700000000000");
		point.setCreate_time("1700000010");
		point.setLatitudeAndLongitude("30.5,114.3");
		Result first = new Result();
		// The times are seconds. The first upload answers with code 200, and the same trip sent
		// again answers with 300.
		RecordRequest.publicCycling(OWNER, "HF0004", Arrays.asList(trip), Arrays.asList(point), null, first, ctx, null);
		assertEquals(200, first.json.optInt("code"));
		Result second = new Result();
		RecordRequest.publicCycling(OWNER, "HF0004", Arrays.asList(trip), Arrays.asList(point), null, second, ctx, null);
		assertEquals(300, second.json.optInt("code"));

		// Syncing from one second before the trip's start stores the server's copy in CyclingDao,
		// and syncing its info stores the point in CyclingInfoDao.
		RecordRequest.getSyncCycling("1699999999", OWNER, new Result(), ctx, null, new Pull2RefreshListView(ctx));
		assertEquals("1700003600", new CyclingDao().querybyId("1700000000000").getFinished_time());
		RecordRequest.getSyncCyclingInfo("1700000000000", OWNER, new Result(), ctx, null);
		assertEquals("30.5,114.3", new CyclingInfoDao().queryToListbyActivityId("1700000000000").get(0)
				.getLatitudeAndLongitude());

		// Deleting by trip id leaves the server with no trips.
		RecordRequest.deleteCyclingInfo("1700000000000", new Result(), ctx, null);
		assertEquals(0, BackendServer.get().trips().size());
	}
}
