/*
 * Snapshots location provider state once at construction: the list of all providers, the best
 * enabled provider under loose criteria, and whether GPS and network are on. isGpsEnabled and
 * isNetworkEnabled return that snapshot, or a fresh LocationManager query when isNow is true.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import java.util.List;

public class GetLocationProvider 
{
	private Context mContext;
	private boolean mIsGpsProviderEnabled;
	private boolean mIsNetworkProviderEnabled;
	
	private LocationManager mLocationManager;
	private List<String> mProviderList;
	private String mBestProvider;
	
    /* constructor */
	public GetLocationProvider(Context c) 
	{
		mContext = c;
		
		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// Passing false lists disabled providers as well as enabled ones.
		mProviderList = mLocationManager.getProviders(false);
		
		Criteria crit = new Criteria();
		// No accuracy, power or altitude requirement and no cost allowed, so any enabled provider
		// without cost can qualify.
		crit.setAccuracy(Criteria.NO_REQUIREMENT);
		crit.setPowerRequirement(Criteria.NO_REQUIREMENT);
		crit.setAltitudeRequired(false);
		crit.setCostAllowed(false);	
		
		// With enabledOnly true, this returns null when no enabled provider fits the criteria.
		mBestProvider =  mLocationManager.getBestProvider(crit, true);
		mIsGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mIsNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
    
	public List<String> getProvider() {
		return mProviderList;
	}
	
	public String getBestProvider() {
		return mBestProvider;
	}
	
	public String getBestProvider(Criteria crit) {
		// Queries LocationManager live with the caller's criteria instead of returning the cached
		// mBestProvider.
		return 	mLocationManager.getBestProvider(crit, true);
	}
	
	public boolean isGpsEnabled(boolean isNow) {
		return isNow ? mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : mIsGpsProviderEnabled;
	}

	public boolean isNetworkEnabled(boolean isNow) {
		return isNow ? mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : mIsNetworkProviderEnabled;
	}
}
