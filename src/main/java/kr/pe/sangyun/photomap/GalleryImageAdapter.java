/*
 * Supplies thumbnail ImageViews for a Gallery widget from a list of photo items. The constructor
 * reads the theme's gallery item background once from the Gallery1 styleable. getView creates a
 * fixed-size, centered ImageView on first use and reuses recycled views afterwards. While
 * MapViewerActivity reports a USB mount, no image is assigned, so a recycled view keeps the bitmap
 * it showed before.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter 
{	
	private ArrayList<PhotoFileItem> mPhotoFileItems;
	private int mGalleryItemBackground;
	private final Context mContext;
				
    public GalleryImageAdapter(Context c, ArrayList<PhotoFileItem> items) {
        mContext = c;
        mPhotoFileItems = items;
		// 위젯의 속성 정보를 읽어 온다.  
		TypedArray typeArray = mContext.obtainStyledAttributes(R.styleable.Gallery1);
		// Falls back to 0, meaning no background resource, when the attribute is absent. The
		// TypedArray has to be recycled after reading.
		mGalleryItemBackground = typeArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
	    typeArray.recycle();
    }
    
    public ArrayList<PhotoFileItem> getAllPhotoFileItem() { 
    	// Returns the adapter's own list rather than a copy, so callers that modify it change what
    	// the gallery shows.
    	return mPhotoFileItems; 
	}

    public int getCount() {
        return mPhotoFileItems.size();
    }
    
	@Override
	public Object getItem(int position) {
		return mPhotoFileItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
 		    // layoutparams 생성  
    	    int width = mContext.getResources().getDimensionPixelSize(R.dimen.galleryLayoutWidth);
     	    int height = mContext.getResources().getDimensionPixelSize(R.dimen.galleryLayoutHeight);
    	    imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			imageView.setBackgroundResource(mGalleryItemBackground);
			// Only a new view gets the size, scale type and background; recycled views already
			// carry them.
			convertView = imageView;
		} else {
			imageView = (ImageView)convertView;
		}
		
		if (!MapViewerActivity.mIsUSBMount) {
			// image file.
			int maxsize = mContext.getResources().getDimensionPixelSize(R.dimen.mvGalleryImageMaxSize);
			// The thumbnail is loaded again on every getView call, including calls with a recycled
			// view, and is bounded by mvGalleryImageMaxSize.
			Bitmap bitmap = mPhotoFileItems.get(position).getBitmapThumbnailRotate(maxsize, true);
			// Thumbnail이 없는 file일 경우..
			if (bitmap == null) {
				// The placeholder uses its own size limit, separate from the thumbnail bound
				// above.
				int thumbnailMaxSize = mContext.getResources().getDimensionPixelSize(R.dimen.mvGalleryThumbnailMaxSize);
				Bitmap bitmapNo = CommonUtil.getBitmapMaxSize(mContext, R.drawable.thumbnail_no, thumbnailMaxSize);
				imageView.setImageBitmap(bitmapNo);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}

		return convertView;
   }
}
