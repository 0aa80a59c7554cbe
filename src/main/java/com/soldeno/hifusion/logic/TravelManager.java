/*
 * Process-wide singleton holding trip state. Most values are stored as strings in shared
 * preferences through AbSharedUtil under the key constants below, so they survive restarts. Their
 * getters read back from storage, not from the fields, and return 0, "", true or false when a key
 * is unset. Temporary distance, temporary state, connection flags, rssi and city live only in
 * memory. Call initData after startup to reload state and distance, because setCurrentTravelState
 * compares against the in-memory state when deciding whether to broadcast TRAVEL_STATE_CHANGED.
 */
package com.soldeno.hifusion.logic;

import android.content.Intent;

import com.ab.util.AbSharedUtil;
import com.soldeno.hifusion.MyApplication;

public class TravelManager {
	/**
	 * Trip states stored under TRAVEL_STATE; READY is the starting value of currentState and
	 * tempState. No state is 0, which lets getCurrentTravelState treat a stored 0 as unset.
	 */
	public static final int READY =1;
	public static final int TRAVELING =2;
	public static final int ONPAUSE =3;
	public static final int COMPETE =4;
	private static TravelManager mInstance; 
	public static final int TRAVEL_DEVICE = 100;
	public static final String TRAVEL_MODE_CHANGED = "mode_changed";
	/**
	 * Action of the broadcast sent by setCurrentTravelState, only when the state actually changes.
	 */
	public static final String TRAVEL_STATE_CHANGED = "travel_changed";
	/*当前运动状态*/
	public static final String TRAVEL_STATE = "TRAVEL_STATE";
	/**
	 * Preference keys; each pairs with a getter that parses the stored string and a setter that
	 * writes the value's string form.
	 */
	public static final String TRAVEL_DISTANCE = "TRAVEL_DISTANCE";
	public static final String DEVICE_NUM = "DEVICE_NUM";
	public static final String DEVICE_NAME = "devicename";
	public static final String DEVICE_ADDRESS = "deviceaddress";
	/**
	 * Fallback and comparison value: getCurrentTravelState returns it when storage yields 0, and
	 * setCurrentTravelState compares new states against it.
	 */
	private int currentState = READY;
	/**
	 * Kept in memory only; it is never persisted or broadcast.
	 */
	private int tempState = READY;
	public static final String ACTIVITY_ID = "ACTIVITY_ID";
	public static final String REMOTE_ID = "REMOTE_ID";
	public static final String BOX_START_DISTANCE = "BOX_START_DISTANCE";
	public static final String BOX_END_DISTANCE = "BOX_END_DISTANCE";
	public static final String MAX_SPEED = "MAX_SPEED";
	public static final String START_TIME = "START_TIME";
	public static final String TRAVEL_TIME = "TRAVEL_TIME";
	public static final String NEUTRAL_TIME = "NEUTRAL_TIME";
	public static final String TRAVEL_XH = "TRAVEL_XH";
	public static final String FIRST_GPS = "FIRST_GPS";
	public static final String GET_STARTM = "GET_STARTM";
	public static final String CATCH_TIME = "CATCH_TIME";
	/**
	 * Keys for mileage values that live only in preferences; their setters keep no field copy.
	 */
	private static final String LASTOBDMILEAGE = "last_obd_mileage";
	private static final String LASTGPSMILEAGE = "last_gps_mileage";
	private static final String GEAR1MILEAGE = "gear_1_mileage";
	private static final String GEAR2MILEAGE = "gear_2_mileage";
	private static final String GEAR3MILEAGE = "gear_3_mileage";
	private static final String GEAR4MILEAGE = "gear_4_mileage";
	private static final String GEAR5MILEAGE = "gear_5_mileage";
	private static final String GEAR6MILEAGE = "gear_6_mileage";
	private static final String GEARNMILEAGE = "gear_n_mileage";
	private int currentIndex = 0;
	/**
	 * Assigned by initData and setCurrentTravelDistance but never returned;
	 * getCurrentTravelDistance reads preferences instead.
	 */
	private Double currentDistance = 0.0;
	/**
	 * In memory only, so it is lost when the process ends, unlike the persisted travel distance.
	 */
	private Double tempDistance = 0.0;
	/**
	 * From here to deviceNum, each field is assigned by its setter, but its getter reads
	 * preferences, so the field only mirrors the last value set in this process.
	 */
	private Double boxStartDistance = 0.0;
	private Double boxEndDistance = 0.0;
	private long currenTime = 0l;
	private long neutralTime = 0l;
	private long xh = 0l;
	private Boolean isFirstGPS = true;
	private Boolean isGetStartM = false;
	private long catchTime = 0l;
	private int currentMaxSpeed = 0;
	private String activityId = "";
	private String startTime = "";
	private String remoteId = "";
	private String deviceNum = "";

