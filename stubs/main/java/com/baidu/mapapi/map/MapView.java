// Stand-in for the Baidu Map SDK's MapView: a FrameLayout whose first child draws the overlays fitted to their extent, then a logo and ZoomControls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	final View layer;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layer = new Layer(context);
		addView(layer);
		TextView logo = new TextView(context);
		logo.setText("Map");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		// These zoom buttons get no listeners, so tapping them changes nothing, unlike Baidu's,
		// which zoom the map.
		addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	/** Draws polylines, then markers, scaled so that all of them fit inside a margin. */
	private class Layer extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private double centreLat, centreLng, lngScale, scale;

		Layer(Context context) {
			super(context);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		private float x(LatLng p) {
			return (float) (getWidth() / 2 + (p.longitude - centreLng) * lngScale * scale);
		}

		private float y(LatLng p) {
			return (float) (getHeight() / 2 - (p.latitude - centreLat) * scale);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// A flat background stands where Baidu's MapView draws map tiles.
			canvas.drawColor(0xFFF2EFE9);
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (Overlay o : map.overlays) {
				for (LatLng p : o.points()) {
					minLat = Math.min(minLat, p.latitude);
					maxLat = Math.max(maxLat, p.latitude);
					minLng = Math.min(minLng, p.longitude);
					maxLng = Math.max(maxLng, p.longitude);
				}
			}
			if (minLat > maxLat) {
				return;
			}
			centreLat = (minLat + maxLat) / 2;
			centreLng = (minLng + maxLng) / 2;
			lngScale = Math.cos(Math.toRadians(centreLat));
			float margin = 40 * getResources().getDisplayMetrics().density;
			scale = Math.min((getWidth() - 2 * margin) / Math.max((maxLng - minLng) * lngScale, 1e-9),
					(getHeight() - 2 * margin) / Math.max(maxLat - minLat, 1e-9));
			paint.setStyle(Paint.Style.STROKE);
			for (Overlay o : map.overlays) {
				if (o instanceof Polyline) {
					Polyline line = (Polyline) o;
					Path path = new Path();
					LatLng first = line.points().get(0);
					path.moveTo(x(first), y(first));
					for (LatLng p : line.points()) {
						path.lineTo(x(p), y(p));
					}
					paint.setColor(line.color);
					paint.setStrokeWidth(line.width);
					canvas.drawPath(path, paint);
				}
			}
			for (Overlay o : map.overlays) {
				if (o instanceof Marker) {
					Marker marker = (Marker) o;
					Bitmap bitmap = marker.icon.getBitmap(getContext());
					float x = x(marker.position), y = y(marker.position);
					// the bitmap stands on its point, as a pin does
					marker.bounds.set(x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), x + bitmap.getWidth() / 2f, y);
					canvas.drawBitmap(bitmap, null, marker.bounds, null);
				}
			}
		}

		/** A tap on a marker goes to the map's marker listener, the topmost marker first. */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
				for (int i = map.overlays.size() - 1; i >= 0; i--) {
					Overlay o = map.overlays.get(i);
					if (o instanceof Marker && ((Marker) o).bounds.contains(event.getX(), event.getY())) {
						map.markerClickListener.onMarkerClick((Marker) o);
						break;
					}
				}
			}
			// Every touch is consumed, yet no drag or pinch pans or zooms the view, as it does on
			// Baidu's map.
			return true;
		}
	}
}
