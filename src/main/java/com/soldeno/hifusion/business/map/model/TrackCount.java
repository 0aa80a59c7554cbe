package com.soldeno.hifusion.business.map.model;

/**
 * Track state shared by the travel tab's locating code.
 */
public class TrackCount {
	/**
	 * True until the trip's first track point is saved; the travel tab reloads it from
	 * TravelManager's first-GPS flag and sets it again when a trip ends.
	 */
	public static boolean isFirst = true;
}
