/*
 * Screen that lists the user's vehicles and returns the one chosen to the caller. With network,
 * loadData fetches the list from the server, parses each entry, syncs the devices and their
 * mileage records into the local tables and shows them. Without network, or when the request
 * fails, it shows the list stored locally. Tapping a row returns the vehicle's number and
 * Bluetooth address, taken from the last connection when it matches, or else found by a BLE scan
 * whose advertised name equals the number. A row can also open the device info screen, or cut the
 * current connection by hand.
 */
package com.soldeno.hifusion.business.device.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的车辆：有网时从服务器取列表并同步到本地库，没网时显示本地列表。点选一辆车后带着它的名称和
 * 地址返回（请求码100），地址取自上次连接，或者按车辆编号搜索蓝牙得到。
 */
@SuppressWarnings("deprecation")
public class MyDevices extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes told apart in onActivityResult, one for the add-device screen and one for the
	 * system's enable-Bluetooth prompt.
	 */
	public static final int REQUEST_ADD_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Milliseconds; each time a scan starts, scanTimeout is posted with this delay.
	 */
	private static final long SCAN_PERIOD = 10000;

	private Pull2RefreshListView mRefreshListView;
	private Button btnAdd;
	private List<DeviceInfoBean> mDeviceList = new ArrayList<DeviceInfoBean>();
	private MyAdapter mAdapter;

	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler = new Handler();
	private boolean isScanning = false;
	private String scanName;// 正在搜索的车辆编号

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.my_motos));
		mRefreshListView = (Pull2RefreshListView) findViewById(R.id.listview_device);
		btnAdd = (Button) findViewById(R.id.btn_add_device);
		// BaseActivity does not call initData, so it is called here. It runs before initListener,
		// so the first load happens before the refresh listener is set.
		initData();
	}

	@Override
	public void initListener() {
		btnAdd.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	public void initData() {
		mAdapter = new MyAdapter();
		mRefreshListView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_my_devices;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_device:
			Intent it = new Intent();
			it.setClass(this, AddDevice.class);
			startActivityForResult(it, REQUEST_ADD_DEVICE);
			break;
		default:
			break;
		}
	}

	private void loadData() {
		if (!checkNetwork()) {// 没网显示本地列表
			showLocalList();
			// 没有请求来结束下拉刷新，稍后结束
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 100);
			return;
		}
		// Shows the refresh indicator while the request runs; the list view is also handed to the
		// request.
		mRefreshListView.setRefreshing(true);
		DeviceRequest.getDevicelist(SharedUtil.getPhone(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				// A missing "result" array, or entries that parse to null, leave the list shorter,
				// possibly empty, and that list is still synced and shown.
				JSONArray ja = ((JSONObject) obj).optJSONArray("result");
				List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						DeviceInfoBean dib = DeviceRequest.parseJson2DeviceInfo(ja.optJSONObject(i));
						if (dib != null) {
							list.add(dib);
						}
					}
				}
				DeviceDao dao = new DeviceDao();
				dao.syncDevicesInfo(list);// 同步设备信息到本地库
				syncOBD(list);
				refreshList(list);
			}

			@Override
			public void handleException(Object err) {
				super.handleException(err);
				// Once the request fails, the screen falls back to the locally stored list.
				showLocalList();
			}
		}, this, new HttpSetting(false), mRefreshListView);
	}

	private void showLocalList() {
		DeviceDao dao = new DeviceDao();
		List<DeviceInfoBean> list = dao.queryToListForLV();
		// A null query result is shown as an empty list.
		if (list == null) {
			list = new ArrayList<DeviceInfoBean>();
		}
		syncOBD(list);
		refreshList(list);
	}

	/**
	 * 每个车辆编号一条里程记录，已有的不动，保留记下的里程
	 */
	private void syncOBD(List<DeviceInfoBean> list) {
		List<DeviceInfoBeanOBD> obds = new ArrayList<DeviceInfoBeanOBD>();
		for (DeviceInfoBean dib : list) {
			DeviceInfoBeanOBD obd = new DeviceInfoBeanOBD();
			obd.setDevice_num(dib.getDevice_num());
			// Any mileage that StringUtil.isNum rejects is stored as "0".
			obd.setDevice_obd(StringUtil.isNum(dib.getTotal_miles()) ? dib
					.getTotal_miles() : "0");
			obds.add(obd);
		}
		DeviceInfoDao did = new DeviceInfoDao();
		did.syncDevicesInfo(obds);
	}

	private void refreshList(List<DeviceInfoBean> list) {
		// Changed in place because the adapter reads mDeviceList directly.
		mDeviceList.clear();
		mDeviceList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	private boolean isConnectedDevice(DeviceInfoBean device) {
		// The disconnect button shows only on the row whose number matches the Bluetooth name now
		// in use, while linked and not cut by hand.
		return TravelManager.getInstance().isConnected()
				&& !TravelManager.getInstance().isDisConnected()
				&& device.getDevice_num().equals(SharedUtil.getNowBluetoothName());
	}

	private void selectDevice(DeviceInfoBean device) {
		String num = device.getDevice_num();
		// 上次连接的车直接用记下的地址
		if (num.equals(SharedUtil.getLastDeviceName())
				&& StringUtil.isNotEmpty(SharedUtil.getLastDeviceMac())) {
			// The saved address is used only when the number matches the last device and a MAC was
			// saved; otherwise a scan is needed.
			returnDevice(num, SharedUtil.getLastDeviceMac());
		} else {
			scanDevice(num);
		}
	}

	private void returnDevice(String name, String address) {
		Intent intent = new Intent();
		intent.putExtra(TravelManager.DEVICE_NAME, name);
		intent.putExtra(TravelManager.DEVICE_ADDRESS, address);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void scanDevice(String num) {
		// A tap during a running scan is ignored, so only one scan and one timeout exist at a
		// time.
		if (isScanning) {
			return;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			ToastX.show(context, getString(R.string.error_bluetooth_not_supported));
			return;
		}
		// Saved before the enable prompt, so onActivityResult can start the scan again for the
		// same number.
		scanName = num;
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			return;
		}
		isScanning = true;
		// The timeout is posted before scanning starts, and stopScan removes it, so a stale
		// timeout cannot end a later scan.
		mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		ToastX.show(context, getString(R.string.travel_connect_scaning));
	}

	private void stopScan() {
		// Clearing the flag first makes a pending timeout or late scan result do nothing.
		isScanning = false;
		mHandler.removeCallbacks(scanTimeout);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	// 10秒没搜到就停止
	private Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			// When a match has already stopped the scan, the timeout does nothing and shows no
			// message.
			if (isScanning) {
				stopScan();
				ToastX.show(context, getString(R.string.moto_not_found));
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Moves the check onto the UI thread, where scanDevice, stopScan and scanTimeout also
			// change isScanning and scanName.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 广播名称就是车辆编号
					if (isScanning && scanName != null
							&& scanName.equals(device.getName())) {
						// Scanning stops before the screen returns its result and finishes.
						stopScan();
						returnDevice(scanName, device.getAddress());
					}
				}
			});
		}
	};

	private void disconnectDevice() {
		TravelManager.getInstance().setDisConnected(true);// 手动断开，不自动重连
		DataManager.getInstance().disconnect();
		// After setDisConnected(true), isConnectedDevice is false for every row, so redrawing
		// hides the disconnect button.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A device added successfully triggers a fresh load of the list.
		if (requestCode == REQUEST_ADD_DEVICE && resultCode == RESULT_OK) {
			loadData();
		}
		// Once the user turns Bluetooth on, the scan that was waiting starts for the saved number;
		// a refusal leaves it unstarted.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK
				&& scanName != null) {
			scanDevice(scanName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running when the screen closes is stopped, along with its timeout.
		if (isScanning) {
			stopScan();
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyDevices.this).inflate(
						R.layout.item_my_device, parent, false);
				mViewHolder = new ViewHolder();
				mViewHolder.layout = convertView.findViewById(R.id.layout_my_device);
				mViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				mViewHolder.btnInfo = (Button) convertView
						.findViewById(R.id.btn_device_info);
				mViewHolder.btnDisconnect = (Button) convertView
						.findViewById(R.id.btn_device_disconnect);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final DeviceInfoBean device = mDeviceList.get(position);
			mViewHolder.tvName.setText(device.getDevice_name());
			// Listeners are set again on every call, because a recycled row can come back showing
			// a different device.
			mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDevice(device);
				}
			});
			mViewHolder.btnInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(MyDevices.this, DeviceInfo.class);
					it.putExtra("device", device);
					startActivity(it);
				}
			});
			// Visibility is set on every bind, so a recycled row does not keep the button from
			// another device.
			mViewHolder.btnDisconnect.setVisibility(isConnectedDevice(device) ? View.VISIBLE
					: View.GONE);
			mViewHolder.btnDisconnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					disconnectDevice();
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		View layout;
		TextView tvName;
		Button btnInfo;
		Button btnDisconnect;
	}
}