	/**
	 * Copies the stored state and distance into the fields and clears isConnected; isDisconnected
	 * is left as it was. On a first run the state stays READY through the fallback in
	 * getCurrentTravelState.
	 */
	public void initData(){
		currentState = getCurrentTravelState();
		currentDistance = getCurrentTravelDistance();
		isConnected = false;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	/**
	 * Uses the decimal string of System.currentTimeMillis() as the id, persists it and returns it;
	 * two calls within the same millisecond give equal ids.
	 */
	public String newRemoteID(){
		String idtemp = System.currentTimeMillis() + "";
		setCurrentRemoteID(idtemp);
		return idtemp;
	}
	/**
	 * Same scheme as newRemoteID, stored under ACTIVITY_ID.
	 */
	public String newActivityID(){
		String idtemp = System.currentTimeMillis() + "";
		setCurrentActivityID(idtemp);
		return idtemp;
	}
	/**
	 * Returns 0.0 when getString gives null; stored text that is not a number makes Double.valueOf
	 * throw NumberFormatException. The persisted getters below follow the same read, parse and
	 * default pattern.
	 */
	public Double getCurrentTravelDistance()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_DISTANCE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	/**
	 * Writes preferences before the field; a null argument throws on toString before anything is
	 * stored.
	 */
	public void setCurrentTravelDistance(Double currentDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_DISTANCE, currentDistance.toString());
		this.currentDistance = currentDistance;
	}
	public Double getTempTravelDistance()
	{
		return tempDistance;
	}
	public void setTempTravelDistance(Double tempDistance) {
		this.tempDistance = tempDistance;
	}
	
