// Stand-in for the Google Maps API v1 class of the same name, which no registry serves:
// a point with a title, a snippet and an optional own marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	private Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/** Returns the marker set by setMarker, or null to use the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		// Ignores stateBitset, which the real item applies to the marker.
		return mMarker;
	}
}
