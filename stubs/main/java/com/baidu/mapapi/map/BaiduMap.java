// Stand-in for the Baidu Map SDK's BaiduMap: the overlays a MapView draws, its listeners and snapshots.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	void refresh() {
		view.layer.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		refresh();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		refresh();
	}

	/** The stand-in draws no location layer: nothing hands the map a MyLocationData to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The stand-in draws no location layer: nothing hands the map a MyLocationData to show. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	/** The view always fits every overlay, so a status only goes to the status listener. */
	public void setMapStatus(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(update.status);
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Draws the map view as it is now into a bitmap. */
	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The callback runs before snapshot returns, unlike the Baidu SDK, which answers once the
		// map has drawn.
		callback.onSnapshotReady(bitmap);
	}
}
