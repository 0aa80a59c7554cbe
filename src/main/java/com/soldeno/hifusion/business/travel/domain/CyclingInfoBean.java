/*
 * Carries a single record of riding readings for a trip (speed, RMP, gear, voltage, water
 * temperature, oil level, light, altitude, position, fault code and calories) together with the
 * user, device, trip and remote IDs it belongs to. Jackson 1 maps JSON keys onto the fields
 * through the annotated setters, and the getters expose the same values. Apart from the int id,
 * every value stays a String as received. toString prints all fields in constructor order, and the
 * Comparator<DeviceInfoBean> implementation returns 0 for any pair.
 */
package com.soldeno.hifusion.business.travel.domain;

import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @see 行程详情
 */

public class CyclingInfoBean implements Serializable,Comparator<DeviceInfoBean>{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each String holds the raw text from the JSON key named on its setter with no parsing, so
	 * readings such as Speed or Altitude must be converted by the caller and stay null when their
	 * key was absent.
	 */
	private String Fault_code;
	private String User_id;
	private String Use_time;
	private String Create_time;
	private String Xh;
	private String Ext2;
	
	private String Altitude;
	private String App_trip_id;
	private String Last_update_time;
	private String Ext1;
	private String Speed;
	private String Use_calori;
	private String RMP;
	private String Ext6;
	private String Voltage;
	private String Device_num;
	private String Water_temp;
	private String App_remote_id;
	private String Light;
	private String Trip_distance;
	private String Gear;
	private String Ext5;
	private String Ext3;
	private String Ext4;
	private String Oil_level;
	private int id;
	private String Finished_time;
	/**
	 * Both coordinates share this one string; this class never splits or checks it, so its format
	 * is set entirely by whoever writes it.
	 */
	private String LatitudeAndLongitude;
	
	
	/**
	 * Jackson builds the bean through this constructor before applying setters, so all Strings
	 * start null and id starts 0.
	 */
	public CyclingInfoBean() {
	}


	/**
	 * The parameter order is not the field order: latitudeAndLongitude sits between trip_distance
	 * and gear here although its field is declared last. With 27 String parameters, a misplaced
	 * argument still compiles, so match call sites by parameter name.
	 */
	public CyclingInfoBean(String fault_code, String user_id, String use_time,
			String create_time, String xh, String ext2, String altitude,
			String app_trip_id, String last_update_time, String ext1,
			String speed, String use_calori, String rMP, String ext6,
			String voltage, String device_num, String water_temp,
			String app_remote_id, String light, String trip_distance,String latitudeAndLongitude,String gear,
			String ext5, String ext3, String ext4, String oil_level, int id,
			String finished_time) {
		super();
		Fault_code = fault_code;
		User_id = user_id;
		Use_time = use_time;
		Create_time = create_time;
		Xh = xh;
		Ext2 = ext2;
		Altitude = altitude;
		App_trip_id = app_trip_id;
		Last_update_time = last_update_time;
		Ext1 = ext1;
		Speed = speed;
		Use_calori = use_calori;
		RMP = rMP;
		Ext6 = ext6;
		Voltage = voltage;
		Device_num = device_num;
		Water_temp = water_temp;
		App_remote_id = app_remote_id;
		Light = light;
		Trip_distance = trip_distance;
		LatitudeAndLongitude = latitudeAndLongitude;
		Gear = gear;
		Ext5 = ext5;
		Ext3 = ext3;
		Ext4 = ext4;
		Oil_level = oil_level;
		// Only id needs this., because its parameter has the same name as the field; every other
		// parameter differs from its field at least in case, as rMP does from RMP.
		this.id = id;
		Finished_time = finished_time;
	}


	

