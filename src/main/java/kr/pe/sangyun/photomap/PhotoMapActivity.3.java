package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;

/**
 * Main activity. This part wires the theme editor screen: the theme gallery, the photo grid of the
 * selected theme, the two auto-hiding menu boxes, and the batch and file dialogs.
 */
public class PhotoMapActivity extends Activity {
    
    /**
     * Held statically so that anonymous listeners and handlers across the screen can reach
     * resources and start activities without holding an outer reference. It is cast to Activity
     * when launching the gallery viewer, so it must hold this activity.
     */
    static Context mContext = null;
    
    private LinearLayout mProgressLayout1;
    private ProgressDialog mProgressDialog1;
    private ProgressDialog mProgressDialog2;
    private ProgressDialog mProgressDialog3;
    private AlertDialog mAlertDialog1;
    
    /**
     * Sort codes for the theme and photo lists. Theme lists use 1 and -1, and the photo list also
     * uses 2 and 3. Each code is persisted through prefPutInt and mapped to a dialog index where
     * it is chosen.
     */
    static int mSortExpThemeList;
    static int mSortThemeList;
    static int mSortThemePhotoList;
    
    /**
     * Drives which grid-menu actions vibrate instead of acting. At 3, move, delete, copy and
     * deselect-all refuse to run. At 2, select-all refuses to run. The select-all and deselect-all
     * handlers pass 2 and 3 to setThemeFileMenuEnabled.
     */
    static int mThemeFile3Status = 3;
    /**
     * When true, the lower theme menu box stays visible and is not auto-hidden by
     * mThemeMenuHandler.
     */
    static boolean mThemeMenuBoxLock = false;
    /**
     * When true, the upper file menu box over the grid stays visible during scroll polling.
     */
    static boolean mThemeFileMenuBoxLock = false;
    /**
     * Idle time in milliseconds before a menu box auto-hides. It is compared against the time
     * since mTimer1 or the scroll listener's lmTime.
     */
    static long mThemeMenuBoxDelayTime = 0;
    static boolean mIsGpsInfoFlag = false;
    
    /**
     * Gallery position whose photos are loaded in the grid, as opposed to the gallery's merely
     * selected position. -1 means none has been clicked yet. Move, copy and delete read the source
     * theme from this position.
     */
    static int mLastThemeItemClickPos = -1;
    /**
     * Static and created only once, so repeated calls to photoThemeEditor reuse one polling
     * handler instead of stacking several.
     */
    static Handler mThemeMenuHandler = null;
    
    /**
     * Snapshot of every grid item's checked state, in adapter order, taken just before a batch job
     * runs in edit mode.
     */
    private ArrayList<Boolean> mGridItemCheckFlag;
    
    static boolean mVibrateAlertEnable = true;
    static long mVibrateAlertTime = 0;
    
    static int mPhotoInfoDispItemIndex = 0;
    /**
     * Last user interaction with the gallery. The theme menu auto-hide compares against it.
     */
    static long mTimer1 = System.currentTimeMillis();

