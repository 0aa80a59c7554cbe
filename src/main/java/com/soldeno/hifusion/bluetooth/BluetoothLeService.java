/*
 * Bound service that owns at most one BluetoothGatt connection to the bike. A client must call
 * initialize, which fetches the adapter, before connect opens a GATT link to an address. Each GATT
 * callback is turned into a broadcast addressed to this app: connected and disconnected, services
 * discovered, changed characteristic bytes, and RSSI readings. The write, notification and RSSI
 * methods act on the open connection and quietly do nothing when there is none. Unbinding closes
 * the connection.
 */
package com.soldeno.hifusion.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.soldeno.hifusion.utils.LogX;

import java.util.List;
import java.util.UUID;

/**
 * Bound service over one BluetoothGatt connection; what the controller does is broadcast as the
 * actions below.
 */
@SuppressLint({"NewApi", "MissingPermission"})
public class BluetoothLeService extends Service {
	private static final String TAG = BluetoothLeService.class.getSimpleName();
	public static final String ACTION_GATT_CONNECTED = "com.soldeno.hifusion.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.soldeno.hifusion.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.soldeno.hifusion.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.soldeno.hifusion.ACTION_DATA_AVAILABLE";
	public static final String ACTION_RSSI = "com.soldeno.hifusion.ACTION_RSSI";
	public static final String EXTRA_DATA = "com.soldeno.hifusion.EXTRA_DATA";
	public static final String EXTRA_RSSI = "com.soldeno.hifusion.EXTRA_RSSI";
	// Descriptor on a characteristic that setCharacteristicNotification writes to turn the
	// peripheral's notifications on or off.
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery is started only after the link is up; its outcome comes back through
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent(ACTION_GATT_CONNECTED));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery broadcasts nothing, so listeners never get the services for that
			// connection.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Carries the characteristic's raw value bytes as they are, for DataManager.setResult
			// to read.
			broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent(ACTION_RSSI).putExtra(EXTRA_RSSI, rssi));
			}
		}
	};

	private void broadcast(Intent intent) {
		// Addressing the intent to this package keeps other apps from receiving these broadcasts.
		sendBroadcast(intent.setPackage(getPackageName()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Once the last client unbinds, the GATT connection is released, and a new connect is
		// needed afterwards.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Stays null when the device has no Bluetooth manager, and then connect refuses every
		// address.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			LogX.e(TAG, "not initialized or no address");
			return false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Any earlier connection is closed before the new one opens, so at most one BluetoothGatt
		// is ever live. With autoConnect false, connectGatt tries a direct connection.
		close();
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null until connect has succeeded, and again after close.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// Besides enabling notifications locally, the descriptor is written so that the peripheral
		// starts or stops sending them. Characteristics without the descriptor only get the local
		// switch.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	// Sends whatever value the caller has already set on the characteristic.
	public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	// The reading arrives later, through onReadRemoteRssi, as an ACTION_RSSI broadcast.
	public void getRssiVal() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readRemoteRssi();
		}
	}
}
