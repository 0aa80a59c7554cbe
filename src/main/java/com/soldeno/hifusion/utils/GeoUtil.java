package com.soldeno.hifusion.utils;

public class GeoUtil {
	private static final double EARTH_RADIUS_KM = 6378.137;

	/** Great-circle distance in km between two "lat,lng" points. */
	public static double calDistance(String latlngStart, String latlngEnd) {
		String[] start = latlngStart.split(",");
		String[] end = latlngEnd.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(start[0]));
		double lat2 = Math.toRadians(Double.parseDouble(end[0]));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(end[1]) - Double.parseDouble(start[1]));
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
	}
}
