// Stand-in for the Baidu Map SDK's Overlay: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class Overlay {
	BaiduMap map;

	abstract List<LatLng> points();

	public void remove() {
		map.overlays.remove(this);
		map.refresh();
	}
}
