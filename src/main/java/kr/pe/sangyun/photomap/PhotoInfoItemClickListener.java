/*
 * Handles a choice in the photo-info display-item dialog. The six listed items are refused with a
 * vibration and a toast naming the item. Any other index becomes the activity's current display
 * item, and the gallery title is refreshed for the selected gallery position. The dialog is
 * dismissed in both branches.
 */
package kr.pe.sangyun.photomap;

import android.content.DialogInterface;
import android.widget.Gallery;
import android.widget.Toast;

class PhotoInfoItemClickListener implements DialogInterface.OnClickListener {
	
	final InfoButtonHintRunnable hintRunnable;
	
	PhotoInfoItemClickListener(InfoButtonHintRunnable o) {
		hintRunnable = o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case PhotoInfoDispItem.DISP_PHOTOMEMO:
		case PhotoInfoDispItem.DISP_ADDRESS:
		case PhotoInfoDispItem.DISP_ALTITUDE:
		case PhotoInfoDispItem.DISP_LATLONGITUDE:
		case PhotoInfoDispItem.DISP_BETWEENDISTANCE:
		case PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE:
			// Unable Set Display Information
			String selectItemPhotoInfo[] = MapViewerActivity.mContext.getResources().getStringArray(R.array.displayPhotoInfoArray);
			CommonUtil.vibrateAlert(MapViewerActivity.mContext, MapViewerActivity.mVibrateAlertTime, MapViewerActivity.mVibrateAlertEnable);
			Toast.makeText(MapViewerActivity.mContext, String.format(
					MapViewerActivity.mContext.getResources().getString(R.string.stm0005), selectItemPhotoInfo[which]), Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			break;
		default:
			// The activity is reached through the runnable's listener. The title is then
			// recomputed for the item the gallery currently shows.
			hintRunnable.listener.activity.mPhotoInfoDispItemIndex = which;
			Gallery g = (Gallery)hintRunnable.listener.activity.findViewById(R.id.mapviewer_gallery);
			hintRunnable.listener.activity.setGalleryTitleMessage(MapViewerActivity.mContext, g.getSelectedItemPosition());
			dialog.dismiss();
			break;
		} 
	}
}
