/*
 * Click handler that holds a popup, its view, an address and a photo item. On click it hands all
 * of them to a LocationSendRunnable and schedules that runnable 100 ms later.
 */
package kr.pe.sangyun.photomap;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

class LocationSendClickListener implements View.OnClickListener {
	
	final MapViewerActivity activity;
	
	private final PopupWindow popup;
	private final View popupView;
	private final String address;
	private final PhotoFileItem photoFileItem;
	
	LocationSendClickListener(MapViewerActivity activity, PopupWindow window, View view, String s, PhotoFileItem item) {
		this.activity = activity;
		popup = window;
		popupView = view;
		address = s;
		photoFileItem = item;
	}

	@Override
	public void onClick(View v) {
		Handler handler = new Handler();
		// A Handler made with no arguments binds to the calling thread's looper, which is the UI
		// thread for click callbacks, so the runnable also runs there.
		handler.postDelayed(new LocationSendRunnable(this, popup, popupView, address, photoFileItem), 100);
	}
}
