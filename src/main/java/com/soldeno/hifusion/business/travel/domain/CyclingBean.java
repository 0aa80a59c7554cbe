/*
 * Holds the summary figures of one trip (distances, speeds, gear-time shares, timing, and the
 * owning user, device and trip IDs) as a serializable bean that Jackson 1 (org.codehaus) fills and
 * writes through its setters and getters. Every value except the int id is kept as a String
 * exactly as received, so no parsing, unit conversion or range check happens here and callers must
 * convert numbers themselves. The class also implements Comparator<DeviceInfoBean>, but its
 * compare returns 0 for any pair, so it imposes no order.
 */
package com.soldeno.hifusion.business.travel.domain;

import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @see 行程详情
 */

public class CyclingBean implements Serializable,Comparator<DeviceInfoBean>{
	
	/**
	 * Java serialization checks this value when reading; keeping it at 1 lets instances written
	 * before a compatible field change still load, while changing it makes those streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 上坡里程
	 */
	private String Uphill_miles;
	/**
	 * 行驶里程
	 */
	private String Trip_distance;
	/**
	 * 本次行程机动车骑行里程
	 */
	private String Trip_moto_distance;
	/**
	 * 最高速度
	 */
	private String Max_speed;
	/**
	 * 下坡里程
	 */
	private String Downhill_miles;
	/**
	 * 用户ID
	 */
	private String User_id;
	/**
	 * Ext3 has no description of its own and, like the other Ext fields, is passed through as an
	 * unparsed string.
	 */
	private String Ext3;
	/**
	 * 最近更新时间
	 */
	private String Last_update_time;
	/**
	 * 行程ID
	 */
	private String App_trip_id;
	/**
	 * 预留字段1
	 */
	private String Ext1;
	/**
	 * 预留字段2
	 */
	private String Ext2;
	/**
	 * 摩托车模式1档时间百分比
	 */
	private String Gear1_fre;
	/**
	 * 平均速度
	 */
	private String Average_speed;
	/**
	 * 摩托车模式2档时间百分比
	 */
	private String Gear2_fre;
	/**
	 * 摩托车模式4档时间百分比
	 */
	private String Gear4_fre;
	/**
	 * 摩托车模式6档时间百分比
	 */
	private String Gear6_fre;
	/**
	 * 设备号
	 */
	private String Device_num;
	/**
	 * 空挡档时间
	 */
	private String Neutral_gear_time;
	/**
	 * 骑行时长
	 */
	private String Use_time;
	/**
	 * 结束时间
	 */
	private String Finished_time;
	/**
	 * 摩托模式3档时间百分比
	 */
	private String Gear3_fre;
	/**
	 * 预留字段6
	 */
	private String Ext6;
	/**
	 * 预留字段4
	 */
	private String Ext4;
	/**
	 * 预留字段5
	 */
	private String Ext5;
	/**
	 * 摩托车模式5档时间百分比
	 */
	private String Gear5_fre;
	/**
	 * 主键ID
	 */
	private int id;
	/**
	 * 创建时间
	 */
	private String Create_time;
	// 构造方法
	public CyclingBean() {
		// Jackson creates the bean through this no-argument constructor before calling the
		// setters, so every String field starts null and id starts 0 until a matching JSON key is
		// seen.
		super();
	}
	/**
	 * Arguments are positional and all but id are Strings, so swapping two of them still compiles
	 * and silently stores values in the wrong fields; the parameter order also differs from the
	 * field declaration order, so match call sites by parameter name.
	 */
	public CyclingBean(String uphill_miles, String trip_distance,
			String trip_moto_distance, String max_speed,
			String downhill_miles, String user_id, String ext3,
			String last_update_time, String app_trip_id, String ext1,
			String ext2, String gear1_fre, String average_speed,
			String gear2_fre, String gear4_fre, String device_id,
			String gear6_fre, String device_num, String neutral_gear_time,
			String use_time, String finished_time, String gear3_fre,
			String ext6, String ext4, String ext5, String gear5_fre, int id,
			String create_time) {
		super();
		Uphill_miles = uphill_miles;
		Trip_distance = trip_distance;
		Trip_moto_distance = trip_moto_distance;
		Max_speed = max_speed;
		Downhill_miles = downhill_miles;
		User_id = user_id;
		Ext3 = ext3;
		Last_update_time = last_update_time;
		App_trip_id = app_trip_id;
		Ext1 = ext1;
		Ext2 = ext2;
		Gear1_fre = gear1_fre;
		Average_speed = average_speed;
		Gear2_fre = gear2_fre;
		Gear4_fre = gear4_fre;
		Gear6_fre = gear6_fre;
		Device_num = device_num;
		Neutral_gear_time = neutral_gear_time;
		Use_time = use_time;
		Finished_time = finished_time;
		Gear3_fre = gear3_fre;
		Ext6 = ext6;
		Ext4 = ext4;
		Ext5 = ext5;
		Gear5_fre = gear5_fre;
		// Only this assignment needs this., because the parameter id has the same name as the
		// field; the other parameters are lower-case while the fields are capitalised, so those
		// assignments reach the fields unqualified.
		this.id = id;
		Create_time = create_time;
	}
	@JsonProperty("uphill_miles")
	public void setUphill_miles(String val) {
		this.Uphill_miles = val;
	}
	public String getUphill_miles() {
		return this.Uphill_miles;
	}
	@JsonProperty("trip_distance")
	public void setTrip_distance(String val) {
		this.Trip_distance = val;
	}
	public String getTrip_distance() {
		return this.Trip_distance;
	}
	@JsonProperty("trip_moto_distance")
	public void setTrip_moto_distance(String val) {
		this.Trip_moto_distance = val;
	}
	public String getTrip_moto_distance() {
		return this.Trip_moto_distance;
	}
	@JsonProperty("max_speed")
	public void setMax_speed(String val) {
		this.Max_speed = val;
	}
	public String getMax_speed() {
		return this.Max_speed;
	}
	@JsonProperty("downhill_miles")
	public void setDownhill_miles(String val) {
		this.Downhill_miles = val;
	}
	public String getDownhill_miles() {
		return this.Downhill_miles;
	}
	@JsonProperty("user_id")
	public void setUser_id(String val) {
		this.User_id = val;
	}
	public String getUser_id() {
		return this.User_id;
	}
	@JsonProperty("ext3")
	public void setExt3(String val) {
		this.Ext3 = val;
	}
	public String getExt3() {
		return this.Ext3;
	}
	@JsonProperty("last_update_time")
	public void setLast_update_time(String val) {
		this.Last_update_time = val;
	}
	public String getLast_update_time() {
		return this.Last_update_time;
	}
	@JsonProperty("app_trip_id")
	public void setApp_trip_id(String val) {
		this.App_trip_id = val;
	}
	public String getApp_trip_id() {
		return this.App_trip_id;
	}
	/**
	 * setExt1 and setExt2, and setExt4 to setExt6 below, carry no annotation; Jackson then derives
	 * the key from the method name by lower-casing its leading capitals, so setExt1 still answers
	 * to ext1.
	 */
	public void setExt1(String val) {
		this.Ext1 = val;
	}
	public String getExt1() {
		return this.Ext1;
	}
	public void setExt2(String val) {
		this.Ext2 = val;
	}
	public String getExt2() {
		return this.Ext2;
	}
	@JsonProperty("gear1_fre")
	public void setGear1_fre(String val) {
		this.Gear1_fre = val;
	}
	public String getGear1_fre() {
		return this.Gear1_fre;
	}
	@JsonProperty("average_speed")
	public void setAverage_speed(String val) {
		this.Average_speed = val;
	}
	public String getAverage_speed() {
		return this.Average_speed;
	}
	@JsonProperty("gear2_fre")
	public void setGear2_fre(String val) {
		this.Gear2_fre = val;
	}
	public String getGear2_fre() {
		return this.Gear2_fre;
	}
	@JsonProperty("gear4_fre")
	public void setGear4_fre(String val) {
		this.Gear4_fre = val;
	}
	public String getGear4_fre() {
		return this.Gear4_fre;
	}
	@JsonProperty("gear6_fre")
	public void setGear6_fre(String val) {
		this.Gear6_fre = val;
	}
	public String getGear6_fre() {
		return this.Gear6_fre;
	}
	@JsonProperty("device_num")
	public void setDevice_num(String val) {
		this.Device_num = val;
	}
	public String getDevice_num() {
		return this.Device_num;
	}
	@JsonProperty("neutral_gear_time")
	public void setNeutral_gear_time(String val) {
		this.Neutral_gear_time = val;
	}
	public String getNeutral_gear_time() {
		return this.Neutral_gear_time;
	}
	@JsonProperty("use_time")
	public void setUse_time(String val) {
		this.Use_time = val;
	}
	public String getUse_time() {
		return this.Use_time;
	}
	@JsonProperty("finished_time")
	public void setFinished_time(String val) {
		this.Finished_time = val;
	}
	public String getFinished_time() {
		return this.Finished_time;
	}
	@JsonProperty("gear3_fre")
	public void setGear3_fre(String val) {
		this.Gear3_fre = val;
	}
	public String getGear3_fre() {
		return this.Gear3_fre;
	}
	public void setExt6(String val) {
		this.Ext6 = val;
	}
	public String getExt6() {
		return this.Ext6;
	}
	public void setExt4(String val) {
		this.Ext4 = val;
	}
	public String getExt4() {
		return this.Ext4;
	}
	public void setExt5(String val) {
		this.Ext5 = val;
	}
	public String getExt5() {
		return this.Ext5;
	}
	@JsonProperty("gear5_fre")
	public void setGear5_fre(String val) {
		this.Gear5_fre = val;
	}
	public String getGear5_fre() {
		return this.Gear5_fre;
	}
	/**
	 * id is a primitive int, so JSON without an id key leaves it at 0, and that case cannot be
	 * told apart from an explicit 0.
	 */
	@JsonProperty("id")
	public void setId(int val) {
		this.id = val;
	}
	public int getId() {
		return this.id;
	}
	@JsonProperty("create_time")
	public void setCreate_time(String val) {
		this.Create_time = val;
	}
	public String getCreate_time() {
		return this.Create_time;
	}
	/**
	 * compare ignores both arguments and returns 0, treating every pair of DeviceInfoBean as
	 * equal; a stable sort such as Collections.sort given this comparator leaves the list in its
	 * input order.
	 */
	@Override
	public int compare(DeviceInfoBean lhs, DeviceInfoBean rhs) {
		return 0;
	}
	
}
