// Stand-in for the Baidu Map SDK's OverlayManager (overlayutil): puts a subclass's overlay options on a map as one group.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
	private final BaiduMap map;
	private final List<Overlay> added = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	public void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			// Earlier overlays stay; Baidu's addToMap removes them first.
			added.add(map.addOverlay(options));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : added) {
			overlay.remove();
		}
		added.clear();
	}

	/** The stand-in's map view always fits all its overlays, these included, so they are already in view. */
	public void zoomToSpan() {
	}
}
