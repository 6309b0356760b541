/*
 * Extends the map library's own-location overlay so a fix can re-center the map, but only when
 * MapViewerActivity allows auto-follow and its action type is neither "GetGeopoint" nor
 * "ChangeGeopoint". A counter damps jumps: a fix far from the last centered one is skipped up to
 * five times at low speed, or ten times otherwise, before the map moves.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class MyCustomLocationOverlay extends MyLocationOverlay {
    private Context mContext;
    private MapView mMapView;
    private Location mLocation;
    /**
     * Counts consecutive skipped fixes and is reset whenever a fix is not skipped.
     */
    private int mReturnCount = 0;

    public MyCustomLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
        mContext = context;
        mMapView = mapView;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {

        super.onLocationChanged(location);
        if (MapViewerActivity.mMyLocationMoveAuto && !MapViewerActivity.mIntentActionType.equals("GetGeopoint") && !MapViewerActivity.mIntentActionType.equals("ChangeGeopoint")) {

            // 1E6 = 1000000
            int lat = (int) (location.getLatitude() * 1E6);
            int lon = (int) (location.getLongitude() * 1E6);
            // Location speed is metres per second, so this gives truncated km/h: 2 m/s becomes 7,
            // under the low-speed limit of 10.
            int speed = (int) ((location.getSpeed() / 1000.0f) * 3600.0f);

            if (mLocation != null) {
                int oBeforeLat = (int) (mLocation.getLatitude() * 1E6);
                int oBeforeLon = (int) (mLocation.getLongitude() * 1E6);
                int oBeforeSpeed = (int) ((mLocation.getSpeed() / 1000.0f) * 3600.0f);
                // mLocation changes only when the map is re-centered, so this distance is from the
                // last centered fix, not the previous fix.
                int movingMeter = (int) (mLocation.distanceTo(location));

                // 저속 모드 (10Km/h 미만)
                if(speed < 10) {
                    // 5미터 넘게 이동했으면 5번까지는 지도 중심을 옮기지 않음
                    if(movingMeter > 5 && mReturnCount < 5) {
                        mReturnCount++;
                        return;
                    } else mReturnCount = 0;
                } else {
                    // 50미터 넘게 이동했으면 10번까지는 지도 중심을 옮기지 않음
                    if (movingMeter > 50 && mReturnCount < 10) {
                        mReturnCount++;
                        return;
                    } else mReturnCount = 0;
                }
            }
            // The first fix, with mLocation still null, is never skipped.
            mLocation = location;

            // GeoPoint takes microdegrees: a latitude of 37.5 becomes 37500000.
            GeoPoint p = new GeoPoint((int)(mLocation.getLatitude() * 1E6), (int)(mLocation.getLongitude() * 1E6));
            mMapView.getController().setCenter(p);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        MapViewerActivity.setDebugText("onStatusChanged(): " + provider + ", " + status);
    }
}
