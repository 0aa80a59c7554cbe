// Stand-in for the Baidu Map SDK's Marker: a bitmap standing on a point of the map.
package com.baidu.mapapi.map;

import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Marker extends Overlay {
	LatLng position;
	final BitmapDescriptor icon;
	private final int zIndex;
	/** Where the bitmap was last drawn, for taps. */
	final RectF bounds = new RectF();

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.refresh();
	}

	@Override
	List<LatLng> points() {
		return Collections.singletonList(position);
	}
}
