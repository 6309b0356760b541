/*
 * Runs the long-press action for one photo row of a PhotoListAdapter. It builds an Intent for
 * MapViewerActivity carrying a new PhotoFileItem for that row's file and the current display-item
 * index, and finds the row's folder group in the expandable list. For a photo with GPS info it
 * shows a chooser: the first entry opens the map to change the location, and the second asks for
 * confirmation and then calls the adapter's removeGpsTag. A photo without GPS info goes straight
 * to the map to pick a location, and each map launch uses startActivityForResult so the hosting
 * Activity gets the outcome.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only the adapter and a row index, so the row is read from adapter.mPhotoFileItems when run
 * executes, not when the object is built.
 */
class LongClickRunnable implements Runnable {
	final PhotoListAdapter adapter;
	private final int pos;

	LongClickRunnable(final PhotoListAdapter photoListAdapter, int i) {
		this.adapter = photoListAdapter;
		pos = i;
	}

	@Override
	public void run() {
		final Intent intent = new Intent(adapter.mContext, MapViewerActivity.class);
		final ArrayList<PhotoFileItem> photoItemArr;
		photoItemArr = new ArrayList<PhotoFileItem>();


		// A new PhotoFileItem is built from the file path rather than reusing the list's own
		// instance, and it travels as a one-element list.
		photoItemArr.add(new PhotoFileItem(adapter.mContext, new File(adapter.mPhotoFileItems.get(pos).getFullPathFileName())));
		intent.putExtra("PhotoFileItemArrayData", photoItemArr);
		intent.putExtra("MapViewerFromAlbumFlag", false);
		intent.putExtra("PhotoInfoDispItem", PhotoMapActivity.mPhotoInfoDispItemIndex);

		ExpandableListView expListView = (ExpandableListView)((Activity)adapter.mContext).findViewById(R.id.photolist_expandablelistview);
		PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter)expListView.getExpandableListAdapter();
		// The group is found from the photo's parent directory path, so the map screen is told
		// both the folder group and the row position within this adapter.
		final int groupPosition =  expAdapter.findGroupPos(adapter.mPhotoFileItems.get(pos).getFullPathFile().getParent());

		
		if(adapter.mPhotoFileItems.get(pos).hasGpsInfo()) {

			DialogInterface.OnClickListener BrowseListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Only indexes 0 and 1 of locationInfoActionArray act; any other index does
					// nothing. Both branches use the Intent already filled above, which is why it
					// is final and captured here.
					if(which == 0) {
						int requestCode;
						try {
							requestCode = V.REQUEST_CODE_CHANGE_GEOPOINT;
							intent.putExtra("RequestCode", requestCode);
							intent.putExtra("ActionArgument", "ChangeGeopoint");
							intent.putExtra("PhotoFileItemPosition", pos);
							intent.putExtra("PhotoFileItemGroupPosition", groupPosition);
							((Activity)adapter.mContext).startActivityForResult(intent, requestCode);
							((Activity)adapter.mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(which == 1) {
						AlertDialog.Builder aDialog = new AlertDialog.Builder(adapter.mContext);

						aDialog.setTitle(adapter.mContext.getResources().getString(R.string.txtDeleteLocInfoTitle));
						aDialog.setMessage(adapter.mContext.getResources().getString(R.string.stm0038));
						aDialog.setIcon(R.drawable.dialog_icon_question);
						aDialog.setPositiveButton(adapter.mContext.getResources().getString(R.string.txtYesButtonLabel),
								new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) 
							{
								// YES를 눌렀을 경우 좌표 정보 삭제
								adapter.removeGpsTag(adapter.mPhotoFileItems.get(pos));
							}
						});
						aDialog.setNegativeButton(adapter.mContext.getResources().getString(R.string.txtNoButtonLabel),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
							}
						});
						AlertDialog ad = aDialog.create();
						ad.show();

					}
				}};

				new AlertDialog.Builder(adapter.mContext) 
				.setTitle(adapter.mContext.getResources().getString(R.string.txtEditLocInfoTitle))
				.setIcon(R.drawable.icon)
				.setItems(R.array.locationInfoActionArray, BrowseListener) 
				.show();

		} 
		else {
			// Without GPS info no chooser is shown: the same Intent goes out at once with the
			// get-geopoint request code, the row position and the group position.
			int requestCode;
			try {
				requestCode = V.REQUEST_CODE_GET_GEOPOINT;
				intent.putExtra("RequestCode", requestCode);
				intent.putExtra("ActionArgument", "GetGeopoint");
				intent.putExtra("PhotoFileItemPosition", pos);
				intent.putExtra("PhotoFileItemGroupPosition", groupPosition);
				((Activity)adapter.mContext).startActivityForResult(intent, requestCode);
				((Activity)adapter.mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
