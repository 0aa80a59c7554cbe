/*
 * Persists the app's login, profile, Bluetooth device and vehicle alarm settings as key-value
 * pairs through AbSharedUtil, using the context from MyApplication.getContext(). Each getter and
 * setter reads or writes one key directly with no in-memory copy, so a value set anywhere is seen
 * by the next get. Boolean getters pass an explicit default, which is false for login and binding
 * state and true for every other flag. String and int getters pass none and rely on AbSharedUtil's
 * own default.
 */
package com.soldeno.hifusion.utils;

import android.content.Context;

import com.ab.util.AbSharedUtil;
import com.soldeno.hifusion.MyApplication;

public class SharedUtil {
	/**
	 * Stored data is filed under these exact key strings, and changing one leaves values saved
	 * under the old text unread. Keys such as "IS_FRIST" and the "last_divice_" ones must
	 * therefore keep their exact spelling.
	 */
	private static final String IS_LOGIN = "IS_LOGIN";
	private static final String PHONE = "phone";
	private static final String LOGINNAME = "loginname";
	private static final String PASSWORD = "password";
	private static final String ACCOUNTID = "account_ID";
	private static final String USERSEX = "user_sex";
	private static final String USERBIRTHDAY = "user_birthday";
	private static final String USERAVATAR = "user_avatar";
	//控制状态0:其他，1:手机控制设备，2:设备控制手机
	private static final String CONTROLSTATE = "controlstate";
	private static final String ACTIVITYID = "activityID";
	/*
	 * 是否已经绑定
	 */
	private static final String IS_BOUND = "IS_BOUND";
	/*
	 * 已经绑定蓝牙设备名
	 */
	private static final String BONDBLUETOOTHNAME="blue_name";
	
	/*
	 * 已经绑定蓝牙设备address
	 */
	private static final String BONDBLUETOOTHADDRESS="blue_address";
	
	/*
	 * 当前连接的蓝牙设备名
	 */
	private static final String NOWBLUETOOTHNAME="now_blue_name";
	
	/*
	 * 最后连接蓝牙设备名称
	 */
	private static final String LASTDEVICENAME="last_divice_name";
	
	/*
	 * 最后连接蓝牙设备Mac
	 */
	private static final String LASTDEVICEMAC="last_divice_mac";
	
	/*
	 * 最后连接蓝牙设备地址
	 */
	private static final String LASTDEVICELOCAL="last_divice_local";
	
	/*
	 * 最后上传时间
	 */
	private static final String LASTDEVICEUPDATETIME="last_divice_update_time";
	
	/*
	 * 最后设备列表上传时间
	 */
	private static final String LASTDEVICELISTUPDATETIME="last_divice_list_update_time";
	
	/*
	 * 系统语言
	 */
	private static final String LANGUAGE="language";
	
	/*
	 * 是否是第一次启动
	 */
	private static final String IS_FRIST = "IS_FRIST";
	
	/*
	 * 是否马上报警
	 */
	private static final String ISALARMIMM="is_alarm_imm";
	/*
	 * 是否保护车辆
	 */
	private static final String ISPROTECT="is_protect";
	/*
	 * 是否防盗自锁
	 */
	private static final String ISAUTOPROTECT="is_auto_protect";
	/*
	 * 是否关闭声音
	 */
	private static final String ISSILENCE="is_silence";
	/*
	 * 是否是绕车照明
	 */
	private static final String WAITLIGHT="is_waitlight";
	/*
	 * 是否尾部照明
	 */
	private static final String ISALARMLIGHT="is_alarmlight";
	/*
	 * 自锁时间
	 */
	private static final String WAITTIME="wait_time";
	/*
	 * 报警次数
	 */
	private static final String ALARMTIME="alarm_time";
	/*
	 * 报警强度
	 */
	private static final String SENSITIVITY="sensitivity";
	/*
	 * 间隔时间
	 */
	private static final String INTERVALTIME="interval_time";
	/*
	 * 左转照明
	 */
	private static final String LEFTLIGHT="left_light";
	/*
	 * 右转照明
	 */
	private static final String RIGHTLIGHT="right_light";
	
	/**
	 * Read by isAutoConnect with true as the default, so auto-connect is on until set otherwise.
	 */
	private static final String IS_AUTOCONNECT="is_auto_connect";
	
