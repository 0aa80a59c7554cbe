/*
 * Pairs a device number with a device_obd string and an integer id, as a serializable bean whose
 * comparator reports every pair as equal.
 */
package com.soldeno.hifusion.business.device.domain;

import java.io.Serializable;
import java.util.Comparator;

public class DeviceInfoBeanOBD implements Serializable ,Comparator<DeviceInfoBeanOBD>{
	
	private static final long serialVersionUID = 1L;
	String device_num;
	String device_obd;
	/**
	 * These fields are package-private, unlike DeviceInfoBean's private ones, so classes in this
	 * package can reach them without the accessors. id defaults to 0.
	 */
	int id;
	
	public void setDevice_num(String device_num) {
		this.device_num = device_num;
	}
	public String getDevice_num() {
		return device_num;
	}

	public void setDevice_obd(String device_obd) {
		this.device_obd = device_obd;
	}
	public String getDevice_obd() {
		return device_obd;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	@Override
	public int compare(DeviceInfoBeanOBD lhs, DeviceInfoBeanOBD rhs) {
		return 0;
	}
	@Override
	public String toString() {
		return "DeviceInfoBeanOBD [device_num=" + device_num + ", device_obd="
				+ device_obd + ", id=" + id + "]";
	}
	
}
