/*
 * Stand-in for the geocoding service behind android.location.Geocoder, which can't be had here:
 * a Robolectric shadow that answers from the small gazetteer file gazetteer.tsv beside it. The
 * tests and the README's start command install it through robolectric.properties.
 */
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GazetteerGeocoder {
	@Implementation
	protected static boolean isPresent() {
		// Always true, where the real Geocoder reports whether a geocoding backend exists.
		return true;
	}

	/** The place nearest to the point, at most one. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		List<Address> result = new ArrayList<Address>();
		Address nearest = null;
		double best = Double.MAX_VALUE;
		for (Address a : places()) {
			double dLat = a.getLatitude() - latitude;
			double dLon = (a.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
			double d = dLat * dLat + dLon * dLon;
			if (d < best) {
				best = d;
				nearest = a;
			}
		}
		if (nearest != null && maxResults > 0) {
			result.add(nearest);
		}
		return result;
	}

	/** The places whose name, street, city or province contains the given text. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> result = new ArrayList<Address>();
		// A null name throws NullPointerException here; the real Geocoder throws
		// IllegalArgumentException.
		String key = locationName.trim().toLowerCase(Locale.ROOT);
		for (Address a : places()) {
			String text = (a.getFeatureName() + " " + a.getThoroughfare() + " " + a.getLocality() + " " + a.getAdminArea()).toLowerCase(Locale.ROOT);
			if (key.length() > 0 && text.contains(key) && result.size() < maxResults) {
				result.add(a);
			}
		}
		return result;
	}

	private static List<Address> places() throws IOException {
		List<Address> list = new ArrayList<Address>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GazetteerGeocoder.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 7) {
					continue;
				}
				Address a = new Address(Locale.getDefault());
				a.setPostalCode(f[0]);
				a.setAdminArea(f[1]);
				a.setLocality(f[2]);
				a.setThoroughfare(f[3]);
				a.setFeatureName(f[4]);
				a.setLatitude(Double.parseDouble(f[5]));
				a.setLongitude(Double.parseDouble(f[6]));
				list.add(a);
			}
		}
		return list;
	}
}
