// Stand-in for the Baidu Map SDK's MarkerOptions: position, icon and z-index of a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	public enum MarkerAnimateType {
		grow
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** The stand-in's markers stay where they are put: no dragging. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The stand-in's markers appear at once: no animation. */
	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	@Override
	Overlay build() {
		// Drawn as added; Baidu's SDK orders by zIndex.
		return new Marker(position, icon, zIndex);
	}
}
