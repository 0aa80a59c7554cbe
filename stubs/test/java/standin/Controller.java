// Stands in for the bike's BLE controller box: advertises to LE scans and answers the app's GATT link through Robolectric's Bluetooth shadows, from its own state.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * The controller box. Frames the app writes on {@link #WRITE} (15 bytes: [0] function, [1] XOR of
 * 2..13, [2..7] password, [8..13] body, [14] 0x0D) change its state; each one is answered with a
 * 28-byte status frame, sent as two notifications on {@link #NOTIFY} once the app has enabled them.
 * Callbacks reach the app on the main looper: at once when the app's call came from it, else posted.
 */
public class Controller {
	public static final UUID SERVICE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
	public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Advertising interval; every LE scan running at an advertisement hears the box. */
	public static final long ADVERTISING_MS = 100;

	private final String name;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<byte[]> written = new ArrayList<>();
	private Link link;
	private boolean advertising, armed, started, finding, light, alarm, fire;
	private int perimeter = 200, hall = 1, rpmParam, pulses, wheelPeriod, gear, voltageRaw, faults, rpm, rssi = -60;

	public Controller(String name, String address) {
		this.name = name;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Starts advertising the name; the box stays silent while a link is up. */
	public synchronized void advertise() {
		if (!advertising) {
			advertising = true;
			main.post(this::advertisement);
		}
	}

	private void advertisement() {
		main.postDelayed(this::advertisement, ADVERTISING_MS);
		int r;
		synchronized (this) {
			if (link != null && link.up) {
				return;
			}
			r = rssi;
		}
		byte[] n = name.getBytes(StandardCharsets.UTF_8), rec = new byte[5 + n.length];
		rec[0] = 2; // flags: LE general discoverable, no BR/EDR
		rec[1] = 0x01;
		rec[2] = 0x06;
		rec[3] = (byte) (n.length + 1); // complete local name
		rec[4] = 0x09;
		System.arraycopy(n, 0, rec, 5, n.length);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, r, rec);
		}
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null) {
			return;
		}
		ScanResult res = new ScanResult(device, ScanRecord.parseFromBytes(rec), r, SystemClock.elapsedRealtimeNanos());
		for (ShadowBluetoothLeScanner.ScanParams p : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
			if (p.scanCallback() != null && (p.scanFilters() == null || p.scanFilters().isEmpty()
					|| p.scanFilters().stream().anyMatch(f -> f.matches(res)))) {
				p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, res);
			}
		}
	}

	/** connectGatt made a new BluetoothGatt: the box offers its service and accepts the link. */
	private synchronized void accept(BluetoothGatt gatt) {
		ShadowBluetoothGatt s = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		out.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(out);
		s.addDiscoverableService(service);
		s.allowCharacteristicNotification(out);
		s.setRssi(rssi);
		link = new Link(gatt, s.getGattCallback(), out);
		s.setGattCallback(link);
		main.post(() -> {
			if (!s.isClosed()) {
				s.notifyConnection(device.getAddress());
			}
		});
	}

	/** The link is lost (out of range, power cut): the app hears STATE_DISCONNECTED. */
	public synchronized void drop() {
		if (link != null && link.up) {
			shadowOf(link.gatt).notifyDisconnection(device.getAddress());
		}
	}

	private static byte xor(byte[] f, int from, int to) {
		byte x = 0;
		for (int i = from; i <= to; i++) {
			x ^= f[i];
		}
		return x;
	}

	private synchronized void receive(Link l, byte[] f) {
		if (!l.up) {
			return; // a write on a dead link never reaches the box
		}
		written.add(f);
		if (f.length != 15 || f[14] != 0x0D || f[1] != xor(f, 2, 13)) {
			return; // not a frame: no answer (the password is not checked)
		}
		int cmd = f[8] & 0xFF, arg = f[9] & 0xFF;
		if (f[0] == 0x4F) {
			switch (cmd) {
			case 0x0A: armed = true; break; // [9] (0 long press, 1 short) arms either way
			case 0x0B: armed = false; alarm = false; break;
			case 0x0C: if (arg == 1 || arg == 2) started = arg == 2; break;
			case 0x0D: finding = true; break;
			case 0x0E: light = true; break; // reported as the light bit 0x80 of status byte 15
			case 0x0F: light = false; break;
			default: break;
			}
		} else if (f[0] == 0x5F) {
			perimeter = cmd;
			hall = arg;
			rpmParam = f[10] & 0xFF;
			fire = (f[11] & 0x80) != 0;
		}
		byte[] s = status();
		finding = false; // the find signal shows in one report
		if (l.up && l.notifying) {
			l.deliver(false, () -> {
				l.changed(Arrays.copyOfRange(s, 0, 20));
				l.changed(Arrays.copyOfRange(s, 20, 28));
			});
		}
	}

	/** The 28-byte status frame, as ControllerDataParse reads it. */
	private byte[] status() {
		byte[] f = new byte[28];
		f[0] = 'O';
		f[4] = (byte) faults;
		f[5] = (byte) hall;
		f[6] = (byte) perimeter;
		f[7] = (byte) (wheelPeriod >> 8);
		f[8] = (byte) wheelPeriod;
		f[9] = (byte) (rpm / 60 >> 8);
		f[10] = (byte) (rpm / 60);
		for (int i = 0; i < 4; i++) {
			f[11 + i] = (byte) (pulses >> (24 - 8 * i));
		}
		f[15] = (byte) ((light ? 0x80 : 0) | (voltageRaw >> 8 & 0x03));
		f[16] = (byte) voltageRaw;
		f[21] = (byte) (gear & 0x3F);
		f[22] = (byte) ((armed ? 0x80 : 0) | (started ? 0x40 : 0) | (finding ? 0x20 : 0) | (alarm ? 0x10 : 0) | (fire ? 0x02 : 0));
		f[23] = (byte) rpmParam;
		// Byte 27 is the XOR of 2..26 and also ends the second part (its byte 7 must be 0x0D), so
		// the spare byte 26 is chosen to make that XOR 0x0D.
		f[26] = (byte) (xor(f, 2, 25) ^ 0x0D);
		f[27] = xor(f, 2, 26);
		return f;
	}

	/** One GATT link: stands between the shadow and the app's callback. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final BluetoothGattCharacteristic out;
		boolean up, notifying;

		Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic out) {
			this.gatt = gatt;
			this.app = app;
			this.out = out;
		}

		/** Runs r for the app unless the gatt was closed or, when not always, the link went down. */
		void deliver(boolean always, Runnable r) {
			Runnable open = () -> {
				boolean live;
				synchronized (Controller.this) {
					live = !shadowOf(gatt).isClosed() && (always || up);
				}
				if (live) {
					r.run();
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper()) {
				open.run();
			} else {
				main.post(open);
			}
		}

		/** As BluetoothGatt delivers a notification: the value is set, then the callback runs. */
		void changed(byte[] v) {
			out.setValue(v);
			app.onCharacteristicChanged(gatt, out, v);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
			synchronized (Controller.this) {
				up = state == BluetoothProfile.STATE_CONNECTED;
				notifying = false;
			}
			deliver(true, () -> app.onConnectionStateChange(g, status, state));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			deliver(false, () -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			synchronized (Controller.this) {
				if (d.getUuid().equals(CCCD)) {
					notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
			}
			deliver(false, () -> app.onDescriptorWrite(g, d, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] v = c.getValue().clone();
			deliver(false, () -> app.onCharacteristicWrite(g, c, status));
			if (c.getUuid().equals(WRITE)) {
				receive(this, v);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int r, int status) {
			deliver(false, () -> app.onReadRemoteRssi(g, r, status));
		}
	}

	public synchronized void setOdometerPulses(int n) { pulses = n; }
	public synchronized void setWheelPeriod(int ms) { wheelPeriod = ms; }
	public synchronized void setGear(int g) { gear = g; }
	public synchronized void setRpm(int r) { rpm = r; }
	/** Battery voltage in steps of 0.0875 V, 10 bits. */
	public synchronized void setVoltageRaw(int v) { voltageRaw = v; }
	/** Fault bits of status byte 4: 0x80 over-current, 0x40 over-voltage, 0x20 under-voltage, 0x10 stall, 0x08 heat, 0x04 fault. */
	public synchronized void setFaults(int bits) { faults = bits; }
	public synchronized void setAlarm(boolean on) { alarm = on; }
	public synchronized void setRssi(int r) {
		rssi = r;
		if (link != null) {
			shadowOf(link.gatt).setRssi(r);
		}
	}

	/** Every frame the app wrote on {@link #WRITE}, oldest first. */
	public synchronized List<byte[]> written() { return new ArrayList<>(written); }
	public synchronized boolean connected() { return link != null && link.up; }
	public synchronized boolean isArmed() { return armed; }
	public synchronized boolean isStarted() { return started; }
	public synchronized boolean lightOn() { return light; }
	public synchronized boolean alarm() { return alarm; }
	public synchronized int perimeter() { return perimeter; }
	public synchronized int hall() { return hall; }
	public synchronized int rpmParam() { return rpmParam; }
	/** 1 when the last parameter frame set bit 7 of its byte 11, else 2 (the app's numbering). */
	public synchronized int fireMode() { return fire ? 1 : 2; }
}
