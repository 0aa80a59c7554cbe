package com.soldeno.hifusion.business.device.view.adapter;

/**
 * 蓝牙设备：广播的名称（即车辆编号）和地址
 */
public class BlueBean {
	private String name;
	private String address;

	public BlueBean(String name, String address) {
		// name is null for devices that advertise none; the gallery then shows the address.
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
