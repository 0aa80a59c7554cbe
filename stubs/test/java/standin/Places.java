// Stands in for the phone's geocoder: every android.location.Geocoder answers the addresses the run sets.
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class Places {
	private static final List<Address> answer = new ArrayList<Address>();

	/** From now on every lookup answers one address in this city; null answers none. */
	public static void setCity(String city) {
		answer.clear();
		if (city != null) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(city);
			answer.add(a);
		}
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(answer.subList(0, Math.min(maxResults, answer.size())));
	}
}
