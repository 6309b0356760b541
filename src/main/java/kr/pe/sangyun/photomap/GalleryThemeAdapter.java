/*
 * Holds a mutable list of theme items for a Gallery and renders each one as an ImageView whose
 * background is the theme's icon. Items are identified by their directory string: both findItemPos
 * overloads scan the list and return the first match or -1. getItemAll builds new ThemeItem
 * objects from each entry's directory file and description, using one memory-device check for the
 * whole batch.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryThemeAdapter extends BaseAdapter 
{	
	private ArrayList<ThemeItem> mThemeItems;
	private Context mContext;
	
    public GalleryThemeAdapter(Context c, ArrayList<ThemeItem> items) {
        mContext = c;
        mThemeItems = items;
    }
    
    public int findItemPos(ThemeItem item) { 
    	String strTheme = item.getDirectory();
        // A linear scan by directory equality; with duplicates, the lowest position wins.
        for (int i=0; i < getCount(); i++) {
			if (strTheme.equals(mThemeItems.get(i).getDirectory())) {
				return i;
			}
		}
        return -1;
	}

    public int findItemPos(String strTheme) { 
        for (int i=0; i < getCount(); i++) {
			if (strTheme.equals(mThemeItems.get(i).getDirectory())) {
			    	return i;
			}
		}
        return -1;
	}
    
    public void addAllItem (ArrayList<ThemeItem> items) {
    	// Appends each item in order through addItem, keeping any duplicates.
    	for (int i = 0; i < items.size(); i++) {
    		addItem(items.get(i));
    	}
    }
    
    public void addItem(ThemeItem item) 
	{ 	
    	mThemeItems.add(item);
	}
    
    public void addItem(int index, ThemeItem item) 
	{ 	
    	// index must be within 0..getCount(), or ArrayList throws IndexOutOfBoundsException.
    	mThemeItems.add(index, item);
	}
	  
    public void removeItem(int position) 
	{ 	
	    // Removes by position, shifting later items one place left.
	    mThemeItems.remove(position);
	}
	
    public void clearItem() 
	{ 	
	    mThemeItems.clear();
	}

    public ArrayList<ThemeItem> getItemAll() 
	{ 	
    	ArrayList<ThemeItem> Items = new ArrayList<ThemeItem>();
    	// Evaluated once before the loop, so every copy is built with the same flag.
    	boolean isHasIntAndExtMemoryDevice = CommonUtil.isHasIntAndExtMemoryDevice();
	    for (int i = 0; i < getCount(); i++) {
	    	ThemeItem item = (ThemeItem) this.getItem(i);
	    	Items.add(new ThemeItem(mContext, item.getDirectoryFile(), item.getDescription(), isHasIntAndExtMemoryDevice));
		}
	    return Items;
	}

    public int getCount() {
        return mThemeItems.size();
    }
    
	@Override
	public Object getItem(int position) {
		return mThemeItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only a newly created view gets its size and icon; a recycled convertView is returned
		// exactly as it was.
		if (convertView == null) {

			imageView = new ImageView(mContext);
			
			// During a USB mount the new view gets no layout params or background, so it shows
			// nothing.
			if (PhotoMapActivity.mIsUSBMount) {
				// No Display.
				convertView = imageView;
			} else {

				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	
				// layoutparams 생성
				int width = mContext.getResources().getDimensionPixelSize(R.dimen.galleryThemeLayoutWidth);
				int height = mContext.getResources().getDimensionPixelSize(R.dimen.galleryThemeLayoutHeight);
				imageView.setLayoutParams(new Gallery.LayoutParams(width, height));	
				
				imageView.setBackgroundResource(mThemeItems.get(position).getThemeIconDrawableId(false));
				
				convertView = imageView;
			}
			
		} else {
			imageView = (ImageView)convertView;
		}

		
		return convertView;
   }
}
