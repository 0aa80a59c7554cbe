/*
 * Holds one BLE link to the device. connectBluetooth picks the write and read characteristics out
 * of the discovered GATT lists by UUID, turns on notifications for the read one and starts a
 * repeating settings frame. Outgoing frames built by the packaging singletons go into the write
 * characteristic's value and are passed to BluetoothLeService.wirteCharacteristic, either once or
 * from two repeating timers. Bytes handed to setResult are split into front and end parts for
 * ControllerDataParse, and RSSI readings to setRssiResult are stored in TravelManager; each event
 * goes to an optional listener registered through the setm methods. All state lives in one shared
 * instance, so connectBluetooth must run before any send takes effect.
 */
package com.soldeno.hifusion.bluetooth.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.soldeno.hifusion.bluetooth.BluetoothLeService;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.LogX;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DataManager{
	/**
	 * Created when the class is initialized; every caller shares this one instance with its
	 * characteristics, timers and listeners.
	 */
	private static DataManager dataManager = new DataManager();
	private BluetoothLeService mBluetoothLeService ;
	/**
	 * Set by connectBluetooth when a characteristic's UUID string equals WRITE_UUID; every send
	 * method does nothing while it is null.
	 */
	private BluetoothGattCharacteristic mBluetoothGattCharacteristicWrite ;
	/**
	 * Set in connectBluetooth just before notifications are enabled; heatReceiver needs it
	 * non-null.
	 */
	private BluetoothGattCharacteristic mBluetoothGattCharacteristicRead ;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics ;
	private ConfigControllerDataCallback mConfigControllerDataCallback ;
	private SendDataDataCallback mSendDataDataCallback ;
	private BlueRSSICallback mBlueRSSICallback ;
	private String TAG = DataManager.class.getSimpleName() ;
	public static final String SERVICE_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
	public static final String WRITE_UUID = "d44bc439-abfd-45a2-b575-925416129600";
	public static final String READ_UUID = "d44bc439-abfd-45a2-b575-925416129601";
	/**
	 * Each repeating send keeps its own Timer and task; a non-null task means that send is already
	 * scheduled.
	 */
	private Timer timerForQuery = null ;
	private TimerTask timerTaskForQuery = null ;
	private Timer timerForPhone = null ;
	private TimerTask timerTaskForPhone = null ;
	private boolean isReceiverData = true ;
	private ConnectStatusCallback mConnectStatusCallback ;
	
	private DataManager() {
	}
	
	@SuppressLint("NewApi")
	public void connectBluetooth(BluetoothLeService tBluetoothLeService,ArrayList<ArrayList<BluetoothGattCharacteristic>> tGattCharacteristics){
		mBluetoothLeService = tBluetoothLeService ;
		mGattCharacteristics = tGattCharacteristics ;
		// Walks every characteristic of every service list; a later match for the same UUID
		// replaces an earlier one.
		for(int i = 0 ; i < mGattCharacteristics.size() ; i++){
			for(int j = 0 ; j < mGattCharacteristics.get(i).size() ; j++){
				BluetoothGattCharacteristic tempBluetoothGattCharacteristic = mGattCharacteristics.get(i).get(j) ;
				// java.util.UUID.toString yields lowercase hex, so these string comparisons only
				// match because the constants are written in lowercase.
				if(tempBluetoothGattCharacteristic.getUuid().toString().equals(WRITE_UUID)){
					LogX.e(TAG, "-----------UUIDWRITE------------");
					mBluetoothGattCharacteristicWrite = tempBluetoothGattCharacteristic ;
				}
				if(tempBluetoothGattCharacteristic.getUuid().toString().equals(READ_UUID)){
					LogX.e(TAG, "-----------UUIDREAD-------------");
					mBluetoothGattCharacteristicRead = tempBluetoothGattCharacteristic ;
					// The 20 ms pause and the steps after it run on the caller's thread, each time
					// the read characteristic is found.
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					heatReceiver();
					if(mConnectStatusCallback != null){
						mConnectStatusCallback.connectSucceed() ;
					}
					// The query timer starts only if the write characteristic was reached earlier
					// in the scan, because sendMessageForQuery checks it first; it also starts at
					// most once while its task is set.
					sendMessageForQuery(SendSettingPackaging.getInstance().getData());
				}
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start() ;
	} 
	
	public void disconnect(){
		if(mBluetoothLeService != null){
			// Unlike destory, this leaves the query and phone timers scheduled, and it blocks the
			// caller 50 ms between disconnect and close.
			mBluetoothLeService.disconnect();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mBluetoothLeService.close() ;
		}
	}

	/**
	 * Asks BluetoothLeService to enable notifications on the read characteristic; does nothing
	 * until both are known.
	 */
	private void heatReceiver(){
		if(mBluetoothLeService != null && mBluetoothGattCharacteristicRead != null){
			mBluetoothLeService.setCharacteristicNotification(mBluetoothGattCharacteristicRead, true) ;
		}
	}
	
	public void setResult(byte[] data) {
		if(data != null && data.length > 0){
			// A 20-byte frame that starts with 'O' is the front part. Any other frame of at least 8
			// bytes is treated as the end part when byte 7 is 0x0D; shorter ones are ignored.
			if(data[0] == ControllerDataParse.CONTROLLERDATAFIRST && data.length == 20){
				ControllerDataParse.getInstance().setFrontData(data);
			}else if(data.length > 7 && data[7] == ControllerDataParse.CONTROLLERDATAEND){
				ControllerDataParse.getInstance().setEndData(data);
				// The listener is told only after an end part has been handed to
				// ControllerDataParse; a front part alone triggers nothing.
				if(mConfigControllerDataCallback != null){
					mConfigControllerDataCallback.result();
				}
			}
		}
	}
	
	/**
	 * The reading is stored in TravelManager before the no-argument callback runs, so the listener
	 * gets no value directly.
	 */
	public void setRssiResult(int rssi) {
		TravelManager.getInstance().setRssi(rssi);
		if(mBlueRSSICallback != null){
			mBlueRSSICallback.rssiResult() ;
		}
	}
	
	public static DataManager getInstance(){
		return dataManager ;
	}
	
	/**
	 * One-shot write on the caller's thread; sendMessageForPassword, sendMessageForPrame and
	 * sendMessageForControl below behave identically. Nothing is sent until connectBluetooth has
	 * found the write characteristic.
	 */
	public void sendMessage(byte[] data){
		if(mBluetoothGattCharacteristicWrite != null){
			mBluetoothGattCharacteristicWrite.setValue(data) ;
			mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
		}
	}
	
	public void sendMessageForPassword(byte[] data){
		if(mBluetoothGattCharacteristicWrite != null){
			mBluetoothGattCharacteristicWrite.setValue(data) ;
			mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
		}
	}
	
	public void sendMessageForPrame(byte[] data){
		if(mBluetoothGattCharacteristicWrite != null){
			mBluetoothGattCharacteristicWrite.setValue(data) ;
			mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
		}
	}

	public void sendMessageForControl(byte[] data){
		if(mBluetoothGattCharacteristicWrite != null){
			mBluetoothGattCharacteristicWrite.setValue(data) ;
			mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
		}
	}
	
	public void sendMessageForQuery(byte[] data){
		// The null-task check keeps a second call from adding another repeating task;
		// cancelQueryTimer clears it so the next call schedules anew on the same Timer.
		if(mBluetoothGattCharacteristicWrite != null && timerTaskForQuery == null){
			if(timerForQuery == null) {
				timerForQuery = new Timer();
			}
			timerTaskForQuery = new TimerTask() {
				
				@Override
				public void run() {
					// The frame is rebuilt from SendSettingPackaging on each tick, so setting
					// changes reach the device at the next run.
					byte[] dataSend3 = SendSettingPackaging.getInstance().getData() ;
					// The phone timer writes the same characteristic: value and write go together.
					synchronized (mBluetoothGattCharacteristicWrite) {
						mBluetoothGattCharacteristicWrite.setValue(dataSend3) ;
						mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
					}
					// Each tick also asks BluetoothLeService for a signal-strength reading.
					mBluetoothLeService.getRssiVal() ;
				}
			} ;
			// First run is immediate, then every 5000 ms, on the Timer's own thread.
			timerForQuery.schedule(timerTaskForQuery, 0, 5000) ;
		}
	}
	
	public void sendMessageForPhone(byte[] data){
		if(mBluetoothGattCharacteristicWrite != null && timerTaskForPhone == null){
			if(timerForPhone == null) {
				timerForPhone = new Timer();
			}
			timerTaskForPhone = new TimerTask() {
				
				@Override
				public void run() {
					// Same pattern as the query task, with the phone frame, starting at once and
					// repeating every 3000 ms.
					byte[] dataSend2 = SendPhonePackaging.getInstance().getData() ;
					synchronized (mBluetoothGattCharacteristicWrite) {
						mBluetoothGattCharacteristicWrite.setValue(dataSend2) ;
						mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite) ;
					}
					mBluetoothLeService.getRssiVal() ;
				}
			} ;
			timerForPhone.schedule(timerTaskForPhone, 0, 3000) ;
		}
	}
	
	public void setIsReceiverData(boolean tIsReceiverData){
		isReceiverData = tIsReceiverData ;
	}
	
	/**
	 * mBluetoothLeService must be non-null here. The cancelled Timers and their tasks are dropped,
	 * so a later connection schedules new ones.
	 */
	public void destory(){
		mBluetoothLeService.disconnect();
		mBluetoothLeService.close() ;
		// A cancelled Timer throws IllegalStateException when scheduled again, so the null lets
		// the next send build a fresh one.
		if(timerForQuery != null){
			timerForQuery.cancel() ;
			timerForQuery = null ;
			timerTaskForQuery = null ;
		}
		if(timerForPhone != null){
			timerForPhone.cancel() ;
			timerForPhone = null ;
			timerTaskForPhone = null ;
		}
	}
	
	public void setmConfigControllerDataCallback(ConfigControllerDataCallback mConfigControllerDataCallback) {
		this.mConfigControllerDataCallback = mConfigControllerDataCallback;
	}

	public void setmSendDataDataCallback(SendDataDataCallback mSendDataDataCallback) {
		this.mSendDataDataCallback = mSendDataDataCallback;
	}

	public void setmBlueRSSICallback(BlueRSSICallback mBlueRSSICallback) {
		this.mBlueRSSICallback = mBlueRSSICallback;
	}

	/**
	 * Fired from setResult once an end part has been parsed.
	 */
	public interface ConfigControllerDataCallback {
		void result();
	}
	
	public interface BlueRSSICallback {
		void rssiResult();
	}
	
	/**
	 * connectSucceed is called from connectBluetooth each time the read characteristic is found.
	 */
	public interface ConnectStatusCallback {
		void connectSucceed() ;
		void connectFail() ;
	}
	
	public interface SendDataDataCallback {
		void result();
	}
	
	public void setmConnectStatusCallback(ConnectStatusCallback mConnectStatusCallback) {
		this.mConnectStatusCallback = mConnectStatusCallback;
	}
	
	/**
	 * Cancels only the task, leaving timerForQuery alive for the next sendMessageForQuery to
	 * reuse.
	 */
	public void cancelQueryTimer(){
		if(timerTaskForQuery != null){
			timerTaskForQuery.cancel() ;
			timerTaskForQuery = null ;
		}
	}
	
	public void cancelPhoneTimer(){
		if(timerTaskForPhone != null){
			timerTaskForPhone.cancel() ;
			timerTaskForPhone = null ;
		}
	}
	
}
