/*
 * Shows the photos passed in the launching intent as a swipeable gallery, with info, share, map
 * and close actions in the options menu. onCreate reads the photo list, start position and display
 * mode from extras, builds a FlingGallery in code and routes touches to it. On each resume, if
 * CommonUtil.isMountPC2USBDisk reports true, the activity sets a result for its caller and shows a
 * blocking exit dialog. The pref helpers wrap the default SharedPreferences, storing int and long
 * values as strings.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FlingGalleryActivity extends Activity {
	private boolean 				mFromMapFlag;
	/**
	 * Static, so the last outcome of checkUSBMountProcess can be read without an instance.
	 */
	static boolean					mIsUSBMount = false;
	static boolean					mDispInfoVisible;
	static boolean					mVibrateAlertEnable;
	static long						mVibrateAlertTime;
	private Context 				mContext;
	private ArrayList<PhotoFileItem>mPhotoFileItems = new ArrayList<PhotoFileItem>();
	/**
	 * Static and replaced by each onCreate; onTouchEvent and the menu handlers all read the
	 * current position through it.
	 */
	static FlingGallery 			mGallery;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGallery.onGalleryTouchEvent(event);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		mContext = this;
		mDispInfoVisible = true;
		// Vibration settings are read once per creation, so later changes apply only when the
		// activity is created again.
		mVibrateAlertEnable = prefGetBoolean( "VibrateAlertEnable", true );
		mVibrateAlertTime = prefGetLong( "VibrateAlertTime", 100L );
		
		Intent intent = getIntent();
		mFromMapFlag = intent.getBooleanExtra( "FlingGalleryFromMapFlag", false );
		int position = intent.getIntExtra( "FlingGalleryPosition", 0 );
		int dispitem = intent.getIntExtra( "PhotoInfoDispItem", 0 );
		// Unchecked cast: the sender must put an ArrayList of PhotoFileItem under this key, and
		// the start position indexes into it.
		mPhotoFileItems = (ArrayList<PhotoFileItem>)intent.getSerializableExtra( "PhotoFileItemArrayData" );
		
		mGallery = new FlingGallery( this, R.id.flinggallery_imageview );
		mGallery.setPaddingWidth(60);
		mGallery.setAdapter(new FlingGalleryAdapter( this, mPhotoFileItems, dispitem ), position);
		
		LinearLayout layout = new LinearLayout( getApplicationContext() );
		layout.setOrientation( LinearLayout.VERTICAL );
    
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// setMargins takes pixels, so these 10-unit margins are not scaled by density.
		layoutParams.setMargins( 10, 10, 10, 10 );
		layoutParams.weight = 1;
		
		layout.addView( mGallery, layoutParams );
		setContentView(layout);
	}
   
    private void sharedImage( int position ) {
        Intent i = new Intent(Intent.ACTION_SEND);

        // The subject is the file name and the stream is a file Uri for the full path; if the
        // chooser cannot start, the exception is printed and ignored.
        i.putExtra(Intent.EXTRA_SUBJECT, mPhotoFileItems.get(position).getFileName());
        Uri uri = Uri.fromFile(new File(mPhotoFileItems.get(position).getFullPathFileName()));
        i.putExtra(Intent.EXTRA_STREAM, uri);
        
        i.setType("image/jpg");

        try {
            startActivity(Intent.createChooser(i, mContext.getResources().getString(R.string.txtSharingTitle)));
        }catch(Exception e){
         	e.printStackTrace();
        }
	}
    
	private void gotoMap(int position) {
		// 현재 사진 하나만 넘겨서 Map 표시.
		Intent intent = new Intent( this, MapViewerActivity.class );
		// The map screen gets a one-item list holding only the current photo, plus a request code
		// so its result comes back to this activity.
		ArrayList<PhotoFileItem> photoItemArrTemp=new ArrayList<PhotoFileItem>();
		try {
			photoItemArrTemp.add(mPhotoFileItems.get(position));
			final int request_code = V.REQUEST_PHOTOFILEITEM_VIEW_MAP;
			
			intent.putExtra( "ActionArgument", "FromPohotoFileViewer" );
			intent.putExtra( "RequestCode", request_code );
			intent.putExtra( "PhotoFileItemArrayData", photoItemArrTemp );
			intent.putExtra( "MapViewerFromAlbumFlag", true );
			intent.putExtra( "PhotoInfoDispItem", V.DEFAULT_VALUE_PHOTOINFO_DISP_ITEM );
	    
	        startActivityForResult( intent, request_code );
	        overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mii = null;
		
		// Orders 0, FIRST (1), FIRST+1 and FIRST+2 keep the menu sorted by id, so index 0 is info
		// (id 1) and index 2 is map (id 3); onPrepareOptionsMenu relies on those indexes.
		mii = menu.add( Menu.NONE, 1, Menu.NONE, mContext.getResources().getString(R.string.txt9001));
		mii.setIcon( R.drawable.options_menuitem_enable );
		mii.setAlphabeticShortcut('i');
		
		mii = menu.add( Menu.NONE, 2, Menu.FIRST, mContext.getResources().getString(R.string.txt9003));
		mii.setIcon( R.drawable.options_menuitem_enable );
		mii.setAlphabeticShortcut('s');
	    
		mii = menu.add( Menu.NONE, 3, Menu.FIRST+1, mContext.getResources().getString(R.string.txt9004));
		mii.setIcon( R.drawable.options_menuitem_enable );
		mii.setAlphabeticShortcut('m');
	    
	    mii = menu.add( Menu.NONE, 4, Menu.FIRST+2, mContext.getResources().getString(R.string.txt9005));
		mii.setIcon( R.drawable.options_menuitem_enable );
		mii.setAlphabeticShortcut('c');

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The map entry is enabled only when the current photo has GPS data and the screen was not
		// opened from the map, and its icon follows the same state.
		if( mPhotoFileItems.get( mGallery.getCurrentPosition()).hasGpsInfo()) {
			menu.getItem(2).setEnabled( !mFromMapFlag );
			if( mFromMapFlag  ) {
				menu.getItem(2).setIcon( R.drawable.options_menuitem_disable );
			}
			else{ 
		        menu.getItem(2).setIcon( R.drawable.options_menuitem_enable );
			}
		}
		else {
			menu.getItem(2).setEnabled( false );
	        menu.getItem(2).setIcon( R.drawable.options_menuitem_disable );
		}
			
	    String info = mContext.getResources().getString(R.string.txt9001);
		// The info entry's title is reset from resources each time the menu is prepared.
		menu.getItem(0).setTitle( info );
		
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case 2 : // 이미지 공유
			sharedImage(mGallery.getCurrentPosition());
			break;
		case 1 : // 정보 보기
			// Vibration uses the preference values loaded in onCreate and comes before the toast.
			CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
			Toast.makeText( mContext, 
					String.format(mContext.getResources().getString(R.string.stm0004), 
								  mContext.getResources().getString(R.string.stm9003)),
					Toast.LENGTH_SHORT).show();
			break;
		case 4 : // 화면 닫기
			finish();
			break;
		case 3 : // 지도 보기
			gotoMap(mGallery.getCurrentPosition());
			break;
		// Unknown ids return false so the framework can pass the selection on.
		default :
			return false;
		}
	
		return true;
	}
	
	private void checkUSBMountProcess() {
		if (CommonUtil.isMountPC2USBDisk(this)) {
			mIsUSBMount = true;
			Intent intent = new Intent();
			// RESULT_OK with the "ActivityDestory" flag is set before the dialog, so it is already
			// in place when finish runs.
			intent.putExtra("ActivityDestory", true);
			this.setResult( RESULT_OK, intent );
			
			Handler mHandler=new Handler();
			// The dialog is posted 500 ms later on this thread's Handler; it cannot be cancelled,
			// so its exit button, which finishes the activity, is the only way out.
			mHandler.postDelayed(new Runnable(){
				@Override 
				public void run() {
					new AlertDialog.Builder(mContext)
				    .setIcon(R.drawable.dialog_icon_stop)
				    .setTitle( mContext.getResources().getString(R.string.txtNoticeTitle) )
				    .setMessage(mContext.getResources().getString(R.string.stm0009))
				    .setCancelable(false)
				    .setPositiveButton(mContext.getResources().getString(R.string.txtExitButtonLabel), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	FlingGalleryActivity.this.finish();
							return;
				        }
				    }).show();
				}
			}, 500);
		}
		else {
			// Cleared when not mounted, so a resume after unmounting reports false.
			mIsUSBMount = false;
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
        
        // Runs on every resume, so coming back to the screen while the mount check reports true
        // starts the exit flow.
        checkUSBMountProcess();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}

	@Override
	protected void onDestroy(){	
		super.onDestroy();
	}

	public void prefPutString(String strKey, String strValue) {
        // commit writes synchronously before returning, and its success flag is ignored.
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.putString(strKey, strValue );
        editor.commit();
	}
    
	public void prefPutInt(String strKey, int intValue) {
		// Numbers are stored as strings to match prefGetInt and prefGetLong, which read with
		// getString and parse.
		String strValue=String.valueOf(intValue);
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.putString(strKey, strValue );
        editor.commit();
	}
    
	public void prefPutLong(String strKey, long longValue) {
		String strValue=String.valueOf(longValue);
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.putString(strKey, strValue );
        editor.commit();
	}
    
	public void prefPutBoolean(String strKey, boolean bValue) {
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.putBoolean(strKey, bValue);
        editor.commit();
	}
    
	public String prefGetString( String strKey, String defaultValue ) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
		
		return setting.getString(strKey, defaultValue);
	}

	public int prefGetInt( String strKey, int defaultValue ) {
		String strtemp = null;
		String stemp = String.valueOf(defaultValue);
		
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
		
		strtemp = setting.getString(strKey, stemp);
		// A stored value that is not a decimal integer makes parseInt throw NumberFormatException;
		// a missing key parses the default, so defaultValue comes back.
		return Integer.parseInt(strtemp);
	}

	public long prefGetLong( String strKey, long defaultValue ) {
		String strtemp = null;
		String stemp = String.valueOf(defaultValue);
		
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
		
		strtemp = setting.getString(strKey, stemp);
		// Same scheme as prefGetInt: a missing key yields defaultValue, for example 100 for
		// VibrateAlertTime.
		return Long.parseLong(strtemp);
	}

	public boolean prefGetBoolean( String strKey, boolean bDefaultValue ) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
		
		return setting.getBoolean(strKey, bDefaultValue);
	}

	public void prefRemove( String strKey ) {
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.remove(strKey);
        editor.commit();
	}
	
	/**
	 * Removes every key in the default preferences, not only those written by this class.
	 */
	public void prefClear() {
        SharedPreferences setting	= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.clear();
        editor.commit();
	}
}
