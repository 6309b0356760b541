/*
 * Map overlay that keeps search-location markers in its own list. Every add, remove or clear calls
 * populate so ItemizedOverlay rebuilds its items through createItem and size. setVisible swaps
 * each item's marker, and draw always passes shadow as false.
 */
package kr.pe.sangyun.photomap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class SearchLocationOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

	private Drawable mMarkerVisible = null;
	private Drawable mMarkerInvisible = null;
	private boolean mVisible;
	
	public SearchLocationOverlay(Drawable markerVisible, Drawable markerInvisible) {
		// Bounding markers centre-bottom puts the marker's bottom point on the location.
		super(boundCenterBottom(markerInvisible));
		mMarkerVisible = boundCenterBottom(markerVisible);
		mMarkerInvisible = boundCenterBottom(markerInvisible);
		mVisible = false;
	}
	
	/**
	 * Only items present now are changed. When shown, an item whose snippet is "default" still
	 * gets the hidden marker.
	 */
	public void setVisible(boolean flag) {
		mVisible = flag;
		for (int i=0; i<size(); i++) {
			if (mVisible) {
				if (overlays.get(i).getSnippet().equals("default")) {
					overlays.get(i).setMarker(mMarkerInvisible);
				} else {
					overlays.get(i).setMarker(mMarkerVisible);
				}
			} else {
				overlays.get(i).setMarker(mMarkerInvisible);
			}
		}
	}
	
	public boolean addOverlayItem(OverlayItem oItem) {
		boolean ret = overlays.add(oItem);
		this.populate();
		return ret;
	}
	
	public void removeOverlayItem(int i) {
		overlays.remove(i);
		this.populate();
	}
	
	public void clearOverlay() {
		overlays.clear();
		this.populate();
	}
	
	/**
	 * Returns the live list, so changes made through it skip populate.
	 */
	public ArrayList<OverlayItem> getOverlays() {
		return overlays;
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
	}
	
	@Override
	public int size() {
		return overlays.size();
	}
}