	/**
	 * Lives only in preferences and defaults to 0.0; the setter keeps no field.
	 */
	public Double getLastObdDistance()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), LASTOBDMILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setLastObdDistance(Double lastObdDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), LASTOBDMILEAGE, lastObdDistance.toString());
	}
	
	public Double getLastGPSDistance()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), LASTGPSMILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setLastGPSDistance(Double lastGPSDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), LASTGPSMILEAGE, lastGPSDistance.toString());
	}
	
	/**
	 * The getters and setters for gear N and gears 1 to 6 share one pattern: preferences only, 0.0
	 * when unset, and a null argument fails on toString.
	 */
	public Double getGearN()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEARNMILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGearN(Double gear_n_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEARNMILEAGE, gear_n_mileage.toString());
	}
	
	public Double getGear1()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR1MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear1(Double gear_1_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR1MILEAGE, gear_1_mileage.toString());
	}
	
	public Double getGear2()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR2MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear2(Double gear_2_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR2MILEAGE, gear_2_mileage.toString());
	}
	
	public Double getGear3()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR3MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear3(Double gear_3_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR3MILEAGE, gear_3_mileage.toString());
	}
	
	public Double getGear4()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR4MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear4(Double gear_4_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR4MILEAGE, gear_4_mileage.toString());
	}
	
	public Double getGear5()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR5MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear5(Double gear_5_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR5MILEAGE, gear_5_mileage.toString());
	}
	
	public Double getGear6()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GEAR6MILEAGE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setGear6(Double gear_6_mileage) {
		AbSharedUtil.putString(MyApplication.getContext(), GEAR6MILEAGE, gear_6_mileage.toString());
	}
	
	/**
	 * Reads preferences rather than the boxStartDistance field, so a value set in an earlier run
	 * is returned.
	 */
	public Double getBoxStartDistance()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), BOX_START_DISTANCE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setBoxStartDistance(Double boxStartDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), BOX_START_DISTANCE, boxStartDistance.toString());
		this.boxStartDistance = boxStartDistance;
	}
	public Double getBoxEndDistance()
	{
		Double dis = 0.0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), BOX_END_DISTANCE);
		if (disStr != null) dis = Double.valueOf(disStr);
		return dis;
	}
	public void setBoxEndDistance(Double boxEndDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), BOX_END_DISTANCE, boxEndDistance.toString());
		this.boxEndDistance = boxEndDistance;
	}
	/**
	 * Parsed with Integer.valueOf, so stored text like "12.5" would throw; setCurrentMaxSpeed
	 * writes an int, so values it wrote read back unchanged, e.g. 80 stored as "80".
	 */
	public int getCurrentMaxSpeed()
	{
		int maxSd = 0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), MAX_SPEED);
		if (disStr != null) maxSd = Integer.valueOf(disStr);
		return maxSd;
	}
	public void setCurrentMaxSpeed(int currentMaxSpeed) {
		AbSharedUtil.putString(MyApplication.getContext(), MAX_SPEED, currentMaxSpeed +"");
		this.currentMaxSpeed = currentMaxSpeed;
	}
	/**
	 * Returns "" rather than null when no id is stored.
	 */
	public String getCurrentActivityID()
	{
		String actId = "";
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), ACTIVITY_ID);
		if (disStr != null) actId = disStr;
		return actId;
	}
	public void setCurrentActivityID(String activityId) {
		AbSharedUtil.putString(MyApplication.getContext(), ACTIVITY_ID, activityId);
		this.activityId = activityId;
	}
	/**
	 * The start time is kept as the exact string given, with no format check.
	 */
	public String getStartTime()
	{
		String startTime = "";
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), START_TIME);
		if (disStr != null) startTime = disStr;
		return startTime;
	}
	public void setStartTime(String startTime) {
		AbSharedUtil.putString(MyApplication.getContext(), START_TIME, startTime);
		this.startTime = startTime;
	}
	public String getCurrentRemoteID()
	{
		String rotId = "";
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), REMOTE_ID);
		if (disStr != null) rotId = disStr;
		return rotId;
	}
	public void setCurrentRemoteID(String remoteId) {
		AbSharedUtil.putString(MyApplication.getContext(), REMOTE_ID, remoteId);
		this.remoteId = remoteId;
	}
	public String getCurrentDeviceNum()
	{
		String devNum = "";
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), DEVICE_NUM);
		if (disStr != null) devNum = disStr;
		return devNum;
	}
	public void setCurrentDeviceNum(String deviceNum) {
		AbSharedUtil.putString(MyApplication.getContext(), DEVICE_NUM, deviceNum);
		this.deviceNum = deviceNum;
	}
	/**
	 * The setter writes xh + "", so 42 is stored as "42" and read back as 42 through Long.valueOf.
	 */
	public long getCurrentTravelXh()
	{
		long xh = 0l;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_XH);
		if (disStr != null) xh = Long.valueOf(disStr);
		return xh;
	}
	public void setCurrentTravelXh(long xh) {
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_XH, xh + "");
		this.xh = xh;
	}
	/**
	 * Defaults to true when unset. Boolean.valueOf gives true only for "true" in any letter case,
	 * so any other stored text reads as false.
	 */
	public Boolean IsFirstGPS()
	{
		Boolean isFirst = true;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), FIRST_GPS);
		if (disStr != null) isFirst = Boolean.valueOf(disStr);
		return isFirst;
	}
	/**
	 * String concatenation stores "null" for a null argument, which IsFirstGPS then reads as
	 * false.
	 */
	public void setFirstGPS(Boolean isFirstGPS) {
		AbSharedUtil.putString(MyApplication.getContext(), FIRST_GPS, isFirstGPS+"");
		this.isFirstGPS = isFirstGPS;
	}
	
	/**
	 * Defaults to false when unset, with the same parsing as IsFirstGPS.
	 */
	public Boolean IsGetStartM()
	{
		Boolean isGetStartM = false;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), GET_STARTM);
		if (disStr != null) isGetStartM = Boolean.valueOf(disStr);
		return isGetStartM;
	}
	public void setGetStartM(Boolean isGetStartM) {
		AbSharedUtil.putString(MyApplication.getContext(), GET_STARTM, isGetStartM+"");
		this.isGetStartM = isGetStartM;
	}
	
	/**
	 * Returns 0 when unset; the units are whatever setCurrentTravelTime was given.
	 */
	public long getCurrentTravelTime()
	{
		long tim = 0l;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_TIME);
		if (disStr != null) tim = Long.valueOf(disStr);
		return tim;
	}
	public void setCurrentTravelTime(long currentTime) {
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_TIME, currentTime+"");
		this.currenTime = currentTime;
	}
	public long getNeutralTime()
	{
		long tim = 0;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), NEUTRAL_TIME);
		if (disStr != null) tim = Long.valueOf(disStr);
		return tim;
	}
	public void setNeutralTime(long neutralTime) {
		AbSharedUtil.putString(MyApplication.getContext(), NEUTRAL_TIME, neutralTime+"");
		this.neutralTime = neutralTime;
	}
	public long getCurrentCatchTime()
	{
		long tim = 0l;
		String disStr =AbSharedUtil.getString(MyApplication.getContext(), CATCH_TIME);
		if (disStr != null) tim = Long.valueOf(disStr);
		return tim;
	}
	public void setCurrentCatchTime(long catchTime) {
		AbSharedUtil.putString(MyApplication.getContext(), CATCH_TIME, catchTime + "");
		this.catchTime = catchTime;
	}
	/**
	 * A stored 0 counts as unset and is replaced by the in-memory currentState. For example, on a
	 * first run storage yields 0 and the method returns READY (1).
	 */
	public int getCurrentTravelState()
	{
		int state = AbSharedUtil.getInt(MyApplication.getContext(), TRAVEL_STATE);
		if (state == 0) state = currentState;
		return state;
	}
	/**
	 * Broadcasts only when the new state differs from the in-memory field, then updates the field
	 * and persists it. Because the comparison ignores preferences, the first call after a restart
	 * without initData compares against READY. The intent carries no extras, so receivers must
	 * read the state back, e.g. through getCurrentTravelState.
	 */
	public void setCurrentTravelState(int currentState) {
		if (this.currentState != currentState){
			Intent intent = new Intent();
			intent.setAction(TRAVEL_STATE_CHANGED);
			MyApplication.getContext().sendBroadcast(intent);
		}
		this.currentState = currentState;
		AbSharedUtil.putInt(MyApplication.getContext(), TRAVEL_STATE, currentState);
	}
	public int getTempTravelState() {
		return tempState;
	}
	/**
	 * In memory only; changing it sends no broadcast.
	 */
	public void setTempTravelState(int tempState) {
		this.tempState = tempState;
	}
	/**
	 * These values live only in memory and reset when the process restarts; initData clears
	 * isConnected but not isDisconnected.
	 */
	private boolean isConnected = false;
	private boolean isDisconnected = false;
	private int rssi = 0;
	private String city = "";
	public boolean isConnected() {
		return isConnected;
	}
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	public boolean isDisConnected() {
		return isDisconnected;
	}
	public void setDisConnected(boolean isDisconnected) {
		this.isDisconnected = isDisconnected;
	}
	public int getRssi() {
		return rssi;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	public String getNowCity() {
		return city;
	}
	public void setNowCity(String city) {
		this.city = city;
	}
	
	/**
	 * Creates the instance lazily; the synchronized method gives concurrent first callers one
	 * shared object. The instance methods are not synchronized, and initData is not called here.
	 */
	public static synchronized TravelManager getInstance(){
		if (mInstance == null){
			mInstance = new TravelManager();
		}
		return mInstance;
	}
}
