/*
 * Backs a swipe gallery of full-size photos. getView loads each item's file through
 * getPhotoBitmapRotate, which first decodes a subsampled bitmap with getPhotoBitmap and then turns
 * it upright using the EXIF orientation read by getOrientation. ImageCache keeps soft references
 * to bitmaps decoded the same way, keyed by path. photoItemMenuListener opens a single-choice
 * dialog of photo info items after a delay and marks six entries as unselectable. A valid pick is
 * stored in mPhotoInfoDispItemIndex, and the activity's gallery is then asked to reset its
 * adapter.
 */
package kr.pe.sangyun.photomap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FlingGalleryAdapter extends BaseAdapter { 

	private Context mContext;
	private ArrayList<PhotoFileItem> mPhotoFileItems = new ArrayList<PhotoFileItem>();
	private LayoutInflater mLayoutInflater;
	private ImageCache mImageCache;
	/**
	 * Index of the photo info item chosen in the dialog. It sets the dialog's checked entry and is
	 * replaced on each accepted pick.
	 */
	private int mPhotoInfoDispItemIndex;
	private PhotoInfoDispItem mPhotoInfoDispItem;
	
	/**
	 * Memoizes decoded, rotated bitmaps per file path behind SoftReferences, so the garbage
	 * collector may drop them under memory pressure.
	 */
	public class ImageCache {
		private HashMap<String, SoftReference<Bitmap>> cache =   new HashMap<String, SoftReference<Bitmap>>();
		private final int mMaxSize;
		public ImageCache() {
			// Target for the longest side, passed to getPhotoBitmap when a missing entry is
			// decoded.
			mMaxSize = 1000;
		}
		
		public Bitmap getImage(String key) {
		    // Starts as a blank 1x1 drawable. A cached key overwrites it with the referent, which
		    // is null once the collector has cleared it, so a hit can still return null.
		    Bitmap bitmap = CommonUtil.getBitmapMaxSize(mContext, R.drawable.scr_blank_1x1, 1);		    
		    if (cache.containsKey(key)) {
		        SoftReference<Bitmap> ref = cache.get(key);
		        if (ref != null) {
		            bitmap = ref.get();
		        }
		     } else {
		    	// cache 메모리 부족하여 clear하는 부분 넣을 것
		    	bitmap = getPhotoBitmapRotate(key, mMaxSize);
		    	// A null decode result is cached too, wrapped in a SoftReference, so later lookups
		    	// for that key return null without decoding again.
		    	setImage(key, bitmap);
		    }
		    return bitmap;
	    }
		public void setImage(String key, Bitmap image) { 
			// Replaces any earlier entry for the same key.
			cache.put(key, new SoftReference<Bitmap>(image));   
		}
		
		public boolean hasImage(String key) {
			// True even if the referenced bitmap has since been collected.
			return cache.containsKey(key);
		}
		
		public void clear() {
			cache.clear();
		}
	}
    
    /* constructor */
    public FlingGalleryAdapter(Context c, ArrayList<PhotoFileItem> photofileitems, int dispitem) { 
		mContext = c; 
		// The caller's list is kept by reference, so later changes to it show up in getCount and
		// getView.
		mPhotoFileItems = photofileitems;
		mLayoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageCache = new ImageCache();
		mPhotoInfoDispItemIndex = dispitem;
		// PhotoInfoDispItem is given the same list instance.
		mPhotoInfoDispItem = new PhotoInfoDispItem(mContext, mPhotoFileItems);
    }	 
     
    // override 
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Both branches inflate a new layout, so convertView is never reused.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.fling_gallery_layout, parent, false);
		} else {
			view = mLayoutInflater.inflate(R.layout.fling_gallery_layout, parent, false);
		}
		// Image  
        ImageView iv = (ImageView)view.findViewById(R.id.flinggallery_imageview);
        // Decodes straight from disk at a 1000 px target on every call, without going through
        // mImageCache. The bitmap set here is null if decoding fails.
        Bitmap bitmap = getPhotoBitmapRotate(mPhotoFileItems.get(position).getFullPathFileName(), 1000);
    	iv.setImageBitmap(bitmap);
        // Info.
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.flinggallery_info);
        // The info panel starts hidden for every page.
        layout.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();	 
		handler.postDelayed( 
				new Runnable() { 
					public void run() { 
					} 
				} 
				, 0); 

		return view;
	}

	/**
	 * Returns the EXIF orientation tag as an int. It falls back to ORIENTATION_NORMAL when the
	 * file can't be opened, when the tag is missing, or when the tag isn't a number.
	 */
	private int getOrientation(String imageFileName) 
	{
		ExifInterface ei;
		int rot = ExifInterface.ORIENTATION_NORMAL;
		String Ori;
		
		try {
			ei = new ExifInterface(imageFileName);
		} catch (IOException e) {
			e.printStackTrace();
			return rot;
		}
		
		Ori = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
		
		if (Ori == null) {
			rot = ExifInterface.ORIENTATION_NORMAL;
		} else {
			try {
				rot = Integer.parseInt(Ori);
			}
			catch (Exception e) {
				rot = ExifInterface.ORIENTATION_NORMAL;
				e.printStackTrace();
			}
		}
		return rot;
	}
		
	/**
	 * Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
	 * power-of-two inSampleSize so the longest side lands near maxSize. Example: for a 4000x3000
	 * image with maxSize 1000, log(1000/4000)/log(0.5) = 2, so inSampleSize is 4 and the result is
	 * about 1000x750.
	 */
	private Bitmap getPhotoBitmap(String imageFileName, int maxSize) {
	    BitmapFactory.Options bfo = new BitmapFactory.Options();
	    bfo.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imageFileName, bfo);
	    bfo.inSampleSize = 1;
	    // The threshold compares total pixels, not the longest side. A 1500x500 image (750000
	    // pixels) therefore stays at full size with a 1000 target, even though its long side
	    // exceeds 1000.
	    if (bfo.outHeight * bfo.outWidth >= maxSize * maxSize) {
	        bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(maxSize /(double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
	    }
	    bfo.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(imageFileName, bfo);
	}
		
	/**
	 * Maps the three EXIF rotate tags to 90, 180 or 270 degrees and builds a rotated copy. Any
	 * other tag, including the mirrored ones, returns the bitmap unchanged.
	 */
	private Bitmap bitmapRotateWithOrientaion(String imageFileName, Bitmap bitmap)
	{
		if (bitmap == null) {
			return null;
		}
		Bitmap returnBitmap = bitmap;
		int rot = 0;
		int imageOrientation = getOrientation(imageFileName);
		switch (imageOrientation) {
	    	case ExifInterface.ORIENTATION_ROTATE_90:
	    		rot = 90;
	    		break;
	    	case ExifInterface.ORIENTATION_ROTATE_180:
	    		rot = 180;
	    		break;
	    	case ExifInterface.ORIENTATION_ROTATE_270:
	    		rot = 270;
	    		break;
	    	default:
	    		rot = 0;
	    		break;
		}
		if (rot != 0) {
			Matrix rotMatrix = new Matrix();
	    	rotMatrix.postRotate(rot);
	    	// With filtering on, createBitmap returns a new bitmap; the source bitmap is not
	    	// recycled here.
	    	returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotMatrix, true);
		}
		return returnBitmap;
	}
		
	private Bitmap getPhotoBitmapRotate(String imageFileName, int maxSize) {
		Bitmap returnBitmap = getPhotoBitmap(imageFileName, maxSize);
	
	    // Stops before reading EXIF when decoding failed.
	    if (returnBitmap == null) {
	    	return null;
	    }
	    // orientation 값에 따라 bitmap을 rotation한다.
	    returnBitmap = bitmapRotateWithOrientaion(imageFileName, returnBitmap);
		return returnBitmap;
	}
	
    /*****
    * 클릭 리스너들
    *******/
   
	/* Photo item menu(info) */
    View.OnClickListener photoItemMenuListener = new View.OnClickListener() 
	{
		public void onClick(final View v) 
		{
	    	// The push animation starts at once, and the dialog is posted to run 200 ms later on a
	    	// new Handler.
	    	Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
	    	v.startAnimation(ani);
			// 0.2초 후 버튼 떨어지는 것을 보여주기 위해서, 딜레이를 줌  
			Handler handler = new Handler();  
			handler.postDelayed( 
					new Runnable() { 
						public void run() { 
							String[] displayPhotoInfoArray = mContext.getResources().getStringArray(R.array.displayPhotoInfoArray);
							// 선택할 수 없는 항목 알리기 위해 '*' 붙여줌...
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_PHOTOMEMO] += " *";
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_ADDRESS] += " *";
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_ALTITUDE] += " *";
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_LATLONGITUDE] += " *";
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_BETWEENDISTANCE] += " *";
							displayPhotoInfoArray[PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE] += " *";
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(mContext.getResources().getString(R.string.txtPhotoInfoDispItemTitle))
									.setIcon(R.drawable.icon)
									.setSingleChoiceItems(displayPhotoInfoArray, mPhotoInfoDispItemIndex, 
											new DialogInterface.OnClickListener() 
											{
												// Taps on the six entries marked with '*' are
												// refused: they trigger a vibration and a toast
												// naming the label, and the current choice stays
												// unchanged. Any other index becomes the new display
												// item.
												public void onClick(DialogInterface dialog, int which) 
												{
													// 일부 항목은 선택 못하게 메시지 표시하며 선택하지 않음.
													if (which == PhotoInfoDispItem.DISP_PHOTOMEMO || which == PhotoInfoDispItem.DISP_ADDRESS || which == PhotoInfoDispItem.DISP_ALTITUDE || which == PhotoInfoDispItem.DISP_LATLONGITUDE || which == PhotoInfoDispItem.DISP_BETWEENDISTANCE || which == PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE) {
														// 선택할 수 없는 항목 선택시 Toast로 경고 
														String[] displayPhotoInfoArray;
														displayPhotoInfoArray = mContext.getResources().getStringArray(R.array.displayPhotoInfoArray);
														CommonUtil.vibrateAlert(mContext, FlingGalleryActivity.mVibrateAlertTime, FlingGalleryActivity.mVibrateAlertEnable);
														Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.stm0005), displayPhotoInfoArray[which]), Toast.LENGTH_SHORT).show();
														dialog.dismiss();
													} else {
														mPhotoInfoDispItemIndex = which;
														// Runs after the index is updated, so the rebuilt
														// gallery sees the new choice.
														FlingGalleryActivity.mGallery.resetAdapter();														
														dialog.dismiss();
													}
												}
											}).show();							
						} 
					} 
					, 200); 

	    }
	};
	
}