	/**
	 * Read by isCallAlarm with true as the default, so calling on alarm is enabled until a user
	 * turns it off.
	 */
	private static final String IS_CALL_ALARM="is_call_alarm";
	
	/**
	 * Every accessor fetches the context anew rather than holding one, so this class keeps no
	 * context reference of its own.
	 */
	private static Context getContext(){
		return MyApplication.getContext();
	}
	
	/**
	 * False when nothing has been stored yet, so a fresh install counts as logged out.
	 */
	public static boolean isLogin(){
		return AbSharedUtil.getBoolean(getContext(), IS_LOGIN, false);
	}
	
	/**
	 * Only the flag is written; the phone, name and password keys keep their values when this is
	 * set to false.
	 */
	public static void setIsLogin(boolean isLogin){
		AbSharedUtil.putBoolean(getContext(), IS_LOGIN, isLogin);
	}
	public static void setPhone(String phone){
		AbSharedUtil.putString(getContext(), PHONE, phone);
	}
	public static String getPhone(){

		return AbSharedUtil.getString(getContext(), PHONE);
	}
	public static void setLoginName(String loginname){
		AbSharedUtil.putString(getContext(), LOGINNAME, loginname);
	}
	public static String getLoginName(){
		return AbSharedUtil.getString(getContext(), LOGINNAME);
	}
	/**
	 * Stores only the password's MD5 digest, never the password itself; getPassword returns that
	 * digest.
	 */
	public static void setPassword(String password){
		AbSharedUtil.putString(getContext(), PASSWORD, password == null ? null : Md5Util.md5(password));
	}
	/**
	 * Returns the stored digest, so a typed password must be hashed with Md5Util.md5 before it is
	 * compared with this.
	 */
	public static String getPassword(){
		return AbSharedUtil.getString(getContext(), PASSWORD);
	}
	
	public static String getAccountID(){
		
		return AbSharedUtil.getString(getContext(), ACCOUNTID);
	}
	
	public static void setAccountID(String accountID){
		AbSharedUtil.putString(getContext(), ACCOUNTID, accountID);
	}

	public static String getUserSex(){
		return AbSharedUtil.getString(getContext(), USERSEX);
	}
	
	/**
	 * Sex, birthday and avatar are stored as plain strings with no format check.
	 */
	public static void setUserSex(String userSex){
		AbSharedUtil.putString(getContext(), USERSEX, userSex);
	}
	public static String getUserBirthday(){
		return AbSharedUtil.getString(getContext(), USERBIRTHDAY);
	}
	
	public static void setUserBirthday(String userBirthday){
		AbSharedUtil.putString(getContext(), USERBIRTHDAY, userBirthday);
	}
	public static String getUserAvatar(){
		
		return AbSharedUtil.getString(getContext(), USERAVATAR);
	}
	
	public static void setUserAvatar(String userAvatar){
		AbSharedUtil.putString(getContext(), USERAVATAR, userAvatar);
	}
	
	/**
	 * No default is passed, so a key that was never set yields whatever AbSharedUtil.getInt
	 * returns. Values follow the 0, 1 and 2 codes described at CONTROLSTATE.
	 */
	public static int getControlState(){
		
		return AbSharedUtil.getInt(getContext(), CONTROLSTATE);
	}
	
	/**
	 * Any int is accepted; nothing here limits it to the 0 to 2 codes.
	 */
	public static void setControlState(int controlState){
		AbSharedUtil.putInt(getContext(), CONTROLSTATE, controlState);
	}
	
	public static String getActivityID(){
		
		return AbSharedUtil.getString(getContext(), ACTIVITYID);
	}
	
	public static void setActivityID(String activityID){
		AbSharedUtil.putString(getContext(), ACTIVITYID, activityID);
	}
	
	
	/**
	 * 
	 *是否绑定设备
	 */
	public static boolean isBound(){
		// Defaults to false, so no device counts as bound until setIsBound(true) is called.
		return AbSharedUtil.getBoolean(getContext(), IS_BOUND, false);
	}
	
	/**
	 * Setting false does not clear the stored bound name or address.
	 */
	public static void setIsBound(boolean isBound){
		AbSharedUtil.putBoolean(getContext(), IS_BOUND, isBound);
	}
	
