// Stands in for the platform geocoder (android.location.Geocoder, every instance): answers each lookup from the places the run gives.
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderAnswers {
	private static final List<Address> places = new ArrayList<Address>();

	/**
	 * The run's places; a lookup gets those at its point (to 1e-6 degrees), and those given with no
	 * point at all.
	 */
	public static void set(List<Address> addresses) {
		synchronized (places) {
			places.clear();
			places.addAll(addresses);
		}
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	/**
	 * Unlike Geocoder, a latitude or longitude out of range does not throw here.
	 */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		synchronized (places) {
			for (Address a : places) {
				if (found.size() < maxResults && (!a.hasLatitude() || Math.abs(a.getLatitude() - latitude) < 1e-6
						&& Math.abs(a.getLongitude() - longitude) < 1e-6)) {
					found.add(a);
				}
			}
		}
		return found;
	}
}
