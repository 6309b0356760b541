/*
 * Closes one popup by calling closePopup on the MapViewerActivity reached through a
 * LocationSendRunnable's listener, passing the application context.
 */
package kr.pe.sangyun.photomap;

import android.widget.PopupWindow;

class PopupCloseRunnable implements Runnable {
	
	final LocationSendRunnable hostRunnable;
	
	private final PopupWindow popup;
	
	PopupCloseRunnable(LocationSendRunnable o, PopupWindow window) {
		hostRunnable = o;
		popup = window;
	}
	
	public void run() {
		hostRunnable.listener.activity.closePopup(hostRunnable.listener.activity.getApplicationContext(), popup);
	}
}
