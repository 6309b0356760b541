package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoMapActivity extends Activity {
    	static Context  mContext;
    	static int      mSortExpPhotoFileList;  // 1:AscendingByName -1:DescendingByName 2:AscendingByTime 3:DescendingByTime
    	static int      mSortExpThemeList;      // 1:AscendingByName -1:DescendingByName
    	static boolean  mIsGpsInfoFlag        = false;
    	static boolean  mVibrateAlertEnable = true;
    	static long     mVibrateAlertTime   = 0;
    	static int      mThemeGroupDisplayDescriptionItem = 0;

    private AlertDialog       mAlertDialog1;
    private AlertDialog       mAlertDialog2;
    private ProgressDialog    mProgressDialog1;
    private ProgressDialog    mProgressDialog2;
    private ProgressDialog    mProgressDialog3;
    private LinearLayout      mProgressLayout1;
    private LinearLayout      mProgressLayout2;
    private boolean           mBackKeyFlag = false;
    private ExpandableListView.ExpandableListContextMenuInfo mLastMenuInfo;
    private boolean           mRootThemeFileCountChanged0;
    private boolean           mRootThemeFileCountChanged1;


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    PhotoDetailAdapter photoDetailAdapter = null;
	    FrameLayout        fl       = (FrameLayout) findViewById(R.id.tabPagePhotoFileViewer_Detail);
	    ListView           lvDetail = null;

	    if (fl.getVisibility() == View.VISIBLE) {
	        lvDetail = (ListView) findViewById(R.id.photolist_detail);
	        photoDetailAdapter = (PhotoDetailAdapter) lvDetail.getAdapter();
	    }
   	    // Menu ids 5 to 10 call photoDetailAdapter, which is set only when the detail frame is
   	    // visible, so those items must only be offered while that frame is showing.
   	    switch (item.getItemId()) {
   	        case 1 :
   			   gotoPhotoFileViewer();
   	           break;
   	        case 2 :
   	           gotoThemeEditor(-1);
   	           break;
   	        case 3 :
   	        	gotoAppAbout();
   	        	break;
   	        case 4 :
   	        	try {
   		        	final Intent dlg = new Intent(this, PrefActivity.class);
   	 				startActivity(dlg);
   	        	} catch (Exception e) {
   	        		e.printStackTrace();
   	        	}
   	        	break;
   	        case 5 :
   	            photoDetailAdapter.gotoRenameAndMemoModify(0);
   	            break;
   	        case 6 :
   	            photoDetailAdapter.gotoLargeImageViewer(0);
   	            break;
   	        case 7 :
   	            photoDetailAdapter.sharedImage(0);
   	            break;
   	        case 8 :
   	            photoDetailAdapter.gotoThemeEditor(0);
   	            break;
   	        case 9 :
   	            photoDetailAdapter.gotoMap(0);
   	            break;
   	        case 10 :
   	            photoDetailAdapter.closeLayout();
   	            break;
   	        default :
   	            return false;
   	    }
   	    return true;
    }
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A result carrying ActivityDestory=true finishes this activity, but the switches below
		// still run, so the child's result is applied before the finish takes effect.
		if (resultCode == RESULT_OK) {
		    boolean destory = data.getBooleanExtra("ActivityDestory",  false);
		    if (destory == true) {
		        finish();
		    }
		}
		// Request codes 2 and 3 both return a new location for one photo in the expandable list,
		// identified by group and child position.
		switch (requestCode) {
			case 2 :
			case 3 :
				if (resultCode == RESULT_OK) {
					int         position      = data.getIntExtra("PhotoFileItemPosition", -1);
					int         groupPosition = data.getIntExtra("PhotoFileItemGroupPosition", -1);
					// When the extras are missing, these microdegree defaults stand in, so the
					// photo gets a fixed point instead of failing; 37579338 is 37.579338 degrees.
					int         latE6         = data.getIntExtra("GeoPointLatitudeE6", 37579338);
					int         lngE6         = data.getIntExtra("GeoPointLongitudeE6", 126977141);
					double      altitude      = data.getDoubleExtra("GeoPointAltitude", 0);
					GeoPoint    pt            = new GeoPoint(latE6, lngE6);
					
					ExpandableListView      explv = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);					
					PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) explv.getExpandableListAdapter();
					
					PhotoFileItem	pfi = (PhotoFileItem) expAdapter.getChild(groupPosition, position);
					// saveGeoPoint returns an empty string on success; any other text is an error
					// message, shown with a vibration before returning so that no list is
					// refreshed.
					String s = pfi.saveGeoPoint(mContext, pt, altitude);
					if ("".equals(s) == false) {
						CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
						Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
						return;
					}

					// comment 작성을 처리한다.
					final SaveImageUserComment saveUserComment = new SaveImageUserComment(mContext, pfi);
					// The address is saved only when getFromLocation reports success; the location
					// itself is already stored at this point.
					final boolean gotoMap = saveUserComment.getFromLocation();
					if (gotoMap == true) {
						saveUserComment.saveAddress();
					}

			        // The updated item is put back into the expandable list so its row reflects
			        // the new location.
			        expAdapter.setChild(groupPosition, position, pfi);
					expAdapter.notifyDataSetChanged();
					
					//Theme Gallery에 설정된 아이템을 갱신한다.
					GridView               gv        = (GridView) ((Activity) mContext).findViewById(R.id.theme_gridview);
					PhotoGridAdapter       adapter   = (PhotoGridAdapter) gv.getAdapter();
					
					boolean bFreeSize   = CommonUtil.isHasIntAndExtMemoryDevice();
					String  findPath    = pfi.getFullPathFileName();					
					boolean find        = false;
					for (int i = 0; i < gv.getCount(); i++) {
						PhotoFileItem pItem = (PhotoFileItem) adapter.getItem(i);
						String        path  = pItem.getFullPathFileName();						
						if (path.equals(findPath)) {
							find = true;
							adapter.setItem(i, new PhotoFileItem(mContext, pfi.getFullPathFile(), bFreeSize));
					        adapter.notifyDataSetChanged();
							break;
						}
	  				}
					
					// The GPS icon in the theme title is switched on only when the edited photo is
					// part of the shown theme.
					if (find == true) {
						mIsGpsInfoFlag = true;
						ImageView iv = (ImageView) ((Activity) mContext).findViewById(R.id.theme_gridview_title_gps_image);
						iv.setImageResource(R.drawable.goto_map1);
					}
				}
				break;
		}
		// Request code 4 returns from a step that must finish before the camera starts; the root
		// theme file count is recorded first so that a later check can tell whether new photos
		// arrived.
		switch (requestCode) {
			case 4 :
				if (resultCode == RESULT_OK) {
				    setRootThemeFileCount();
	                runCamera();
				}
				break;
		}
		// Request code 91 handles any result code. getRootThemeFileCountChanged returns -1 when
		// nothing changed; otherwise it returns the gallery position to select and refresh.
		if (requestCode == 91) {
		    int item = getRootThemeFileCountChanged();
		    if (item != -1) {
		        Gallery  g = (Gallery) findViewById(R.id.theme_gallery);
		        g.setSelection(item);
                setThemeFileContent(item, true);
		        // Groups 0 and 1 are rebuilt from disk only when the matching flag says their file
		        // count changed, and the list is notified once after either rebuild.
		        if (mRootThemeFileCountChanged0 == true) {
		            photoFileViewerSetChild(0);
		        }
                if (mRootThemeFileCountChanged1 == true) {
                    photoFileViewerSetChild(1);
                }
                if ((mRootThemeFileCountChanged0 == true) || (mRootThemeFileCountChanged1 == true)) {
                    ExpandableListView          explv = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);                  
                    PhotoExpandableListAdapter  epla  = (PhotoExpandableListAdapter) explv.getExpandableListAdapter();
                    epla.notifyDataSetChanged();
                }
		    }
		}
	}

    /**
     * Rebuilds one group's children by reading the .jpg files of that group's theme directory,
     * sorted by the current photo sort mode.
     */
    private void photoFileViewerSetChild(final int groupPosition) {
        final ExpandableListView epl        = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);
        PhotoExpandableListAdapter   epla       = (PhotoExpandableListAdapter) epl.getExpandableListAdapter();
        // The group object is an adapter whose first item is taken as the theme for the whole
        // group.
        ThemeItem            ti       = (ThemeItem) ((ThemeGroupHeaderAdapter) epla.getGroup(groupPosition)).getItem(0);
        File                 gfile    = ti.getDirectoryFile();
        File []              files    = gfile.listFiles(new FileNameExtFilter("jpg"));
        ArrayList<PhotoFileItem>    photoItemArray = new ArrayList<PhotoFileItem>();
        // listFiles returns null on an I/O error or when the path is not a directory; then, or
        // when no file matches, the group gets an empty child adapter rather than keeping stale
        // items.
        if (files != null && files.length > 0) {
            ArrayList<File>   list = new ArrayList<File>();
            for (int i = 0; i < files.length; i++) {
                list.add(files[i]);
            }
            // Sort modes map to a direction and a key: -1 and 3 sort descending; 2 and 3 sort by
            // file time, every other mode by name. For example, mode 3 gives a time sort with
            // direction -1.
            int sort = 1;
            if ((mSortExpPhotoFileList == 3) || // descending sort by file time
                (mSortExpPhotoFileList == -1)) { // descending sort by name
                sort = -1;
            }
            if ((mSortExpPhotoFileList == 3) || // descending sort by file time
                (mSortExpPhotoFileList == 2)) { // ascending sort by file time
                Collections.sort(list, new SortFileComparator(sort));
            } else {
                Collections.sort(list, new SortStringComparator(sort));
            }
            boolean bFreeSize = CommonUtil.isHasIntAndExtMemoryDevice();
            for (int i = 0; i < list.size(); i++) {
                final PhotoFileItem item = new PhotoFileItem(mContext, list.get(i), bFreeSize);
                photoItemArray.add(item);
            }
        }
        PhotoListAdapter   photoListAdapter = new PhotoListAdapter(mContext, R.layout.photo_listview_item, photoItemArray);
        epla.setChild(groupPosition, photoListAdapter);
    }


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Any touch clears the back key flag, so a back press followed by a touch starts the back
	    // key sequence over.
	    mBackKeyFlag = false;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    touchFlipper(event, true);
	    return super.onTouchEvent(event);
	}


    /**
     * Dialog ids 0 to 2 are small non-cancelable spinners. Ids 3 and 4 inflate custom progress
     * layouts and keep them in fields so the running task can update them while the dialog is
     * shown. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = null;
        switch(id) {
            case 0:
                mProgressDialog1 = new ProgressDialog(this);
                mProgressDialog1.setMessage(mContext.getResources().getString(R.string.stm0074));
                mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog1.setIndeterminate(true);
                mProgressDialog1.setCancelable(false);
                dialog = mProgressDialog1;
                break;
            case 1:
                mProgressDialog2 = new ProgressDialog(this);
                mProgressDialog2.setMessage(mContext.getResources().getString(R.string.stm0075));
                mProgressDialog2.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog2.setIndeterminate(true);
                mProgressDialog2.setCancelable(false);
                dialog = mProgressDialog2;
                break;
            case 2 :
                mProgressDialog3 = new ProgressDialog(this);
                mProgressDialog3.setMessage(mContext.getResources().getString(R.string.stm0076));
                mProgressDialog3.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog3.setIndeterminate(true);
                mProgressDialog3.setCancelable(false);     
                dialog = mProgressDialog3;
                break;
            case 3 :
                mProgressLayout1 = (LinearLayout) View.inflate(this, R.layout.theme_file_progress, null);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setCancelable(false);
                builder1.setView(mProgressLayout1);
                mAlertDialog1 = builder1.create();
                dialog = mAlertDialog1;
                break;
            case 4 :
                mProgressLayout2 = (LinearLayout) View.inflate(this, R.layout.batch_process_stopbutton_progress, null);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setCancelable(false);
                builder2.setView(mProgressLayout2);
                mAlertDialog2 = builder2.create();
                dialog = mAlertDialog2;
                break;
        }
        return dialog;
    }
    
    /**
     * Only the expandable photo list gets a context menu here; its menu info is kept in
     * mLastMenuInfo so the item handler knows which group was pressed.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        ExpandableListView explv = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);
        if (v == explv) {
            mLastMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(mLastMenuInfo.packedPosition);      
            
            // Child rows get no menu from this method; only a group header builds the theme group
            // menu.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.theme_group_menu, menu);
                menu.setHeaderTitle(mContext.getResources().getString(R.string.txtThemeGroupMenuTitle));
                menu.setHeaderIcon(R.drawable.icon);
                
                PhotoExpandableListAdapter  expAdapter = (PhotoExpandableListAdapter) explv.getExpandableListAdapter();
                int groupPos = ExpandableListView.getPackedPositionGroup(mLastMenuInfo.packedPosition);
                   
                int     gcount            = expAdapter.getGroupCount();
                boolean allCollapseFlag   = true;
                boolean allExpandFlag     = true;
                boolean anyCollapseFlag   = false;
                boolean anyExpandFlag     = false;
                int     collapseCount     = 0;
                int     expandCount       = 0;
                int     expandChildrenCount = 0;
                // One pass counts expanded and collapsed groups, which drives the expand-all,
                // collapse-all and expand-one states. With no groups, both "all" flags stay true,
                // so expand-all and collapse-all are both disabled.
                for (int i = 0; i < gcount; i++) {
                    if (explv.isGroupExpanded(i) == false)  {
                        allExpandFlag   = false;
                        anyCollapseFlag = true;
                        collapseCount++;
                    } else {
                        allCollapseFlag = false;
                        anyExpandFlag   = true;
                        expandCount++;
                        expandChildrenCount += expAdapter.getChildrenCount(i);              
                    }
                }
                if (anyCollapseFlag == true) {
                    menu.findItem(R.id.mitem_expand_all_group).setEnabled(true);
                }
                if (allExpandFlag == true) {
                    menu.findItem(R.id.mitem_expand_all_group).setEnabled(false);
                }
                if (anyExpandFlag == true) {
                    menu.findItem(R.id.mitem_collapse_all_group).setEnabled(true);
                }
                if (allCollapseFlag == true) {
                    menu.findItem(R.id.mitem_collapse_all_group).setEnabled(false);
                    menu.findItem(R.id.mitem_expand_goto_map).setEnabled(false);
                }          
                // Expanding only this group is pointless when it is already the one expanded
                // group, so that item is disabled then.
                if ((expandCount == 1) && (explv.isGroupExpanded(groupPos) == true)) {
                   menu.findItem(R.id.mitem_expand_one_group).setEnabled(false);
                } else {
                   menu.findItem(R.id.mitem_expand_one_group).setEnabled(true);
                }
                // A trailing " *" is added to the titles of batch and expanded-map items. The
                // title is read from the freshly inflated menu each time, so the mark is never
                // added twice.
                String menuName;
                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process).getTitle());
                menu.findItem(R.id.mitem_batch_process).setTitle(menuName+" *");

                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_save_addrinfo).getTitle());
                menu.findItem(R.id.mitem_batch_process_save_addrinfo).setTitle(menuName+" *");

                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_change_modify).getTitle());
                menu.findItem(R.id.mitem_batch_process_change_modify).setTitle(menuName+" *");

                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_save_photomemo).getTitle());
                menu.findItem(R.id.mitem_batch_process_save_photomemo).setTitle(menuName+" *");

                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_change_filename).getTitle());
                menu.findItem(R.id.mitem_batch_process_change_filename).setTitle(menuName+" *");

                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_delete_exif).getTitle());
                menu.findItem(R.id.mitem_batch_process_delete_exif).setTitle(menuName+" *");
                
                menuName = String.format("%s", menu.findItem(R.id.mitem_batch_process_artist_save).getTitle());
                menu.findItem(R.id.mitem_batch_process_artist_save).setTitle(menuName+" *");
                
                menuName = String.format("%s", menu.findItem(R.id.mitem_expand_goto_map).getTitle());
                menu.findItem(R.id.mitem_expand_goto_map).setTitle(menuName+" *");
                
                PhotoFileItem   pi;
                // A group with photos enables the album; the address batch and map items need at
                // least one photo with GPS data in this group.
                if (expAdapter.getChildrenCount(groupPos) != 0) {
                    menu.findItem(R.id.mitem_view_photoalbum).setEnabled(true);
                    boolean flag = false;
                    for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
                        pi = (PhotoFileItem) expAdapter.getChild(groupPos, i);
                        if (pi.hasGpsInfo()) {
	                        flag = true;
	                        break;
                        }
                    }
                    menu.findItem(R.id.mitem_batch_process_save_addrinfo).setEnabled(flag);
                    menu.findItem(R.id.mitem_goto_map).setEnabled(flag);
                    flag = false;
                    // The expanded map item looks only at photos in expanded groups. The break
                    // leaves only the inner loop, but the flag stays true once set.
                    for (int i = 0; i < gcount; i++) {
                        if (explv.isGroupExpanded(i) == false) {
                        	continue;
                        }
                        for (int j = 0; j < expAdapter.getChildrenCount(i); j++) {
                            pi = (PhotoFileItem) expAdapter.getChild(i, j);
                            if (pi.hasGpsInfo()) {
                    	        flag = true;
                    	        break;
                            }
                        } 
                    }
                    menu.findItem(R.id.mitem_expand_goto_map).setEnabled(flag);
                } else {
                	menu.findItem(R.id.mitem_batch_process).setEnabled(false);
                    menu.findItem(R.id.mitem_view_photoalbum).setEnabled(false);
                    menu.findItem(R.id.mitem_goto_map).setEnabled(false);
                }
                
                // Display mode 0 checks create date and 1 checks description; any other value
                // checks the directory path.
                if (mThemeGroupDisplayDescriptionItem == 0) {
                    menu.findItem(R.id.mitem_disp_description).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(false);
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(true);
                } else if (mThemeGroupDisplayDescriptionItem == 1) {
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(false);
                    menu.findItem(R.id.mitem_disp_description).setChecked(true);
                } else {
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(false);
                    menu.findItem(R.id.mitem_disp_description).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(true);
                }
                // Any theme sort value other than 1 is shown as descending.
                if (mSortExpThemeList  == 1) { // ascending
                    menu.findItem(R.id.mitem_sort_themename_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_themename_ascending).setChecked(true);
                } else {
                    menu.findItem(R.id.mitem_sort_themename_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_themename_descending).setChecked(true);
                }
                // A photo sort value outside 1, -1, 2 and 3 leaves all four sort items as the menu
                // resource defines them.
                if (mSortExpPhotoFileList == 1) { // ascending by name
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(true);
                } else if (mSortExpPhotoFileList == -1)  { //  descending by name
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(true);
                } else if (mSortExpPhotoFileList == 2) { // ascending by time(modify)
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(true);
                } else if (mSortExpPhotoFileList == 3) { // descending by time(modify)
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(true);
                }                
            }
        }   
    }
}
