// Stand-in for the Baidu Location SDK's BDLocation: one GPS fix as LocationClient hands it on.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location fix;
	private final String city;

	BDLocation(Location fix, String city) {
		this.fix = fix;
		this.city = city;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return fix.getAccuracy();
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return fix.getSpeed() * 3.6f;
	}

	public double getAltitude() {
		return fix.getAltitude();
	}

	/** The city, when the option's address type is "all" and the geocoder knows the place; else null. */
	public String getCity() {
		return city;
	}
}
