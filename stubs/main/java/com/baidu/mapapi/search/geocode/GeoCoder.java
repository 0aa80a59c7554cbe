// Stand-in for the Baidu Map SDK's GeoCoder: reverse geocoding through android.location.Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the point up on a background thread; the listener gets the first address line, or RESULT_NOT_FOUND. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String address = null;
			try {
				List<Address> found = new Geocoder(SDKInitializer.getContext()).getFromLocation(point.latitude, point.longitude, 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				// no geocoder answer: not found
			}
			final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
			main.post(() -> {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			});
		}).start();
	}

	/** Lets go of the listener: an answer still on its way is dropped. */
	public void destroy() {
		listener = null;
	}
}
