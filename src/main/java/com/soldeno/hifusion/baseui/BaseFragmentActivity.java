/*
 * Registers a receiver for the five actions that BluetoothLeService broadcasts, then sets the
 * layout and runs initView and initListener. initBluetooth binds the service the first time it is
 * called; once the service is bound and initialized, it connects to the saved address. From then
 * on, link up or down goes to the subclass through blueState. Characteristics found in discovery,
 * grouped by service, go to DataManager.connectBluetooth, and notified bytes and RSSI readings go
 * to DataManager too. onDestroy unregisters the receiver and unbinds the service.
 */
package com.soldeno.hifusion.baseui;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.soldeno.hifusion.bluetooth.BluetoothLeService;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * A screen with fragments and the bike's Bluetooth link: the bound BluetoothLeService's broadcasts
 * are handed to DataManager and to blueState.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseInterface {
	protected Context context;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Saved because onServiceConnected arrives later than the bindService call and needs the
	 * address from there.
	 */
	private String mDeviceAddress;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// When no adapter is found, the service stays bound but no connection is tried.
			if (mBluetoothLeService.initialize()) {
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				blueState(true);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				blueState(false);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// One inner list per service, in the order the service reports them; two services
				// with 3 and 5 characteristics give two lists of 3 and 5.
				ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
				for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices()) {
					characteristics.add(new ArrayList<BluetoothGattCharacteristic>(service.getCharacteristics()));
				}
				DataManager.getInstance().connectBluetooth(mBluetoothLeService, characteristics);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				DataManager.getInstance().setResult(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
			} else if (BluetoothLeService.ACTION_RSSI.equals(action)) {
				// A missing extra reads as 0.
				DataManager.getInstance().setRssiResult(intent.getIntExtra(BluetoothLeService.EXTRA_RSSI, 0));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		filter.addAction(BluetoothLeService.ACTION_RSSI);
		// From API 33 the receiver is declared not exported; the service's broadcasts still reach
		// it, because it addresses them to this app's own package.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mGattUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, filter);
		}
		setContentView(getLayoutResID());
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mGattUpdateReceiver);
		// mBluetoothLeService is only set once onServiceConnected has run, so a screen that never
		// called initBluetooth, or whose service disconnected, unbinds nothing.
		if (mBluetoothLeService != null) {
			unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/** The link to the bike came up (true) or went down (false). */
	public abstract void blueState(boolean isConnect);

	/** Connects to the bike at the intent's DEVICE_ADDRESS, binding the service the first time. */
	public void initBluetooth(Intent intent) {
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		// Later calls reuse the bound service, and its connect closes any earlier connection
		// first.
		if (mBluetoothLeService == null) {
			bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
		} else {
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	public boolean checkNetwork() {
		return NetworkUtil.checkNetWorkIsAvailable(this);
	}
}
