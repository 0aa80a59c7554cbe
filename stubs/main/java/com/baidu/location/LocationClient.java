// Stand-in for the Baidu Location SDK's LocationClient: fixes from Android's GPS provider handed to the listeners as BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts, or restarts with the current option, the GPS updates at the option's scan span. */
	public void start() {
		LocationManager manager = manager();
		manager.removeUpdates(this);
		// A span under 1000 ms, 0 by default, asks GPS for every fix; the Baidu SDK then locates
		// only once.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, this, Looper.getMainLooper());
	}

	public void stop() {
		manager().removeUpdates(this);
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location fix) {
		String city = null;
		if ("all".equals(option.addrType)) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					city = found.get(0).getLocality();
				}
			} catch (IOException e) {
				// no geocoder answer: the fix goes on without a city
			}
		}
		BDLocation location = new BDLocation(fix, city);
		// a copy, since listeners may unregister while being called
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
