// Stand-in for the Google Maps API v1 class of the same name, which no registry serves:
// listens to the gps and network providers, keeps the last fix, runs the first-fix runnables and
// draws a dot at the fix.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps library overlay, this stub reads no compass and draws only a blue dot at the
 * last fix, with no accuracy circle or bearing.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager mLocationManager;
	private final MapView mMapView;
	private GeoPoint mMyLocation;
	private boolean mCompassEnabled;
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
	}

	/** Returns true if at least one provider could be listened to. */
	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (mLocationManager.isProviderEnabled(provider)) {
					mLocationManager.requestLocationUpdates(provider, 1000, 0, this);
					enabled = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission, or no such provider
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	/**
	 * Always returns true, whereas the library returns false when the device has no compass
	 * sensor.
	 */
	public boolean enableCompass() {
		mCompassEnabled = true;
		return true;
	}

	public void disableCompass() {
		mCompassEnabled = false;
	}

	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (mMyLocation != null) {
			runnable.run();
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		return mMyLocation;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		boolean first = mMyLocation == null;
		mMyLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		if (first) {
			List<Runnable> runnables = new ArrayList<Runnable>(mFirstFixRunnables);
			mFirstFixRunnables.clear();
			for (Runnable r : runnables) {
				r.run();
			}
		}
		mMapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mMyLocation == null) {
			return;
		}
		Point pt = mapView.getProjection().toPixels(mMyLocation, new Point());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(pt.x, pt.y, 6 * mapView.getResources().getDisplayMetrics().density, paint);
	}
}
