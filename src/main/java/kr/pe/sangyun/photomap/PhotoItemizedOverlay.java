/*
 * A map overlay of photo markers kept in two lists with matching indexes: the overlay items, and
 * string keys built by makeKey from a photo index and the item's snippet, used for lookup by getId
 * and containsOverlay. mCurMarkerPosition records the highlighted marker. A marker tap resets the
 * old highlight to marker_photo and gives the tapped marker marker_photo_center. Adding, removing
 * and clearing call populate; plain setOverlay does not.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Gallery;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class PhotoItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Drawable mMarker;
	private Context mContext;
	/**
	 * Index into overlays of the highlighted marker, or V.OVERLAY_NO_MARKER_POSITION when none is
	 * highlighted.
	 */
	private int mCurMarkerPosition = V.OVERLAY_NO_MARKER_POSITION;
	/**
	 * Kept index-for-index with overlays; removeOverlay and clearOverlay update both lists, while
	 * setOverlay leaves the key unchanged.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	public PhotoItemizedOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mMarker = boundCenterBottom(defaultMarker);
		mContext = context;
		mCurMarkerPosition = V.OVERLAY_NO_MARKER_POSITION;
	}
	
	/**
	 * Returns the overlay index for a photo, or -1. Keys are the index and the name joined by "/",
	 * so index 1 with "23a" and index 12 with "3a" give different keys.
	 */
	public int getId(int photoIndex, String photoName){
		String key = makeKey(photoIndex, photoName);
		int id = mList.indexOf(key);
		if(id == -1)
		{
			id = V.OVERLAY_NO_ID;
		}
		return id;
	}

	public boolean addOverlay(int photoIndex, OverlayItem overlay) {
		boolean rtn;
		
		rtn = overlays.add(overlay);
		// The key's name part is the item's snippet, so getId and containsOverlay only match when
		// given that same snippet string.
		mList.add(makeKey(photoIndex, overlays.get(overlays.size() - 1).getSnippet()));
		populate();
		return rtn;
	}

	public boolean addOverlay(int photoIndex, OverlayItem overlay, Drawable drawable) {
		boolean rtn;
		
		// Gives the custom marker the same bottom-centred bounds as the default marker.
		overlay.setMarker(boundCenterBottom(drawable));
		rtn = overlays.add(overlay);
		populate();
		mList.add(makeKey(photoIndex, overlays.get(overlays.size() - 1).getSnippet()));
		return rtn;
	}

	public void clearOverlay() {
		overlays.clear();
		mList.clear();
		populate();
	}

	public OverlayItem removeOverlay(int index) {
		OverlayItem rtn;
		rtn = overlays.remove(index);
		// remove(int) removes by position, keeping the key list aligned with overlays.
		mList.remove(index);
		populate();
		return rtn;
	}

	public boolean containsOverlay(OverlayItem overlay) {
		return overlays.contains(overlay);
	}
	
	public boolean containsOverlay(int photoIndex, String photoName) {
		return mList.contains(makeKey(photoIndex, photoName));
	}

	public boolean equalsOverlay(OverlayItem overlay) {
		return overlays.equals(overlay);
	}

	public boolean isEmptyOverlay() {
		return overlays.isEmpty();
	}

	public OverlayItem getOverlay(int index) {
		return overlays.get(index);
	}

	/**
	 * Does not call populate, so callers must do so before the change shows.
	 */
	public OverlayItem setOverlay(int index, OverlayItem overlay) {
		return overlays.set(index, overlay);
	}

	public OverlayItem setOverlay(int index, OverlayItem overlay, Drawable drawable) {
		// Records this index as the highlighted one; resetHighlight and onTap rely on it.
		mCurMarkerPosition = index;
		overlay.setMarker(boundCenterBottom(drawable));
		return overlays.set(index, overlay);
	}
	
	public int getCurrentMarkerPosition() {
		return mCurMarkerPosition;
	}

	public void setCurrentMarkerPosition(int position) {
		mCurMarkerPosition = position;
	}

	/**
	 * Sets the highlighted marker, if any, back to the normal icon. setOverlay inside this block
	 * also stores that old index as current.
	 */
	public void resetHighlight() {
		if (mCurMarkerPosition != V.OVERLAY_NO_MARKER_POSITION) {
			OverlayItem oItem = overlays.get(mCurMarkerPosition);
			Drawable marker = mContext.getResources().getDrawable(R.drawable.marker_photo);
			marker.setBounds( 0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight() );
			this.setOverlay(mCurMarkerPosition, oItem, marker);
			this.populate();
		}
	}

	public int size() {
		return overlays.size();
	}
	
	public String makeKey(int photoIndex, String photoName){
		// Joins index and name with "/", e.g. 3 and "IMG.jpg" give "3/IMG.jpg".
		return String.format("%d/%s", photoIndex, photoName);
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
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		int onTapIndex = index;
		// While the activity is in "ChangeGeopoint" mode, marker taps return false and are not
		// consumed here.
		if (MapViewerActivity.mIntentActionType.equals("ChangeGeopoint")) {
			return false;
		} else {
			OverlayItem item;
			item = getOverlay(onTapIndex);

			// A snippet with a "~" has a gallery position before it. A number that fails to parse
			// selects position 0 with animation.
			String sSnippet[] = item.getSnippet().split("~");
			if (sSnippet.length > 1) {
				Gallery g = ((Gallery) ((Activity)mContext).findViewById(R.id.mapviewer_gallery));
				try {
					g.setSelection(Integer.parseInt(sSnippet[0]), false);
				} catch (Exception e) {
					g.setSelection(0, true);
					e.printStackTrace();
				}
				onTapIndex = size() - 1;
			}

			// Sets the old highlighted marker back to the normal icon before highlighting the new
			// one. The later setOverlay call then replaces the current index with onTapIndex.
			resetHighlight();

			Drawable marker = mContext.getResources().getDrawable(R.drawable.marker_photo_center);
			marker.setBounds( 0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight() );
			this.setOverlay(onTapIndex, item, marker);
			this.populate();

			return true;
		}
	}
}
