/*
 * Holds one device record as plain strings: identifiers, a Bluetooth name, a login password, total
 * mileage and time, the owning user's id and six extension values. The getters' @JsonProperty
 * annotations fix each property's JSON key for Jackson. Because of them, the ext values use
 * lower-case keys such as ext1 even though the fields are named Ext1. The class is Serializable
 * and also acts as a Comparator over its own type.
 */
package com.soldeno.hifusion.business.device.domain;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

public class DeviceInfoBean implements Serializable ,Comparator<DeviceInfoBean>{
	
	/**
	 * Fixed at 1, so adding or removing fields keeps older serialized instances readable, with any
	 * field they lack coming back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * DeviceId
	 */
	private String device_id;

	/**
	 * 通讯模块号
	 */
	private String device_num;

	/**
	 * 蓝牙名称
	 */
	private String device_name;

	/**
	 * 登录密码
	 */
	private String device_password;

	/**
	 * 总里程
	 */
	private String total_miles;

	/**
	 * 总时间
	 */
	private String total_time;

	/**
	 * 登录用户_ID
	 */
	private String user_id;

	/**
	 * Ext1 to Ext6 carry untyped extra values. Their capitalized names matter only inside this
	 * class, since JSON sees them as ext1 to ext6.
	 */
	private String Ext1;

	private String Ext2;

	private String Ext3;

	private String Ext4;

	private String Ext5;

	private String Ext6;

	public DeviceInfoBean(){};

	/**
	 * Takes all thirteen values in field-declaration order. Every parameter is a String, so the
	 * compiler cannot catch two swapped arguments, and callers must match this order exactly.
	 */
	public DeviceInfoBean(String device_id, String device_num, String device_name,
			String device_password, String total_miles, String total_time,
			String user_id, String ext1, String ext2, String ext3,
			String ext4, String ext5, String ext6) {
		super();
		this.device_id = device_id;
		this.device_num = device_num;
		this.device_name = device_name;
		this.device_password = device_password;
		this.total_miles = total_miles;
		this.total_time = total_time;
		this.user_id = user_id;
		Ext1 = ext1;
		Ext2 = ext2;
		Ext3 = ext3;
		Ext4 = ext4;
		Ext5 = ext5;
		Ext6 = ext6;
	}

	/**
	 * The annotation comes from the Jackson 1.x package org.codehaus, so only a Jackson 1.x mapper
	 * honours it.
	 */
	@JsonProperty("device_id")
	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@JsonProperty("device_num")
	public String getDevice_num() {
		return device_num;
	}

	public void setDevice_num(String device_num) {
		this.device_num = device_num;
	}

	@JsonProperty("device_name")
	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	
	@JsonProperty("device_password")
	public String getDevice_password() {
		return device_password;
	}

	public void setDevice_password(String device_password) {
		this.device_password = device_password;
	}

	/**
	 * Mileage stays as the server's text and nothing here parses it, so any unit or number format
	 * is left to the caller.
	 */
	@JsonProperty("total_miles")
	public String getTotal_miles() {
		return total_miles;
	}

	public void setTotal_miles(String total_miles) {
		this.total_miles = total_miles;
	}

	@JsonProperty("total_time")
	public String getTotal_time() {
		return total_time;
	}

	public void setTotal_time(String total_time) {
		this.total_time = total_time;
	}

	@JsonProperty("user_id")
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@JsonProperty("ext1")
	public String getExt1() {
		return Ext1;
	}

	public void setExt1(String ext1) {
		Ext1 = ext1;
	}
	
	@JsonProperty("ext2")
	public String getExt2() {
		return Ext2;
	}

	public void setExt2(String ext2) {
		Ext2 = ext2;
	}

	@JsonProperty("ext3")
	public String getExt3() {
		return Ext3;
	}

	public void setExt3(String ext3) {
		Ext3 = ext3;
	}

	@JsonProperty("ext4")
	public String getExt4() {
		return Ext4;
	}

	public void setExt4(String ext4) {
		Ext4 = ext4;
	}

	@JsonProperty("ext5")
	public String getExt5() {
		return Ext5;
	}

	public void setExt5(String ext5) {
		Ext5 = ext5;
	}
	
	@JsonProperty("ext6")
	public String getExt6() {
		return Ext6;
	}

	public void setExt6(String ext6) {
		Ext6 = ext6;
	}

	/**
	 * Returns 0 for every pair, so a sort using this comparator treats all devices as equal, and a
	 * stable sort such as Collections.sort leaves their order unchanged.
	 */
	@Override
	public int compare(DeviceInfoBean lhs, DeviceInfoBean rhs) {
		return 0;
	}

	@Override
	public String toString() {
		return "DeviceInfoBean [device_id=" + device_id + ", device_num="
				+ device_num + ", device_name=" + device_name
				+ ", device_password=" + device_password + ", total_miles="
				+ total_miles + ", total_time=" + total_time + ", user_id="
				+ user_id + ", Ext1=" + Ext1 + ", Ext2=" + Ext2 + ", Ext3="
				+ Ext3 + ", Ext4=" + Ext4 + ", Ext5=" + Ext5 + ", Ext6="
				+ Ext6 + "]";
	}
	 

}
