package com.soldeno.hifusion.business.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.SharedUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

	private static String rows() {// launches the screen: the names its rows show, each with ';'
		ListView lv = ((Pull2RefreshListView) Robolectric.buildActivity(MyDevices.class).setup().get()
				.findViewById(R.id.listview_device)).getRefreshableView();
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		String names = "";
		for (int i = 0; i < a.getCount(); i++)
			names += ((TextView) a.getView(i, null, lv).findViewById(R.id.tv_device_name)).getText() + ";";
		return names;
	}

	@After public void tearDown() { MyApplication.test = 0; }

	@Test
	public void listsTheServersBikesSyncsThemAndShowsThemOffline() {
		BackendServer.start().reset();
		MyApplication.test = 1;
		SharedUtil.setPhone("13800000001");
		DeviceRequest.addDelDevice("13800000001", "HF0001", "1", new ResponseHandler() {
			@Override public void handleResponse(Object obj) {}
		}, RuntimeEnvironment.getApplication(), new HttpSetting(false));
		assertEquals("HF0001;", rows());
		assertEquals("HF0001", new DeviceDao().queryToListForLV().get(0).getDevice_num());
		DeviceInfoDao obd = new DeviceInfoDao();
		DeviceInfoBeanOBD row = obd.querybyDeviceNum("HF0001");
		assertEquals("0", row.getDevice_obd());
		row.setDevice_obd("123");// the odometer the travel tab stores survives the next sync
		obd.update(row);
		assertEquals("HF0001;", rows());
		assertEquals(1, obd.queryToListForLV().size());
		assertEquals("123", obd.queryOBDbyDeviceNum("HF0001"));
		BackendServer.get().reset();// offline: the stored list, not the (now empty) server's
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("HF0001;", rows());
	}
}
