/*
 * Drives the app's Bluetooth LE path end to end against a bike controller named HF0001. A scan
 * finds its advertisement and BluetoothLeService connects to it. A receiver registered before each
 * test hands the service's broadcasts to DataManager, as the app's screen would. Readings set on
 * the controller then surface through ControllerDataParse and TravelManager, a start command
 * travels back to the controller, and a dropped link must end with a disconnected broadcast.
 * DataManager's query timer is cancelled after each test so it does not keep writing to the next
 * test's controller.
 */
package com.soldeno.hifusion.bluetooth;

import static com.soldeno.hifusion.bluetooth.BluetoothLeService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.*;
import android.os.Looper;
import com.soldeno.hifusion.bluetooth.manager.*;
import com.soldeno.hifusion.logic.TravelManager;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import standin.Controller;

@RunWith(RobolectricTestRunner.class)
public class BikeLinkTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * Every action the receiver gets, in arrival order, so a test can check the latest one.
	 */
	private final List<String> heard = new ArrayList<>();
	private final Controller bike = new Controller("HF0001", ADDRESS);
	private final BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);

	/** As BaseFragmentActivity's receiver: the service's broadcasts go to DataManager. */
	@Before public void listen() {
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] {ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED, ACTION_GATT_SERVICES_DISCOVERED, ACTION_DATA_AVAILABLE, ACTION_RSSI}) filter.addAction(a);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override public void onReceive(Context c, Intent i) {
				String a = i.getAction();
				heard.add(a);
				if (ACTION_GATT_SERVICES_DISCOVERED.equals(a)) {
					ArrayList<ArrayList<BluetoothGattCharacteristic>> all = new ArrayList<>();
					// Each supported service's characteristics are copied into a list of their
					// own, giving one inner list per service.
					for (BluetoothGattService s : service.getSupportedGattServices()) all.add(new ArrayList<>(s.getCharacteristics()));
					DataManager.getInstance().connectBluetooth(service, all);
				} else if (ACTION_DATA_AVAILABLE.equals(a)) DataManager.getInstance().setResult(i.getByteArrayExtra(EXTRA_DATA));
				else if (ACTION_RSSI.equals(a)) DataManager.getInstance().setRssiResult(i.getIntExtra(EXTRA_RSSI, 0));
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		// The receiver is registered first, so broadcasts sent once the service is up are already
		// heard.
		assertTrue(service.initialize());
	}

	@After public void stopQueries() { DataManager.getInstance().cancelQueryTimer(); }
	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test public void scanConnectReportAndStart() throws InterruptedException {
		List<String> seen = new ArrayList<>();
		BluetoothAdapter.LeScanCallback scan = (d, rssi, rec) -> seen.add(d.getName() + " " + d.getAddress());
		bike.advertise(); BluetoothAdapter.getDefaultAdapter().startLeScan(scan);
		// Advancing the main looper by the controller's advertising time lets its advertisements
		// reach the scan callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Controller.ADVERTISING_MS));
		BluetoothAdapter.getDefaultAdapter().stopLeScan(scan);
		assertTrue(seen.contains("HF0001 " + ADDRESS));
		bike.setVoltageRaw(549); bike.setGear(3); bike.setOdometerPulses(1000); bike.setRssi(-71);
		assertTrue(service.connect(ADDRESS));
		// Polls at most 300 times, about 3 seconds. Each round runs main-looper work and gives
		// other threads 10 ms, until the RSSI of -71 set on the controller has reached
		// TravelManager through ACTION_RSSI and DataManager.
		for (int i = 0; i < 300 && TravelManager.getInstance().getRssi() != -71; i++) { idle(); Thread.sleep(10); }
		assertEquals(0x3F, bike.written().get(0)[0]); // DataManager's query timer sent the settings frame
		ControllerDataParse d = ControllerDataParse.getInstance();
		assertEquals(549 * 0.0875, d.getVotage(), 1e-9);
		assertEquals(2.0, d.getTotalMileage(), 1e-9); // 1000 pulses of the box's 200 cm wheel
		assertFalse(d.isQidong());
		// The frame's stored check byte must equal the low 8 bits of the check computed over the
		// whole frame.
		assertEquals(d.checkData(), d.checkAll() & 0xFF);
		SendControlPackaging.getInstance().setStart(true);
		// idle runs the write and anything it triggers on the main looper before both sides are
		// checked for the started state.
		DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData()); idle();
		assertTrue(bike.isStarted() && d.isQidong());
		assertEquals(3, d.getGear());
	}

	@Test public void dropIsHeardAsDisconnected() {
		assertTrue(service.connect(ADDRESS));
		idle(); // connected, services discovered, notifications on
		assertTrue(bike.connected() && heard.contains(ACTION_GATT_CONNECTED));
		bike.drop(); idle();
		assertFalse(bike.connected());
		// Only the last heard action is checked, so earlier broadcasts from the connect don't
		// affect the result.
		assertEquals(ACTION_GATT_DISCONNECTED, heard.get(heard.size() - 1));
	}
}
