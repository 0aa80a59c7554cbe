// Stand-in for the Baidu Map SDK's MapStatus: the zoom level asked of the map.
package com.baidu.mapapi.map;

public final class MapStatus {
	public final float zoom;

	private MapStatus(float zoom) {
		this.zoom = zoom;
	}

	public static final class Builder {
		private float zoom;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom);
		}
	}
}
