/*
 * Closes the given popup through the activity found via the host LocationSendRunnable's listener,
 * with the application context as the context argument.
 */
package kr.pe.sangyun.photomap;

import android.widget.PopupWindow;

class PopupDismissRunnable implements Runnable {
	
	final LocationSendRunnable hostRunnable;
	
	private final PopupWindow popup;
	
	PopupDismissRunnable(LocationSendRunnable o, PopupWindow window) {
		hostRunnable = o;
		popup = window;
	}
	
	public void run() {
		hostRunnable.listener.activity.closePopup(hostRunnable.listener.activity.getApplicationContext(), popup);
	}
}
