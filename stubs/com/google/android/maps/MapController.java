// Stand-in for the Google Maps API v1 class of the same name, which no registry serves:
// sets the centre and zoom level of its MapView (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Any level is kept unclamped; the real setZoom limits it to the supported zoom range.
		mMapView.mZoom = zoomLevel;
		mMapView.invalidate();
		return zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
