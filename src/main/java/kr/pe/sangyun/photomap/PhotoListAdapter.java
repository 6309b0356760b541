/*
 * Binds one folder's photos to list rows and wires each row's controls. Tapping the thumbnail
 * slides in a detail panel, long-pressing it opens a swipe gallery of all rows, tapping the name
 * or info label picks which property rows show, and the map icon opens the map viewer. Rows live
 * in mPhotoFileItems, the same list handed to a PhotoInfoDispItem that makes each row's info text.
 * removeGpsTag strips the GPS directory from a JPEG's EXIF data, then refreshes the matching
 * expandable-list child and grid item. Shared state, above all the chosen display index, sits in
 * static PhotoMapActivity fields.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * 디렉토리별 사진파일의 상세정보 컬러 리스트뷰를 위한 어댑터 클래스 (해당 디렉토리안에 촬영된 사진 한장씩 가져와서 펼쳐서 볼수있도록 함)  
 */

public class PhotoListAdapter extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	private int mItemResId;
	Context mContext;
	/**
	 * Gives the info text of a row for a display index, through getPhotoInfoDispItem(index,
	 * position).
	 */
	private PhotoInfoDispItem mPhotoInfoDispItem;
	/**
	 * Package-visible because LongClickRunnable reads rows from it directly.
	 */
	ArrayList<PhotoFileItem> mPhotoFileItems;

	public PhotoListAdapter(Context context, int textViewResId, ArrayList<PhotoFileItem> objects)
	{
		mContext = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = textViewResId;
		// The caller's list is kept by reference, not copied, so changes the caller makes to it
		// appear in the rows once the view is refreshed.
		mPhotoFileItems = objects; 
		// The display helper receives the same list instance, so its add calls below are the only
		// adds to the list.
		mPhotoInfoDispItem = new PhotoInfoDispItem(mContext, mPhotoFileItems);
	}

	/**
	 * Replaces the row in the list and then in the display helper. Any exception, such as an index
	 * outside 0..size-1, is printed and reported as false instead of thrown; if the helper throws
	 * after the list was changed, the list keeps the new item while false is returned.
	 */
	public boolean setItem(int postion, PhotoFileItem item) 
	{
		boolean ret = true;
		try {
			mPhotoFileItems.set(postion, item);
			mPhotoInfoDispItem.setItem(postion, item);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public void addItem(PhotoFileItem item) 
	{
		// The display helper adds the item to the shared list and recomputes the distances.
		// Callers should not add to the list directly, or the distances fall out of step.
		mPhotoInfoDispItem.addItem(item);
	}

	public void clearItem() 
	{
		// A null list makes this a no-op; otherwise the list is emptied first and the helper is
		// told to clear afterwards.
		if(mPhotoFileItems != null) {
			mPhotoFileItems.clear();
			mPhotoInfoDispItem.clearItem();
		}
	}

	/**
	 * Each item goes through addItem, which adds it once through the display helper.
	 */
	public void addAllItem(ArrayList<PhotoFileItem>  objects)
	{
		// A null argument throws; an empty list adds nothing.
		for (int i = 0 ; i < objects.size() ; i ++) {
			addItem(objects.get(i));
		}
	}



	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the list view draws nothing rather than failing.
		return (mPhotoFileItems == null) ? 0 : mPhotoFileItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns null only for a null list; a position outside the list throws.
		return (mPhotoFileItems == null) ? null : mPhotoFileItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are plain positions, so a row's id changes when rows before it are inserted or
		// removed.
		return position;
	}




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final int pos = position;
		// Rows are recycled: a view handed back already carries listeners from another position,
		// and every listener set below replaces the old one so it refers to this position.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemResId, parent, false);
		}

		// While mIsUSBMount is true the row is returned as inflated or recycled with nothing set,
		// so a recycled row keeps its previous contents.
		if(PhotoMapActivity.mIsUSBMount == false) 
		{

			ImageView iv1 = (ImageView)convertView.findViewById(R.id.photolist_thumbnail);
			iv1.setOnTouchListener(PhotoMapActivity.mFlipperTouchListener);
			// The thumbnail is bounded by this pixel size; when getBitmapThumbnailRotate yields
			// null, the thumbnail_no placeholder scaled to the same bound is shown.
			int maxsize = mContext.getResources().getDimensionPixelSize(R.dimen.pfvListviewThumbnailMaxSize);
			Bitmap bitmap = mPhotoFileItems.get(position).getBitmapThumbnailRotate(maxsize, true);

			if(bitmap == null)
			{
				Bitmap noThumbnail = CommonUtil.getBitmapMaxSize(mContext, R.drawable.thumbnail_no, maxsize);
				iv1.setImageBitmap(noThumbnail);
			}
			else {
				iv1.setImageBitmap(bitmap);
			}

			iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v)
				{
					final View view = v;
					ExpandableListView lv = (ExpandableListView)((Activity)mContext).findViewById(R.id.photolist_expandablelistview);
					lv.setEnabled(false);
					Animation ani1 = AnimationUtils.loadAnimation(view.getContext(), R.anim.photofileviewer_thumbnail_click);
					ImageView iv = (ImageView)v;
					iv.startAnimation(ani1);

					final ProgressDialog dialog = new ProgressDialog(mContext);
					final SaveImageUserComment saveUserComment;
					boolean hasAddrInFile = false;
					// The progress dialog appears only for a photo with GPS info while address
					// lookup is enabled, and the delayed runnable dismisses it under the same
					// test; both checks must agree for the dialog to close.
					if(mPhotoFileItems.get(pos).hasGpsInfo() && PhotoMapActivity.mGetAddressEnable) 
					{
						saveUserComment = new SaveImageUserComment(mContext, mPhotoFileItems.get(pos));
						hasAddrInFile = saveUserComment.hasAddressesInFile();
						dialog.setMessage(mContext.getResources().getString(R.string.txtRetrieveAddrInfoTitle));
						dialog.setCancelable(false);
						dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
						dialog.show();
					}

					final Handler handler = new Handler();
					// Runs 250 ms later on the thread that made this Handler, which is the UI
					// thread since this is a click callback, after the click animation has
					// started.
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							ArrayList<PhotoDetailItem> photoDetailItems = new ArrayList<PhotoDetailItem>();

							// A new PhotoFileItem made from the file path goes into a one-element
							// list, so the detail list always shows exactly this photo.
							File f = new File(mPhotoFileItems.get(pos).getFullPathFileName());
							PhotoFileItem phtoFileItem = new PhotoFileItem(view.getContext(), f);
							photoDetailItems.add(new PhotoDetailItem(view.getContext(), phtoFileItem));
							final PhotoDetailAdapter photoDetailAdapter = new PhotoDetailAdapter(view.getContext(), R.layout.photo_detail_listview_item, photoDetailItems);
							final ListView photoDetailView = (ListView)((Activity)mContext).findViewById(R.id.photolist_detail);
							photoDetailView.setDivider(null);
							photoDetailView.setAdapter(photoDetailAdapter);

							FrameLayout layout2 = (FrameLayout)((Activity)mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail);
							layout2.setVisibility(FrameLayout.VISIBLE);
							Animation ani = AnimationUtils.loadAnimation(view.getContext(), R.anim.photofileviewer_detail_in);
							layout2.startAnimation(ani);

							if(mPhotoFileItems.get(pos).hasGpsInfo() && PhotoMapActivity.mGetAddressEnable) 
							{
								dialog.dismiss();
							}
							
						}
					}, 250);


				}
			});

			iv1.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) 
				{
					// Every row is copied through getCount and getItem into a new list, so the
					// gallery gets the whole folder and can open at pos; with no rows nothing is
					// launched.
					ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();

					if (getCount() != 0) 
					{
						for(int i = 0 ; i < getCount() ; i ++) {
							photoItemArr.add((PhotoFileItem)getItem(i));
						}

						Intent intent = new Intent(mContext, FlingGalleryActivity.class);
						intent.putExtra("FlingGalleryFromMapFlag", false);
						intent.putExtra("FlingGalleryPosition", pos);
						intent.putExtra("PhotoInfoDispItem", PhotoMapActivity.mPhotoInfoDispItemIndex);
						intent.putExtra("PhotoFileItemArrayData", photoItemArr);
						((Activity)mContext).startActivity(intent);
						((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

					} 
					// Returning true consumes the long press, so the thumbnail's click listener
					// does not also fire.
					return true;
				}
			});


			/**
			 * 사진 여러가지 정보를 보여주는 돋보기 오른측 스크롤 텍스트 라벨을 클릭~ 
			 */

			View.OnClickListener photoItemMenuListener   = new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					String[] items;

					items = mContext.getResources().getStringArray(R.array.displayPhotoInfoArray);
					// These six entries get a " *" tag in the array shown by the dialog; they are
					// exactly the indexes the listener below refuses to select.
					items[PhotoInfoDispItem.DISP_PHOTOMEMO] += " *"; 
					items[PhotoInfoDispItem.DISP_ADDRESS] += " *"; 
					items[PhotoInfoDispItem.DISP_ALTITUDE] += " *"; 
					items[PhotoInfoDispItem.DISP_LATLONGITUDE] += " *"; 
					items[PhotoInfoDispItem.DISP_BETWEENDISTANCE] += " *"; 
					items[PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE] += " *"; 

					
					DialogInterface.OnClickListener itemsListener = new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// An untagged choice is stored in the static mPhotoInfoDispItemIndex,
							// saved to preferences under PhotoFileViewerPhotoInfoDispItem, and the
							// expandable list adapter is notified so rows are drawn again with it.
							// A tagged choice leaves the index unchanged, vibrates and shows a
							// toast naming the entry.
							if (which != PhotoInfoDispItem.DISP_PHOTOMEMO && which != PhotoInfoDispItem.DISP_ADDRESS && which != PhotoInfoDispItem.DISP_ALTITUDE && which != PhotoInfoDispItem.DISP_LATLONGITUDE && which != PhotoInfoDispItem.DISP_BETWEENDISTANCE && which != PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE) 
							{
								/* 선택한 표시 항목 저장 */
								PhotoMapActivity.mPhotoInfoDispItemIndex = which;
								PhotoMapActivity.prefPutInt("PhotoFileViewerPhotoInfoDispItem", PhotoMapActivity.mPhotoInfoDispItemIndex); 
								ExpandableListView expListView = (ExpandableListView)((Activity)mContext).findViewById(R.id.photolist_expandablelistview);
								PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter)expListView.getExpandableListAdapter();
								expAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
							else {
								/* 설정되지 않은 항목 */
								String[] items = mContext.getResources().getStringArray(R.array.displayPhotoInfoArray);
								CommonUtil.vibrateAlert(mContext, PhotoMapActivity.mVibrateAlertTime, PhotoMapActivity.mVibrateAlertEnable);
								Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.stm0005), items[which]), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}

						}
					};

					// The current display index is pre-checked, and the dialog closes only from
					// the listener, in either branch.
					new AlertDialog.Builder(mContext) 
					.setTitle(mContext.getResources().getString(R.string.txtPhotoInfoDispItemTitle))
					.setIcon(R.drawable.icon)
					.setSingleChoiceItems(items, PhotoMapActivity.mPhotoInfoDispItemIndex, itemsListener) 
					.show(); 		  
				}
			};


			/**
			 * 사진파일 제목을 클릭~ 
			 */

			TextView tv1 = (TextView)convertView.findViewById(R.id.photolist_photoname);
			tv1.setOnClickListener(photoItemMenuListener);
			tv1.setOnTouchListener(PhotoMapActivity.mFlipperTouchListener);
			// The name and the info label share photoItemMenuListener, so tapping either opens the
			// display-item chooser.
			tv1.setText(mPhotoFileItems.get(pos).getPhotoName(false));

			TextView tv3 = (TextView)convertView.findViewById(R.id.photolist_option_text);
			tv3.setOnClickListener(photoItemMenuListener);
			tv3.setOnTouchListener(PhotoMapActivity.mFlipperTouchListener);
			// Every row reads the same static index, so all rows show the same kind of
			// information, computed by the helper for this position.
			String result = mPhotoInfoDispItem.getPhotoInfoDispItem(PhotoMapActivity.mPhotoInfoDispItemIndex, pos);
			tv3.setText(result);

			/**
			 * 지도 보기 아이콘 버튼 클릭
			 */

			ImageView iv5 = (ImageView)convertView.findViewById(R.id.photolist_gotomap);
			// The icon is goto_map1 for a photo with GPS info and goto_map otherwise.
			if(mPhotoFileItems.get(pos).hasGpsInfo()) {
				iv5.setImageResource(R.drawable.goto_map1);
			}
			else {
				iv5.setImageResource(R.drawable.goto_map);
			}

			iv5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Without GPS info a tap only vibrates and shows a toast; the map is opened
					// only for a photo with coordinates.
					if(mPhotoFileItems.get(pos).hasGpsInfo() == false) {
						CommonUtil.vibrateAlert(v.getContext(), PhotoMapActivity.mVibrateAlertTime, PhotoMapActivity.mVibrateAlertEnable);
						Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.stm0004), 
								mContext.getResources().getString(R.string.txt9028)), Toast.LENGTH_SHORT).show();
					} 
					else {

						Animation ani1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.photofileviewer_goto_map_click);
						ImageView iv = (ImageView)v;
						iv.startAnimation(ani1);
						Handler handler = new Handler();
						// The launch waits 150 ms after the icon animation starts. GPS info is
						// checked again inside: with coordinates the map opens in view mode,
						// otherwise it opens to choose a location with the row and group
						// positions, as LongClickRunnable does.
						handler.postDelayed(new Runnable() 
						{
							public void run() 
							{
								Intent intent = new Intent(mContext, MapViewerActivity.class);
								ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();

								try 
								{
									photoItemArr.add(new PhotoFileItem(mContext, new File(mPhotoFileItems.get(pos).getFullPathFileName())));
									intent.putExtra("PhotoFileItemArrayData", photoItemArr);
									intent.putExtra("MapViewerFromAlbumFlag", false);
									intent.putExtra("PhotoInfoDispItem", PhotoMapActivity.mPhotoInfoDispItemIndex);
									int requestCode;
									if(mPhotoFileItems.get(pos).hasGpsInfo()) {
										requestCode = V.REQUEST_PHOTOFILEITEM_VIEW_MAP;
										intent.putExtra("RequestCode", requestCode);
										intent.putExtra("ActionArgument", "FromPohotoFileViewer");
									} 
									else {
										ExpandableListView expListView = (ExpandableListView)((Activity)mContext).findViewById(R.id.photolist_expandablelistview);
										PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter)expListView.getExpandableListAdapter();
										int groupPosition = expAdapter.findGroupPos(mPhotoFileItems.get(pos).getFullPathFile().getParent());
										requestCode = V.REQUEST_CODE_GET_GEOPOINT;
										intent.putExtra("RequestCode", requestCode);
										intent.putExtra("ActionArgument", "GetGeopoint");
										intent.putExtra("PhotoFileItemPosition", pos);
										intent.putExtra("PhotoFileItemGroupPosition", groupPosition);
									}
									((Activity)mContext).startActivityForResult(intent, requestCode);
									((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 150);
					}
				}
			});

			iv5.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) 
				{
					String msg;
					// A long press only explains the icon, with a message chosen by GPS state, and
					// returns true so no tap follows.
					if(mPhotoFileItems.get(pos).hasGpsInfo()) {
						msg = mContext.getResources().getString(R.string.stm9005);
					} 
					else {
						msg = mContext.getResources().getString(R.string.stm9006);
					}
					CommonUtil.vibrateAlert(v.getContext(), PhotoMapActivity.mVibrateAlertTime, PhotoMapActivity.mVibrateAlertEnable);
					Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.stm0004), msg), Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		}

		return convertView;      
	}


	/**
	 * 파일에 있는 좌표 정보 삭제
	 */

	final boolean removeGpsTag(PhotoFileItem photoFileItem)
	{
		// Returns true only when the file had a GPS directory that was removed and written back;
		// false when there was none or any step threw.
		boolean ret = false;
		OutputStream os = null;
		try {
			File sourceFile = new File(photoFileItem.getFullPathFileName());
			// The rewritten image is streamed to a hidden .temp.jpg in the photo's own folder, and
			// both paths are then passed to CommonUtil.saveLastModifyAfterDelete.
			File destFile = new File(photoFileItem.getFullPathFile().getParent()+File.separator + ".temp.jpg");

			TiffOutputSet outputSet = null;

			IImageMetadata metadata = Sanselan.getMetadata(sourceFile);
			// Metadata of a non-JPEG file makes this cast throw ClassCastException, which the
			// catch turns into false.
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
			if(jpegMetadata != null) {
				TiffImageMetadata exif = jpegMetadata.getExif();
				if(exif != null) {
					outputSet = exif.getOutputSet();
					// When EXIF data exists, its output set is the base, and
					// PhotoFileItem.keepUserComment is called with it before GPS is dropped.
					PhotoFileItem.keepUserComment(jpegMetadata, outputSet);
				}
			}

			// An empty output set has no GPS directory, so ret stays false and no file is written.
			if(outputSet == null) {
				outputSet = new TiffOutputSet();
			} 

			// -3: GPS 디렉토리. Every other directory is copied into a new set without it.
			ret = outputSet.findDirectory(-3) != null;
			// The filtered set keeps the source byte order, so the rewritten EXIF block uses the
			// same endianness.
			TiffOutputSet noGpsSet = new TiffOutputSet(outputSet.byteOrder);
			for(Object directory : outputSet.getDirectories()) {
				if(((TiffOutputDirectory)directory).type != -3) {
					noGpsSet.addDirectory((TiffOutputDirectory)directory);
				}
			}
			outputSet = noGpsSet;

			// delete Location tags only 
			if(ret) {

				// On success the stream is closed and set to null, so the finally block does not
				// close it a second time.
				os = new FileOutputStream(destFile);
				os = new BufferedOutputStream(os);
				new ExifRewriter().updateExifMetadataLossless(sourceFile, os, outputSet);
				os.close();
				os = null;
				CommonUtil.saveLastModifyAfterDelete(sourceFile.getAbsolutePath(), destFile.getAbsolutePath());

			}    

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// os is non-null here only when an exception left the stream open; a failing close
			// also returns false, overriding any earlier return.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		if(ret) {
			/** step 1. 원본 데이터 수정 */ 
			PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter)((ExpandableListView)((Activity)mContext).findViewById(R.id.photolist_expandablelistview)).getExpandableListAdapter();
			// The list row is found by folder path for the group and by full file path for the
			// child within it.
			int groupPosition =  expAdapter.findGroupPos(photoFileItem.getFullPathFile().getParent());
			int childPosition = expAdapter.findChildPos(groupPosition, photoFileItem.getFullPathFileName());

			/*****************************************************************************************************************
			 * Delete Exif Info
			 *****************************************************************************************************************/
			boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
			// The item is rebuilt from the rewritten file, and SaveImageUserComment.removeAddress
			// runs on it before it replaces the expandable-list child.
			PhotoFileItem item = new PhotoFileItem(mContext, new File(photoFileItem.getFullPathFileName()), isHasIntExt);
			SaveImageUserComment save = new SaveImageUserComment(mContext, item);
			save.removeAddress();

			expAdapter.setChild(groupPosition, childPosition, item);
			expAdapter.notifyDataSetChanged();

			/** step 2. 그리드뷰 데이터 수정 */ 
			GridView gv = (GridView)(((Activity)mContext).findViewById(R.id.theme_gridview));
			PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter)gv.getAdapter();
			String find = item.getFullPathFileName();
			String source = null;
			// Only the first grid item with the same full path is replaced. Then every grid item
			// is scanned to see whether any photo still has GPS info, which sets the static
			// mIsGpsInfoFlag and the title's map icon.
			for(int i = 0 ; i < gv.getCount() ;i ++) {
				source = ((PhotoFileItem)photoGridAdapter.getItem(i)).getFullPathFileName();
				if(source.equals(find)) {
					photoGridAdapter.setItem(i, new PhotoFileItem(mContext,item.getFullPathFile(), isHasIntExt));
					photoGridAdapter.notifyDataSetChanged();
					boolean gpsInfoFlag = false;
					for(int j = 0 ; j < photoGridAdapter.getCount() ;j ++) {
						if(((PhotoFileItem)photoGridAdapter.getItem(j)).hasGpsInfo()) {
							gpsInfoFlag = true;
							break;
						} 
					}
					ImageView iv = (ImageView)((Activity)mContext).findViewById(R.id.theme_gridview_title_gps_image);
					PhotoMapActivity.mIsGpsInfoFlag = gpsInfoFlag;
					if(gpsInfoFlag) {
						iv.setImageResource(R.drawable.goto_map1);
					} 
					else {
						iv.setImageResource(R.drawable.goto_map);
					} 
					break;
				}
			}
			// The notice dialog appears only on success; a false result shows the user nothing
			// here.
			PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), mContext.getResources().getString(R.string.stm0039),
					mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_INFORMATION);
		}
		return ret;
	}

}
