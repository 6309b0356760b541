/*
 * Adapter for a list that shows one photo's detail panel: its name, a downscaled and rotated
 * bitmap, location, file and theme text, and tap targets for rename, share, theme editor, map and
 * a large-image view. The bitmap and location string are held in static fields shared by every
 * instance. They are filled on the first bind while the detail frame is visible and emptied when
 * it is hidden. Each action runs its work through a Handler after a short delay, once the push
 * animation has started. A rename changes the file on disk and then updates the detail list, the
 * expandable photo list and the theme grid, each looked up by view id in the hosting Activity.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class PhotoDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list for getCount and getItem. Each click handler captures the row position at bind
	 * time and uses it as an index into this list when it runs.
	 */
	private ArrayList<PhotoDetailItem> mPhotoDeteilItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * Layout resource inflated when no recycled row view is supplied.
	 */
	private int mItemResId;
	
	/**
	 * Static, so one value is shared by every adapter instance and every row. An empty string
	 * means "not computed yet", so an item whose location info is itself empty is looked up again
	 * on every bind.
	 */
	private static String mLocationInfoSave = "";
	/**
	 * Null means "not loaded". If loading returns null, the next bind tries again.
	 */
	private static Bitmap mPhotoImageSave = null;
	
	// Constructor
	public PhotoDetailAdapter(Context context, int itemResId, ArrayList<PhotoDetailItem> photoDetailItems) {
		// The context is cast to Activity throughout, both for findViewById and for starting
		// activities, so it must be an Activity.
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = itemResId;
		mPhotoDeteilItems = photoDetailItems;
	}
	
	/**
	 * Resets both shared caches so the next visible bind reloads them. The cache is not keyed by
	 * position: whichever row binds first fills it, and later rows show that same bitmap and
	 * location until this runs.
	 */
	public void clearSaveData() {
		mLocationInfoSave = "";
		mPhotoImageSave = null;
	}
	
	@Override
	public int getCount() {
		return mPhotoDeteilItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoDeteilItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){ 
			// Create item
			convertView = mLayoutInflater.inflate(mItemResId, parent, false);
		}
		
		// While the detail view is hidden only the cached data is cleared
		FrameLayout LayoutPhotoDetail = (FrameLayout) ((Activity) mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail);
		// Only INVISIBLE counts as hidden here. While hidden, the row is returned without being
		// filled in and the caches are dropped, so the data is reloaded the next time the frame is
		// shown. Any other visibility falls through to filling the row.
		if (LayoutPhotoDetail.getVisibility() == View.INVISIBLE) {
			clearSaveData();
		} else {
			// When the activity's USB-mount flag is set, the row is returned without any content
			// or listeners.
			if (PhotoMapActivity.mIsUSBMount == false) {
				// Photo name
				final TextView txtPhotoName = (TextView) convertView.findViewById(R.id.ph_detail_title);
				txtPhotoName.setText(mPhotoDeteilItems.get(position).getPhotoName());				
				txtPhotoName.setSelected(true);
				
				// Link
				ImageView ivLinkRename = (ImageView) convertView.findViewById(R.id.link_rename);
				// Listeners are set again on every bind, so a recycled row view always acts on its
				// current position.
				ivLinkRename.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView image = (ImageView) v;
						Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.button_push);					
						image.startAnimation(ani);
						gotoRenameAndMemoModify(position);
					}
				});

				// Photo image
				ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ph_detail_image);
				// The bitmap is loaded once, at most pfvDetailImageMaxSize pixels and already
				// rotated, then reused from the static cache on later binds.
				if (PhotoDetailAdapter.mPhotoImageSave == null) {
					int maxsize = mContext.getResources().getDimensionPixelSize(R.dimen.pfvDetailImageMaxSize);
					PhotoDetailAdapter.mPhotoImageSave = mPhotoDeteilItems.get(position).getPhotoBitmapRotate(maxsize);
				}

				// Records whether a bitmap exists. When none does, the location, file and theme
				// values below are left untouched and keep whatever text those views already hold.
				boolean isBitmapNull = false;
				if (PhotoDetailAdapter.mPhotoImageSave == null) {
					isBitmapNull = true;
				}

				ivPhoto.setImageBitmap(PhotoDetailAdapter.mPhotoImageSave);
				
				// Link
				ImageView ivLinkShare = (ImageView) convertView.findViewById(R.id.link_share);				
				ivLinkShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Button click animation
						Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);					
						v.startAnimation(ani);
						sharedImage(position);
					}
				});
				
				ImageView ivLinkTheme = (ImageView) convertView.findViewById(R.id.link_theme);				
				ivLinkTheme.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Button click animation
						Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
						v.startAnimation(ani);
						gotoThemeEditor(position);
					}
				});
				
				ImageView ivLinkMap = (ImageView) convertView.findViewById(R.id.link_map);
				// The map link is shown only for items that carry GPS data. INVISIBLE is used
				// rather than GONE, so the link keeps its space in the layout.
				if (mPhotoDeteilItems.get(position).hasGpsInfo() == true) {
					ivLinkMap.setVisibility(View.VISIBLE);
				} else {
					ivLinkMap.setVisibility(View.INVISIBLE);					
				}
				
				ivLinkMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Button click animation
						Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);					
						v.startAnimation(ani);
						gotoMap(position);
					}
				});

				// Large image
				ivPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Button click animation
						Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);					
						v.startAnimation(ani);
						gotoLargeImageViewer(position);
					}
				});

				// Parameter : LocationInfo
				TextView txtTitle1 = (TextView) convertView.findViewById(R.id.ph_detail_content3);
				TextView txtTitle1Value = (TextView) convertView.findViewById(R.id.ph_detail_content3_1);
				txtTitle1.setText(mContext.getResources().getString(R.string.txtLocationInfoTitle));

				if (isBitmapNull == false) {
					// The location lookup runs only while the cache is empty. It receives the
					// activity's address-lookup flag, which decides whether an address is looked
					// up.
					if (PhotoDetailAdapter.mLocationInfoSave.equals("")) {
						PhotoDetailAdapter.mLocationInfoSave = mPhotoDeteilItems.get(position).getLocationInfo(PhotoMapActivity.mGetAddressEnable);
					}											

					txtTitle1Value.setText(PhotoDetailAdapter.mLocationInfoSave);
				}

				// Parameter : File information
				TextView txtTitle2 = (TextView) convertView.findViewById(R.id.ph_detail_content1);
				TextView txtTitle2Value = (TextView) convertView.findViewById(R.id.ph_detail_content1_1);
				txtTitle2.setText(mContext.getResources().getString(R.string.txtFileTitle));

				if (isBitmapNull == false) {
					txtTitle2Value.setText(mPhotoDeteilItems.get(position).getFileInfo());
				}

				// Parameter : Theme Description
				final TextView txtTitle3 = (TextView) convertView.findViewById(R.id.ph_detail_content2);
				final TextView txtTitle3Value = (TextView) convertView.findViewById(R.id.ph_detail_content2_1);
				txtTitle3.setText(mContext.getResources().getString(R.string.txtThemeTitle));

				if (isBitmapNull == false) {
					txtTitle3Value.setText(mPhotoDeteilItems.get(position).getThemeInfo());
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Fades out and hides the full-screen background frame shown behind the popup, then dismisses
	 * the popup. The context argument is used only to load the animation.
	 */
	private void closePopup(Context context, PopupWindow popupWin) {
		FrameLayout layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.full_screen_background);
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.default_alpha_out);
		layout.startAnimation(ani);
		layout.setVisibility(View.INVISIBLE);
		popupWin.dismiss();
	}	

	/**
	 * Runs 150 ms later: it dims the background, shows a rename popup prefilled with the current
	 * name and description, and wires OK and Cancel. On OK, the input goes through several checks
	 * before any file is touched.
	 */
	public void gotoRenameAndMemoModify(final int pos) {
		Handler handler = new Handler();
		 handler.postDelayed(new Runnable(){
		 @Override
		 public void run() {
			 // The progress dialog is only shown once OK is pressed. Every OK outcome below
			 // dismisses it, and Cancel never shows it.
			 final ProgressDialog mProgressDialog1 = new ProgressDialog(mContext);
			 mProgressDialog1.setMessage(mContext.getResources().getString(R.string.stm0024));
			 mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			 mProgressDialog1.setIndeterminate(true);
			 mProgressDialog1.setCancelable(false);

			FrameLayout layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.full_screen_background);
			Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
			layout.startAnimation(ani);
			layout.setVisibility(View.VISIBLE);

			final View lmPopupView;
			final PopupWindow lmPopup;
			lmPopupView = View.inflate(mContext, R.layout.theme_file_rename, null);
			int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);
			// The popup is created focusable so its EditText fields can receive keyboard input.
			lmPopup = new PopupWindow(lmPopupView, w, h, true);
			lmPopup.setAnimationStyle(R.style.AniPopup);
			lmPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
			lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
			
			TextView txtView = (TextView) lmPopupView.findViewById(R.id.title);
			// Tapping the title hides the soft keyboard for the popup's window.
			txtView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);
				}
			});			

			final EditText eText = (EditText) lmPopupView.findViewById(R.id.theme_file_rename_name);
			final String oldName = mPhotoDeteilItems.get(pos).getPhotoName();
			eText.setText(oldName); 

			final EditText eText1 = (EditText) lmPopupView.findViewById(R.id.theme_file_rename_memo);
			final String oldDesc = mPhotoDeteilItems.get(pos).getImageDescription();
			eText1.setText(oldDesc); 

			// Hint text telling the user which characters are not allowed in a name.
			String cstr = mContext.getResources().getString(R.string.stm0025) + "\\, /, :, *, ?, \", <, >, | \n";
			// The memo field is disabled, so only the name can be edited. Its text is still read
			// on OK and compared after trimming: a description " a" becomes "a" and counts as
			// changed.
			eText1.setEnabled(false);
			cstr += mContext.getResources().getString(R.string.stm0026);
			TextView comment = (TextView) lmPopupView.findViewById(R.id.theme_file_rename_comment);
			comment.setText(cstr);		

			Button okBtn = (Button) lmPopupView.findViewById(R.id.button_rename_ok);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown first, and the work is posted 100 ms later on a fresh
					// Handler.
					mProgressDialog1.show();
					Handler handler = new Handler();
					 handler.postDelayed(new Runnable(){
					 @Override
					 public void run() {
						final EditText eText = (EditText) lmPopupView.findViewById(R.id.theme_file_rename_name);						
						final String rename = eText.getText().toString().trim();
						final EditText eText1 = (EditText) lmPopupView.findViewById(R.id.theme_file_rename_memo);						
						String renameDesc = eText1.getText().toString().trim();

						// Both values are compared after trimming. For example, an old name
						// "IMG_1" typed as "IMG_1 " counts as unchanged and only raises a notice.
						if (oldName.equals(rename) == true && oldDesc.equals(renameDesc) == true) {
							// Nothing changed
							mProgressDialog1.dismiss();
							PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), mContext.getResources().getString(R.string.stm0027), mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT); 
						} else {
							// A name that is empty after trimming is rejected before the character
							// check.
							if (rename.equals("")) {
								mProgressDialog1.dismiss();
								PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), mContext.getResources().getString(R.string.stm0028), mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT); // Blank file name
							} else {
								// File names are checked with the same rule ThemeEdit applies to
								// theme names. The alert quotes the rejected name and lists the
								// forbidden characters.
								if (ThemeEdit.isValidThemeName(rename) == false) {
									mProgressDialog1.dismiss();
									// Invalid file name
									CommonUtil.vibrateAlert(mContext, PhotoMapActivity.mVibrateAlertTime, PhotoMapActivity.mVibrateAlertEnable);
									String str = String.format(mContext.getResources().getString(R.string.stm0029) + "\n\\, /, :, *, ?, \", <, >, |", rename);
									PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), str, mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT);
								} else {	
									// Modify ListView
									ExpandableListView expListView = (ExpandableListView) ((Activity) mContext).findViewById(R.id.photolist_expandablelistview);
									final PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();

									// The new path is the directory, then "/", the name and
									// ".jpg". For example, directory "/sdcard/DCIM" and name
									// "trip" give "/sdcard/DCIM/trip.jpg". The extension is always
									// .jpg, whatever the old file's was.
									final String renameFileName = mPhotoDeteilItems.get(pos).getDirectory() + "/" + rename + ".jpg";
									final File renameFile = new File(renameFileName);

									// An existing target is refused here, before File.renameTo is
									// called, so no existing file is replaced.
									if (renameFile.exists() == true) {
										mProgressDialog1.dismiss();
										PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), mContext.getResources().getString(R.string.stm0030), mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT); // Rename fails, the file already exists.
									} else {
										final String oldFileName = mPhotoDeteilItems.get(pos).getFullPathFileName();
										final File oldFile = new File(oldFileName);
										
										// Keep the original modification time across the rename
										long lastModify = oldFile.lastModified();
										
										// renameTo reports failure by returning false, not by
										// throwing. In that case nothing else is updated.
										if (oldFile.renameTo(renameFile) == false) {
											mProgressDialog1.dismiss();
											PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), mContext.getResources().getString(R.string.stm0032), mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT); // Rename failed
										} else {
											// Change last modify time.
											renameFile.setLastModified(lastModify);
											
											// Modify DetailItem
											mPhotoDeteilItems.get(pos).changePhotoFileItem(new PhotoFileItem(mContext, renameFile));
											
											// Modify Detail ListView
											final PhotoDetailAdapter adapterDetail = (PhotoDetailAdapter) ((ListView) ((Activity) mContext).findViewById(R.id.photolist_detail)).getAdapter();
											adapterDetail.notifyDataSetChanged();
											
											// Modify PhotoFileViewer List UI
											int groupPos = expAdapter.findGroupPos(oldFile.getParent());
											int childPos = expAdapter.findChildPos(groupPos, oldFileName);
											expAdapter.setChild(groupPos, childPos, new PhotoFileItem(mContext, renameFile));
											expAdapter.notifyDataSetChanged();

											// Modify PhotoFileViewer ThemeEdit UI
											GridView gv = (GridView) ((Activity) mContext).findViewById(R.id.theme_gridview);
											PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();
				
											String find = oldFileName;
											// Passed to the PhotoFileItem constructor used for
											// grid entries, unlike the two-argument form used for
											// the lists above.
											boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
											// Linear scan of the theme grid. Only the first entry
											// whose path equals the old path is replaced and
											// refreshed, and the loop stops there.
											for (int i = 0; i < gv.getCount(); i++) {
								    			String source = ((PhotoFileItem) adapter.getItem(i)).getFullPathFileName();
								    			if (source.equals(find)) {
													adapter.setItem(i, new PhotoFileItem(mContext, renameFile, isHasIntExt));
													adapter.notifyDataSetChanged();
													break;
								    			}
											}

											mProgressDialog1.dismiss();
											PhotoMapActivity.alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), String.format(mContext.getResources().getString(R.string.stm0033), rename), mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT); // Rename success
								
											 // The popup is closed 10 ms later, after the success
											 // alert has been requested. It stays open on every
											 // failure path, so the user can try another name.
											 Handler handler99 = new Handler();
											 handler99.postDelayed(new Runnable(){
											 @Override
											 public void run() {
												 closePopup(mContext, lmPopup);
											 }}, 10);												
										}
									}
								}
							}
						}
					}}, 100);					
				}
			});

			Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_rename_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the popup and background. Nothing on disk or in the
					// adapters has changed at this point.
					closePopup(v.getContext(), lmPopup);
				}
			});
		}},150);
	}
	
	/**
	 * After 150 ms, starts a chooser for ACTION_SEND with the photo file as a file Uri stream and
	 * its file name as the subject. Any exception from starting the chooser is printed and
	 * otherwise ignored.
	 */
	public void sharedImage(final int pos) {
		 Handler handler1 = new Handler();
		 handler1.postDelayed(new Runnable(){
		 @Override
		 public void run() {	
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, mPhotoDeteilItems.get(pos).getFileName());
			Uri fileUri = Uri.fromFile(new File(mPhotoDeteilItems.get(pos).getFullPathFileName()));
			intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			// The MIME type given to receiving apps, whatever the file's real format.
			intent.setType("image/jpg");	
			
			try {
				((Activity) mContext).startActivity(Intent.createChooser(intent, ((Activity) mContext).getResources().getString(R.string.txtSharingTitle)));
			} catch(Exception e) {
				e.printStackTrace();
			};
		}}, 150);
	}

	/**
	 * After 150 ms, closes the detail view, closes the large-image view if it is showing, and then
	 * opens the theme editor for the directory holding this photo.
	 */
	public void gotoThemeEditor(final int pos) {
		 Handler handler1 = new Handler();
		 handler1.postDelayed(new Runnable(){
		 @Override
		 public void run() {
			 // Close PhotoDetailView
			 PhotoMapActivity.closePhotoDetailView();

			 FrameLayout layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
			 // The large-image frame is checked on its own because closing the detail view is not
			 // shown to hide it.
			 if (layout.getVisibility() == View.VISIBLE) {
				 PhotoMapActivity.closePhotoDetailLargeView();
			 }

			 // Goto ThemeEdit Activity
			 PhotoMapActivity.gotoThemeEditor(mPhotoDeteilItems.get(pos).getDirectory());
		 }}, 150);
	}

	/**
	 * After 150 ms, starts MapViewerActivity for a result, using the
	 * REQUEST_PHOTOFILEITEM_VIEW_MAP code. The selected photo is passed in a one-item list under
	 * "PhotoFileItemArrayData", along with the origin string, the album flag set to false and the
	 * activity's info-display index.
	 */
	public void gotoMap(final int pos) {
		 Handler handler1 = new Handler();
		 handler1.postDelayed(new Runnable(){
		 @Override
		 public void run() {
			Intent intent = new Intent(mContext, MapViewerActivity.class);

			ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();
			// Any exception while building the extras or starting the activity is printed, and no
			// map opens.
			try {
				photoItemArr.add(mPhotoDeteilItems.get(pos).getItem());

				int requestCode = V.REQUEST_PHOTOFILEITEM_VIEW_MAP;
				intent.putExtra("ActionArgument", "FromPohotoFileViewer");
				intent.putExtra("RequestCode", requestCode);
				intent.putExtra("PhotoFileItemArrayData",photoItemArr);	
				intent.putExtra("MapViewerFromAlbumFlag", false);
				intent.putExtra("PhotoInfoDispItem", PhotoMapActivity.mPhotoInfoDispItemIndex);
				((Activity) mContext).startActivityForResult(intent, requestCode);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }}, 150);
	}
	
	/**
	 * After 150 ms, loads the photo again at the larger pfvDetailLargeImageMaxSize and rotated,
	 * puts it in the touch image view and slides in the large-image frame. This bitmap is not
	 * cached, so each open decodes it again.
	 */
	public void gotoLargeImageViewer(final int pos) {
		 Handler handler1 = new Handler();
		 handler1.postDelayed(new Runnable(){
		 @Override
		 public void run() {
			ViewTouchImage ivDetailLargeImage = (ViewTouchImage) ((Activity) mContext).findViewById(R.id.detail_largeImage);
			int maxsize = mContext.getResources().getDimensionPixelSize(R.dimen.pfvDetailLargeImageMaxSize);
			Bitmap largeImage = mPhotoDeteilItems.get(pos).getPhotoBitmapRotate(maxsize); // Rotate
			
			ivDetailLargeImage.setImageBitmap(largeImage);

			FrameLayout layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
			layout.setVisibility(View.VISIBLE);
			Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.photofileviewer_detail_largeimage_in);
			layout.startAnimation(ani);
		 }}, 150);
	}

	/**
	 * Closes only the top layer on each call: the large-image view if it is visible, otherwise the
	 * detail view if it is visible, otherwise nothing.
	 */
	public void closeLayout() {
		FrameLayout layout1 = (FrameLayout) ((Activity) mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
		
		if (layout1.getVisibility() == View.VISIBLE) {
			// Close LargeImageViewer
			PhotoMapActivity.closePhotoDetailLargeView();
		} else {
			FrameLayout layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.tabPagePhotoFileViewer_Detail);
			if (layout.getVisibility() == View.VISIBLE) {
				// Close Detail viewer
				PhotoMapActivity.closePhotoDetailView();
			}
		}		
	}
	
	// Returns {elevation, resolution}; NaN where the response has no value
	private double[] getElevationFromGoogleMaps(double longitude, double latitude) {
	    // Both slots start as NaN and keep that value when the request fails, there is no body, or
	    // a tag is missing.
	    double[] result = {Double.NaN, Double.NaN};

	    HttpClient httpClient = new DefaultHttpClient();
	    HttpContext localContext = new BasicHttpContext();
	    String url = "http://maps.google.com/maps/api/elevation/xml?";
	    // The query puts latitude first, then longitude. For example, latitude 37.5 and longitude
	    // 127.0 give "locations=37.5,127.0".
	    url += "locations=" + String.valueOf(latitude) + ',' + String.valueOf(longitude);
	    url += "&sensor=false";
	    HttpGet httpGet = new HttpGet(url);
	    
	    try {
	        HttpResponse response = httpClient.execute(httpGet, localContext);
	        HttpEntity entity = response.getEntity();
	        
	        if (entity != null) {
	            InputStream instream = entity.getContent();
	            int r = -1;
	            StringBuffer respStr = new StringBuffer();
	            
	            // Reads the body one byte at a time, appending each byte as a char until the
	            // stream ends.
	            while ((r = instream.read()) != -1) {
	                respStr.append((char)r);
	            }
	            
	            String tagOpen = "<elevation>";
	            String tagClose = "</elevation>";

	            // Takes the text between the first opening tag and the first closing tag. For
	            // example, "<elevation>12.5</elevation>" gives 12.5.
	            if (respStr.indexOf(tagOpen) != -1) {
	                int start = respStr.indexOf(tagOpen) + tagOpen.length();
	                int end = respStr.indexOf(tagClose);
	                
	                String value = respStr.substring(start, end);
	                result[0] = Double.parseDouble(value);
	            }

	            tagOpen = "<resolution>";
	            tagClose = "</resolution>";

	            // Same extraction for the resolution tag, which is independent of whether an
	            // elevation was found.
	            if (respStr.indexOf(tagOpen) != -1) {
	                int start = respStr.indexOf(tagOpen) + tagOpen.length();
	                int end = respStr.indexOf(tagClose);
	                
	                String res = respStr.substring(start, end);
	                result[1] = Double.parseDouble(res);
	            }

	            // Closed only when reading and parsing finish without an exception.
	            instream.close();
	        }
	    } 
	    catch (ClientProtocolException e) {} 
	    catch (IOException e) {}

	    return result;
	}
}
