// Stand-in for the Baidu Map SDK's clusterutil ClusterManager: regroups its items when the map's status changes.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
	public ClusterManager(Context context, BaiduMap map) {
	}

	/** No caller adds items, so there is no group to redraw. */
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}
}
