// Stand-in for the Baidu Location SDK's LocationClientOption: the scan span and address type LocationClient uses.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	int scanSpan;
	String addrType;

	/** Fixes always come from the GPS provider, whatever is asked here. */
	public void setOpenGps(boolean openGps) {
	}

	/** Fixes always come from the GPS provider, whatever the mode. */
	public void setLocationMode(LocationMode mode) {
	}

	/** "all" adds the city to each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Coordinates are handed on as the GPS gives them (WGS84), whatever type is asked. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