    /**
     * Sets up every listener of the theme editor screen. Call it after the layout holding these
     * ids is set. It reads the static lock flags to draw the lock icons, so set those flags first.
     */
    private void photoThemeEditor() {

        // The theme lists are reloaded only while the storage is not mounted to a PC over USB.
        // Otherwise the existing adapters are left as they are.
        if ( !CommonUtil.isMountPC2USBDisk(mContext) ) 
            photoThemeEditorInitiallization();

        // Selected state lets a marquee-style TextView scroll its text. The same applies to the
        // two gallery texts below.
        TextView tv = (TextView) findViewById(R.id.theme_gridview_title_text);
        tv.setSelected( true );

        TextView tv1 = (TextView) findViewById(R.id.theme_gallery_description);
        tv1.setSelected( true );

        TextView tv2 = (TextView) findViewById(R.id.theme_gallery_title);
        tv2.setSelected( true );

        ImageView fileLockIcon = (ImageView) findViewById(R.id.theme_gridview_menubox_up_lock );
        ImageView menuLockIcon = (ImageView) findViewById(R.id.theme_gridview_menubox_down_lock );

        // The icon is inverted relative to the flag: locked shows lock_off, and unlocked shows
        // lock_on. The toggle listeners further down use the same mapping.
        if ( mThemeFileMenuBoxLock ) {

            fileLockIcon.setImageResource( R.drawable.lock_off );

        }
        else {

            fileLockIcon.setImageResource( R.drawable.lock_on );

        }

        if ( mThemeMenuBoxLock ) {

            menuLockIcon.setImageResource( R.drawable.lock_off );

        }
        else {

            menuLockIcon.setImageResource( R.drawable.lock_on );

        }

        // The grid title opens the grid menu. Index 3 toggles edit mode, and index 5 opens batch
        // jobs. Their labels depend on the current edit mode.
        tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Animation ani1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
                ((TextView) v).startAnimation(ani1);

                Handler handler = new Handler();
                // The 200 ms delay lets the press animation play before the dialog covers the
                // view.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        String[] items = mContext.getResources().getStringArray( R.array.gridviewThemeMenuArray );

                        GridView gv = (GridView) findViewById(R.id.theme_gridview);
                        PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                        // In edit mode, items 3 and 5 are relabelled to the edit-mode texts. Index
                        // positions in gridviewThemeMenuArray must stay in step with the
                        // which-branches below.
                        if ( adapter.getEditMode() ) {

                            items[ 3 ] = mContext.getResources().getString( R.string.txt9010 );
                            items[ 5 ] = mContext.getResources().getString( R.string.txtBatchSelectedJobTitle );

                        }
                        else {

                            items[ 3 ] = mContext.getResources().getString( R.string.txt9011 );
                            items[ 5 ] = mContext.getResources().getString( R.string.txtBatchJobTitle );

                        }

                        // Appended after either label branch, so the batch item always carries the
                        // marker. The batch dialog reuses this text as its title.
                        items[ 5 ] += " *";
                        final String batchTitle = items[ 5 ];

                        new AlertDialog.Builder( mContext )

                            .setTitle( mContext.getResources().getString( R.string.txtThemeTitleMenuTitle ) )
                            .setIcon(R.drawable.icon)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Jumps the gallery back to the theme whose photos are shown
                                    // in the grid.
                                    if ( which == 0 ) {

                                        Gallery g = (Gallery) findViewById(R.id.theme_gallery);
                                        g.setSelection( mLastThemeItemClickPos, true );

                                    }
                                    else if (  which == 1 ) {

                                        // Copies every grid item into a list that is passed as an
                                        // intent extra. The viewer starts at position 0 and does
                                        // not open from the map.
                                        ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();
                                        GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                        PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                                        // An empty grid gives a vibration and a toast instead of
                                        // opening the viewer.
                                        if ( adapter.getCount() != 0 ) {

                                            for ( int i = 0; i < adapter.getCount(); i++ ) {

                                                photoItemArr.add( (PhotoFileItem) adapter.getItem( i ) );

                                            }

                                            // A failed launch is only logged. The menu stays
                                            // usable.
                                            try {

                                                Intent intent = new Intent(mContext, FlingGalleryActivity.class);
                                                intent.putExtra( "FlingGalleryFromMapFlag", false );
                                                intent.putExtra( "FlingGalleryPosition", 0 );
                                                intent.putExtra( "PhotoInfoDispItem", mPhotoInfoDispItemIndex );
                                                intent.putExtra( "PhotoFileItemArrayData", photoItemArr );

                                                ((Activity) mContext).startActivity(intent);
                                                ((Activity) mContext).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );

                                            }
                                            catch ( Exception e ) {

                                                e.printStackTrace();

                                            }

                                        }
                                        else {

                                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                            Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0013 ), Toast.LENGTH_SHORT ).show();

                                        }

                                    }
                                    else if ( which == 2 ) {

                                        gotoMapClick();

                                    }
                                    else if ( which == 3 ) {

                                        GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                        PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                                        // Flips edit mode and redraws so that check marks appear
                                        // or vanish.
                                        adapter.setEditMode( !adapter.getEditMode() );
                                        adapter.notifyDataSetChanged();

                                    }
                                    else if ( which == 4 ) {

                                        // Maps the stored sort code to a dialog row: 1→0, -1→1,
                                        // 2→2, 3→3. An unknown code falls back to row 0.
                                        int selected = 0;

                                        if ( mSortThemePhotoList == 1 )

                                            selected = 0;

                                        else if ( mSortThemePhotoList == -1 )

                                            selected = 1;

                                        else if ( mSortThemePhotoList == 2 )

                                            selected = 2;

                                        else if ( mSortThemePhotoList == 3 )

                                            selected = 3;


                                        new AlertDialog.Builder(mContext)

                                            .setTitle( mContext.getResources().getString(R.string.txtSortFileNameTitle) )
                                            .setSingleChoiceItems(R.array.entryNameSortByNameDateArray, selected, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Reloads only when the choice differs from the
                                                    // current code. Picking the same row just closes the
                                                    // dialog.
                                                    if ( which == 0 && mSortThemePhotoList != 1 ||
                                                         which == 1 && mSortThemePhotoList != -1 ||
                                                         which == 2 && mSortThemePhotoList != 2 ||
                                                         which == 3 && mSortThemePhotoList != 3 ) {

                                                        if ( which == 0 )

                                                            mSortThemePhotoList = 1;

                                                        else if ( which == 1 )

                                                            mSortThemePhotoList = -1;

                                                        else if ( which == 2 )

                                                            mSortThemePhotoList = 2;

                                                        else if ( which == 3 )

                                                            mSortThemePhotoList = 3;

                                                        // Saved before the reload so that the initialization
                                                        // reads the new order.
                                                        prefPutInt( "SortThemePhotoList", mSortThemePhotoList );
                                                        photoThemeEditorInitiallization();

                                                        GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                        PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                                                        adapter.notifyDataSetChanged();

                                                    }

                                                    dialog.dismiss();

                                                }
                                            }).show();                                    

                                    }
                                    else if ( which == 5 ) {

                                        // Decides whether the batch menu may open. In edit mode at
                                        // least one item must be checked, and in normal mode the
                                        // grid must not be empty. str is the toast text used when
                                        // that fails.
                                        PhotoFileItem fItem;
                                        PhotoGridAdapter adapter = (PhotoGridAdapter) ( (GridView) findViewById(R.id.theme_gridview) ).getAdapter();
                                        boolean flag = false;
                                        String str;

                                        if ( adapter.getEditMode() ) {

                                            str = mContext.getResources().getString( R.string.stm0043 );

                                            for ( int i = 0; i < adapter.getCount(); i++ ) {

                                                fItem = (PhotoFileItem) adapter.getItem( i );

                                                // getDummyBoolean is the checked mark of a grid item
                                                // throughout this screen.
                                                if ( fItem.getDummyBoolean() ) {

                                                    flag = true;
                                                    break;

                                                }

                                            }

                                        }
                                        else {

                                            str = mContext.getResources().getString( R.string.stm0013 );

                                            if ( adapter.getCount() != 0 ) {

                                                flag = true;

                                            }

                                        }

                                        if ( flag == true ) {

                                            String[] items = mContext.getResources().getStringArray( R.array.gridviewBatchProcessMenuArray );

                                            // Every batch row gets the same " *" marker as the
                                            // batch title.
                                            for ( int i = 0; i < items.length; i++ ) {

                                                items[ i ] += " *";

                                            }

                                            new AlertDialog.Builder(mContext)

                                                .setTitle( batchTitle )
                                                .setItems(items, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        PhotoFileItem fItem;
                                                        ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
                                                        GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                        PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();

                                                        // Row 0 collects only items with GPS data. In edit
                                                        // mode they must also be checked. An empty result
                                                        // gives a toast and no confirmation.
                                                        if ( which == 0 ) { // GPS Information

                                                            for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                if ( fItem.hasGpsInfo() ) {

                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                        if ( fItem.getDummyBoolean() ) {

                                                                            photoFileItemsArg.add( fItem );

                                                                        }

                                                                    }
                                                                    else {

                                                                        photoFileItemsArg.add( fItem );

                                                                    }

                                                                }

                                                            }

                                                            if ( photoFileItemsArg.size() == 0 ) {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0044 ), Toast.LENGTH_SHORT ).show();

                                                            }
                                                            else {

                                                                // Records all check states before the job, across
                                                                // the whole grid and not only the collected items.
                                                                if ( photoGridAdapter.getEditMode() ) {

                                                                    mGridItemCheckFlag.clear();

                                                                    for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                        fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                        mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                    }

                                                                }

                                                                // A final copy of the reference, for use in the
                                                                // confirmation listener.
                                                                final ArrayList<PhotoFileItem> photoFileItems = photoFileItemsArg;

                                                                new AlertDialog.Builder(mContext)

                                                                    .setTitle( mContext.getResources().getString( R.string.txtConfirmTitle ) )
                                                                    .setMessage( String.format( mContext.getResources().getString( R.string.stm0045 ), mContext.getResources().getString( R.string.txt9014 ) ) )
                                                                    .setIcon( R.drawable.dialog_icon_question )
                                                                    .setPositiveButton( mContext.getResources().getString( R.string.txtYesButtonLabel ), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                                            addressSaveBatchProcess( photoFileItems );

                                                                        }
                                                                    })
                                                                    .setNegativeButton( mContext.getResources().getString( R.string.txtNoButtonLabel ), null)
                                                                    .show();

                                                            }

                                                        }
                                                        else if ( which == 1 ) { // 메모 저장

                                                            // Darkens the full-screen background under the
                                                            // popup. closePopup is expected to undo it.
                                                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                                            Animation ani1 = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
                                                            parent.startAnimation(ani1);
                                                            parent.setVisibility(View.VISIBLE);

                                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                                            final View lmPopupView = inflater.inflate(R.layout.photo_memo_save_layout, null);

                                                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                                                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                                                            // The last argument makes the popup focusable, so
                                                            // its EditText can take keyboard input.
                                                            final PopupWindow lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                                            lmPopup.setAnimationStyle(R.style.AniPopup);
                                                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                                            final ListView checkList = (ListView) lmPopupView.findViewById(R.id.photo_memo_save_listview);

                                                            final PhotoMemoSaveCheckAdapter photoMemoSaveCheckAdapter = new PhotoMemoSaveCheckAdapter( mContext, R.layout.photo_memo_save_listview_item );
                                                            checkList.setDivider(null);
                                                            checkList.setAdapter( photoMemoSaveCheckAdapter );

                                                            lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                                            TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                                                            // Tapping the title hides the soft keyboard. The
                                                            // same pattern is used in every popup below.
                                                            title.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                    mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                                                                }
                                                            });

                                                            final EditText headerText = (EditText) lmPopupView.findViewById(R.id.memo_header);
                                                            // Pre-fills the prefix from the last saved value
                                                            // under "PrefixMemoSave".
                                                            headerText.setText( prefGetString( "PrefixMemoSave", "" ) );

                                                            final CheckBox headerCheck = (CheckBox) lmPopupView.findViewById(R.id.prefix_checkBox);

                                                            Button okBtn = (Button) lmPopupView.findViewById( R.id.button_photo_save_memo_ok );
                                                            okBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    Handler handler = new Handler();
                                                                    // The 100 ms delay lets the button press show before
                                                                    // the work blocks the UI thread.
                                                                    handler.postDelayed(new Runnable() {
                                                                        public void run() {

                                                                            // Reads the popup state before building the item
                                                                            // list. checkStatus comes from the check list
                                                                            // adapter.
                                                                            boolean[] checkStatus = photoMemoSaveCheckAdapter.getCheckStatus();
                                                                            String header = headerText.getText().toString().trim();
                                                                            boolean headerFlag = headerCheck.isChecked();

                                                                            ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
                                                                            GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                                            PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();

                                                                            PhotoFileItem fItem;

                                                                            // Normal mode takes every grid item. Edit mode takes
                                                                            // only the checked ones.
                                                                            for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                                if ( photoGridAdapter.getEditMode() ) {

                                                                                    if ( fItem.getDummyBoolean() ) {

                                                                                        photoFileItemsArg.add( fItem );

                                                                                    }

                                                                                }
                                                                                else {

                                                                                    photoFileItemsArg.add( fItem );

                                                                                }

                                                                            }

                                                                            if ( photoFileItemsArg.size() == 0 ) {

                                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                                Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0013 ), Toast.LENGTH_SHORT ).show();

                                                                            }
                                                                            else {

                                                                                if ( photoGridAdapter.getEditMode() ) {

                                                                                    mGridItemCheckFlag.clear();

                                                                                    for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                        fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                                        mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                                    }

                                                                                }

                                                                                photoMemoSaveBatchProcess( headerFlag, header, checkStatus, photoFileItemsArg );

                                                                                // The popup closes 10 ms after the job call returns,
                                                                                // on a later pass of the message loop.
                                                                                Handler handler = new Handler();
                                                                                handler.postDelayed(new Runnable() {
                                                                                    public void run() {

                                                                                        closePopup( getApplicationContext(), lmPopup );

                                                                                    }
                                                                                }, 10L );

                                                                            }

                                                                        }
                                                                    }, 100L );
                                                                }
                                                            });

                                                            Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_photo_save_memo_cancel);
                                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    closePopup( v.getContext(), lmPopup );

                                                                }
                                                            });

                                                        }
                                                        else if ( which == 2 ) { // EXIF 변경

                                                            // Row 2 keeps only items that have EXIF data. It
                                                            // uses the photoFileItemsArg list created at the top
                                                            // of this listener.
                                                            for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                if ( fItem.hasExifData() ) {

                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                        if ( fItem.getDummyBoolean() ) {

                                                                            photoFileItemsArg.add( fItem );

                                                                        }

                                                                    }
                                                                    else {

                                                                        photoFileItemsArg.add( fItem );

                                                                    }

                                                                }

                                                            }

                                                            if ( photoFileItemsArg.size() == 0 ) {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0046 ), Toast.LENGTH_SHORT ).show();

                                                            }
                                                            else {

                                                                if ( photoGridAdapter.getEditMode() ) {

                                                                    mGridItemCheckFlag.clear();

                                                                    for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                        fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                        mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                    }

                                                                }

                                                                final ArrayList<PhotoFileItem> photoFileItems = photoFileItemsArg;

                                                                new AlertDialog.Builder(mContext)

                                                                    .setTitle( mContext.getResources().getString( R.string.txtConfirmTitle ) )
                                                                    .setMessage( String.format( mContext.getResources().getString( R.string.stm0045 ), mContext.getResources().getString( R.string.txt9015 ) ) )
                                                                    .setIcon( R.drawable.dialog_icon_question )
                                                                    .setPositiveButton( mContext.getResources().getString( R.string.txtYesButtonLabel ), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                                            changeModifyBatchProcess( photoFileItems );

                                                                        }
                                                                    })
                                                                    .setNegativeButton( mContext.getResources().getString( R.string.txtNoButtonLabel ), null)
                                                                    .show();

                                                            }

                                                        }
                                                        else if ( which == 3 ) { // 파일명 변경

                                                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                                            Animation ani1 = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
                                                            parent.startAnimation(ani1);
                                                            parent.setVisibility(View.VISIBLE);

                                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                                            final View lmPopupView = inflater.inflate(R.layout.change_filename_layout, null);

                                                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Width);
                                                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Height);

                                                            final PopupWindow lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                                            lmPopup.setAnimationStyle(R.style.AniPopup);
                                                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                                            lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                                            TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                                                            title.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                    mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                                                                }
                                                            });

                                                            final EditText headerText = (EditText) lmPopupView.findViewById(R.id.filename_header);
                                                            headerText.setText( prefGetString( "PrefixFileNameChange", "" ) );

                                                            final CheckBox headerCheck = (CheckBox) lmPopupView.findViewById(R.id.prefix_checkBox);

                                                            Button okBtn = (Button) lmPopupView.findViewById(R.id.button_change_filename_ok);
                                                            okBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        public void run() {

                                                                            String header = headerText.getText().toString().trim();
                                                                            boolean headerFlag = headerCheck.isChecked();

                                                                            // The prefix must pass isValidThemeName or match
                                                                            // V.DEVELOPER_PASSWORD. Anything else shows the
                                                                            // notice with the character list below.
                                                                            if ( ThemeEdit.isValidThemeName( header ) || header.equals( V.DEVELOPER_PASSWORD ) ) {

                                                                                CheckBox numbering = (CheckBox) lmPopupView.findViewById(R.id.numbering_checkBox);
                                                                                boolean numberingFlag = numbering.isChecked();

                                                                                ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
                                                                                GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                                                PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();

                                                                                PhotoFileItem fItem;

                                                                                for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                    fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        if ( fItem.getDummyBoolean() ) {

                                                                                            photoFileItemsArg.add( fItem );

                                                                                        }

                                                                                    }
                                                                                    else {

                                                                                        photoFileItemsArg.add( fItem );

                                                                                    }

                                                                                }

                                                                                if ( photoFileItemsArg.size() == 0 ) {

                                                                                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                                    Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0013 ), Toast.LENGTH_SHORT ).show();

                                                                                }
                                                                                else {

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        mGridItemCheckFlag.clear();

                                                                                        for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                            fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                                            mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                                        }

                                                                                    }

                                                                                    photoFileNameChangeBatchProcess( headerFlag, header, numberingFlag, photoFileItemsArg );

                                                                                    Handler handler = new Handler();
                                                                                    handler.postDelayed(new Runnable() {
                                                                                        public void run() {

                                                                                            closePopup( getApplicationContext(), lmPopup );

                                                                                        }
                                                                                    }, 10L );

                                                                                }

                                                                            }
                                                                            else {

                                                                                CommonUtil.vibrateAlert( mContext, mVibrateAlertTime, mVibrateAlertEnable );
                                                                                String msg = String.format( mContext.getResources().getString( R.string.stm0047 ), header );
                                                                                // Appends the listed characters to the notice, as
                                                                                // text only: \ / : * ? " < > |
                                                                                msg += "\n\\, /, :, *, ?, \", <, >, |";

                                                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                                                    msg,
                                                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                                                    "",
                                                                                                    1 );

                                                                            }

                                                                        }
                                                                    }, 100L );
                                                                }
                                                            });

                                                            Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_change_filename_cancel);
                                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    closePopup( v.getContext(), lmPopup );

                                                                }
                                                            });

                                                        }
                                                        else if ( which == 4 ) { // EXIF 삭제

                                                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                                            Animation ani1 = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
                                                            parent.startAnimation(ani1);
                                                            parent.setVisibility(View.VISIBLE);

                                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                                            final View lmPopupView = inflater.inflate(R.layout.delete_exif_layout, null);

                                                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                                                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                                                            final PopupWindow lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                                            lmPopup.setAnimationStyle(R.style.AniPopup);
                                                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                                            lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                                            final ListView checkList = (ListView) lmPopupView.findViewById(R.id.delete_exif_check_listview);

                                                            final DeleteExifCheckAdapter deleteExifCheckAdapter = new DeleteExifCheckAdapter( mContext, R.layout.delete_exif_listview_item );
                                                            checkList.setDivider(null);
                                                            checkList.setAdapter( deleteExifCheckAdapter );

                                                            TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                                                            title.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                    mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                                                                }
                                                            });

                                                            Button okBtn = (Button) lmPopupView.findViewById( R.id.button_delete_exif_ok );
                                                            okBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        public void run() {

                                                                            boolean[] checkStatus = deleteExifCheckAdapter.getCheckStatus();
                                                                            boolean flag = false;

                                                                            // Proceeds only when at least one row of the EXIF
                                                                            // check list is ticked. Otherwise stm0048 is shown.
                                                                            for ( int i = 0; i < checkStatus.length; i++ ) {

                                                                                if ( checkStatus[ i ] ) {

                                                                                    flag = true;
                                                                                    break;

                                                                                }

                                                                            }

                                                                            if ( flag ) {

                                                                                PhotoFileItem fItem;
                                                                                ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
                                                                                GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                                                PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();

                                                                                for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                    fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        if ( fItem.getDummyBoolean() ) {

                                                                                            photoFileItemsArg.add( fItem );

                                                                                        }

                                                                                    }
                                                                                    else {

                                                                                        photoFileItemsArg.add( fItem );

                                                                                    }

                                                                                }

                                                                                if ( photoFileItemsArg.size() == 0 ) {

                                                                                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                                    Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0013 ), Toast.LENGTH_SHORT ).show();

                                                                                }
                                                                                else {

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        mGridItemCheckFlag.clear();

                                                                                        for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                            fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                                            mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                                        }

                                                                                    }

                                                                                    deleteExifBatchProcess( checkStatus, photoFileItemsArg );

                                                                                    Handler handler = new Handler();
                                                                                    handler.postDelayed(new Runnable() {
                                                                                        public void run() {

                                                                                            closePopup( getApplicationContext(), lmPopup );

                                                                                        }
                                                                                    }, 10L );

                                                                                }

                                                                            }
                                                                            else {

                                                                                CommonUtil.vibrateAlert( mContext, mVibrateAlertTime, mVibrateAlertEnable );

                                                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                                                    mContext.getResources().getString( R.string.stm0048 ),
                                                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                                                    "",
                                                                                                    1 );

                                                                            }

                                                                        }
                                                                    }, 100L );
                                                                }
                                                            });

                                                            Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_delete_exif_cancel);
                                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    closePopup( v.getContext(), lmPopup );

                                                                }
                                                            });

                                                        }
                                                        else if ( which == 5 ) { // 아티스트 입력

                                                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                                            Animation ani1 = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
                                                            parent.startAnimation(ani1);
                                                            parent.setVisibility(View.VISIBLE);

                                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                                            final View lmPopupView = inflater.inflate(R.layout.artist_save_layout, null);

                                                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleWidth);
                                                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleHeight);

                                                            final PopupWindow lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                                            lmPopup.setAnimationStyle(R.style.AniPopup);
                                                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                                            lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                                            TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                                                            title.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                    mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                                                                }
                                                            });

                                                            final EditText artist = (EditText) lmPopupView.findViewById(R.id.artist_name);
                                                            artist.setText( prefGetString( "BatchProcessArtistName", "" ) );

                                                            Button okBtn = (Button) lmPopupView.findViewById(R.id.button_artist_save_ok);
                                                            okBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        public void run() {

                                                                            String artistName = artist.getText().toString().trim();

                                                                            // A blank name after trimming is rejected with
                                                                            // stm0049, before any items are collected.
                                                                            if ( !artistName.equals( "" ) ) {

                                                                                PhotoFileItem fItem;
                                                                                ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
                                                                                GridView gv = (GridView) findViewById(R.id.theme_gridview);
                                                                                PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();

                                                                                for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                    fItem = (PhotoFileItem) photoGridAdapter.getItem( i );

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        if ( fItem.getDummyBoolean() ) {

                                                                                            photoFileItemsArg.add( fItem );

                                                                                        }

                                                                                    }
                                                                                    else {

                                                                                        photoFileItemsArg.add( fItem );

                                                                                    }

                                                                                }

                                                                                if ( photoFileItemsArg.size() == 0 ) {

                                                                                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                                    Toast.makeText( getApplicationContext(), mContext.getResources().getString( R.string.stm0013 ), Toast.LENGTH_SHORT ).show();

                                                                                }
                                                                                else {

                                                                                    if ( photoGridAdapter.getEditMode() ) {

                                                                                        mGridItemCheckFlag.clear();

                                                                                        for ( int i = 0; i < photoGridAdapter.getCount(); i++ ) {

                                                                                            fItem = (PhotoFileItem) photoGridAdapter.getItem( i );
                                                                                            mGridItemCheckFlag.add( fItem.getDummyBoolean() );

                                                                                        }

                                                                                    }

                                                                                    artistSaveBatchProcess( artistName, photoFileItemsArg );

                                                                                    Handler handler = new Handler();
                                                                                    handler.postDelayed(new Runnable() {
                                                                                        public void run() {

                                                                                            closePopup( getApplicationContext(), lmPopup );

                                                                                        }
                                                                                    }, 10L );

                                                                                }

                                                                            }
                                                                            else {

                                                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                                                    mContext.getResources().getString( R.string.stm0049 ),
                                                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                                                    "",
                                                                                                    1 );

                                                                            }

                                                                        }
                                                                    }, 100L );
                                                                }
                                                            });

                                                            Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_artist_save_cancel);
                                                            cancelBtn.setOnClickListener(new OnClickListener() {
                                                                public void onClick(View v) {

                                                                    closePopup( v.getContext(), lmPopup );

                                                                }
                                                            });

                                                        }

                                                    }
                                                }).show();

                                        }
                                        else {

                                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                            Toast.makeText( getApplicationContext(), str, Toast.LENGTH_SHORT ).show();

                                        }

                                    }

                                }
                            }).show();

                    }
                }, 200L );

            }
        });

        // The camera button opens a two-row menu. Row 0 starts the camera and row 1 only shows a
        // message.
        ImageView gotoCamera = (ImageView) findViewById(R.id.theme_gridview_camera_button);
        gotoCamera.setImageResource( R.drawable.camera_button );
        gotoCamera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Animation ani1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
                ((ImageView) v).startAnimation(ani1);

                String[] items = mContext.getResources().getStringArray( R.array.gotoCameraArray );
                items[ 1 ] += " *";

                new AlertDialog.Builder( mContext )

                    .setTitle( mContext.getResources().getString( R.string.txtRunCameraTitle ) )
                    .setIcon(R.drawable.icon)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if ( which == 0 ) {

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        // The root theme file count is recorded before the camera
                                        // starts.
                                        setRootThemeFileCount();
                                        runCamera();

                                    }
                                }, 200L );
                            }
                            else if (  which == 1 ){

                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                String str = String.format( mContext.getResources().getString( R.string.stm0004 ), mContext.getResources().getString( R.string.stm9007 ) );
                                Toast.makeText( getApplicationContext(), str, Toast.LENGTH_SHORT ).show();

                            }

                        }
                    }).show();

            }
        });

        ImageView gotoMap = (ImageView) findViewById(R.id.theme_gridview_title_gps_image);
        gotoMap.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Without GPS information the map button only vibrates.
                if ( !mIsGpsInfoFlag ) {

                    CommonUtil.vibrateAlert( v.getContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else  {

                    Animation ani1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.photofileviewer_goto_map_click);
                    ((ImageView) v).startAnimation(ani1);
                    gotoMapClick();

                }

            }
        });

        // Polls every 200 ms. It hides the lower menu box once more than mThemeMenuBoxDelayTime
        // has passed since mTimer1, unless the box is locked. Each gallery touch resets mTimer1,
        // which postpones the hide. For example, with a delay of 3000 ms and a touch at t = 0,
        // polls keep re-posting until the first poll after t = 3000.
        if ( mThemeMenuHandler == null ) {

            mThemeMenuHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Once the delay has passed, the loop ends here whether or not the box is
                    // locked. A later gallery interaction restarts it.
                    if ( System.currentTimeMillis() - mTimer1 > mThemeMenuBoxDelayTime ) {

                        if ( !mThemeMenuBoxLock )

                            setThemeMenuBoxVisibility( View.INVISIBLE );

                    }
                    else {

                        mThemeMenuHandler.sendEmptyMessageDelayed( 0, 200L );

                    }

                }
            };

        }

        Gallery g = (Gallery) findViewById(R.id.theme_gallery);
        g.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Copied into a final local so that the delayed runnable can use it.
                final int pos = position;
                Animation ani1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
                v.startAnimation(ani1);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        mTimer1 = System.currentTimeMillis();

                        FrameLayout flayout = (FrameLayout) findViewById( R.id.theme_gridview_menubox_down_layout );

                        // Clicking the theme whose photos are already loaded only reshows the menu
                        // box. Clicking another theme loads its files.
                        if ( mLastThemeItemClickPos == pos ) {

                            if ( flayout.getVisibility() != View.VISIBLE ) {

                                setThemeMenuBoxVisibility( View.VISIBLE );
                                // Restarts the auto-hide poll for the box just shown.
                                mThemeMenuHandler.sendEmptyMessageDelayed( 0, 200L );

                            }

                        }
                        else {

                            setThemeFileContent( pos, true );

                        }

                    }
                }, 100L );
            }
        });

        // Selection changes only the title and the menu box. The grid content changes on click,
        // through setThemeFileContent.
        g.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                setThemeTitleText( position );

                mTimer1 = System.currentTimeMillis();

                FrameLayout flayout = (FrameLayout) findViewById( R.id.theme_gridview_menubox_down_layout );

                if ( flayout.getVisibility() != View.VISIBLE ) {

                    setThemeMenuBoxVisibility( View.VISIBLE );
                    mThemeMenuHandler.sendEmptyMessageDelayed( 0, 200L );

                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The long-press menu: row 0 toggles the description panel, and row 1 sorts themes.
        g.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                final FrameLayout layout = (FrameLayout) findViewById( R.id.theme_gridview_description_layout );

                String[] items = mContext.getResources().getStringArray( R.array.galleryThemeMenuArray );

                // When the panel is already shown, row 0 is relabelled to the hide text.
                if ( layout.getVisibility() == View.VISIBLE )

                    items[ 0 ] = mContext.getResources().getString( R.string.txt9016 );

                new AlertDialog.Builder(mContext)

                    .setTitle( mContext.getResources().getString( R.string.txtThemeMenuTitle ) )
                    .setIcon(R.drawable.icon)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if ( which == 0 ) {

                                if ( layout.getVisibility() == View.VISIBLE ) {

                                    Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_out );

                                    layout.startAnimation( ani );
                                    layout.setVisibility( View.INVISIBLE );

                                }
                                else {

                                    TextView tv = (TextView) findViewById( R.id.theme_gallery_description );

                                    Gallery g = (Gallery) findViewById( R.id.theme_gallery );

                                    ThemeItem item = (ThemeItem) g.getItemAtPosition( g.getSelectedItemPosition() );
                                    String desc;

                                    // The root theme shows its own name in the empty-description
                                    // colour. Other themes read their description from preferences
                                    // under "desc:" plus the directory.
                                    if ( item.isRoot() ) {

                                        desc = item.getThemeName();
                                        tv.setTextColor( getApplicationContext().getResources().getColor( R.color.teThemeDescTxtColrEmpty ) );

                                    }
                                    else {

                                        desc = prefGetString( "desc:" + item.getDirectory(), "" );

                                        if ( desc.equals( "" ) ) {

                                            tv.setTextColor( mContext.getResources().getColor( R.color.teThemeDescTxtColrEmpty ) );
                                            desc = mContext.getResources().getString( R.string.txt0055 );

                                        }
                                        else {

                                            tv.setTextColor( mContext.getResources().getColor( R.color.teThemeDescTxtColorNormal ) );

                                        }

                                    }

                                    tv.setText( desc );

                                    FrameLayout themeMenuBox = (FrameLayout) findViewById( R.id.theme_gridview_menubox_down_layout );

                                    // Adds bottom padding while the lower menu box is visible, so
                                    // the panel sits above it.
                                    if ( themeMenuBox.getVisibility() == View.VISIBLE ) {

                                        layout.setPadding( 0, 0, 0, getApplicationContext().getResources().getDimensionPixelSize( R.dimen.mvGalleryDescBottom ) );

                                    }
                                    else {

                                        layout.setPadding( 0, 0, 0, 0 );

                                    }

                                    Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_in );

                                    layout.startAnimation( ani );
                                    layout.setVisibility( View.VISIBLE );

                                } 

                            }
                            else if ( which == 1 ) {

                                int selected = 0;

                                // Theme sort has only two codes. Any code other than 1 is shown as
                                // row 1.
                                if ( mSortThemeList == 1 )

                                    selected = 0;

                                else

                                    selected = 1;


                                new AlertDialog.Builder(mContext)

                                    .setTitle( mContext.getResources().getString(R.string.txtSortThemeNameTitle) )
                                    .setSingleChoiceItems(R.array.sortNameArray, selected, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            if ( which == 0 && mSortThemeList != 1 ||
                                                 which == 1 && mSortThemeList != -1 ) {

                                                if ( which == 0 )

                                                    mSortThemeList = 1;

                                                else

                                                    mSortThemeList = -1;

                                                prefPutInt( "SortThemeList", mSortThemeList );
                                                photoThemeEditorInitiallization();

                                                Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                                                GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();

                                                adapter.notifyDataSetChanged();

                                            }

                                            dialog.dismiss();

                                        }
                                    }).show();

                            }

                        }
                    }).show();

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Tapping either the description image or its text hides the panel.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final FrameLayout layout = (FrameLayout) findViewById( R.id.theme_gridview_description_layout );

                Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_out );

                layout.startAnimation( ani );
                layout.setVisibility( View.INVISIBLE );

            }
        };

        ImageView descBackground = (ImageView) findViewById(R.id.theme_gridview_description_image);
        TextView descText = (TextView) findViewById(R.id.theme_gallery_description);
        descBackground.setOnClickListener( clickListener );
        descText.setOnClickListener( clickListener );

        ImageView theme_new = (ImageView) findViewById(R.id.theme_gridview_menubox_down_new);
        theme_new.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                final ImageView image = (ImageView) v;
                Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                image.startAnimation(ani);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    PopupWindow lmPopup;
                    View lmPopupView;

                    public void run() {

                        final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                        Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                        parent.startAnimation(ani1);
                        parent.setVisibility(View.VISIBLE);

                        lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_item_new, null );

                        int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                        int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                        lmPopup = new PopupWindow( lmPopupView, w, h, true );
                        lmPopup.setAnimationStyle(R.style.AniPopup);
                        lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                        lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                        title.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {

                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                            }
                        });

                        RadioGroup radioGroup = (RadioGroup) lmPopupView.findViewById( R.id.theme_item_new_radiogroup );

                        // The storage choice appears only on devices with both internal and
                        // external memory. The external radio is disabled when no camera directory
                        // is found there.
                        if ( CommonUtil.isHasIntAndExtMemoryDevice() ) {

                            radioGroup.setVisibility( View.VISIBLE );

                            RadioButton extMem = (RadioButton) lmPopupView.findViewById( R.id.theme_item_new_radio1 );
                            File file = CommonUtil.getCameraDirectory( mContext, false );

                            if ( file == null ) {

                                extMem.setEnabled( false );

                            }
                            else {

                                extMem.setEnabled( true );

                            }

                        }
                        else {

                            radioGroup.setVisibility( View.INVISIBLE );

                        }

                        Button okBtn = (Button) lmPopupView.findViewById(R.id.button_new_ok);
                        okBtn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {

                            	// Dialog 0 is the progress dialog dismissed through
                            	// mProgressDialog1 in both outcomes below.
                            	showDialog( 0 );

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        RadioButton rBtn = (RadioButton) lmPopupView.findViewById( R.id.theme_item_new_radio0 );
                                        // radio0 checked is passed to newTheme as its boolean
                                        // flag.
                                        boolean bFlag = rBtn.isChecked();

                                        EditText eText1 = (EditText) lmPopupView.findViewById(R.id.theme_item_new_name);
                                        EditText eText2 = (EditText) lmPopupView.findViewById(R.id.theme_item_new_description);

                                        ThemeItem tItem = ThemeEdit.newTheme(mContext, bFlag, eText1.getText().toString(), eText2.getText().toString() );

                                        // A null result means creation failed. The message comes
                                        // from Error.getLastErrorMsg.
                                        if ( tItem != null ) {

                                            CheckBox cBox = (CheckBox) lmPopupView.findViewById( R.id.theme_item_new_checkBox );
                                            ArrayList<File> fList;

                                            Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                                            GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                            // Both the selected and the clicked items are captured
                                            // before the adapter changes, so they can be found
                                            // again by identity after reload.
                                            ThemeItem item1 = (ThemeItem) adapter.getItem( g.getSelectedItemPosition() );
                                            ThemeItem item2 = (ThemeItem) adapter.getItem( mLastThemeItemClickPos );

                                            // With the checkbox set, the whole theme list is
                                            // rebuilt from disk in the current sort order.
                                            // Otherwise the new item is appended at the end.
                                            if ( cBox.isChecked() ) {

                                                int i;
                                                adapter.clearItem();
                                                fList = ThemeEdit.getThemeList( mContext, mSortThemeList );
                                                final boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();

                                                for ( i = 0; i < fList.size(); i++ )
                                                    adapter.addItem( new ThemeItem( mContext, fList.get( i ).getAbsoluteFile(), prefGetString( "desc:" + fList.get( i ).getAbsolutePath(), "" ), isHasIntExt ) );

                                            }
                                            else {

                                                adapter.addItem( tItem );

                                            }

                                            adapter.notifyDataSetChanged();

                                            int i;

                                            i = adapter.findItemPos( item1 );
                                            // A theme no longer found falls back to position 0.
                                            i = ( i == -1 ? 0 : i );
                                            g.setSelection( i );
                                            setThemeTitleText( i );

                                            i = adapter.findItemPos( item2 );
                                            i = ( i == -1 ? 0 : i );

                                            mLastThemeItemClickPos = i;

                                            mProgressDialog1.dismiss();
                                            alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                String.format( mContext.getResources().getString( R.string.stm0050 ), tItem.getThemeName() ),
                                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                "",
                                                                2 );

                                            // The expandable photo list uses its own sort code, so
                                            // the new theme's group index is looked up in that
                                            // order.
                                            fList = ThemeEdit.getThemeList( mContext, mSortExpThemeList );

                                            int groupPosition = -1;

                                            for ( int i1 = 0; i1 < fList.size(); i1++ ) {

                                                String find = tItem.getDirectory();
                                                String source = fList.get( i1 ).getAbsolutePath();

                                                if ( source.equals( find ) ) {

                                                    groupPosition = i1;
                                                    break;

                                                }

                                            }

                                            ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                            PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();

                                            // A matching group gets a header adapter and an empty
                                            // photo adapter for the new theme.
                                            if ( groupPosition != -1 ) {

                                                ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>();
                                                themeItems.add( tItem );

                                                ThemeGroupHeaderAdapter groupHeaderAdapter = new ThemeGroupHeaderAdapter( mContext, R.layout.theme_group_header, themeItems );
                                                PhotoListAdapter photoListAdapter = new PhotoListAdapter( mContext, R.layout.photo_listview_item, new ArrayList<PhotoFileItem>() );

                                                expAdapter.addGroupChild( groupPosition, groupHeaderAdapter, photoListAdapter );

                                            }

                                            expListView.collapseGroup( groupPosition );
                                            expAdapter.notifyDataSetChanged();

                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {

                                                    closePopup( getApplicationContext(), lmPopup );

                                                }
                                            }, 10L );

                                        }
                                        else {

                                            mProgressDialog1.dismiss();

                                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                            alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                Error.getLastErrorMsg(),
                                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                "",
                                                                1 );

                                        }

                                    }
                                }, 100L );
                            }
                        });

                        Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_new_cancel);
                        cancelBtn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {

                                closePopup( v.getContext(), lmPopup );

                            }
                        });

                    }
                }, 150L );
            }
        });

        ImageView theme_rename = (ImageView) findViewById(R.id.theme_gridview_menubox_down_rename);
        theme_rename.setOnClickListener(new OnClickListener() {
            // The root theme cannot be renamed. Pressing the button only vibrates.
            public void onClick(View v) {

                final Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                ThemeItem item = (ThemeItem) g.getSelectedItem();

                if ( item.isRoot() ) {

                    CommonUtil.vibrateAlert( v.getContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    final ImageView image = (ImageView) v;
                    Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                    image.startAnimation(ani);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        PopupWindow lmPopup;
                        View lmPopupView;

                        public void run() {

                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                            Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                            parent.startAnimation(ani1);
                            parent.setVisibility(View.VISIBLE);

                            lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_item_rename, null );
                            final Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                            ThemeItem tItem = (ThemeItem) g.getSelectedItem();
                            final EditText rename = (EditText) lmPopupView.findViewById( R.id.theme_item_rename_name );
                            final EditText renameDescription = (EditText) lmPopupView.findViewById( R.id.theme_item_rename_description );

                            rename.setText( tItem.getThemeName() );
                            renameDescription.setText( tItem.getDescription() );

                            TextView comment = (TextView) lmPopupView.findViewById( R.id.theme_item_rename_comment );
                            // Shows the naming rule text followed by the character list \ / : * ?
                            // " < > |
                            comment.setText( mContext.getResources().getString( R.string.stm0051 ) + "\n\\, /, :, *, ?, \", <, >, |" );

                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                            lmPopup = new PopupWindow( lmPopupView, w, h, true );
                            lmPopup.setAnimationStyle(R.style.AniPopup);
                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                            lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                            TextView title = (TextView) lmPopupView.findViewById(R.id.title);
                            title.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {

                                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    mgr.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);

                                }
                            });

                            Button okBtn = (Button) lmPopupView.findViewById( R.id.button_rename_ok );
                            okBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {

                                	// Dialog 1 is paired with mProgressDialog2, which is dismissed
                                	// on both paths.
                                	showDialog( 1 );

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {

                                            // Re-reads the selected item at OK time, not at the
                                            // time the popup opened.
                                            ThemeItem tItem = (ThemeItem) g.getSelectedItem();
                                            ThemeItem renameItem = ThemeEdit.renameTheme( mContext, rename.getText().toString(), renameDescription.getText().toString(), tItem );

                                            if ( renameItem == null ) {

                                                mProgressDialog2.dismiss();

                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                    Error.getLastErrorMsg(),
                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                    "",
                                                                    1 );

                                            }
                                            else {

                                                CheckBox cBox = (CheckBox) lmPopupView.findViewById( R.id.theme_item_rename_checkBox );
                                                GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();

                                                // A new name or a set checkbox reloads and re-sorts
                                                // the whole list, because the position may change. A
                                                // description-only change replaces the item in place
                                                // at the same index.
                                                if ( cBox.isChecked() || !tItem.getThemeName().equals( renameItem.getThemeName() ) ) {

                                                    adapter.clearItem();

                                                    ArrayList<File> fList = ThemeEdit.getThemeList( mContext, mSortThemeList );
                                                    final boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();

                                                    for ( int i = 0; i < fList.size(); i ++ )

                                                        adapter.addItem( new ThemeItem( mContext, fList.get( i ).getAbsoluteFile(), prefGetString( "desc:" + fList.get( i ).getAbsolutePath(), "" ), isHasIntExt ) );

                                                    int i = adapter.findItemPos( renameItem );

                                                    i = ( i == -1 ? 0 : i );
                                                    g.setSelection( i );
                                                    adapter.notifyDataSetChanged();

                                                    setThemeTitleText( i );

                                                    mLastThemeItemClickPos = i;
                                                    // After a reload the renamed theme becomes the
                                                    // clicked theme, and its files are reloaded.
                                                    setThemeFileContent( mLastThemeItemClickPos, false );

                                                }
                                                else {

                                                    int i = g.getSelectedItemPosition();

                                                    adapter.removeItem( i );
                                                    adapter.addItem( i, renameItem );
                                                    adapter.notifyDataSetChanged();
                                                    setThemeTitleText( i );

                                                    // An in-place replacement refreshes the grid only if
                                                    // that position is the one whose files are shown.
                                                    if ( mLastThemeItemClickPos == i )

                                                        setThemeFileContent( i, false );

                                                }

                                                mProgressDialog2.dismiss();

                                                // Same name means only the description changed, and
                                                // stm0052 is shown. Otherwise the new name goes into
                                                // stm0053.
                                                if ( tItem.getThemeName().equals( renameItem.getThemeName() ) ) {

                                                    alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                        mContext.getResources().getString( R.string.stm0052 ),
                                                                        mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                        "",
                                                                        2 );

                                                }
                                                else {

                                                    alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                        String.format( mContext.getResources().getString( R.string.stm0053 ), renameItem.getThemeName() ),
                                                                        mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                        "",
                                                                        2 );

                                                }

                                                ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                                PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();
                                                // Replaces the header of the renamed theme in the
                                                // expandable list, if it has a group there.
                                                int groupPos = expAdapter.findGroupPos( tItem );

                                                if ( groupPos != -1 )

                                                    expAdapter.setGroupItem( groupPos, renameItem );

                                                expAdapter.notifyDataSetChanged();

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {

                                                        closePopup( getApplicationContext(), lmPopup );

                                                    }
                                                }, 10L );

                                            }

                                        }
                                    }, 100L );
                                }
                            });

                            Button cancelBtn = (Button) lmPopupView.findViewById( R.id.button_rename_cancel );
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {

                                    closePopup( v.getContext(), lmPopup );

                                }
                            });

                        }
                    }, 150L );
                }
            }
        });

        ImageView theme_delete = (ImageView) findViewById(R.id.theme_gridview_menubox_down_delete);
        theme_delete.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                final Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                ThemeItem item = (ThemeItem) g.getSelectedItem();

                // The root theme cannot be deleted.
                if ( item.isRoot() ) {

                    CommonUtil.vibrateAlert( v.getContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    final ImageView image = (ImageView) v;
                    Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                    image.startAnimation(ani);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        PopupWindow lmPopup;
                        View lmPopupView;

                        public void run() {

                            final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                            Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                            parent.startAnimation(ani1);
                            parent.setVisibility(View.VISIBLE);

                            lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_item_delete, null );
                            final Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                            ThemeItem item = (ThemeItem) g.getSelectedItem();
                            EditText delete = (EditText) lmPopupView.findViewById( R.id.theme_item_delete_name );
                            EditText deleteDescription = (EditText) lmPopupView.findViewById( R.id.theme_item_delete_description );
                            boolean okBtnEnable = true;

                            delete.setText( item.getThemeName() );
                            deleteDescription.setText( item.getDescription() );
                            // Thumbnail database and temporary jpg files are removed when the
                            // popup opens, before the existence and emptiness checks below.
                            ThemeEdit.ThumbsdbDelete( item );
                            ThemeEdit.tempJpgFileDelete( item );

                            TextView comment = (TextView) lmPopupView.findViewById( R.id.theme_item_delete_comment );

                            // OK stays enabled only when the theme exists and isEmpty holds. Each
                            // refusal vibrates and shows its own comment text.
                            if ( !ThemeEdit.existsThemeName( item ) ) {

                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                comment.setText( mContext.getResources().getString( R.string.stm0054 ) );
                                okBtnEnable = false;

                            }
                            else {

                                if ( !ThemeEdit.isEmpty( item ) ) {

                                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                    comment.setText( mContext.getResources().getString( R.string.stm0055 ) );
                                    okBtnEnable = false;

                                }
                                else {

                                    comment.setText( mContext.getResources().getString( R.string.stm0056 ) );
                                    okBtnEnable = true;

                                }

                            }

                            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Width);
                            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Height);

                            lmPopup = new PopupWindow( lmPopupView, w, h, true );
                            lmPopup.setAnimationStyle(R.style.AniPopup);
                            lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                            Button okBtn = (Button) lmPopupView.findViewById( R.id.button_delete_ok );
                            okBtn.setEnabled( okBtnEnable );
                            okBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {

                                	// Dialog 2 is paired with mProgressDialog3.
                                	showDialog( 2 );

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {

                                            ThemeItem tItem = (ThemeItem) g.getSelectedItem();

                                            if ( !ThemeEdit.deleteTheme( mContext, tItem ) ) {

                                                mProgressDialog3.dismiss();

                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                    Error.getLastErrorMsg(),
                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                    "",
                                                                    1 );

                                            }
                                            else {

                                                GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                                // Captures the clicked theme before removal, so its
                                                // new position can be found afterwards.
                                                ThemeItem fitem = (ThemeItem) adapter.getItem( mLastThemeItemClickPos );
                                                int i = g.getSelectedItemPosition();

                                                adapter.removeItem( i );
                                                adapter.notifyDataSetChanged();

                                                // After removal, i equal to the count means the last
                                                // item was removed. For example, removing index 4 of
                                                // 5 leaves count 4, so selection moves to 3.
                                                if ( i == g.getCount() ) {

                                                    g.setSelection( i - 1 );
                                                    setThemeTitleText( i - 1 );

                                                }
                                                else {

                                                    g.setSelection( i );
                                                    setThemeTitleText( i );

                                                }

                                                // Deleting the clicked theme loads the files of
                                                // whatever now sits at that position, stepping back
                                                // one if it was last. Otherwise the clicked theme's
                                                // index is looked up again, since it may have
                                                // shifted down.
                                                if ( i == mLastThemeItemClickPos ) {

                                                    if ( i == g.getCount() )

                                                        mLastThemeItemClickPos--;

                                                    setThemeFileContent( mLastThemeItemClickPos, true );

                                                }
                                                else {

                                                    i = adapter.findItemPos( fitem );
                                                    i = ( i == -1 ? 0 : i );

                                                    mLastThemeItemClickPos = i;

                                                }

                                                mProgressDialog3.dismiss();
                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                    String.format( mContext.getResources().getString( R.string.stm0057 ), tItem.getThemeName() ),
                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                    "",
                                                                    2 );

                                                ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                                PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();
                                                int groupPos = expAdapter.findGroupPos( tItem );

                                                if ( groupPos != -1 ) {

                                                    // The group after the deleted one moves up into
                                                    // groupPos. Its expanded state is read first and
                                                    // reapplied at the new index.
                                                    if ( groupPos != expAdapter.getGroupCount() - 1 ) {

                                                        boolean isExpanded = expListView.isGroupExpanded( groupPos + 1 );
                                                        expAdapter.removeGroup( groupPos );

                                                        if ( isExpanded ) 

                                                            expListView.expandGroup( groupPos );

                                                        else

                                                            expListView.collapseGroup( groupPos );

                                                    }
                                                    else {

                                                        expAdapter.removeGroup( groupPos );

                                                    }

                                                }

                                                expAdapter.notifyDataSetChanged();

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {

                                                        closePopup( getApplicationContext(), lmPopup );

                                                    }
                                                }, 10L );

                                            }

                                        }
                                    }, 100L );
                                }
                            });

                            Button cancelBtn = (Button) lmPopupView.findViewById( R.id.button_delete_cancel );
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {

                                    closePopup( v.getContext(), lmPopup );

                                }
                            });

                        }
                    }, 150L );
                }
            }
        });

        ImageView lockThemeMenu = (ImageView) findViewById( R.id.theme_gridview_menubox_down_lock );
        lockThemeMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ImageView image = (ImageView) v;
                Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.button_push );
                image.startAnimation(ani);

                // Unlocking also hides the lower box at once instead of waiting for the poll.
                mThemeMenuBoxLock = !mThemeMenuBoxLock;

                if ( mThemeMenuBoxLock ) {

                    image.setImageDrawable( v.getContext().getResources().getDrawable( R.drawable.lock_off ) );

                }
                else {

                    image.setImageDrawable( v.getContext().getResources().getDrawable( R.drawable.lock_on ) );
                    setThemeMenuBoxVisibility( View.INVISIBLE );

                }

            }
        });

        GridView gv = (GridView) findViewById( R.id.theme_gridview );
        gv.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Grid touches are passed on to the activity's onTouchEvent. Its result decides
                // whether the grid handles the touch itself.
                return onTouchEvent(event);

            }
        });

        gv.setOnScrollListener(new OnScrollListener() {
            // Belongs to this listener. A non-null lmHandler means an auto-hide poll for the upper
            // box is already running.
            Handler lmHandler = null;
            long lmTime = 0;

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                GridView gv = (GridView) findViewById( R.id.theme_gridview );
                PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                // The upper file menu box is managed only in edit mode.
                if ( adapter.getEditMode() ) {

                    final FrameLayout fl = (FrameLayout) findViewById( R.id.theme_gridview_menubox_up_layout );

                    switch ( scrollState ) {

                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                            // A touch scroll shows a hidden box. Clearing lmHandler makes a new
                            // poll start below, because the old loop may already have stopped
                            // after hiding the box.
                            if ( fl.getVisibility() == View.GONE ) {

                                Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_in_slidedown );
                                fl.startAnimation( ani );
                                fl.setVisibility( View.VISIBLE );
                                lmHandler = null;

                            }
                            else if ( !mThemeFileMenuBoxLock  ) {

                                // 잠금이 풀려 있으면 숨김 핸들러를 새로 띄운다
                                lmHandler = null;

                            }

                            // Both touch scroll and fling reset the idle clock.
                            lmTime = System.currentTimeMillis();
                            break;

                        case OnScrollListener.SCROLL_STATE_FLING:

                            lmTime = System.currentTimeMillis();
                            break;

                    }

                    if ( lmHandler == null ) {

                        lmHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {

                                FrameLayout fl = (FrameLayout) findViewById( R.id.theme_gridview_menubox_up_layout );

                                // Hides the box after the idle delay unless it is locked.
                                // Otherwise it keeps polling every 200 ms while in edit mode and
                                // the box is not gone. Once the loop stops, lmHandler stays
                                // non-null, so only a touch scroll that clears it starts a new
                                // one.
                                if ( System.currentTimeMillis() - lmTime > mThemeMenuBoxDelayTime && fl.getVisibility() == View.VISIBLE ) {

                                    if ( !mThemeFileMenuBoxLock  ) {

                                        Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_out_slideup );
                                        fl.startAnimation( ani );
                                        fl.setVisibility( View.GONE );

                                    }

                                }
                                else {

                                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                                    PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                                    if ( adapter.getEditMode() && fl.getVisibility() != View.GONE )

                                        lmHandler.sendEmptyMessageDelayed( 0, 200L );

                                }

                            }
                        };

                        lmHandler.sendEmptyMessageDelayed( 0, 200L );

                    }

                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if ( !CommonUtil.isMountPC2USBDisk(mContext) ) {

                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

                    // Keeps pushing the idle clock forward while the grid moves in edit mode, so
                    // the box does not hide mid-scroll.
                    if ( adapter == null || adapter.getEditMode() ) {

                        lmTime = System.currentTimeMillis();

                    }

                }

            }
        });

        ImageView file_move = (ImageView) findViewById(R.id.theme_gridview_menubox_up_move);
        file_move.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if ( mThemeFile3Status == 3 ) {

                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();
                    // Move works on the checked items. Nothing checked gives the stm0043 notice.
                    final ArrayList<PhotoFileItem> photoFileItems = photoGridAdapter.getCheckedItemList();

                    if ( photoFileItems.size() == 0 ) {

                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                        alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                            mContext.getResources().getString( R.string.stm0043 ),
                                            mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                            "",
                                            1 );

                    }
                    else {

                        final Gallery g = (Gallery) findViewById( R.id.theme_gallery );

                        // A move needs at least one theme other than the source.
                        if ( g.getCount() < 2 ) {

                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                            alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                mContext.getResources().getString( R.string.stm0058 ),
                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                "",
                                                1 );

                        }
                        else {

                            final ImageView image = (ImageView) v;
                            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                            image.startAnimation(ani);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                PopupWindow lmPopup;
                                View lmPopupView;

                                public void run() {

                                    final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                    Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                                    parent.startAnimation(ani1);
                                    parent.setVisibility(View.VISIBLE);

                                    lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_file_move, null );

                                    TextView tv = (TextView) lmPopupView.findViewById( R.id.theme_file_move_name );
                                    tv.setText ( String.format( mContext.getResources().getString( R.string.stm0059 ), photoFileItems.size() ) );

                                    GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                    ArrayList<ThemeItem> themeItems = adapter.getItemAll();

                                    // Removes the source theme, at the clicked position, from the
                                    // destination choices.
                                    if ( themeItems.size() != 0 )

                                        themeItems.remove( mLastThemeItemClickPos );

                                    ListView themeListView  = (ListView) lmPopupView.findViewById(R.id.theme_file_move_themelist);
                                    themeListView.setDivider(null);

                                    final ThemeItemListAdapter fileAdapter = new ThemeItemListAdapter( getApplicationContext(), R.layout.theme_listview_item, themeItems );
                                    themeListView.setAdapter( fileAdapter );

                                    int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                                    int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                                    lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                    lmPopup.setAnimationStyle(R.style.AniPopup);
                                    lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                    Button okBtn = (Button) lmPopupView.findViewById( R.id.button_file_move_ok );
                                    okBtn.setOnClickListener(new OnClickListener() {

                                        // Per-run move state. Two handlers alternate: lmHandler2
                                        // checks whether the run is done and checks the next item,
                                        // and lmHandler1 moves or skips that item and hands back
                                        // to lmHandler2. lmProgressCount is the index of the
                                        // current item.
                                        private final int MOVE_OK = 0;
                                        private final int MOVE_CANCEL = 1;
                                        private int lmProgressFlag = MOVE_OK;
                                        private int lmProgressCount = 0;
                                        private TextView lmProText1;
                                        private TextView lmProText2;
                                        private ProgressBar lmProgress;
                                        private Handler lmHandler1;
                                        private Handler lmHandler2;
                                        private boolean lmOverwriteAllFlag = false;
                                        private int lmMoveCount = 0;

                                        // Answer to the overwrite prompt. Apply moves this item.
                                        // Apply to all moves it and suppresses later prompts for
                                        // this run. Skip marks it cancelled. Every answer resumes
                                        // through lmHandler1.
                                        DialogInterface.OnClickListener lmOnClickListener = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                switch ( which ) {

                                                    case DialogInterface.BUTTON_POSITIVE:

                                                        lmProgressFlag = MOVE_OK;
                                                        break;

                                                    case DialogInterface.BUTTON_NEUTRAL:

                                                        lmProgressFlag = MOVE_OK;
                                                        lmOverwriteAllFlag = true;
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        lmProgressFlag = MOVE_CANCEL;
                                                        break;

                                                }

                                                lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                            }
                                        };

                                        public void onClick(View v) {

                                            // No destination chosen shows stm0060 and starts
                                            // nothing.
                                            final ThemeItem themeItem = fileAdapter.getSelectedItem();

                                            if ( themeItem == null ) {

                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                    mContext.getResources().getString( R.string.stm0060 ),
                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                    "",
                                                                    1 );

                                            }
                                            else {

                                                // Dialog 3 shows mProgressLayout1 and is dismissed
                                                // through mAlertDialog1 at the end.
                                                showDialog( 3 );

                                                lmProText1 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_title );
                                                lmProText2 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_sub_title );
                                                lmProgress = (ProgressBar) mProgressLayout1.findViewById( R.id.theme_file_progress_bar );

                                                // Shows the first file and "1 / n" before any work.
                                                // The bar starts at 1 of n.
                                                lmProText1.setText( photoFileItems.get( 0 ).getFileName() );
                                                lmProText2.setText ( "1 / " + photoFileItems.size() );
                                                lmProgress.setMax( photoFileItems.size() );
                                                lmProgress.incrementProgressBy( 1 );

                                                Handler progressHandler = new Handler() {
                                                    public void handleMessage(Message msg) {

                                                        String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();

                                                        // With MOVE_OK the item is moved. Otherwise it is
                                                        // counted as processed without moving. A failed move
                                                        // shows the error and advances only after OK is
                                                        // pressed.
                                                        if ( lmProgressFlag == MOVE_OK ) {

                                                            lmProText1.setText( sourceFileName );
                                                            lmProText2.setText ( ( lmProgressCount + 1 ) + " / " + photoFileItems.size() );

                                                            if ( ThemeEdit.moveFileToTheme( mContext, photoFileItems.get( lmProgressCount ), themeItem ) ) {

                                                                // Only successful moves count toward the total in
                                                                // the final message.
                                                                lmMoveCount++;
                                                                lmProgressCount++;
                                                                lmProgress.setProgress( lmProgressCount );

                                                                lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                            }
                                                            else {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                                aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                                aDialog.setMessage( Error.getLastErrorMsg() );
                                                                aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {

                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        lmProgressCount++;
                                                                        lmProgress.setProgress( lmProgressCount );

                                                                        lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                                    }
                                                                });

                                                                AlertDialog ad = aDialog.create();
                                                                ad.show();
                                                                TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                // Text size is the font size plus weight times
                                                                // density. For example, 14 + 2 × 1.5 = 17.
                                                                msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                            }

                                                        }
                                                        else {

                                                            lmProgressCount++;
                                                            lmProgress.setProgress( lmProgressCount );

                                                            lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                        }

                                                    }
                                                };

                                                lmHandler1 = progressHandler;

                                                Handler finishHandler = new Handler() {
                                                    public void handleMessage(Message msg) {

                                                        // The run ends when every item has been processed,
                                                        // whether moved, skipped or failed. The message
                                                        // shows moved/total, for example "(3/5)".
                                                        if ( photoFileItems.size() == lmProgressCount ) {

                                                            mAlertDialog1.dismiss();

                                                            alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                                String.format( mContext.getResources().getString( R.string.stm0061 ) + "(%d/%d)", themeItem.getThemeName(), lmMoveCount, photoFileItems.size() ),
                                                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                                "",
                                                                                2 );

                                                            // Refreshes only if something was moved. The grid is
                                                            // reloaded for the clicked theme with a true flag
                                                            // when it is also the selected one. Both the source
                                                            // and destination groups of the photo list are
                                                            // rebuilt.
                                                            if ( lmMoveCount > 0 ) {

                                                                int pos = g.getSelectedItemPosition();

                                                                if ( pos == mLastThemeItemClickPos ) {

                                                                    setThemeFileContent( mLastThemeItemClickPos, true );

                                                                }
                                                                else {

                                                                    setThemeFileContent( mLastThemeItemClickPos, false );

                                                                }

                                                                ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                                                PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();

                                                                ThemeItem sourceThemeItem = (ThemeItem) g.getItemAtPosition( mLastThemeItemClickPos );
                                                                int sourceGroupPos = expAdapter.findGroupPos( sourceThemeItem );
                                                                int destGroupPos = expAdapter.findGroupPos( themeItem );

                                                                photoFileViewerSetChild( sourceGroupPos );
                                                                photoFileViewerSetChild( destGroupPos );

                                                                expAdapter.notifyDataSetChanged();

                                                                GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                                                adapter.notifyDataSetChanged();

                                                            }

                                                            // Resets the bar, since the progress layout is
                                                            // shared by move, delete and copy.
                                                            lmProgress.setProgress( 0 );

                                                            Handler handler = new Handler();
                                                            handler.postDelayed(new Runnable() {
                                                                public void run() {

                                                                    closePopup( getApplicationContext(), lmPopup );

                                                                }
                                                            }, 10L );

                                                        }
                                                        else {

                                                            String source = photoFileItems.get( lmProgressCount ).getFullPathFileName();
                                                            String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();

                                                            // Target path is the theme directory, a separator
                                                            // and the source name. For example, "/dcim/Trip" +
                                                            // "/" + "a.jpg".
                                                            String dest = themeItem.getDirectory() + File.separator + sourceFileName;
                                                            File sourceFile = new File( source );
                                                            File destFile = new File( dest );

                                                            // A vanished source shows stm0062, and OK marks the
                                                            // item as cancelled so it is skipped.
                                                            if ( !sourceFile.exists() ) {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                                aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                                aDialog.setMessage( String.format(  mContext.getResources().getString( R.string.stm0062 ), sourceFileName ) );
                                                                aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        lmProgressFlag = MOVE_CANCEL;

                                                                        lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                    }
                                                                });

                                                                AlertDialog ad = aDialog.create();
                                                                ad.show();
                                                                TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                            }
                                                            else {

                                                                // An existing target prompts unless apply-to-all was
                                                                // chosen earlier in this run.
                                                                if ( destFile.exists() ) {

                                                                    if ( !lmOverwriteAllFlag ) {

                                                                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                                        AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                        aDialog.setIcon( R.drawable.dialog_icon_question );
                                                                        aDialog.setTitle( mContext.getResources().getString( R.string.txtOverwriteTitle ) );
                                                                        aDialog.setMessage( String.format(  mContext.getResources().getString( R.string.stm0063 ), sourceFileName ) );
                                                                        aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtApplyButtonLabel ), lmOnClickListener );
                                                                        aDialog.setNeutralButton( mContext.getResources().getString( R.string.txtAllApplyButtonLabel ), lmOnClickListener );
                                                                        aDialog.setNegativeButton( mContext.getResources().getString( R.string.txtSkipButtonLabel ), lmOnClickListener );

                                                                        AlertDialog ad = aDialog.create();
                                                                        ad.show();
                                                                        TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                        msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                                    }
                                                                    else {

                                                                        lmProgressFlag = MOVE_OK;

                                                                        lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                    }

                                                                }
                                                                else {

                                                                    lmProgressFlag = MOVE_OK;

                                                                    lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                }

                                                            }

                                                        }

                                                    }
                                                };

                                                lmHandler2 = finishHandler;
                                                // Starts the chain at the check step for item 0.
                                                lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                            }

                                        }
                                    });

                                    Button cancelBtn = (Button) lmPopupView.findViewById( R.id.button_file_move_cancel );
                                    cancelBtn.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {

                                            closePopup( v.getContext(), lmPopup );

                                        }
                                    });

                                }
                            }, 150L );
                        }
                    }
                }
            }
        });

        ImageView file_delete = (ImageView) findViewById(R.id.theme_gridview_menubox_up_delete);
        file_delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if ( mThemeFile3Status == 3 ) {

                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();
                    // Delete runs on the checked items of the shown theme. There is no destination
                    // and no overwrite prompt.
                    final ArrayList<PhotoFileItem> photoFileItems = photoGridAdapter.getCheckedItemList();

                    if ( photoFileItems.size() == 0 ) {

                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                        alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                            mContext.getResources().getString( R.string.stm0043 ),
                                            mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                            "",
                                            1 );

                    }
                    else {

                        final Gallery g = (Gallery) findViewById( R.id.theme_gallery );
                        final ImageView image = (ImageView) v;

                        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                        image.startAnimation(ani);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            PopupWindow lmPopup;
                            View lmPopupView;

                            public void run() {

                                final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                                parent.startAnimation(ani1);
                                parent.setVisibility(View.VISIBLE);

                                lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_file_delete, null );

                                TextView tv = (TextView) lmPopupView.findViewById( R.id.theme_file_delete_name );
                                GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                // Names the theme at the clicked position, whose files are being
                                // deleted.
                                tv.setText ( mContext.getResources().getString( R.string.txt0056 ) + ": " + ((ThemeItem) adapter.getItem( mLastThemeItemClickPos ) ).getThemeName() );

                                TextView tv1 = (TextView) lmPopupView.findViewById( R.id.theme_file_delete_comment );
                                tv1.setText( String.format( mContext.getResources().getString( R.string.stm0064 ), photoFileItems.size() ) );

                                int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleWidth);
                                int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleHeight);

                                lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                lmPopup.setAnimationStyle(R.style.AniPopup);
                                lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                Button okBtn = (Button) lmPopupView.findViewById( R.id.button_file_delete_ok );
                                okBtn.setOnClickListener(new OnClickListener() {

                                    // Same two-handler chain as the move dialog. lmDeleteCount
                                    // counts only successful deletes.
                                    private final int DELETE_OK = 0;
                                    private final int DELETE_CANCEL = 1;
                                    private int lmProgressFlag = DELETE_OK;
                                    private int lmProgressCount = 0;
                                    private TextView lmProText1;
                                    private TextView lmProText2;
                                    private ProgressBar lmProgress;
                                    private Handler lmHandler1;
                                    private Handler lmHandler2;
                                    private int lmDeleteCount = 0;

                                    public void onClick(View v) {

                                    	showDialog( 3 );

                                        lmProText1 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_title );
                                        lmProText2 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_sub_title );
                                        lmProgress = (ProgressBar) mProgressLayout1.findViewById( R.id.theme_file_progress_bar );

                                        lmProText1.setText( photoFileItems.get( 0 ).getFileName() );
                                        lmProText2.setText ( "1 / " + photoFileItems.size() );
                                        lmProgress.setMax( photoFileItems.size() );
                                        lmProgress.incrementProgressBy( 1 );

                                        Handler progressHandler = new Handler() {
                                            public void handleMessage(Message msg) {

                                                String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();

                                                if ( lmProgressFlag == DELETE_OK ) {

                                                    lmProText1.setText( sourceFileName );
                                                    lmProText2.setText ( ( lmProgressCount + 1 ) + " / " + photoFileItems.size() );

                                                    if ( ThemeEdit.deleteFile( mContext, photoFileItems.get( lmProgressCount ) ) ) {

                                                        lmDeleteCount++;
                                                        lmProgressCount++;
                                                        lmProgress.setProgress( lmProgressCount );

                                                        lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                    }
                                                    else {

                                                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                        AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                        aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                        aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                        aDialog.setMessage( Error.getLastErrorMsg() );
                                                        aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface dialog, int which) {

                                                                lmProgressCount++;
                                                                lmProgress.setProgress( lmProgressCount );

                                                                lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                            }
                                                        });

                                                        AlertDialog ad = aDialog.create();
                                                        ad.show();
                                                        TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                        msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                    }

                                                }
                                                else {

                                                    lmProgressCount++;
                                                    lmProgress.setProgress( lmProgressCount );

                                                    lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                }

                                            }
                                        };

                                        lmHandler1 = progressHandler;

                                        Handler finishHandler = new Handler() {
                                            public void handleMessage(Message msg) {

                                                if ( photoFileItems.size() == lmProgressCount ) {

                                                    mAlertDialog1.dismiss();

                                                    alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                        String.format( mContext.getResources().getString( R.string.stm0065 ) + "(%d/%d)", lmDeleteCount, photoFileItems.size() ),
                                                                        mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                        "",
                                                                        2 );

                                                    // Refreshes the grid and the source group only when
                                                    // at least one file was removed.
                                                    if ( lmDeleteCount > 0 ) {

                                                        setThemeFileContent( mLastThemeItemClickPos, false );

                                                        ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                                        PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();

                                                        ThemeItem sourceThemeItem = (ThemeItem) g.getItemAtPosition( mLastThemeItemClickPos );
                                                        int sourceGroupPos = expAdapter.findGroupPos( sourceThemeItem );

                                                        photoFileViewerSetChild( sourceGroupPos );

                                                        expAdapter.notifyDataSetChanged();

                                                        GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                                        adapter.notifyDataSetChanged();

                                                    }

                                                    lmProgress.setProgress( 0 );

                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        public void run() {

                                                            closePopup( getApplicationContext(), lmPopup );

                                                        }
                                                    }, 10L );

                                                }
                                                else {

                                                    String source = photoFileItems.get( lmProgressCount ).getFullPathFileName();
                                                    String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();

                                                    File sourceFile = new File( source );

                                                    // A missing file shows stm0062 and is skipped. An
                                                    // existing one goes on to deletion.
                                                    if ( !sourceFile.exists() ) {

                                                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );
                                                        AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                        aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                        aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                        aDialog.setMessage( String.format(  mContext.getResources().getString( R.string.stm0062 ), sourceFileName ) );
                                                        aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface dialog, int which) {

                                                                lmProgressFlag = DELETE_CANCEL;

                                                                lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                            }
                                                        });

                                                        AlertDialog ad = aDialog.create();
                                                        ad.show();
                                                        TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                        msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                    }
                                                    else {

                                                        lmProgressFlag = DELETE_OK;

                                                        lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                    }

                                                }

                                            }
                                        };

                                        lmHandler2 = finishHandler;
                                        lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                    }
                                });

                                Button cancelBtn = (Button) lmPopupView.findViewById( R.id.button_file_delete_cancel );
                                cancelBtn.setOnClickListener(new OnClickListener() {
                                    public void onClick(View v) {

                                        closePopup( v.getContext(), lmPopup );

                                    }
                                });

                            }
                        }, 150L );

                    }

                }

            }
        });

        ImageView file_copy = (ImageView) findViewById(R.id.theme_gridview_menubox_up_copy);
        file_copy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if ( mThemeFile3Status == 3 ) {

                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();
                    // Copy uses the same checked list, destination rule and handler chain as move.
                    // Its result counts successful copies.
                    final ArrayList<PhotoFileItem> photoFileItems = photoGridAdapter.getCheckedItemList();

                    if ( photoFileItems.size() == 0 ) {

                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                        alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                            mContext.getResources().getString( R.string.stm0043 ),
                                            mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                            "",
                                            1 );

                    }
                    else {

                        final Gallery g = (Gallery) findViewById( R.id.theme_gallery );

                        if ( g.getCount() < 2 ) {

                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                            alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                mContext.getResources().getString( R.string.stm0067 ),
                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                "",
                                                1 );

                        }
                        else {

                            final ImageView image = (ImageView) v;
                            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
                            image.startAnimation(ani);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                PopupWindow lmPopup;
                                View lmPopupView;

                                public void run() {

                                    final FrameLayout parent = (FrameLayout) findViewById( R.id.full_screen_background );
                                    Animation ani1 = AnimationUtils.loadAnimation(image.getContext(), R.anim.default_alpha_in);
                                    parent.startAnimation(ani1);
                                    parent.setVisibility(View.VISIBLE);

                                    lmPopupView = View.inflate( getApplicationContext(), R.layout.theme_file_copy, null );

                                    TextView tv = (TextView) lmPopupView.findViewById( R.id.theme_file_copy_name );
                                    tv.setText ( String.format( mContext.getResources().getString( R.string.stm0059 ), photoFileItems.size() ) );

                                    GalleryThemeAdapter adapter = (GalleryThemeAdapter) g.getAdapter();
                                    ArrayList<ThemeItem> themeItems = adapter.getItemAll();

                                    if ( themeItems.size() != 0 )

                                        themeItems.remove( mLastThemeItemClickPos );

                                    ListView themeListView  = (ListView) lmPopupView.findViewById(R.id.theme_file_copy_themelist);
                                    themeListView.setDivider(null);

                                    final ThemeItemListAdapter fileAdapter = new ThemeItemListAdapter( getApplicationContext(), R.layout.theme_listview_item, themeItems );
                                    themeListView.setAdapter( fileAdapter );

                                    int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
                                    int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);

                                    lmPopup = new PopupWindow( lmPopupView, w, h, true );
                                    lmPopup.setAnimationStyle(R.style.AniPopup);
                                    lmPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

                                    Button okBtn = (Button) lmPopupView.findViewById( R.id.button_file_copy_ok );
                                    okBtn.setOnClickListener(new OnClickListener() {

                                        private final int COPY_OK = 0;
                                        private final int COPY_CANCEL = 1;
                                        private int lmProgressFlag = COPY_OK;
                                        private int lmProgressCount = 0;
                                        private TextView lmProText1;
                                        private TextView lmProText2;
                                        private ProgressBar lmProgress;
                                        private Handler lmHandler1;
                                        private Handler lmHandler2;
                                        private boolean lmOverwriteAllFlag = false;
                                        private int lmCopyCount = 0;

                                        DialogInterface.OnClickListener lmOnClickListener = new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                switch ( which ) {

                                                    case DialogInterface.BUTTON_POSITIVE:

                                                        lmProgressFlag = COPY_OK;
                                                        break;

                                                    case DialogInterface.BUTTON_NEUTRAL:

                                                        lmProgressFlag = COPY_OK;
                                                        lmOverwriteAllFlag = true;
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        lmProgressFlag = COPY_CANCEL;
                                                        break;

                                                }

                                                lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                            }
                                        };

                                        public void onClick(View v) {

                                            final ThemeItem themeItem = fileAdapter.getSelectedItem();

                                            if ( themeItem == null ) {

                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                                alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                                    mContext.getResources().getString( R.string.stm0068 ),
                                                                    mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                    "",
                                                                    1 );

                                            }
                                            else {

                                                showDialog( 3 );

                                                lmProText1 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_title );
                                                lmProText2 = (TextView) mProgressLayout1.findViewById( R.id.theme_file_progress_sub_title );
                                                lmProgress = (ProgressBar) mProgressLayout1.findViewById( R.id.theme_file_progress_bar );

                                                lmProText1.setText( photoFileItems.get( 0 ).getFileName() );
                                                lmProText2.setText ( "1 / " + photoFileItems.size() );
                                                lmProgress.setMax( photoFileItems.size() );
                                                lmProgress.incrementProgressBy( 1 );

                                                Handler progressHandler = new Handler() {
                                                    public void handleMessage(Message msg) {

                                                        // Source and target are rebuilt from the current
                                                        // index on every step. The true argument is passed
                                                        // to copyFile for every item.
                                                        String source = photoFileItems.get( lmProgressCount ).getFullPathFileName();
                                                        String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();
                                                        String dest = themeItem.getDirectory() + File.separator + sourceFileName;
                                                        File sourceFile = new File( source );
                                                        File destFile = new File( dest );

                                                        if ( lmProgressFlag == COPY_OK ) {

                                                            lmProText1.setText( sourceFileName );
                                                            lmProText2.setText ( ( lmProgressCount + 1 ) + " / " + photoFileItems.size() );

                                                            if ( ThemeEdit.copyFile( mContext, sourceFile, destFile, true ) ) {

                                                                lmCopyCount++;
                                                                lmProgressCount++;
                                                                lmProgress.setProgress( lmProgressCount );

                                                                lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                            }
                                                            else {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                                                AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                                aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                                aDialog.setMessage( Error.getLastErrorMsg() );
                                                                aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {

                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        lmProgressCount++;
                                                                        lmProgress.setProgress( lmProgressCount );

                                                                        lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                                    }
                                                                });

                                                                AlertDialog ad = aDialog.create();
                                                                ad.show();
                                                                TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                            }

                                                        }
                                                        else {

                                                            lmProgressCount++;
                                                            lmProgress.setProgress( lmProgressCount );

                                                            lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                                        }

                                                    }
                                                };

                                                lmHandler1 = progressHandler;

                                                Handler finishHandler = new Handler() {
                                                    public void handleMessage(Message msg) {

                                                        if ( photoFileItems.size() == lmProgressCount ) {

                                                            mAlertDialog1.dismiss();

                                                            alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                                String.format( mContext.getResources().getString( R.string.stm0071 ) + "(%d/%d)", themeItem.getThemeName(), lmCopyCount, photoFileItems.size() ),
                                                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                                "",
                                                                                2 );

                                                            // Only the destination group changes, because the
                                                            // source files stay in place.
                                                            if ( lmCopyCount > 0 ) {

                                                                ExpandableListView expListView = (ExpandableListView) findViewById( R.id.photolist_expandablelistview );
                                                                PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) expListView.getExpandableListAdapter();

                                                                int destGroupPos = expAdapter.findGroupPos( themeItem );

                                                                photoFileViewerSetChild( destGroupPos );

                                                                expAdapter.notifyDataSetChanged();

                                                            }

                                                            lmProgress.setProgress( 0 );

                                                            Handler handler = new Handler();
                                                            handler.postDelayed(new Runnable() {
                                                                public void run() {

                                                                    closePopup( getApplicationContext(), lmPopup );

                                                                }
                                                            }, 10L );

                                                        }
                                                        else {

                                                            String source = photoFileItems.get( lmProgressCount ).getFullPathFileName();
                                                            String sourceFileName = photoFileItems.get( lmProgressCount ).getFileName();
                                                            String dest = themeItem.getDirectory() + File.separator + sourceFileName;
                                                            File sourceFile = new File( source );
                                                            File destFile = new File( dest );

                                                            if ( !sourceFile.exists() ) {

                                                                CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                                                AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                aDialog.setIcon( R.drawable.dialog_icon_stop );
                                                                aDialog.setTitle( mContext.getResources().getString( R.string.txtNoticeTitle ) );
                                                                aDialog.setMessage( String.format(  mContext.getResources().getString( R.string.stm0062 ), sourceFileName ) );
                                                                aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtOkButtonLabel ), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        lmProgressFlag = COPY_CANCEL;

                                                                        lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                    }
                                                                });

                                                                AlertDialog ad = aDialog.create();
                                                                ad.show();
                                                                TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

                                                            }
                                                            else {

                                                                if ( destFile.exists() ) {

                                                                    if ( !lmOverwriteAllFlag ) {

                                                                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                                                                        AlertDialog.Builder aDialog = new AlertDialog.Builder( PhotoMapActivity.this);

                                                                        aDialog.setIcon( R.drawable.dialog_icon_question );
                                                                        aDialog.setTitle( mContext.getResources().getString( R.string.txtOverwriteTitle ) );
                                                                        aDialog.setMessage( String.format(  mContext.getResources().getString( R.string.stm0063 ), sourceFileName ) );
                                                                        aDialog.setPositiveButton( mContext.getResources().getString( R.string.txtApplyButtonLabel ), lmOnClickListener );
                                                                        aDialog.setNeutralButton( mContext.getResources().getString( R.string.txtAllApplyButtonLabel ), lmOnClickListener );
                                                                        aDialog.setNegativeButton( mContext.getResources().getString( R.string.txtSkipButtonLabel ), lmOnClickListener );

                                                                        AlertDialog ad = aDialog.create();
                                                                        ad.show();
                                                                        TextView msgText = (TextView) ad.findViewById(android.R.id.message);
                                                                        msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) * getResources().getDisplayMetrics().density );

                                                                    }
                                                                    else {

                                                                        lmProgressFlag = COPY_OK;

                                                                        lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                    }

                                                                }
                                                                else {

                                                                    lmProgressFlag = COPY_OK;

                                                                    lmHandler1.sendEmptyMessageDelayed( 0, 0 );

                                                                }

                                                            }

                                                        }

                                                    }
                                                };

                                                lmHandler2 = finishHandler;
                                                lmHandler2.sendEmptyMessageDelayed( 0, 0 );

                                            }

                                        }
                                    });

                                    Button cancelBtn = (Button) lmPopupView.findViewById( R.id.button_file_copy_cancel );
                                    cancelBtn.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {

                                            closePopup( v.getContext(), lmPopup );

                                        }
                                    });

                                }
                            }, 150L );
                        }
                    }
                }
            }
        });

        ImageView selectAll = (ImageView) findViewById(R.id.theme_gridview_menubox_up_selectall);
        selectAll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Select-all is refused when status is 2, and also when every item is already
                // checked.
                if ( mThemeFile3Status == 2 ) {

                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    ImageView image = (ImageView) v;
                    Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.button_push );
                    image.startAnimation(ani);

                    PhotoFileItem fItem;
                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();
                    boolean isCheck = true;

                    for ( int i = 0; i < gv.getCount(); i++ ) {

                        fItem = (PhotoFileItem) adapter.getItem( i );

                        if ( !fItem.getDummyBoolean() ) {

                            isCheck = false;
                            break;

                        }

                    }

                    if ( isCheck == true ) {

                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                    }
                    else {

                        // Checks every item and passes 2 to setThemeFileMenuEnabled.
                        for ( int i = 0; i < gv.getCount(); i++ ) {

                            fItem = (PhotoFileItem) adapter.getItem( i );
                            fItem.setDummyBoolean( true );

                        }

                        adapter.notifyDataSetChanged();

                        setThemeFileMenuEnabled( 2 );

                    }

                }

            }
        });

        ImageView deselect_all = (ImageView) findViewById(R.id.theme_gridview_menubox_up_deselectall);
        deselect_all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Deselect-all is refused when status is 3, and also when nothing is checked.
                if ( mThemeFile3Status == 3 ) {

                    CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                }
                else {

                    ImageView image = (ImageView) v;
                    Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.button_push );
                    image.startAnimation(ani);

                    PhotoFileItem fItem;
                    GridView gv = (GridView) findViewById( R.id.theme_gridview );
                    PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();
                    boolean isCheck = true;

                    for ( int i = 0; i < gv.getCount(); i++ ) {

                        fItem = (PhotoFileItem) adapter.getItem( i );

                        if ( fItem.getDummyBoolean() ) {

                            isCheck = false;
                            break;

                        }

                    }

                    if ( isCheck == true ) {

                        CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                    }
                    else {

                        // Unchecks every item and passes 3 to setThemeFileMenuEnabled.
                        for ( int i = 0; i < gv.getCount(); i++ ) {

                            fItem = (PhotoFileItem) adapter.getItem( i );
                            fItem.setDummyBoolean( false );

                        }

                        adapter.notifyDataSetChanged();

                        setThemeFileMenuEnabled( 3 );

                    }

                }

            }
        });

        ImageView lockThemeFileMenu = (ImageView) findViewById( R.id.theme_gridview_menubox_up_lock );
        lockThemeFileMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ImageView image = (ImageView) v;
                Animation ani = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.button_push );
                image.startAnimation(ani);

                // Unlocking hides the upper box at once, with its slide-up animation.
                mThemeFileMenuBoxLock = !mThemeFileMenuBoxLock;

                if ( mThemeFileMenuBoxLock ) {

                    image.setImageDrawable( v.getContext().getResources().getDrawable( R.drawable.lock_off ) );

                }
                else {

                    image.setImageDrawable( v.getContext().getResources().getDrawable( R.drawable.lock_on ) );

                    FrameLayout fl = (FrameLayout) findViewById( R.id.theme_gridview_menubox_up_layout );
                    Animation ani1 = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.themeeditor_menu_box_out_slideup );
                    fl.startAnimation( ani1 );
                    fl.setVisibility( View.GONE );

                }

            }
        });

    }

}
