/*
 * Runs after the info button is pressed: it vibrates using the MapViewerActivity static settings,
 * then shows a short toast built by formatting resource string stm0017 with the photo-info
 * display-item title string.
 */
package kr.pe.sangyun.photomap;

import android.widget.Toast;

class InfoButtonHintRunnable implements Runnable {

	final MapViewerInfoButtonListener listener;

	InfoButtonHintRunnable(MapViewerInfoButtonListener o) {
		listener = o;
	}
	
	public void run() {
		CommonUtil.vibrateAlert(MapViewerActivity.mContext, MapViewerActivity.mVibrateAlertTime, MapViewerActivity.mVibrateAlertEnable);
		Toast.makeText(MapViewerActivity.mContext, String.format(
				MapViewerActivity.mContext.getResources().getString(R.string.stm0017),
				MapViewerActivity.mContext.getResources().getString(R.string.txtPhotoInfoDispItemTitle)), Toast.LENGTH_SHORT).show();
	}
}
