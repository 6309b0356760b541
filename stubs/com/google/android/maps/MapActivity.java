// Stand-in for the Google Maps API v1 class of the same name, which no registry serves:
// the base Activity of a screen that shows a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
