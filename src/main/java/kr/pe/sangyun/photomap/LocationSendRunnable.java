/*
 * Delayed half of the location-send click. It vibrates and shows a toast built from resource
 * string stm0004 and the location-send title string. It then asks the MapViewerActivity, reached
 * through the listener that created it, to close the popup.
 */
package kr.pe.sangyun.photomap;

import android.widget.PopupWindow;
import android.widget.Toast;
import android.view.View;

class LocationSendRunnable implements Runnable {
	
	final LocationSendClickListener listener;
	
	private final PopupWindow popup;
	private final View popupView;
	private final String address;
	private final PhotoFileItem photoFileItem;
	
	LocationSendRunnable(LocationSendClickListener o, PopupWindow window, View view, String s, PhotoFileItem item) {
		listener = o;
		popup = window;
		popupView = view;
		address = s;
		photoFileItem = item;
	}
	
	public void run() {
		CommonUtil.vibrateAlert(MapViewerActivity.mContext, MapViewerActivity.mVibrateAlertTime, MapViewerActivity.mVibrateAlertEnable);
		Toast.makeText(MapViewerActivity.mContext, String.format(
				MapViewerActivity.mContext.getResources().getString(R.string.stm0004), 
				MapViewerActivity.mContext.getResources().getString(R.string.txtPhotoLocSendTitle)), Toast.LENGTH_SHORT).show();
		// The activity is reached through the listener's field, so the listener must have been
		// built with a non-null activity. The context passed is the shared MapViewerActivity
		// context.
		listener.activity.closePopup(MapViewerActivity.mContext, popup);
	}
}