	/**
	 * 
	 *返回以最后绑定的蓝牙设备名称
	 */
	public static String getBondBluetoothName(){
		// The bound device's name and address are written by separate setters, so both must be
		// updated when the binding changes.
		return AbSharedUtil.getString(getContext(), BONDBLUETOOTHNAME);
	}
	
	public static void setBondBluetoothName(String bluename){
		AbSharedUtil.putString(getContext(), BONDBLUETOOTHNAME, bluename);
	}
	
	public static String getBondBluetoothAddress(){
		return AbSharedUtil.getString(getContext(), BONDBLUETOOTHADDRESS);
	}
	
	public static void setBondBluetoothAddress(String blueAddress){
		AbSharedUtil.putString(getContext(), BONDBLUETOOTHADDRESS, blueAddress);
	}
	
	/**
	 * 连接的蓝牙名称
	 */
	public static String getNowBluetoothName(){
		// Kept under a different key from the bound name, so the connected device's name can
		// differ from the bound one.
		return AbSharedUtil.getString(getContext(), NOWBLUETOOTHNAME);
	}
	
	public static void setNowBluetoothName(String bluename){
		AbSharedUtil.putString(getContext(), NOWBLUETOOTHNAME, bluename);
	}
	
	
	/**
	 * Last device name, MAC and location are three independent keys, and nothing here updates them
	 * together.
	 */
	public static String getLastDeviceName(){
		return AbSharedUtil.getString(getContext(), LASTDEVICENAME);
	}
	
	public static void setLastDeviceName(String bluename){
		AbSharedUtil.putString(getContext(), LASTDEVICENAME, bluename);
	}
	
	public static String getLastDeviceMac(){
		return AbSharedUtil.getString(getContext(), LASTDEVICEMAC);
	}
	
	public static void setLastDeviceMac(String mac){
		AbSharedUtil.putString(getContext(), LASTDEVICEMAC, mac);
	}
	
	public static String getLastDeviceLocal(){
		return AbSharedUtil.getString(getContext(), LASTDEVICELOCAL);
	}
	
	public static void setLastDeviceLocal(String local){
		AbSharedUtil.putString(getContext(), LASTDEVICELOCAL, local);
	}
	/*
	 * 最后车辆信息上传时间戳
	 */
	public static String getLastDeviceUpdateTime(){
		// The timestamp is stored as a string with no format check, and the getter returns the
		// text exactly as it was given to the setter.
		return AbSharedUtil.getString(getContext(), LASTDEVICEUPDATETIME);
	}
	
	public static void setLastDeviceUpdateTime(String time){
		AbSharedUtil.putString(getContext(), LASTDEVICEUPDATETIME, time);
	}
	
	/*
	 * 最后设备列表上传时间戳
	 */
	public static String getLastDeviceListUpdateTime(){
		// Kept apart from the single-device timestamp, so list uploads and vehicle-info uploads
		// are tracked separately.
		return AbSharedUtil.getString(getContext(), LASTDEVICELISTUPDATETIME);
	}
	
	public static void setLastDeviceListUpdateTime(String time){
		AbSharedUtil.putString(getContext(), LASTDEVICELISTUPDATETIME, time);
	}

	/**
	 * Any string is accepted; nothing here checks it against known language codes.
	 */
	public static void setLanguage(String language){
		AbSharedUtil.putString(getContext(), LANGUAGE, language);
	}
	
	public static String getLanguage(){
		return AbSharedUtil.getString(getContext(), LANGUAGE);

	}
	/*
	 * 是否是第一次启动
	 */
	public static boolean isFirstStart(){

		// Defaults to true, so the first read on a new install reports a first start until
		// setIsFirstStart(false) is written.
		return AbSharedUtil.getBoolean(getContext(), IS_FRIST, true);
	}
	
	public static void setIsFirstStart(boolean isFrist){
		AbSharedUtil.putBoolean(getContext(), IS_FRIST, isFrist);
	}
	
	/*
	 * 是否自动连接
	 */
	public static boolean isAutoConnect(){

		return AbSharedUtil.getBoolean(getContext(), IS_AUTOCONNECT, true);
	}
	
	public static void setIsAutoConncet(boolean isAutoConnect){
		AbSharedUtil.putBoolean(getContext(), IS_AUTOCONNECT, isAutoConnect);
	}
	
	
	/*
	 * 是否报警时，手机打电话
	 */
	public static boolean isCallAlarm(){
		// Defaults to true, so alarm calls are enabled until turned off.
		return AbSharedUtil.getBoolean(getContext(), IS_CALL_ALARM, true);
	}
	
