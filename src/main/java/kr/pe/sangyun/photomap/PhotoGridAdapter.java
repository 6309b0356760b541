/*
 * Supplies grid cells for a list of PhotoFileItem objects. Each cell shows a rotated thumbnail or
 * a placeholder, a GPS badge, the photo name and, in edit mode, a check mark. Each item's dummy
 * boolean serves as its checked flag: taps in edit mode flip it, getCheckedItemList collects the
 * checked items, and toggleEditMode clears every flag when leaving edit mode. Outside edit mode, a
 * tap opens a detail panel for that photo after short delays, with a progress dialog when an
 * address lookup applies. While PhotoMapActivity.mIsUSBMount is true, cells are returned inflated
 * but unbound.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mItemResId;
	/**
	 * Held by reference; getAllPhotoFileItem returns this same list, and the add and remove
	 * methods change it without calling notifyDataSetChanged.
	 */
	private ArrayList<PhotoFileItem> mPhotoFileItems;
	/**
	 * Click callbacks read this flag when they run, not when the cell was bound, so a toggle
	 * affects cells already on screen.
	 */
	private boolean mEditMode = false;
	
	public PhotoGridAdapter(Context context, int itemResId, ArrayList<PhotoFileItem> photoFileItems) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = itemResId;
		mPhotoFileItems = photoFileItems;
	}
	
	/**
	 * 모든 포토 파일 아이템 반환
	 * @return 모든 포토 파일 아이템
	 */
	public ArrayList<PhotoFileItem> getAllPhotoFileItem() {
		return mPhotoFileItems;
	}
	
	/**
	 * GridView Item 편집 모드 반환
	 * @return true - GridView Item 편집 모드 On, false - GridView Item 편집 모드 Off
	 */
	public boolean getEditMode() {
		return mEditMode;
	}

	/**
	 * GridView Item 편집 모드 설정
	 * @param flag
	 */	
	public void setEditMode(boolean flag) {
		mEditMode = flag;
	}
	
	/**
	 * Turns edit mode on or off, as a long-press on the grid does.
	 */
	public void toggleEditMode() {
		// Leaving edit mode resets every check flag and, if the menu box is visible, slides it out
		// and hides it. Entering edit mode changes no flags. mContext must be an Activity for the
		// findViewById cast.
		if (mEditMode == true) {
			for (int i=0; i < mPhotoFileItems.size(); i++) {
				mPhotoFileItems.get(i).setDummyBoolean(false);
			}
			FrameLayout fl = 
					(FrameLayout)((Activity)mContext).
						findViewById(R.id.theme_gridview_menubox_up_layout);
			if (fl.getVisibility() == View.VISIBLE) {
				Animation ani = AnimationUtils.loadAnimation(mContext, 
					R.anim.themeeditor_menu_box_out_slideup);
				fl.startAnimation(ani);
				fl.setVisibility(View.GONE);
			}
		}
		mEditMode = !mEditMode;
		// Redraws the grid so every cell shows or hides its check image for the new mode.
		notifyDataSetChanged();
	}

	/**
	 * 아이템 추가
	 * @param item
	 */
	public void addItem(PhotoFileItem item) {
		mPhotoFileItems.add(item);
	}

	/**
	 * 아이템 추가
	 * @param position
	 * @param item
	 */
	public void addItem(int position, PhotoFileItem item) {
		mPhotoFileItems.add(position, item);
	}

	/**
	 * 아이템 전부 추가
	 * @param photoFileItems
	 */
	public void addAllItem(ArrayList<PhotoFileItem> photoFileItems) {
		// Appends one item at a time through addItem and does not notify the view.
		for (int i=0; i<photoFileItems.size(); i++) {
			addItem(photoFileItems.get(i));
		}
	}

	/**
	 * 아이템 설정
	 * @param postion
	 * @param item
	 * @return		true - 성공, false - 실패
	 */
	public boolean setItem(int postion, PhotoFileItem item) {
		boolean ret = true;
		// An out-of-range position is caught, its stack trace printed, and false returned instead
		// of throwing.
		try {
			mPhotoFileItems.set(postion, item);
		} catch  (Exception e) {
			e.printStackTrace();
			ret = false;
		}		
		return ret;
	}
	
	/**
	 * 아이템 제거
	 * @param position		아이템 위치
	 * @return				제거된 아이템
	 */
	public PhotoFileItem removeItem(int position) {
		return mPhotoFileItems.remove(position);
	}
	
	/**
	 * 모든 아이템 제거
	 */
	public void clearItem() {
		mPhotoFileItems.clear();
	}
	
	/**
	 * 이미지 아이템들의 총 용량 계산
	 * @return		이미지 아이템들의 총 용량
	 */
	public long getTotalCapacity() {
		// Sums File.length() over each item's path. A file that no longer exists counts as 0 bytes
		// under java.io.File, so the result is 0 for an empty list.
		long captcity = 0;

		for (int i=0; i<getCount(); i++) {
			File f = new File(mPhotoFileItems.get(i).getFullPathFileName());
			captcity += f.length();
		}
		return captcity;
	}
	
	/**
	 * 선택되었는 아이템 획득
	 * @return			선택된 아이템
	 */
	public ArrayList<PhotoFileItem> getCheckedItemList() {
		ArrayList<PhotoFileItem> Items = new ArrayList<PhotoFileItem>(); 
		PhotoFileItem item;
		
		// 내부와 외부(SD) 메모리를 소유한 디바이스이면 true
		boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();

		// Builds a new PhotoFileItem from each checked item's file rather than returning the
		// originals; the result is an empty list when nothing is checked.
		for (int i=0; i < getCount(); i++) {
			item = (PhotoFileItem)getItem(i);
			if (item.getDummyBoolean()) {
				Items.add(new PhotoFileItem(mContext, item.getFullPathFile(), isHasIntExt));
			};
		}
		return Items;
	}
	
	@Override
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
		View cView = convertView;
		// pos and cView2 are final copies for the listeners below. A recycled cell gets new
		// listeners on each bind, so taps act on the position it was last bound to.
		final int pos = position;
		if (cView == null) {
			cView = mLayoutInflater.inflate(mItemResId, parent, false);
		}
		final View cView2 = cView;
		// While USB storage is mounted, the cell is returned without an image, listeners, check
		// mark, badge or text.
		if (PhotoMapActivity.mIsUSBMount == false) {
			ImageView imageItem = (ImageView)cView.findViewById(R.id.theme_gridview_item_image);
			imageItem.setOnTouchListener(PhotoMapActivity.mFlipperTouchListener);
			
			int maxsize = mContext.getResources().getDimensionPixelSize(
					R.dimen.teGridviewThumbnailMaxSize);
			Bitmap bitmap = mPhotoFileItems.get(position).
					getBitmapThumbnailRotate(maxsize, true);
			// With no thumbnail, the bundled placeholder is shown, scaled to the same maximum
			// size.
			if (bitmap == null) {
				Bitmap noThumbnail = CommonUtil.getBitmapMaxSize(mContext,
						R.drawable.thumbnail_no, maxsize);
				imageItem.setImageBitmap(noThumbnail);
			} else {
				imageItem.setImageBitmap(bitmap);	
			}
			
			imageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					Animation ani = AnimationUtils.loadAnimation
							(view.getContext(), R.anim.button_push_fast);
					view.startAnimation(ani);
					// In edit mode, a tap flips the item's check flag and updates only this cell's
					// check image, without redrawing the whole grid.
					if (mEditMode == true) {
						mPhotoFileItems.get(pos).setDummyBoolean(!mPhotoFileItems.get(pos).
								getDummyBoolean());
						ImageView checkImage = 
								(ImageView)cView2.findViewById(R.id.gridview_item_check_image);
						if (mPhotoFileItems.get(pos).getDummyBoolean() == true) {
							checkImage.setImageResource(R.drawable.button_check);
						} else {
							checkImage.setImageResource(R.drawable.button_uncheck);
						}
					}
					// The rest runs 150 ms later through a Handler on the tapping thread's looper,
					// after the push animation has started.
					Handler handler = new Handler();
			    	handler.postDelayed(new Runnable() {  
			    		public void run() {
			    			// mEditMode is read again here, 150 ms after the tap, so a toggle in
			    			// that gap changes which path runs.
			    			if (mEditMode == true) {
			    				PhotoMapActivity.setThemeFileMenuEnabled(PhotoMapActivity.THEME_FILE_RECHECK);
			    			} else {
								GridView gv = (GridView)
										((Activity)mContext).
										findViewById(R.id.theme_gridview);
								// The grid is disabled before the detail panel opens; nothing in
								// this class enables it again.
								gv.setEnabled(false);
								final ProgressDialog dialog = new ProgressDialog(mContext);
								boolean hasAddrInFileTemp = false;
								// The dialog is shown only when the photo has GPS data and address
								// lookup is on. The later dismiss repeats this test, so the dialog
								// is dismissed only under the same condition.
								if (mPhotoFileItems.get(pos).hasGpsInfo() &&
										PhotoMapActivity.mGetAddressEnable) {
									SaveImageUserComment saveUserComment = 
										new SaveImageUserComment(mContext, mPhotoFileItems.get(pos));
									hasAddrInFileTemp = saveUserComment.hasAddressesInFile();
									dialog.setMessage(mContext.getResources().
											getString(R.string.txtRetrieveAddrInfoTitle));
									dialog.setCancelable(false);
									dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
									dialog.show();									
								}
								final boolean hasAddrInFile = hasAddrInFileTemp;

								Handler handler = new Handler();
						    	// The detail view is built a further 150 ms later, after the
						    	// dialog's show() call.
						    	handler.postDelayed(new Runnable() {
						    		public void run() {							
										ArrayList<PhotoDetailItem> photoDetailItems = 
												new ArrayList<PhotoDetailItem>();
										
										File f = new File(mPhotoFileItems.get(pos).getFullPathFileName());
										// Re-reads the photo from its path into a fresh
										// PhotoFileItem and wraps it in a one-element
										// PhotoDetailItem list for the detail ListView.
										PhotoFileItem phtoFileItem = new PhotoFileItem(view.getContext(), f);
										photoDetailItems.add(new PhotoDetailItem(view.getContext(), phtoFileItem));
										PhotoDetailAdapter photoDetailAdapter = new PhotoDetailAdapter
												(view.getContext(), R.layout.photo_detail_listview_item, photoDetailItems);
										ListView photoDetailView = (ListView) ((Activity)mContext).findViewById(R.id.photolist_detail);
										photoDetailView.setDivider(null);
										photoDetailView.setAdapter(photoDetailAdapter);
		
										FrameLayout layout2 = (FrameLayout) ((Activity)mContext).findViewById
												(R.id.tabPagePhotoFileViewer_Detail);
										// The detail panel becomes visible first, then plays its
										// slide-in animation.
										layout2.setVisibility(View.VISIBLE);
										Animation ani = AnimationUtils.loadAnimation
												(view.getContext(), R.anim.photofileviewer_detail_in);
										layout2.startAnimation(ani);
										
										if (mPhotoFileItems.get(pos).hasGpsInfo() && 
												PhotoMapActivity.mGetAddressEnable == true) {
											dialog.dismiss();
										}
						    		};
						    	}, 150);								
			    			}
			    		};
			    	}, 150);								
				}
			});
			
			imageItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// A long press flips edit mode for the whole grid. Returning true consumes the
					// event, so no click follows it.
					toggleEditMode();
					return true;
				}
			});
			
			ImageView checkImage = (ImageView)cView.findViewById(R.id.gridview_item_check_image); 
			// The check image follows the item's flag at bind time. INVISIBLE rather than GONE
			// keeps the cell layout the same size in both modes.
			if (mEditMode == true) {
				checkImage.setVisibility(View.VISIBLE);
				if (mPhotoFileItems.get(position).getDummyBoolean() == true) {
					checkImage.setImageResource(R.drawable.button_check);
				} else {
					checkImage.setImageResource(R.drawable.button_uncheck);
				}
			} else {
				checkImage.setVisibility(View.INVISIBLE);
			}
			
			ImageView iv = (ImageView)cView.findViewById(R.id.gridview_item_gpsinfo);
			if (mPhotoFileItems.get(position).hasGpsInfo()) {
				iv.setImageResource(R.drawable.gpsinfo_yes_s);
			} else {
				iv.setImageResource(R.drawable.gpsinfo_no_s);
			}
			
			TextView tv = (TextView)cView.findViewById(R.id.theme_gridview_item_text); 
			tv.setText(mPhotoFileItems.get(position).getPhotoName(true));
		}
		return cView;
	}
}
