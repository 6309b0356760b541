// Stand-in for the Google Maps API v1 class of the same name, which no registry serves:
// the base of everything drawn on a MapView; draws nothing and handles no tap.
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {
	public Overlay() {
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
