/*
 * Holds a serializable copy of selected fields of an android.location.Address, which is Parcelable
 * but not Serializable. The Address constructor and setAddress copy the same seven values in, and
 * getAddress builds a fresh Address from them, so a round trip keeps only those fields.
 */
package kr.pe.sangyun.photomap;

import android.location.Address;

import java.io.Serializable;
import java.util.Locale;

final class AddressItem implements Serializable {
	private static final long serialVersionUID = 9070316148759448776L;
	/**
	 * Fixed slots: 0 postal code, 1 admin area, 2 locality, 3 thoroughfare, 4 feature name; getter
	 * results, including null, are stored as is.
	 */
	private String[] mAddress = {"", "", "", "", ""};
	private double mLatitude;
	private double mLongitude;

	AddressItem() {
		for( int i=0; i<mAddress.length; i++){
			mAddress[i]= "";
		}
		mLatitude = 0.0;
		mLongitude = 0.0;
	}
	
	AddressItem(Address address) {
		mAddress[0] = address.getPostalCode();
	    mAddress[1] = address.getAdminArea();
	    mAddress[2] = address.getLocality();
	    mAddress[3] = address.getThoroughfare();
	    mAddress[4] = address.getFeatureName();
	    mLatitude = address.getLatitude();
	    mLongitude = address.getLongitude();
	}
	
	public Address getAddress() {
		// The rebuilt Address takes the device's current default locale, not the locale of the
		// Address it was copied from.
		Address address = new Address(Locale.getDefault());
		address.setPostalCode(mAddress[0]);
		address.setAdminArea(mAddress[1]);
		address.setLocality(mAddress[2]);
		address.setThoroughfare(mAddress[3]);
		address.setFeatureName(mAddress[4]);
		address.setLatitude(mLatitude);
		address.setLongitude(mLongitude);

		return address;
	}
	
	public void setAddress(Address address) {
		mAddress[0] = address.getPostalCode();
	    mAddress[1] = address.getAdminArea();
	    mAddress[2] = address.getLocality();
	    mAddress[3] = address.getThoroughfare();
	    mAddress[4] = address.getFeatureName();
	    mLatitude = address.getLatitude();
	    mLongitude = address.getLongitude();
	}
}
