/*
 * Runs a screen that scans for Bluetooth LE devices, shows the ones found in a Gallery, and
 * registers the selected one with the server under the user's phone number. On opening, it checks
 * Bluetooth support and state and asks the user to switch Bluetooth on if needed. It then scans
 * for SCAN_PERIOD, with a parallel timer that reports when nothing was found. Results are
 * deduplicated by address, and after a QR scan through CaptureActivity supplies a name, they are
 * filtered to that name, with the first match preselected. The Add button sends the chosen name
 * through DeviceRequest.addDelDevice and closes with RESULT_OK once the reply contains a device
 * password.
 */
package com.soldeno.hifusion.business.device.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseFragmentActivity;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.adapter.BlueBean;
import com.soldeno.hifusion.business.device.view.adapter.ConnectGalleryAdapter;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.LogX;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AddDevice extends BaseFragmentActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	public BluetoothAdapter mBluetoothAdapter;
	private ConnectGalleryAdapter mGalleryAdapter;
	public static final int REQUEST_ENABLE_BT = 1;
	public static final int REQUEST_QRFIND = 2;
	private static final long SCAN_PERIOD = 10000;
	private boolean isSearch;
	private ImageView imgClose;
	private Button btnAdd;
	private ImageView btnQR;
	private String nowBlueAddress;
	private String nowBlueName;
	/**
	 * Flips to 1 on the first device shown after a start or refresh, so only that device is
	 * auto-selected. refreshSearch resets it.
	 */
	private int HasBlue;// 是否有可添加的蓝牙 0:没有 1：有
	/**
	 * Set only by a QR result. initData is not re-run by refreshSearch, so once true it stays on
	 * for later scans of this screen.
	 */
	private boolean isFilter;
	private String filterName;
	private TextView tvConnectInfo;

	@Override
	public void blueState(boolean isCon) {
	};

	@Override
	public void initView() {
		imgClose = (ImageView) findViewById(R.id.img_adddevice_close);
		btnAdd = (Button) findViewById(R.id.btn_adddevice_add);
		btnQR = (ImageView) findViewById(R.id.btn_adddevice_qr);
		tvConnectInfo = (TextView) findViewById(R.id.tv_adddevice_connectstate);
		initData();

		// Cleared after initData so the Add button reports that no device is available until a
		// scan result or a gallery pick fills these values.
		nowBlueAddress = "";
		nowBlueName = "";
	}

	@Override
	public void initListener() {
		imgClose.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnQR.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_adddevice_close:
			scanLeDevice(false);
			finish();
			break;
		case R.id.btn_adddevice_add:
			// Both values are required here, yet only the name is sent to the server as the device
			// number.
			if (StringUtil.isNotEmpty(nowBlueAddress) && StringUtil.isNotEmpty(nowBlueName)) {
				scanLeDevice(false);
				addDeviceSevelet(nowBlueName);
			} else {
				ToastX.show(this, getString(R.string.bluetooth_is_null));

			}
			break;
		case R.id.btn_adddevice_qr:
			Intent it = new Intent();
			it.setClass(this, CaptureActivity.class);
			// The QR scanner's answer comes back through onActivityResult under REQUEST_QRFIND.
			startActivityForResult(it, REQUEST_QRFIND);
			break;
		default:
			break;
		}

	}

	/**
	 * Passes the device's name and address to initBluetooth as the DEVICE_NAME and DEVICE_ADDRESS
	 * extras.
	 */
	public void connectBLE(BlueBean device) {
		Intent intent = new Intent();
		intent.putExtra("DEVICE_NAME", device.getName());
		intent.putExtra("DEVICE_ADDRESS", device.getAddress());
		initBluetooth(intent);
	}

	private void addDeviceSevelet(String bluename) {
		DeviceRequest.addDelDevice(SharedUtil.getPhone(), bluename, "1",
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						JSONObject data = (JSONObject) obj;
						try {
							JSONObject result = (JSONObject) data
									.getJSONArray("result").opt(0);
							// Acts as a check: if "result" or the first entry's device_password is
							// missing, a JSONException is thrown and only printed, so the screen
							// stays open without the success toast.
							result.getString("device_password");
							ToastX.show(AddDevice.this,
									getString(R.string.add_device_success));
							// RESULT_OK tells the activity that opened this screen that a device
							// was added.
							setResult(RESULT_OK);
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, this, new HttpSetting(true));
	}

	private void deleteDeviceSevelet(String bluename) {
		// The reply is not inspected; reaching handleResponse is enough to show the success toast.
		DeviceRequest.addDelDevice(SharedUtil.getPhone(), bluename, "2",
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						JSONObject data = (JSONObject) obj;
						ToastX.show(AddDevice.this,
								getString(R.string.delete_device_success));
					}
				}, this, new HttpSetting(true));
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_adddevice;
	}

	@Override
	public void initData() {
		isFilter = false;
		isSearch = false;
		HasBlue = 0;
		// Must run before initBluetoothAdapter, because scan results go straight into
		// mGalleryAdapter.
		initGallery();
		initBluetoothAdapter();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A manual pick overrides the device auto-selected from scan results.
		mGalleryAdapter.setSelectItem(position);
		nowBlueAddress = mGalleryAdapter.getDevice(position).getAddress();
		nowBlueName = mGalleryAdapter.getDevice(position).getName();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	Handler blueTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Fires 10000 ms after each scan start and writes the no-device message only if the
			// gallery is still empty; otherwise it leaves the status text alone.
			if (mGalleryAdapter != null && (mGalleryAdapter.getmLeDevices()==null ||mGalleryAdapter.isEmpty())) {
				isSearch = false;
				tvConnectInfo
						.setText(getString(R.string.bluetooth_is_null));
			}
		}
	};
	/**
	 * Every device seen since the last refresh, kept only to drop repeated scan reports with the
	 * same address.
	 */
	ArrayList<BluetoothDevice> mLeDeviceList= new ArrayList<BluetoothDevice>();


	private void initGallery() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery_bike);
		mGalleryAdapter = new ConnectGalleryAdapter(this);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSpacing(5);
		gallery.setOnItemSelectedListener(this);
	}

	private void initBluetoothAdapter() {
		// A new Handler is made on each call. refreshSearch cancels the old handler's queued stop
		// before this line replaces it.
		mHandler = new Handler();
		// Scans run on this default adapter, while the BluetoothManager's adapter below serves
		// only the support and enabled checks.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (bluetoothAdapter == null) {
			ToastX.show(this, getString(R.string.error_bluetooth_not_supported));
			finish();
			return;
		} else if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Scanning resumes from onActivityResult once the user enables Bluetooth; if they
			// decline, nothing starts.
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			scanLeDevice(true);
			blueTimerHandler.sendEmptyMessageDelayed(0, 10000);
		}
	}

	// Device scan callback.
	public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Scan reports are handed to the UI thread, so every change to mLeDeviceList and the
			// gallery adapter happens on that one thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mLeDeviceList!=null){
						boolean isHave= false;
						for (int i = 0; i < mLeDeviceList.size(); i++) {
							// Devices are matched by address because the name can be null or
							// shared by several devices.
							if (mLeDeviceList.get(i).getAddress().equals(device.getAddress())) {
								isHave = true;
								break;
							}
						}
						if (!isHave) {
							BlueBean bb = new BlueBean(device.getName(),
									device.getAddress());
						
								// A device is recorded even when the filter rejects it, so it is
								// not checked again for the rest of this search.
								mLeDeviceList.add(device);
							

							if (isFilter) {
								// unnamed devices report a null name
								if (filterName.equals(device.getName())) {
									mGalleryAdapter.addDevice(bb);
									mGalleryAdapter.notifyDataSetChanged();
									if (HasBlue == 0) {
										HasBlue = 1;
										nowBlueAddress = device.getAddress();
										nowBlueName = device.getName();
									}
								}
							} else {
								mGalleryAdapter.addDevice(bb);
								mGalleryAdapter.notifyDataSetChanged();
								if (HasBlue == 0) {
									HasBlue = 1;
									nowBlueAddress = device.getAddress();
									nowBlueName = device.getName();
								}
								LogX.e("bluetooth", "add blue + "+ bb.getAddress());
							}
						}
					}


				}
			});

		}
	};

	private Handler mHandler;

	public void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter != null) {
			if (enable) {
				// Stops scanning after a pre-defined scan period.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isSearch = false;
						tvConnectInfo
								.setText(getString(R.string.travel_connect_finish));
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						invalidateOptionsMenu();
					}
				}, SCAN_PERIOD);
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				isSearch = true;
				tvConnectInfo.setText(getString(R.string.travel_connect_scaning));
			} else {
				isSearch = false;
				// The stopped scan's timeout and "none found" message are dropped with it.
				mHandler.removeCallbacksAndMessages(null);
				blueTimerHandler.removeMessages(0);
				tvConnectInfo.setText(getString(R.string.travel_connect_finish));
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			invalidateOptionsMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running scan and removes this screen's queued stop and no-device messages.
		scanLeDevice(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			initBluetoothAdapter();
		}
		if (requestCode == REQUEST_QRFIND && resultCode == Activity.RESULT_OK) {
			// These extras come from CaptureActivity. A "control" value of "close" finishes the
			// screen, and a non-null "blueName" becomes the name filter and restarts the search.
			String msg = data.getStringExtra("blueName");
			if (data.getStringExtra("control") != null
					&& data.getStringExtra("control").equals("close")) {
				finish();
			}
			if (msg != null) {
				filterName = msg;
				isFilter = true;
				ToastX.show(context, msg);
				refreshSearch();
			}
		}
	}

	private void refreshSearch() {
		// Stopping first cancels the previous scan's queued stop, which would otherwise end the
		// new scan early, since both use the same callback.
		if (isSearch) {
			scanLeDevice(false);
		}
		nowBlueAddress = "";
		nowBlueName = "";
		HasBlue = 0;
		mLeDeviceList.clear();
		mGalleryAdapter.clear();
		mGalleryAdapter.notifyDataSetChanged();
		// Re-runs the support and enabled checks, then starts a fresh scan and no-device timer.
		initBluetoothAdapter();
	}
}