	public static void setIsCallAlarm(boolean isCallAlarm){
		AbSharedUtil.putBoolean(getContext(), IS_CALL_ALARM, isCallAlarm);
	}
	
	
	
	

	/**
	 * Alarm count, lock wait time, sensitivity, interval and the left and right light values all
	 * follow one pattern: an Integer goes in under its own key, and an Integer comes back from
	 * getInt with no default given here.
	 */
	public static void setAlarmTime(Integer alarmTime) {
		AbSharedUtil.putInt(getContext(), ALARMTIME, alarmTime);
	}
	
	public  static Integer getAlarmTime() {
		return AbSharedUtil.getInt(getContext(), ALARMTIME);
	}

	public static void setWaitTime(Integer waitTime) {
		AbSharedUtil.putInt(getContext(), WAITTIME, waitTime);
	}
	
	public   static Integer getWaitTime() {
		return AbSharedUtil.getInt(getContext(), WAITTIME);
	}
	

	public static void setSensitivity(Integer sensitivity) {
		AbSharedUtil.putInt(getContext(), SENSITIVITY, sensitivity);
	}
	
	
	public  static Integer getSensitivity() {
		return AbSharedUtil.getInt(getContext(), SENSITIVITY);
	}


	public static void setIntervalTime(Integer intervalTime) {
		AbSharedUtil.putInt(getContext(), INTERVALTIME, intervalTime);
	}
	
	public static Integer getIntervalTime() {
		return AbSharedUtil.getInt(getContext(), INTERVALTIME);
	}

	public static void setLeftLight(Integer leftLight) {
		AbSharedUtil.putInt(getContext(), LEFTLIGHT, leftLight);
	}
	
	public  static Integer getLeftLight() {
		return AbSharedUtil.getInt(getContext(), LEFTLIGHT);
	}

	public static void setRightLight(Integer rightLight) {
		AbSharedUtil.putInt(getContext(), RIGHTLIGHT, rightLight);
	}
	
	public static Integer getRightLight() {
		return AbSharedUtil.getInt(getContext(), RIGHTLIGHT);
	}
	
	
	/*
	 * 是否马上报警
	 */
	public static boolean isAlarmImm(){
		// Defaults to true, as do the protect, auto-protect, silence, waiting-light and
		// alarm-light flags below, so every vehicle feature reads as on before the user saves a
		// choice.
		return AbSharedUtil.getBoolean(getContext(), ISALARMIMM, true);
	}
	
	
	public static void setIsAlarmImm(boolean isAlarmImm) {
		AbSharedUtil.putBoolean(getContext(), ISALARMIMM, isAlarmImm);
	}
	
	
	
	public static boolean isProtect() {
		return AbSharedUtil.getBoolean(getContext(), ISPROTECT, true);
	}
	
	
	public  static void setIsProtect(boolean isProtect){
		
		AbSharedUtil.putBoolean(getContext(), ISPROTECT, isProtect);
	}
	
	
	public static boolean isAutoProtect() {
		return AbSharedUtil.getBoolean(getContext(), ISAUTOPROTECT, true);
	}

	
	public static void setIsAutoProtect(boolean isAutoProtect) {
		
		AbSharedUtil.putBoolean(getContext(), ISAUTOPROTECT, isAutoProtect);
	}

	public static boolean isSilence() {
		return AbSharedUtil.getBoolean(getContext(), ISSILENCE, true);
	}

	
	public static void setIsSilence(boolean isSilence) {
		AbSharedUtil.putBoolean(getContext(), ISSILENCE, isSilence);
	}
	
	
	public static boolean isWaitLight(){
		return AbSharedUtil.getBoolean(getContext(), WAITLIGHT, true);
	}

	public static void setIsWaitLight(boolean isWaitLight) {
		AbSharedUtil.putBoolean(getContext(), WAITLIGHT, isWaitLight);
	}
	
	
	public static boolean isAlarmLight(){
		return AbSharedUtil.getBoolean(getContext(), ISALARMLIGHT, true);
	}

	public static void setIsAlarmLight(boolean isAlarmLight) {
		AbSharedUtil.putBoolean(getContext(), ISALARMLIGHT, isAlarmLight);
	}

	
}
