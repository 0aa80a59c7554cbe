// Stand-in for the Baidu Map SDK's MapStatusUpdate: a status change for BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
