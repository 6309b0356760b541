/*
 * A map overlay that keeps its markers in its own list, used to choose a location by tapping.
 * While editable, a map tap removes the last marker and appends a new one at the tapped point;
 * otherwise taps go straight to the base class. Each change to the list is followed by populate(),
 * so the base overlay rebuilds its items through createItem and size.
 */
package kr.pe.sangyun.photomap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class PhotoItemEditOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
    private Drawable mMarker;
    private boolean  mEditable = false;
   
    public PhotoItemEditOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
        mMarker = boundCenterBottom(defaultMarker);
        mEditable = false;        
    }
    
    public void setEditable(boolean editable) {
        mEditable = editable;
    }
    
    public boolean getEditable() {
        return mEditable;
    }
    
    public boolean addOverlayItem(OverlayItem oItem) {
        boolean ret;
        
        ret = overlays.add(oItem);
        populate();
        
        return ret;
    }
    
    public void removeOverlayItem(int i) {
        overlays.remove(i);
        populate();
    }
    
    public ArrayList<OverlayItem> getOverlays() {
    	return overlays;
    }

    @Override
    protected OverlayItem createItem(int i) {
        return overlays.get(i);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Shadow is always passed as false, so markers are drawn without shadows.
        super.draw(canvas, mapView, false);
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView){
        if (!mEditable) {
            return super.onTap(p, mapView);   
        }
        
        OverlayItem oItem;
        
        // In edit mode, move the last marker to the tapped point
        if(overlays.size()>0){
            // With an empty list an edit-mode tap adds nothing, so a marker must be added first.
            overlays.remove(overlays.size()-1);
            populate();
            // The new item uses the default marker and fixed texts, so the old item's title,
            // snippet and any custom marker are lost.
            oItem = new OverlayItem(p, "EditGeoPoint", "Set Location");        
            overlays.add(oItem);
            populate();       
        }
      
        return super.onTap(p, mapView);
    }

    @Override
    protected boolean onTap(int index) {
        // Returns true so a tap on an item counts as handled in both modes.
        return true;
    }

    @Override
    public int size(){
        return overlays.size();
    }
}
