// Stand-in for the Google Maps API v1 type of the same name, which no registry serves:
// Web Mercator (256-px tiles, world width 256 * 2^zoom) with the map centre at the view's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double world() {
		return 256 * Math.pow(2, mMapView.mZoom);
	}

	private static double x(GeoPoint p, double world) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * world;
	}

	private static double y(GeoPoint p, double world) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}

	public Point toPixels(GeoPoint in, Point out) {
		double world = world();
		GeoPoint c = mMapView.mCenter;
		out.set((int) Math.round(x(in, world) - x(c, world) + mMapView.getWidth() / 2.0),
				(int) Math.round(y(in, world) - y(c, world) + mMapView.getHeight() / 2.0));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double world = world();
		GeoPoint c = mMapView.mCenter;
		double wx = x - mMapView.getWidth() / 2.0 + x(c, world);
		double wy = y - mMapView.getHeight() / 2.0 + y(c, world);
		double lon = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
