/*
 * Pairs a context with a PhotoFileItem to supply one photo's display bitmap and name. It falls
 * back to a bundled placeholder image when no bitmap is produced.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MapViewerPhotoItem {
	
	Context mContext;
	PhotoFileItem mPhotoFileItem;
	
	public MapViewerPhotoItem(Context c, PhotoFileItem pfi) {
		mContext = c;
		mPhotoFileItem = pfi;
	}
	
	public Bitmap getPhotoImageBitmap(int maxSize) {
		Bitmap bitmap = mPhotoFileItem.getPhotoBitmapRotate(maxSize);
		// A null from getPhotoBitmapRotate is replaced by the thumbnail_no drawable, so callers
		// get the placeholder rather than null.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumbnail_no);
		}
		return bitmap;
	}
	
	public String getPhotoName() {
		return mPhotoFileItem.getPhotoName(false);
	}
}