	@JsonProperty("fault_code")
	public void setFault_code(String val) {
		this.Fault_code = val;
	}
	public String getFault_code() {
		return this.Fault_code;
	}
	@JsonProperty("user_id")
	public void setUser_id(String val) {
		this.User_id = val;
	}
	public String getUser_id() {
		return this.User_id;
	}
	@JsonProperty("use_time")
	public void setUse_time(String val) {
		this.Use_time = val;
	}
	public String getUse_time() {
		return this.Use_time;
	}
	@JsonProperty("create_time")
	public void setCreate_time(String val) {
		this.Create_time = val;
	}
	public String getCreate_time() {
		return this.Create_time;
	}
	@JsonProperty("xh")
	public void setXh(String val) {
		this.Xh = val;
	}
	public String getXh() {
		return this.Xh;
	}
	@JsonProperty("ext2")
	public void setExt2(String val) {
		this.Ext2 = val;
	}
	public String getExt2() {
		return this.Ext2;
	}
	@JsonProperty("altitude")
	public void setAltitude(String val) {
		this.Altitude = val;
	}
	public String getAltitude() {
		return this.Altitude;
	}
	@JsonProperty("app_trip_id")
	public void setApp_trip_id(String val) {
		this.App_trip_id = val;
	}
	public String getApp_trip_id() {
		return this.App_trip_id;
	}
	@JsonProperty("last_update_time")
	public void setLast_update_time(String val) {
		this.Last_update_time = val;
	}
	public String getLast_update_time() {
		return this.Last_update_time;
	}
	@JsonProperty("ext1")
	public void setExt1(String val) {
		this.Ext1 = val;
	}
	public String getExt1() {
		return this.Ext1;
	}
	@JsonProperty("speed")
	public void setSpeed(String val) {
		this.Speed = val;
	}
	public String getSpeed() {
		return this.Speed;
	}
	@JsonProperty("use_calori")
	public void setUse_calori(String val) {
		this.Use_calori = val;
	}
	public String getUse_calori() {
		return this.Use_calori;
	}
	/**
	 * The key is lower-case rmp while the field and accessors use RMP; Jackson's default naming
	 * also lower-cases the leading capitals of getRMP to rmp, so reading and writing use the same
	 * key.
	 */
	@JsonProperty("rmp")
	public void setRMP(String val) {
		this.RMP = val;
	}
	public String getRMP() {
		return this.RMP;
	}
	@JsonProperty("ext6")
	public void setExt6(String val) {
		this.Ext6 = val;
	}
	public String getExt6() {
		return this.Ext6;
	}
	/**
	 * The setter is bound to the key Voltage with a capital V, unlike the lower-case keys around
	 * it, and Jackson compares keys case-sensitively.
	 */
	@JsonProperty("Voltage")
	public void setVoltage(String val) {
		this.Voltage = val;
	}
	public String getVoltage() {
		return this.Voltage;
	}
	@JsonProperty("device_num")
	public void setDevice_num(String val) {
		this.Device_num = val;
	}
	public String getDevice_num() {
		return this.Device_num;
	}
	@JsonProperty("water_temp")
	public void setWater_temp(String val) {
		this.Water_temp = val;
	}
	public String getWater_temp() {
		return this.Water_temp;
	}
	@JsonProperty("app_remote_id")
	public void setApp_remote_id(String val) {
		this.App_remote_id = val;
	}
	public String getApp_remote_id() {
		return this.App_remote_id;
	}
	/**
	 * Like Voltage, Light here and Gear and Oil_level below are bound with a leading capital, so
	 * input must use exactly that spelling to reach these setters.
	 */
	@JsonProperty("Light")
	public void setLight(String val) {
		this.Light = val;
	}
	public String getLight() {
		return this.Light;
	}
	@JsonProperty("trip_distance")
	public void setTrip_distance(String val) {
		this.Trip_distance = val;
	}
	public String getTrip_distance() {
		return this.Trip_distance;
	}
	
	/**
	 * Both accessors carry the annotation, so the camel-case key latitudeAndLongitude is used for
	 * reading and for writing JSON.
	 */
	@JsonProperty("latitudeAndLongitude")
	public void setLatitudeAndLongitude(String latitudeAndLongitude) {
		LatitudeAndLongitude = latitudeAndLongitude;
	}
	@JsonProperty("latitudeAndLongitude")
	public String getLatitudeAndLongitude() {
		return LatitudeAndLongitude;
	}
	
	@JsonProperty("Gear")
	public void setGear(String val) {
		this.Gear = val;
	}
	public String getGear() {
		return this.Gear;
	}
	@JsonProperty("ext5")
	public void setExt5(String val) {
		this.Ext5 = val;
	}
	public String getExt5() {
		return this.Ext5;
	}
	@JsonProperty("ext3")
	public void setExt3(String val) {
		this.Ext3 = val;
	}
	public String getExt3() {
		return this.Ext3;
	}
	@JsonProperty("ext4")
	public void setExt4(String val) {
		this.Ext4 = val;
	}
	public String getExt4() {
		return this.Ext4;
	}
	@JsonProperty("Oil_level")
	public void setOil_level(String val) {
		this.Oil_level = val;
	}
	public String getOil_level() {
		return this.Oil_level;
	}
	/**
	 * A JSON object without an id key leaves this primitive at 0, so an absent id cannot be told
	 * apart from 0.
	 */
	@JsonProperty("id")
	public void setId(int val) {
		this.id = val;
	}
	public int getId() {
		return this.id;
	}
	@JsonProperty("finished_time")
	public void setFinished_time(String val) {
		this.Finished_time = val;
	}
	public String getFinished_time() {
		return this.Finished_time;
	}
	/**
	 * Returns 0 whatever the arguments, so every DeviceInfoBean pair counts as equal and a stable
	 * sort with it keeps the input order.
	 */
	@Override
	public int compare(DeviceInfoBean lhs, DeviceInfoBean rhs) {
		return 0;
	}
	
	/**
	 * Concatenates all 28 instance fields in the same order as the constructor parameters; string
	 * concatenation prints unset fields as null, so a partly filled bean still prints without
	 * error.
	 */
	@Override
	public String toString() {
		return "CyclingInfoBean [Fault_code=" + Fault_code + ", User_id="
				+ User_id + ", Use_time=" + Use_time + ", Create_time="
				+ Create_time + ", Xh=" + Xh + ", Ext2=" + Ext2
				+ ", Altitude=" + Altitude + ", App_trip_id=" + App_trip_id
				+ ", Last_update_time=" + Last_update_time + ", Ext1=" + Ext1
				+ ", Speed=" + Speed + ", Use_calori=" + Use_calori + ", RMP="
				+ RMP + ", Ext6=" + Ext6 + ", Voltage=" + Voltage
				+ ", Device_num=" + Device_num + ", Water_temp=" + Water_temp
				+ ", App_remote_id=" + App_remote_id + ", Light=" + Light
				+ ", Trip_distance=" + Trip_distance + ", LatitudeAndLongitude="
				+ LatitudeAndLongitude + ", Gear=" + Gear + ", Ext5=" + Ext5
				+ ", Ext3=" + Ext3 + ", Ext4=" + Ext4 + ", Oil_level="
				+ Oil_level + ", id=" + id + ", Finished_time=" + Finished_time
				+ "]";
	}
	
}
