package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import java.util.ArrayList;
import java.util.Locale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Collections;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main activity. It wires the theme editor screen: the theme gallery, the photo grid of the
 * selected theme, the two auto-hiding menu boxes, and the batch and file dialogs.
 *
 * Hosts the tab-page swipe logic and the About page's WebView link handling. The swipe state is
 * static, so every instance and every view that forwards touches shares one gesture.
 */
public class PhotoMapActivity extends Activity {
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	static final int DIALOG_THEME_NEW_PROGRESS = 0;
	static final int DIALOG_THEME_RENAME_PROGRESS = 1;
	static final int DIALOG_THEME_DELETE_PROGRESS = 2;
	static final int DIALOG_THEME_PROGRESS_ALERT = 3;
	static final int DIALOG_BATCH_PROCESS_STOPBUTTON_ALERT = 4;
	
	static final int THEME_FILE_RECHECK = 0;
	static final int THEME_FILE_MIN_ONE_CHECK = 1;
	static final int THEME_FILE_ALL_CHECK = 2;
	static final int THEME_FILE_ALL_UNCHECK = 3;
	
	/**
	 * Held statically so that anonymous listeners and handlers across the screen can reach
	 * resources and start activities without holding an outer reference. It is cast to Activity
	 * when launching the gallery viewer, so it must hold this activity.
	 */
	static Context mContext;
	
	// 설정값 전역변수
	// 시작 시 화면 index.
	static int mStartupTabPage;
	// =========================================================================================
	//  테마 탭에 관한 변수
	// =========================================================================================
	private int 	mRootThemeFileCount0 = 0;
	private int 	mRootThemeFileCount1 = 0;
	private boolean mRootThemeFileCountChanged0 = false;
	private boolean mRootThemeFileCountChanged1 = false;
	/**
	 * Sort codes for the theme and photo lists. Theme lists use 1 and -1, and the photo list also
	 * uses 2 and 3. Each code is persisted through prefPutInt and mapped to a dialog index where
	 * it is chosen.
	 */
	static int	mSortThemeList;
	// (테마 편집)
	static int 	mSortThemePhotoList;
	/**
	 * Drives which grid-menu actions vibrate instead of acting. At 3, move, delete, copy and
	 * deselect-all refuse to run. At 2, select-all refuses to run. The select-all and deselect-all
	 * handlers pass 2 and 3 to setThemeFileMenuEnabled.
	 */
	// 0: check state from items, 1: partly selected, 2: all selected, 3: none selected
	static int mThemeFile3Status = THEME_FILE_ALL_UNCHECK;
	/**
	 * When true, the lower theme menu box stays visible and is not auto-hidden by
	 * mThemeMenuHandler.
	 */
	// 테마 메뉴박스 잠금
	static boolean mThemeMenuBoxLock = false;
	/**
	 * When true, the upper file menu box over the grid stays visible during scroll polling.
	 */
	// 테마 파일 메뉴박스 잠금
	static boolean mThemeFileMenuBoxLock = false;
	
	/**
	 * Idle time in milliseconds before a menu box auto-hides. It is compared against the time
	 * since mTimer1 or the scroll listener's lmTime.
	 */
	static long mThemeMenuBoxDelayTime = 0;

	/**
	 * Gallery position whose photos are loaded in the grid, as opposed to the gallery's merely
	 * selected position. -1 means none has been clicked yet. Move, copy and delete read the source
	 * theme from this position.
	 */
	static int 	mLastThemeItemClickPos = -1;
	/**
	 * Static and created only once, so repeated calls to photoThemeEditor reuse one polling
	 * handler instead of stacking several.
	 */
	static Handler mThemeMenuHandler = null;
	static String mLastThemeDirectory = "";
	// 테마 그룹 표시 시 설명 표시 항목.
	static int mThemeGroupDisplayDescriptionItem = V.THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE;
	// =========================================================================================
	//  사진 탭에 관한 변수
	// =========================================================================================
	// 1:AscendingByName -1:DescendingByName 2:AscendingByTime 3:DescendingByTime
	// (Exp. List)
	static int 	mSortExpPhotoFileList;
	// 1:AscendingByName -1:DescendingByName
	// (Exp. List)
	static int 	mSortExpThemeList;
	static boolean mIsGpsInfoFlag = false;
	// 사진파일 뷰어. 선택한 사진파일 정보 표시 해당 index.
	static int mPhotoInfoDispItemIndex = PhotoInfoDispItem.DISP_NUMBERING;
	// 이미지 파일 전송 시 GPS 정보 포함.
	static boolean mSendPhotoFileItemGPSEnable = true;
	
	// 주소 구함.
	static boolean mGetAddressEnable = true;
	static boolean mIsMainActivityStart = false;
	static boolean mIsUSBMount = false;
	private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	static boolean mVibrateAlertEnable = true;
	static long mVibrateAlertTime = 0;
	static String mPreviousAppVersion = "";
	// 언어 설정
	static String mLastLocale = "";
	/**
	 * Last user interaction with the gallery. The theme menu auto-hide compares against it.
	 */
	static long mTimer1 = System.currentTimeMillis();
	static long mTimer2 = System.currentTimeMillis();
	static long mTimer3 = System.currentTimeMillis();
	
	// =========================================================================================
	//  탭페이지에 관한 변수
	// =========================================================================================
	static int mPosX=0;
	static int mPosY=0;
	static int mPreTouchPosX=0;
	static int mPreTouchPosY=0;
	static int mLastGestureMode = V.GESTURE_NONE;
	/**
	 * A swipe needs more than this many pixels of horizontal travel while staying under
	 * FLIPPER_HEIGHT_THRESHOLD vertically. A move of 130 across and 40 down flips the page; 130
	 * across and 125 down does not.
	 */
	static int FLIPPER_WIDTH_THRESHOLD = 120;
	static int FLIPPER_HEIGHT_THRESHOLD = 120;
	/**
	 * This single shared listener sends every touch to touchFlipper with false as its flag.
	 * FLIPPER_WIDTH_THRESHOLD and FLIPPER_HEIGHT_THRESHOLD are pixel values kept alongside it.
	 */
	static View.OnTouchListener mFlipperTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return touchFlipper(event, false);
		}
	};
	static boolean mTouchFlipperIsThis = false;
	static long mTabCircleVisibleTime = System.currentTimeMillis();
	static Handler mTabCircleVisibleHandler = null;
	
	static ViewFlipper mTabPageFlipper;
	static View mTabpagePhotoFileViewer;
	static View mTabpagePhotoThemeEditor;
	static View mTabpageAppAbout;
	static int mCurrentTab = V.TAB_PHOTOFILEVIEWER;
	static boolean mFirstGoHomeUrl = false;
	private WebView mWeb;
	/**
	 * The Korean about page is the default home. onCreate switches this to the English page for
	 * any other locale.
	 */
	static String mWebViewerHomeUrl = "file:///android_asset/about/index.htm";
	/**
	 * This is set from mWebViewerHomeUrl when the class is initialized, so that field must already
	 * be set by then.
	 */
	static String mLastWebViewerUrl = mWebViewerHomeUrl;
	// 웹뷰 버튼 잠금 시간(밀리초).
	static long mWebViewButtonDelayTime;
	private boolean mBackKeyFlag = false;
	
	static Handler mTabpageHandler = null;
	static boolean mIsFirstOnStart = true;
	
	private AlertDialog mAlertDialog1;
	private ProgressDialog mProgressDialog1;
	private AlertDialog mAlertDialog2;
	private ProgressDialog mProgressDialog2;
	private ProgressDialog mProgressDialog3;
	private LinearLayout mProgressLayout1;
	private LinearLayout mProgressLayout2;
	
	// 라이선스 audit 영역...
	private LicenseChecker mChecker = null;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	
	// 라이선스 관련
	private final int LC_LICENSE_CHECKING = 0;
	private final int LC_LICENSE_FAIL = 1;
	private final int LC_LICENSE_ERROR = 2;
	private final int LC_LICENSE_PASS = 3;

	/**
	 * License state starts at LC_LICENSE_CHECKING. The other LC_* values are 1 for fail, 2 for
	 * error and 3 for pass.
	 */
	private int mLicenseCheckPassStatus = LC_LICENSE_CHECKING;
	private Handler mLicenseHandler = null;
	
	// 네트워크 상태
	private final int STATUS_3G_OFF = 0;
	private final int STATUS_3G_NOT_CONNECT = 1;
	private final int STATUS_3G_CONNECT = 2;
	/**
	 * Both network status fields start as "on but not connected" until the checks in onCreate
	 * replace them.
	 */
	private int mStatus3GConnect = STATUS_3G_NOT_CONNECT;
	
	private final int STATUS_WIFI_OFF = 0;
	private final int STATUS_WIFI_NOT_CONNECT = 1;
	private final int STATUS_WIFI_CONNECT = 2;
	private int mStatusWiFiConnect = STATUS_WIFI_NOT_CONNECT;
	
	/**
	 * Snapshot of every grid item's checked state, in adapter order, taken just before a batch job
	 * runs in edit mode.
	 */
	private ArrayList<Boolean> mGridItemCheckFlag = new ArrayList<>();
	private ExpandableListView.ExpandableListContextMenuInfo mLastMenuInfo = null;
	
	// 일괄 처리 진행 상태
	int mProgressCount = 0;
	int mFailCount = 0;
	int mSuccessCount = 0;
	int mHasAddressesInFile = 0;
	int mApplyCount = 0;
	boolean mIsProgressStop = false;
	Handler mHandler1 = null;
	Handler mHandler2 = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
        setContentView(R.layout.photomap_activity);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
       
        
        // The statics below outlive the Activity instance, so each field is reset here. Otherwise
        // a recreated Activity would inherit tab, lock, timer and handler state from the previous
        // one.
        mContext = this;
        
        mIsMainActivityStart = false;
        mIsUSBMount = false;
        mCurrentTab = V.TAB_PHOTOFILEVIEWER;
        mBackKeyFlag = false;
        
        mFirstGoHomeUrl = false;
        mThemeFile3Status = THEME_FILE_ALL_UNCHECK;
        mThemeMenuBoxLock = false;
        mThemeFileMenuBoxLock = false;
        mThemeMenuBoxDelayTime = 0;
        mIsGpsInfoFlag = false;
        mLastThemeItemClickPos = -1;
        mThemeMenuHandler = null;
        mTabpageHandler = null;
        mTimer1 = System.currentTimeMillis();
        mVibrateAlertEnable = true;
        mVibrateAlertTime = 0;
        mGetAddressEnable = true;
        mLastGestureMode = V.GESTURE_NONE;
        mThemeGroupDisplayDescriptionItem = V.THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE;
        mPhotoInfoDispItemIndex = PhotoInfoDispItem.DISP_NUMBERING;
        mSendPhotoFileItemGPSEnable = true;
        
        
        
        
        // The home page is picked from the current locale: Korean gets the default about page, and
        // every other locale gets the English one.
        if (Locale.getDefault().toString().equals(Locale.KOREA.toString())) {
        	mWebViewerHomeUrl = "file:///android_asset/about/index.htm";
			
		} else {
			mWebViewerHomeUrl = "file:///android_asset/about/eng/index.htm";
		}
        mLastWebViewerUrl = mWebViewerHomeUrl;
        mLastLocale = "";
        mIsFirstOnStart = true;
        
        mTouchFlipperIsThis = false;
 	   	mTabCircleVisibleTime = System.currentTimeMillis();
        mTabCircleVisibleHandler = null;
        
        // 이전에 실행된 버전을 읽어 두고, 현재 버전을 저장한다.
        mPreviousAppVersion = prefGetString("PhotoMapVersion", "0.0.0"); 
        prefPutString("PhotoMapVersion", CommonUtil.getVersionName(this.getApplicationContext()));
        
        // 만약 카메라 관련 디렉토리가 없을 경우, 자동으로 생성해 준다.
        CommonUtil.makeCameraDirectory(mContext);
        
        // This loads saved settings, including mLastLocale and mStartupTabPage, so it must come
        // after the resets above and before the locale check below.
        getAllPreference();
		
        // 현재 로케일이 프리퍼런스에 저장된 로케일과 다른지 비교
        if(!Locale.getDefault().toString().equals(mLastLocale)) {
        	mLastLocale = Locale.getDefault().toString();
        	if (mLastLocale.equals(Locale.KOREA.toString())) {
        		mWebViewerHomeUrl = "file:///android_asset/about/index.htm";
    		} else {
    			mWebViewerHomeUrl = "file:///android_asset/about/eng/index.htm";
    		}
            mLastWebViewerUrl = mWebViewerHomeUrl;
        }
        
        mTabPageFlipper = (ViewFlipper)findViewById(R.id.tabPageFlipper);
        ExpandableListView expListView = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);
        registerForContextMenu(expListView);
        
        // 스플래시 아이콘 세팅 ////////////////////////////////////////////////
        ImageView iv = (ImageView) findViewById(R.id.splash_image);
        
        iv.setImageResource(R.drawable.splash_free);
        
        FrameLayout fl = (FrameLayout) findViewById(R.id.splash_layout);
        fl.setVisibility(View.VISIBLE);
        FrameLayout fl2 = (FrameLayout) findViewById(R.id.progressBar_layout);
        fl2.setVisibility(FrameLayout.VISIBLE);
        
        
        
        ImageView iv_wifi = (ImageView) findViewById(R.id.splash_status_wifi);
        ImageView iv_3g = (ImageView) findViewById(R.id.splash_status_3g);
        ImageView iv_gps = (ImageView) findViewById(R.id.splash_status_gps);
        iv_wifi.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ImageView iv = (ImageView) findViewById(R.id.splash_status_wifi);
        		Animation pushAnimation;
            	pushAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(pushAnimation);

            	// The settings screen opens 200 ms later so the push animation on the icon can
            	// play before the new Activity covers it.
            	new Handler() {
            		public void handleMessage(Message msg) {
                		try {
                			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                			startActivity(intent);
                		} catch (Exception e) {e.printStackTrace();}
                	}
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        
        mStatusWiFiConnect = IsWifiAvailable(iv_wifi);
        
        iv_3g.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ImageView iv = (ImageView) findViewById(R.id.splash_status_3g);
        		Animation pushAnimation;
            	pushAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(pushAnimation);
        		
            	new Handler() {
            		public void handleMessage(Message msg) {
                		try {
                			// mStatus3GConnect is read when the click happens, so the screen
                			// opened matches the status last stored by Is3GAvailable in onCreate,
                			// not the live network state.
                			switch (mStatus3GConnect) {
							case STATUS_3G_OFF:
								Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		            			startActivity(intent);
								break;
							case STATUS_3G_NOT_CONNECT:
								Intent intent2 = new Intent("android.intent.action.MAIN ");
								intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettingDataPreference"));
								mContext.startActivity(intent2);
								break;
							case STATUS_3G_CONNECT:
								Intent intent3 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		            			startActivity(intent3);
								break;

							default:
								break;
							}
                			
                		} catch (Exception e) {e.printStackTrace();}
                	}
                }.sendEmptyMessageDelayed(0, 200);
                	
            }
        });
        
        // Is3GAvailable sets the 3G icon and returns one of the STATUS_3G_* values used by the
        // click handler above.
        mStatus3GConnect = Is3GAvailable(iv_3g);
		
        GetLocationProvider locProvider = new GetLocationProvider(this);
	    // The GPS icon shows the state at startup only. It is not refreshed after the user returns
	    // from location settings.
	    if(locProvider.isGpsEnabled(false) == true) {
	    	iv_gps.setImageResource(R.drawable.status_gps);
	    } else {
	    	iv_gps.setImageResource(R.drawable.status_gps_off);
	    }
	    iv_gps.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ImageView iv = (ImageView) findViewById(R.id.splash_status_gps);
        		Animation pushAnimation;
            	pushAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(pushAnimation);

            	new Handler() {
            		public void handleMessage(Message msg) {
                		try {
                			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                			startActivity(intent);
                		} catch (Exception e) {e.printStackTrace();}
                	}
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
	    ////////////////////////////////////////////////////////////////////
        
        
        // 탭메뉴 플리퍼 세팅 /////////////////////////////
        ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipper);
    	// This is the small tab-menu flipper, separate from mTabPageFlipper, which holds the tab
    	// pages themselves.
    	vf.startFlipping();
    	vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
    	vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
	    ///////////////////////////////////////////////////
	    
	    // 각종 레이아웃 세팅 - 탭 페이지들을 차례로 준비한 뒤 화면 높이에 맞춰 레이아웃 비율을 정한다.
        final Handler handler = new Handler();
        // Tab pages are built one per posted step (500, 100, 100, 100, then 500 ms) instead of all
        // at once, so the main thread returns between steps and the splash and progress views
        // shown above get a chance to draw. The order is tabMenuConfig, then about, then theme
        // editor, then file viewer, and the splash is hidden only after all of them have run.
        handler.postDelayed(new Runnable() {
        	public void run() {
        		Thread.yield();
        		
        		tabMenuConfig();

        		final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                	public void run() {
                		Thread.yield();
                		
                		photoMapAbout();

                		final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                        	public void run() {
                        		Thread.yield();
                        		photoThemeEditor();
                        		final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                	public void run() {
                                		Thread.yield();
                                		photoFileViewer();
                                		final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                        	// This runs last, after every tab page exists, because
                                        	// it resizes views that the earlier steps fill in and
                                        	// then hides the splash.
                                        	public void run() {
                                        		LinearLayout photomappro_ad_layout = (LinearLayout) findViewById(R.id.photomappro_ad_layout);
                                        		
                                        		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
                                        		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
                                        		float density = getApplicationContext().getResources().getDisplayMetrics().density;
                                        		
                                        		// Ad area weight by raw screen height in pixels.
                                        		// Heights of 470 or less keep 7.6. For example,
                                        		// height 1000 at density 1.5 gives 30 - 1.5 * 10.5 =
                                        		// 14.25.
                                        		float adWeight = 7.6f;
                                        		if (height > 1200) {
                                        			adWeight = 13;
                                        		}
                                        		else if (height > 900) {
                                        			if (density == 2 && ( (float) height  / width ) <= 1.34 ) {
                                        				adWeight = 30 - (density * 10.5f);
                                        			} else {
	                                        			adWeight = 30 - (density * 10.5f);
                                        			}
                                        		}
                                        		else if (height > 850) {
                                        			adWeight = 11;
                                        		}
                                        		else if (height > 790) {
                                        			adWeight = 10;
                                        		}
                                        		else if (height > 470) {
                                        			adWeight = 8;
                                        		}
                                        		
                                        		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, adWeight);
                                        		photomappro_ad_layout.setLayoutParams(lp2);
                                        		
                                        		LinearLayout theme_editor_gallery_layout = (LinearLayout) findViewById(R.id.theme_editor_gallery_layout);
                                        		// Gallery weight uses the same height bands as the
                                        		// ad weight. For example, height 1000 at density 1.5
                                        		// gives 18 - 1.5 * 6.0 = 9. Height 960, width 720 at
                                        		// density 2 has a ratio of 1.333, so it gives 18 - 2
                                        		// * 6.7 = 4.6. Above 1200 at density 2 it gives 9.5
                                        		// - 2 = 7.5.
                                        		float galleryWeight = 3.6f;
                                        		if (height > 1200) {
                                        			galleryWeight = 9.5f - (density * 1.0f);
                                        		}
                                        		else if (height > 900) {
                                        			if (density == 2 && ( (float) height  / width ) < 1.34 ) {
                                        				galleryWeight = 18 - (density * 6.7f);
                                        			} else {
                                        				galleryWeight = 18 - (density * 6.0f);
                                        			}
                                        		}
                                        		else if (height > 850) {
                                        			galleryWeight = 5.2f;
                                        		}
                                        		else if (height > 790) {
                                        			galleryWeight = 4.8f;
                                        		}
                                        		else if (height > 470) {
                                        			galleryWeight = 4.1f;
                                        		}
                                        		
                                        		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, galleryWeight);
                                        		theme_editor_gallery_layout.setLayoutParams(lp3);
                                        		
                                        		Thread.yield();
                                        		// 프로그레스와 스플래시 화면을 숨긴다.
                                        		FrameLayout fl2 = (FrameLayout) findViewById(R.id.progressBar_layout);
                                 	        	// The progress bar is hidden before the splash fade
                                 	        	// starts. The splash is set INVISIBLE right after
                                 	        	// startAnimation, so the fade-out still plays over a
                                 	        	// view that no longer takes touches.
                                 	        	fl2.setVisibility(FrameLayout.INVISIBLE);
                                 	        	FrameLayout fl = (FrameLayout) findViewById(R.id.splash_layout);
                                 	        	Animation fadeoutAnimation;
                                 	        	fadeoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.photofileviewer_detail_out);
                                 	    		fl.startAnimation(fadeoutAnimation);
                                 	        	fl.setVisibility(FrameLayout.INVISIBLE);
                                        		
                                        	}
                                        }, 500);
                                	}
                                }, 100);
                        	}
                        }, 100);
                	}
                }, 100);
        	}
        }, 500);
    }
	
	
	
	/**
	 * Sets the Wi-Fi icon and returns STATUS_WIFI_OFF when Wi-Fi is unavailable,
	 * STATUS_WIFI_NOT_CONNECT when it is on without a connection, or STATUS_WIFI_CONNECT when it
	 * is connected. The icon and the return value always agree.
	 */
	private int IsWifiAvailable(ImageView iv) {
		boolean wifi = CommonUtil.IsWifiAvailable(this);
		int status = STATUS_WIFI_OFF;	// 0 : wifi off, 1 : wifi on but not connect, 2 : wifi on and connect
		if (wifi == true) {
			boolean wifi_on = CommonUtil.IsWifiConnected(this);
			if (wifi_on == true) {
				iv.setImageResource(R.drawable.status_wifi_connect);
				status = STATUS_WIFI_CONNECT;
				return status;
			}
			iv.setImageResource(R.drawable.status_wifi);
			status = STATUS_WIFI_NOT_CONNECT;
			return status;
		} else {
			iv.setImageResource(R.drawable.status_wifi_off);
			return status;
		}
	}
	
	/**
	 * Same three-way mapping as IsWifiAvailable, using the 3G checks and icons. The result drives
	 * which settings screen the 3G icon opens.
	 */
	private int Is3GAvailable(ImageView iv) {
		boolean _3g = CommonUtil.Is3GAvailable(this);
		int status = STATUS_3G_OFF;	// 0 : 3g off, 1 : 3g on but not connect, 2 : 3g on and connect
		if (_3g == true) {
			boolean _3g_on = CommonUtil.Is3GConnected(this);
			if (_3g_on == true) {
				iv.setImageResource(R.drawable.status_3g_connect);
				status = STATUS_3G_CONNECT;
				return status;
			}
			iv.setImageResource(R.drawable.status_3g);
			status = STATUS_3G_NOT_CONNECT;
			return status;
		} else {
			iv.setImageResource(R.drawable.status_3g_off);
			return status;
		}
	}
	
	private void TestCode() {
	}

	
	/**
	 * This needs mTabPageFlipper to be set already, and onCreate assigns it before posting this
	 * step. A mStartupTabPage outside 0 to 2 leaves the flipper on its current child.
	 */
	private void tabMenuConfig() {
    	mTabpagePhotoFileViewer = findViewById(R.id.tabPagePhotoFileViewer);
    	mTabpagePhotoThemeEditor = findViewById(R.id.tabPagePhotoThemeEditor);
    	mTabpageAppAbout = findViewById(R.id.tabPageAppAbout);
    	
    	switch (mStartupTabPage) {
		case V.TAB_PHOTOFILEVIEWER:
			changeTab(V.TAB_PHOTOFILEVIEWER);
			break;
		case V.TAB_PHOTOTHEMEEDITOR:
			changeTab(V.TAB_PHOTOTHEMEEDITOR);
			break;
		case V.TAB_APPABOUT:
			changeTab(V.TAB_APPABOUT);
			break;

		default:
			break;
		}
    	
    	// 현재 탭 위치는 시작 탭 페이지와 같아야 한다.
    	mCurrentTab = mStartupTabPage;
    	
	}

	/**
	 * index must be a valid child of mTabPageFlipper. This is static because it works on the
	 * static flipper reference, so it is only usable after onCreate has assigned that reference.
	 */
	static void changeTab(int index) {
		mTabPageFlipper.setDisplayedChild(index);
	}

	private void photoFileViewer() {
		if (CommonUtil.isMountPC2USBDisk(mContext) == false) {
			photoFileViewerInitiallization(V.CALL_FROM_PHOTOFILEVIEWER, false, true);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.photomappro_ad_layout);
		adLayout.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.photomappro_ad1);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation ani = AnimationUtils.loadAnimation(
						PhotoMapActivity.this.getApplicationContext(),
						R.anim.button_push);
				tv.startAnimation(ani);
				Handler handler = new Handler();
				// Opening the link is delayed 200 ms so the button press animation is visible
				// before the new screen opens.
				handler.postDelayed(new Runnable() {
					public void run() {
						String url = "market://details?id=com.example.photomappro";
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(i);
					}
				}, 200);
			}
		});

		TextView tv1 = (TextView) findViewById(R.id.photomappro_ad2);
		tv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation ani = AnimationUtils.loadAnimation(
						PhotoMapActivity.this.getApplicationContext(),
						R.anim.button_push);
				tv1.startAnimation(ani);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						String url;
						// Korean locale gets a different page from every other locale.
						if (Locale.getDefault().toString()
								.equals(Locale.KOREA.toString())) {
							url = "http://author-blog.example/25";
						} else {
							url = "http://author-blog.example/41";
						}
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(i);
					}
				}, 200);
			}
		});

		ExpandableListView expListView = (ExpandableListView) findViewById(R.id.photolist_expandablelistview);
		expListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Sends touches to the activity's own onTouchEvent so gestures over the list are
				// still detected; its return value decides whether the list also handles the
				// touch.
				return onTouchEvent(event);
			}
		});

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(final ExpandableListView parent,
					final View v, final int groupPosition, long id) {
				final int gPosition = groupPosition;
				// Gesture modes 6 and 7 set by the touch handler block the tap, so a swipe is not
				// also treated as a group click.
				if (mLastGestureMode != V.GESTURE_ONFLING_LEFT2RIGHT && mLastGestureMode != V.GESTURE_ONFLING_RIGHT2LEFT) {
					Animation ani = AnimationUtils.loadAnimation(mContext,
							R.anim.push_left_in);
					v.startAnimation(ani);
					// Vibrates on an empty group, since expanding it shows nothing.
					if (parent.getExpandableListAdapter().getChildrenCount(
							groupPosition) == 0) {
						CommonUtil.vibrateAlert(v.getContext(),
								mVibrateAlertTime, mVibrateAlertEnable);
					}

					// The toggle is delayed 200 ms so the push-in animation can show first.
					// Returning true stops the default toggle, which would otherwise run as well.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							ExpandableListView expListView = (ExpandableListView) ((Activity) mContext)
									.findViewById(R.id.photolist_expandablelistview);
							if (expListView.isGroupExpanded(gPosition)) {
								expListView.collapseGroup(gPosition);
							} else {
								expListView.expandGroup(gPosition);
							}
						}
					}, 200);
				}
				return true;
			}
		});
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Consumes child clicks so the list does nothing by default.
				return true;
			}
		});
		ListView photoDetailView = (ListView) findViewById(R.id.photolist_detail);
		photoDetailView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				closePhotoDetailView();
			}
		});
	}

	/**
	 * Rebuilds the theme/photo expandable list from the theme directories. startupFlag true
	 * installs a new adapter; otherwise the existing adapter is cleared and refilled, so it must
	 * already be set. callFrom 2 leaves the detail and large-image layers as they are.
	 */
	public static void photoFileViewerInitiallization(final int callFrom,
			boolean setExpandGroupFlag, boolean startupFlag) {
		ArrayList<ThemeGroupHeaderAdapter> groupAdapters = new ArrayList<ThemeGroupHeaderAdapter>();
		ArrayList<PhotoListAdapter> childAdapters = new ArrayList<PhotoListAdapter>();
		ArrayList<File> fList = ThemeEdit.getThemeList(mContext,
				mSortExpThemeList);
		int fileCount = 0;
		boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
		for (int groupIdx = 0; groupIdx < fList.size(); groupIdx++) {
			ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>();
			themeItems.add(new ThemeItem(mContext,
					fList.get(groupIdx).getAbsoluteFile(), prefGetString(
							"desc:" + fList.get(groupIdx).getAbsolutePath(),
							""),
					isHasIntExt));
			ThemeGroupHeaderAdapter adapter = new ThemeGroupHeaderAdapter(
					mContext, R.layout.theme_group_header, themeItems);
			groupAdapters.add(adapter);

			// listFiles returns null if the directory cannot be read; that, like an empty
			// directory, gives an empty child adapter.
			File[] f = themeItems.get(0).getDirectoryFile()
					.listFiles(new FileNameExtFilter("jpg"));
			ArrayList<PhotoFileItem> photoItemArray = new ArrayList<PhotoFileItem>();
			if (f != null && f.length > 0) {
				ArrayList<File> fl = new ArrayList<File>();
				for (int i = 0; i < f.length; i++) {
					fl.add(f[i]);
				}

				// mSortExpPhotoFileList picks the comparator and direction: 2 and 3 use
				// SortFileComparator, anything else SortStringComparator; 3 and -1 reverse the
				// order (mode -1), all other values keep mode 1.
				int sortMode = V.SORT_MODE_ASCENDING;
				if (mSortExpPhotoFileList == V.SORT_MODE_DATE_DESCENDING || mSortExpPhotoFileList == V.SORT_MODE_NAME_DESCENDING) {
					sortMode = V.SORT_MODE_DESCENDING;
				}
				if (mSortExpPhotoFileList == V.SORT_MODE_DATE_DESCENDING || mSortExpPhotoFileList == V.SORT_MODE_DATE_ASCENDING) {
					Collections
							.sort(fl, new SortFileComparator(sortMode));
				} else {
					Collections
							.sort(fl, new SortStringComparator(sortMode));
				}

				for (int i = 0; i < fl.size(); i++) {
					photoItemArray.add(new PhotoFileItem(mContext, fl.get(i),
							isHasIntExt));
				}
			}

			// fileCount adds up the jpg files across all groups, but nothing later in this method
			// reads it.
			fileCount += (f != null) ? f.length : 0;
			PhotoListAdapter adapter1 = new PhotoListAdapter(mContext,
					R.layout.photo_listview_item, photoItemArray);
			childAdapters.add(adapter1);
		}
		ExpandableListView photoExpListView = (ExpandableListView) ((Activity) mContext)
				.findViewById(R.id.photolist_expandablelistview);
		// Only the startup path creates the adapter; later calls reuse it so the list view keeps
		// its identity.
		if (startupFlag) {
			PhotoExpandableListAdapter exAdapter = new PhotoExpandableListAdapter(
					mContext, groupAdapters, childAdapters);
			photoExpListView.setAdapter(exAdapter);
			setExpandGroup();
		} else {
			ListView photoDetailView = (ListView) ((Activity) mContext)
					.findViewById(R.id.photolist_detail);
			PhotoDetailAdapter photoDetailAdapter = (PhotoDetailAdapter) photoDetailView
					.getAdapter();
			// The detail list may not have an adapter yet, so its saved data is cleared only when
			// one exists.
			if (photoDetailAdapter != null) {
				photoDetailAdapter.clearSaveData();
			}

			// Hides both detail layers and re-enables the list, which was disabled while a detail
			// layer was open.
			if (callFrom != 2) {
				FrameLayout layout = (FrameLayout) ((Activity) mContext)
						.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
				FrameLayout layout1 = (FrameLayout) ((Activity) mContext)
						.findViewById(R.id.tabPagePhotoFileViewer_Detail);
				layout.setVisibility(View.INVISIBLE);
				layout1.setVisibility(View.INVISIBLE);
				photoExpListView.setEnabled(true);
			}
			// Groups and children are replaced as parallel lists; index i in groupAdapters must
			// match index i in childAdapters.
			PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) photoExpListView
					.getExpandableListAdapter();
			expAdapter.clear();
			expAdapter.addAllGroupChild(groupAdapters, childAdapters);

			// Expansion is restored before notifyDataSetChanged so the list redraws once with the
			// restored state.
			if (setExpandGroupFlag) {
				setExpandGroup();
			}
			expAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores each group's expanded state in preferences, keyed by the theme directory of the
	 * group's first item. Any failure is printed and ignored.
	 */
	public static void saveExpandGroup() {
		try {
			ExpandableListView photoExpListView = (ExpandableListView) ((Activity) mContext)
					.findViewById(R.id.photolist_expandablelistview);
			PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) photoExpListView
					.getExpandableListAdapter();
			if (expAdapter != null) {
				for (int i = 0; i < expAdapter.getGroupCount(); i++) {
					ThemeItem tItem = (ThemeItem) ((ThemeGroupHeaderAdapter) expAdapter
							.getGroup(i)).getItem(0);
					prefPutBoolean(tItem.getDirectory(), photoExpListView
							.isGroupExpanded(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 마지막에 저장된 그룹 확장 상태를 복원합니다.
	public static void setExpandGroup() {
		try {
			ExpandableListView photoExpListView = (ExpandableListView) ((Activity) mContext)
					.findViewById(R.id.photolist_expandablelistview);
			PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter) photoExpListView
					.getExpandableListAdapter();
			// Collapses every group first so only the groups saved as expanded stay open; groups
			// with no saved value default to collapsed.
			for (int i = 0; i < expAdapter.getGroupCount(); i++) {
				photoExpListView.collapseGroup(i);
			}

			for (int i = 0; i < expAdapter.getGroupCount(); i++) {
				boolean isExpanded = prefGetBoolean(
						((ThemeItem) ((ThemeGroupHeaderAdapter) expAdapter
								.getGroup(i)).getItem(0)).getDirectory(), false);
				if (isExpanded) {
					photoExpListView.expandGroup(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the detail overlay and re-enables whichever view sits under it: the expandable list
	 * on tab 0, the theme grid on any other tab.
	 */
	public static void closePhotoDetailView() {
		if (mCurrentTab == V.TAB_PHOTOFILEVIEWER) {
			ExpandableListView photoExpListView = (ExpandableListView) ((Activity) mContext)
					.findViewById(R.id.photolist_expandablelistview);
			photoExpListView.setEnabled(true);
		} else {
			GridView gv = (GridView) ((Activity) mContext)
					.findViewById(R.id.theme_gridview);
			gv.setEnabled(true);
		}

		ListView photoDetailView = (ListView) ((Activity) mContext)
				.findViewById(R.id.photolist_detail);
		PhotoDetailAdapter photoDetailAdapter = (PhotoDetailAdapter) photoDetailView
				.getAdapter();
		if (photoDetailAdapter != null) {
			photoDetailAdapter.clearSaveData();
		}

		FrameLayout layout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.tabPagePhotoFileViewer_Detail);
		Animation ani = AnimationUtils.loadAnimation(mContext,
				R.anim.photofileviewer_detail_out);
		layout.startAnimation(ani);
		// Visibility is set right after the animation starts, so the view goes invisible at once;
		// the out animation still runs on it.
		layout.setVisibility(View.INVISIBLE);
	}

	public static void closePhotoDetailLargeView() {
		FrameLayout layout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
		layout.setVisibility(View.INVISIBLE);
		Animation ani = AnimationUtils.loadAnimation(mContext,
				R.anim.photofileviewer_detail_largeimage_out);
		layout.startAnimation(ani);
	}

	/**
	 * Fills the theme gallery and the grid of the selected theme's photos, creating adapters on
	 * first use and refilling them after that.
	 */
	public static void photoThemeEditorInitiallization() {
		ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>();
		ArrayList<File> fList = ThemeEdit.getThemeList(mContext,
				mSortThemeList);
		boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
		for (int i = 0; i < fList.size(); i++) {
			themeItems.add(new ThemeItem(mContext,
					fList.get(i).getAbsoluteFile(), prefGetString(
							"desc:" + fList.get(i).getAbsolutePath(), ""),
					isHasIntExt));
		}
		Gallery g = (Gallery) ((Activity) mContext)
				.findViewById(R.id.theme_gallery);
		g.setSelected(true);
		GalleryThemeAdapter galleryThemeAdapter = (GalleryThemeAdapter) g
				.getAdapter();
		if (galleryThemeAdapter == null) {
			galleryThemeAdapter = new GalleryThemeAdapter(mContext, themeItems);
			g.setAdapter(galleryThemeAdapter);
		} else {
			// A position of -1 means nothing was clicked yet; falls back to the first gallery
			// item.
			if (mLastThemeItemClickPos == -1) {
				mLastThemeItemClickPos = 0;
			}
			// Before the items are replaced, stores the directory of the current selection so the
			// same theme can be selected again after the reload.
			ThemeItem item = (ThemeItem) g
					.getItemAtPosition(mLastThemeItemClickPos);
			if (item != null) {
				mLastThemeDirectory = item.getDirectory();
				prefPutString("LastThemeDirectory", mLastThemeDirectory);
			}

			galleryThemeAdapter.clearItem();
			galleryThemeAdapter.addAllItem(themeItems);
		}

		ArrayList<PhotoFileItem> gridViewItems = new ArrayList<PhotoFileItem>();
		int lastPos = 0;

		// With an empty gallery the grid is filled with an empty list and no selection is made.
		if (g.getCount() != 0) {
			if (!mLastThemeDirectory.equals("")) {
				lastPos = galleryThemeAdapter.findItemPos(mLastThemeDirectory);
				// findItemPos returns -1 when the saved theme no longer exists; falls back to
				// position 0.
				if (lastPos == -1) {
					lastPos = 0;
				}
			}
			ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(
					(ThemeItem) g.getItemAtPosition(lastPos),
					mSortThemePhotoList);

			for (int i = 0; i < tItemArr.size(); i++) {
				// Yields on each item because building a PhotoFileItem per file can take a while
				// in a long list.
				Thread.yield();
				gridViewItems.add(new PhotoFileItem(mContext,
						tItemArr.get(i), isHasIntExt));
			}
		}

		GridView gv = (GridView) ((Activity) mContext)
				.findViewById(R.id.theme_gridview);
		PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) gv.getAdapter();
		if (photoGridAdapter == null) {
			photoGridAdapter = new PhotoGridAdapter(mContext,
					R.layout.theme_gridview_item, gridViewItems);
			gv.setAdapter(photoGridAdapter);
		} else {
			photoGridAdapter.clearItem();
			photoGridAdapter.addAllItem(gridViewItems);
		}

		// Selection and content loading run after the grid adapter is filled, and only when at
		// least one theme exists, so lastPos is a valid position.
		if (g.getCount() != 0) {
			g.setSelection(lastPos, true);
			setThemeFileContent(lastPos, true);
		}
	}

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
                                        // or vanish; leaving it clears the checks and the upper box.
                                        adapter.toggleEditMode();

                                    }
                                    else if ( which == 4 ) {

                                        // Maps the stored sort code to a dialog row: 1→0, -1→1,
                                        // 2→2, 3→3. An unknown code falls back to row 0.
                                        int selected = 0;

                                        if ( mSortThemePhotoList == V.SORT_MODE_NAME_ASCENDING )

                                            selected = 0;

                                        else if ( mSortThemePhotoList == V.SORT_MODE_NAME_DESCENDING )

                                            selected = 1;

                                        else if ( mSortThemePhotoList == V.SORT_MODE_DATE_ASCENDING )

                                            selected = 2;

                                        else if ( mSortThemePhotoList == V.SORT_MODE_DATE_DESCENDING )

                                            selected = 3;


                                        new AlertDialog.Builder(mContext)

                                            .setTitle( mContext.getResources().getString(R.string.txtSortFileNameTitle) )
                                            .setSingleChoiceItems(R.array.entryNameSortByNameDateArray, selected, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Reloads only when the choice differs from the
                                                    // current code. Picking the same row just closes the
                                                    // dialog.
                                                    if ( which == 0 && mSortThemePhotoList != V.SORT_MODE_NAME_ASCENDING ||
                                                         which == 1 && mSortThemePhotoList != V.SORT_MODE_NAME_DESCENDING ||
                                                         which == 2 && mSortThemePhotoList != V.SORT_MODE_DATE_ASCENDING ||
                                                         which == 3 && mSortThemePhotoList != V.SORT_MODE_DATE_DESCENDING ) {

                                                        if ( which == 0 )

                                                            mSortThemePhotoList = V.SORT_MODE_NAME_ASCENDING;

                                                        else if ( which == 1 )

                                                            mSortThemePhotoList = V.SORT_MODE_NAME_DESCENDING;

                                                        else if ( which == 2 )

                                                            mSortThemePhotoList = V.SORT_MODE_DATE_ASCENDING;

                                                        else if ( which == 3 )

                                                            mSortThemePhotoList = V.SORT_MODE_DATE_DESCENDING;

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
                                                                                                    V.DIALOG_ICON_ALERT );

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
                                                                                                    V.DIALOG_ICON_ALERT );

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
                                                                                                    V.DIALOG_ICON_ALERT );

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

                        sendEmptyMessageDelayed( 0, 200L );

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
                                if ( mSortThemeList == V.SORT_MODE_NAME_ASCENDING )

                                    selected = 0;

                                else

                                    selected = 1;


                                new AlertDialog.Builder(mContext)

                                    .setTitle( mContext.getResources().getString(R.string.txtSortThemeNameTitle) )
                                    .setSingleChoiceItems(R.array.sortNameArray, selected, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            if ( which == 0 && mSortThemeList != V.SORT_MODE_NAME_ASCENDING ||
                                                 which == 1 && mSortThemeList != V.SORT_MODE_NAME_DESCENDING ) {

                                                if ( which == 0 )

                                                    mSortThemeList = V.SORT_MODE_NAME_ASCENDING;

                                                else

                                                    mSortThemeList = V.SORT_MODE_NAME_DESCENDING;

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
                            	showDialog( DIALOG_THEME_NEW_PROGRESS );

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
                                                                V.DIALOG_ICON_INFORMATION );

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
                                                                V.DIALOG_ICON_ALERT );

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
                                	showDialog( DIALOG_THEME_RENAME_PROGRESS );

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
                                                                    V.DIALOG_ICON_ALERT );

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
                                                                        V.DIALOG_ICON_INFORMATION );

                                                }
                                                else {

                                                    alertDialogBuilder( mContext.getResources().getString( R.string.txtConfirmTitle ),
                                                                        String.format( mContext.getResources().getString( R.string.stm0053 ), renameItem.getThemeName() ),
                                                                        mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                                        "",
                                                                        V.DIALOG_ICON_INFORMATION );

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
                                	showDialog( DIALOG_THEME_DELETE_PROGRESS );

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
                                                                    V.DIALOG_ICON_ALERT );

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
                                                                    V.DIALOG_ICON_INFORMATION );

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

                if ( mThemeFile3Status == THEME_FILE_ALL_UNCHECK ) {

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
                                            V.DIALOG_ICON_ALERT );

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
                                                V.DIALOG_ICON_ALERT );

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
                                                                    V.DIALOG_ICON_ALERT );

                                            }
                                            else {

                                                // Dialog 3 shows mProgressLayout1 and is dismissed
                                                // through mAlertDialog1 at the end.
                                                showDialog( DIALOG_THEME_PROGRESS_ALERT );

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
                                                                                V.DIALOG_ICON_INFORMATION );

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

                if ( mThemeFile3Status == THEME_FILE_ALL_UNCHECK ) {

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
                                            V.DIALOG_ICON_ALERT );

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

                                    	showDialog( DIALOG_THEME_PROGRESS_ALERT );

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
                                                                        V.DIALOG_ICON_INFORMATION );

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

                if ( mThemeFile3Status == THEME_FILE_ALL_UNCHECK ) {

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
                                            V.DIALOG_ICON_ALERT );

                    }
                    else {

                        final Gallery g = (Gallery) findViewById( R.id.theme_gallery );

                        if ( g.getCount() < 2 ) {

                            CommonUtil.vibrateAlert( getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable );

                            alertDialogBuilder( mContext.getResources().getString( R.string.txtNoticeTitle ),
                                                mContext.getResources().getString( R.string.stm0067 ),
                                                mContext.getResources().getString( R.string.txtOkButtonLabel ),
                                                "",
                                                V.DIALOG_ICON_ALERT );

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
                                                                    V.DIALOG_ICON_ALERT );

                                            }
                                            else {

                                                showDialog( DIALOG_THEME_PROGRESS_ALERT );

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
                                                                                V.DIALOG_ICON_INFORMATION );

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
                                                                        msgText.setTextSize( getResources().getInteger( R.integer.alertDialogMsgFontSize ) + ( getResources().getInteger( R.integer.alertDialogMsgFontWeight ) * getResources().getDisplayMetrics().density ) );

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
                if ( mThemeFile3Status == THEME_FILE_ALL_CHECK ) {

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

                        setThemeFileMenuEnabled( THEME_FILE_ALL_CHECK );

                    }

                }

            }
        });

        ImageView deselect_all = (ImageView) findViewById(R.id.theme_gridview_menubox_up_deselectall);
        deselect_all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Deselect-all is refused when status is 3, and also when nothing is checked.
                if ( mThemeFile3Status == THEME_FILE_ALL_UNCHECK ) {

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

                        setThemeFileMenuEnabled( THEME_FILE_ALL_UNCHECK );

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

    /*
     * 테마 메뉴 박스 표시/숨김.
     * 표시할 때는 설명 영역 여백을 먼저 잡고 나서 박스를 나타내고,
     * 숨길 때는 박스 애니메이션이 끝난 뒤 여백을 조정한다.
     */
    static synchronized void setThemeMenuBoxVisibility(int visibility) {
        final int gVisibility = visibility;

        // Every static method here casts mContext to an Activity, so mContext must hold the
        // activity whose layout has these views.
        final FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.theme_gridview_description_layout);
        final FrameLayout themeMenuBox = (FrameLayout) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_down_layout);

        long delayTime;
        // Showing needs no wait: the padding is set now and the box animates in on the next run of
        // the handler.
        if (gVisibility == View.VISIBLE) {
            layout.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.mvGalleryDescBottom));
            delayTime = 0;
        } else {
            Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.themeeditor_menu_box_out);
            themeMenuBox.startAnimation(ani);
            themeMenuBox.setVisibility(gVisibility);
            // Roughly the length of the slide-out animation; the padding change waits until it has
            // played.
            delayTime = 350;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gVisibility == View.VISIBLE) {
                    Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.themeeditor_menu_box_in);
                    themeMenuBox.startAnimation(ani);
                    themeMenuBox.setVisibility(gVisibility);
                } else if (themeMenuBox.getVisibility() == View.VISIBLE) {
                    layout.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.mvGalleryDescBottom));
                } else {
                    layout.setPadding(0, 0, 0, 0);
                }
            }
        }, delayTime);
    }

    /*
     * (2) 테마 디렉토리별 컨텐츠 파일 세팅
     */
    static void setThemeFileContent(int position, boolean isToSetTitle) {

        ArrayList<PhotoFileItem> tDirItems = new ArrayList<PhotoFileItem>();

        Gallery g = (Gallery) ((Activity)mContext).findViewById(R.id.theme_gallery);
        ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList((ThemeItem)g.getItemAtPosition(position), mSortThemePhotoList);

        boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();

        for (int i = 0; i < tItemArr.size(); i++) {
            tDirItems.add(new PhotoFileItem(mContext, tItemArr.get(i), isHasIntExt));
        }

        GridView gv = (GridView) ((Activity)mContext).findViewById(R.id.theme_gridview);
        PhotoGridAdapter gridview_adapter = (PhotoGridAdapter) gv.getAdapter();

        // Clear, add, then notify, so the grid redraws once with only the new theme's files.
        gridview_adapter.clearItem();//GridView Adapter의 데이터를 모두 삭제한다.
        gridview_adapter.addAllItem(tDirItems);//GridView Adapter에 데이터를 추가한다.
        gridview_adapter.notifyDataSetChanged();//리스너에 데이터가 변경된 것을 알린다.

        // Must run after the adapter is filled, because the title reads the adapter's count and
        // total size.
        setThemeFileTitle(position);

        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.tab_click_animation); //애니메이션 설정 파일
        gv.startAnimation(ani);

        // The position is recorded before setThemeTitleText runs, so the title is drawn in the
        // "current" colour.
        if (isToSetTitle == true) {
            mLastThemeItemClickPos = position;
            setThemeTitleText(position);
        }
    }

    static void setThemeTitleText(int position) {

        Gallery g = (Gallery) ((Activity)mContext).findViewById(R.id.theme_gallery);
        TextView tv = (TextView) ((Activity)mContext).findViewById(R.id.theme_gallery_title);

        ThemeItem item = (ThemeItem)g.getItemAtPosition(position);

        // Shows a one-based position, so the first of 4 themes reads "(1/4)".
        tv.setText(String.format("%s (%d/%d)", item.getThemeName(), position + 1, g.getCount()));

        if (mLastThemeItemClickPos == position) {
            tv.setTextColor(mContext.getResources().getColor(R.color.teThemeTitleTxtColorCurrent));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.teThemeTitleTxtColorNormal));
        }

        FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.theme_gridview_description_layout);
        TextView tv1 = (TextView) ((Activity)mContext).findViewById(R.id.theme_gallery_description);

        ImageView theme_rename = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_down_rename);
        ImageView theme_delete = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_down_delete);

        // The root theme cannot be renamed or deleted, so those icons use their off images and its
        // name stands in for a description.
        if (item.isRoot() == true) {
            theme_rename.setImageResource(R.drawable.theme_rename_off);
            theme_delete.setImageResource(R.drawable.theme_delete_off);

            if (layout.getVisibility() == View.VISIBLE) {
                tv1.setTextColor(mContext.getResources().getColor(R.color.teThemeDescTxtColrEmpty));
                tv1.setText(item.getThemeName());
            }

        } else {
            theme_rename.setImageResource(R.drawable.theme_rename);
            theme_delete.setImageResource(R.drawable.theme_delete);

            // The description text is only filled in while its area is showing.
            if (layout.getVisibility() == View.VISIBLE) {
                // Descriptions are stored per theme under "desc:" plus the theme directory. An
                // empty value shows the placeholder string in the empty-text colour.
                String str = prefGetString("desc:" + item.getDirectory(), "");
                if (str.equals("") == true) {
                    tv1.setTextColor(mContext.getResources().getColor(R.color.teThemeDescTxtColrEmpty));
                    str = mContext.getResources().getString(R.string.txt0055);
                } else {
                    tv1.setTextColor(mContext.getResources().getColor(R.color.teThemeDescTxtColorNormal));
                }
                tv1.setText(str);
            }
        }
    }

    static void setThemeFileTitle(int position) {

        /*
         * Gallery 테마 Item의 Title 정보를 세팅한다.
         * */
        Gallery g = (Gallery) ((Activity)mContext).findViewById(R.id.theme_gallery);
        TextView tv = (TextView) ((Activity)mContext).findViewById(R.id.theme_gridview_title_text);

        ThemeItem item = (ThemeItem)g.getItemAtPosition(position);

        GridView gv = (GridView) ((Activity)mContext).findViewById(R.id.theme_gridview);
        PhotoGridAdapter gridView_adapter = (PhotoGridAdapter) gv.getAdapter();

        // Bytes are cut to whole KB before the MB division. For example, 1,572,864 bytes gives
        // 1536 KB, then 1.5, shown as "1.5MB"; 5,242,880 bytes gives 5.0, shown as "5MB" because
        // "#" drops a zero decimal.
        long tspaceKb = gridView_adapter.getTotalCapacity() / 1024;
        double tspaceMb = ((double) tspaceKb) / 1024; //xx.x MB
        DecimalFormat df1 = new DecimalFormat("###,###,##0.#");

        tv.setText(String.format("%s (%d" + mContext.getResources().getString(R.string.txt0057) + ") - %sMB"
                , item.getThemeName()	// Theme Directory Name
                , gridView_adapter.getCount()	// Theme Directory File Count
                , df1.format(tspaceMb)));	// Theme Directory File Total Size

        // Reset before the scan so a theme without GPS photos does not keep the flag from the
        // previous theme; the scan stops at the first photo that has GPS info.
        mIsGpsInfoFlag = false;
        for (int i = 0; i < gridView_adapter.getCount(); i++) {
            PhotoFileItem pItem = (PhotoFileItem) gridView_adapter.getItem(i);

            if (pItem.hasGpsInfo() == true) {
                mIsGpsInfoFlag = true;
                break;
            }
        }

        ImageView iv = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_title_gps_image);
        if (mIsGpsInfoFlag == true) {
            iv.setImageResource(R.drawable.goto_map1);
        } else {
            iv.setImageResource(R.drawable.goto_map);
        }

        // The grid has just been reloaded, so the file menu is reset to state 3, with nothing
        // selected.
        setThemeFileMenuEnabled(THEME_FILE_ALL_UNCHECK);
    }

    static void setThemeFileMenuEnabled(int state) {
        /*
         * 이미지 메뉴 Enable/Disable 설정
         * */
        ImageView file_move = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_up_move);
        ImageView file_delete = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_up_delete);
        ImageView file_copy = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_up_copy);
        ImageView selectAll = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_up_selectall);
        ImageView deselect_all = (ImageView) ((Activity)mContext).findViewById(R.id.theme_gridview_menubox_up_deselectall);

        Gallery g = (Gallery) ((Activity)mContext).findViewById(R.id.theme_gallery);

        switch (state) {
            // Works out the state from each item's dummy flag. An empty grid leaves isAllUncheck
            // true, so it ends in state 3 with everything but "select all" off.
            case THEME_FILE_RECHECK:
            {

                GridView gv = (GridView) ((Activity)mContext).findViewById(R.id.theme_gridview);
                PhotoGridAdapter gridView_adapter = (PhotoGridAdapter) gv.getAdapter();

                boolean isAllUncheck = true;
                boolean isAllCheck = true;

                if (gv.getCount() != 0) {
                    for (int i = 0; i < gv.getCount(); i++) {
                        PhotoFileItem item = (PhotoFileItem) gridView_adapter.getItem(i);

                        if (item.getDummyBoolean() == false) {
                            isAllCheck = false;
                        } else {
                            if (isAllCheck == true) {
                                isAllUncheck = false;
                            } else {
                                isAllUncheck = false;
                            }
                        }
                    }
                } else {
                    isAllCheck = false;
                }

                if (isAllUncheck == true) {
                    file_move.setImageResource(R.drawable.file_move_off);
                    file_delete.setImageResource(R.drawable.file_delete_off);
                    file_copy.setImageResource(R.drawable.file_copy_off);
                    selectAll.setImageResource(R.drawable.file_select_all);
                    deselect_all.setImageResource(R.drawable.file_deselect_all_off);
                    mThemeFile3Status = THEME_FILE_ALL_UNCHECK;
                } else {

                    // Move and copy need another theme as the target, so they stay off while the
                    // gallery holds only one theme.
                    if (g.getCount() > 1) {
                        file_move.setImageResource(R.drawable.file_move);
                        file_copy.setImageResource(R.drawable.file_copy);
                    } else {
                        file_move.setImageResource(R.drawable.file_move_off);
                        file_copy.setImageResource(R.drawable.file_copy_off);
                    }

                    file_delete.setImageResource(R.drawable.file_delete);
                    deselect_all.setImageResource(R.drawable.file_deselect_all);

                    if (isAllCheck == true) {
                        selectAll.setImageResource(R.drawable.file_select_all_off);
                        mThemeFile3Status = THEME_FILE_ALL_CHECK;
                    } else {
                        selectAll.setImageResource(R.drawable.file_select_all);
                        mThemeFile3Status = THEME_FILE_MIN_ONE_CHECK;
                    }
                }
                break;
            }

            case THEME_FILE_MIN_ONE_CHECK:
            case THEME_FILE_ALL_CHECK:
            {

                if (g.getCount() > 1) {
                    file_move.setImageResource(R.drawable.file_move);
                    file_copy.setImageResource(R.drawable.file_copy);
                } else {
                    file_move.setImageResource(R.drawable.file_move_off);
                    file_copy.setImageResource(R.drawable.file_copy_off);
                }

                file_delete.setImageResource(R.drawable.file_delete);
                deselect_all.setImageResource(R.drawable.file_deselect_all);

                // The caller already knows the selection, so nothing is counted here; state 2
                // turns off "select all" because every item is already checked.
                if (state == THEME_FILE_ALL_CHECK) {
                    selectAll.setImageResource(R.drawable.file_select_all_off);
                    mThemeFile3Status = THEME_FILE_ALL_CHECK;
                } else {
                    selectAll.setImageResource(R.drawable.file_select_all);
                    mThemeFile3Status = THEME_FILE_MIN_ONE_CHECK;
                }
                break;
            }

            case THEME_FILE_ALL_UNCHECK:
            {
                file_move.setImageResource(R.drawable.file_move_off);
                file_delete.setImageResource(R.drawable.file_delete_off);
                file_copy.setImageResource(R.drawable.file_copy_off);

                selectAll.setImageResource(R.drawable.file_select_all);
                deselect_all.setImageResource(R.drawable.file_deselect_all_off);
                mThemeFile3Status = THEME_FILE_ALL_UNCHECK;
                break;
            }
        }
    }

    static void setThemeFile3Status(int state) {
        mThemeFile3Status = state;
    }

    static int getThemeFile3Status() {
        return mThemeFile3Status;
    }

    /**
     * Fades out and hides the full-screen background first, then dismisses the popup that sat over
     * it.
     */
    private void closePopup(Context context, PopupWindow popupWin) {
        FrameLayout parent = (FrameLayout) findViewById(R.id.full_screen_background);
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.default_alpha_out);
        parent.startAnimation(ani);
        parent.setVisibility(View.INVISIBLE);

        popupWin.dismiss();
    }

    private void photoMapAbout() {
        mWeb = (WebView)findViewById(R.id.About_webview);
        mWeb.setHorizontalScrollBarEnabled(false);
        mWeb.setVerticalScrollBarEnabled(false); // ----- WebView에서의 Scroll Bar 보이지 않게 함.
        mWeb.setWebViewClient(new AboutWebClient());
        WebSettings set = mWeb.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(false);
        set.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        String version = prefGetString("PhotoMapVersion", "");
        // If the stored version differs from mPreviousAppVersion, the home page always loads.
        // Otherwise the last visited page is restored, unless mFirstGoHomeUrl asks for home.
        boolean versionCheck = mPreviousAppVersion.equals(version);

        if (versionCheck == false) {
            mWeb.loadUrl(mWebViewerHomeUrl);
        } else {
            if (mFirstGoHomeUrl == true) {
                mWeb.loadUrl(mWebViewerHomeUrl);
            } else {
                mWeb.loadUrl(mLastWebViewerUrl);
            }
        }

        // back
        ImageView iv1 = (ImageView) findViewById(R.id.webviewer_back_button);
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back, forward and any touch all reset mTimer2, which pushes back the auto-hide
                // of the button bar.
                mTimer2 = System.currentTimeMillis();
                if (mWeb.canGoBack()) {
                    mWeb.goBack();

                }
                setWebviewButtonImage();
            }
        });

        // forward
        ImageView iv2 = (ImageView) findViewById(R.id.webviewer_forward_button);
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTimer2 = System.currentTimeMillis();
                if (mWeb.canGoForward()) {
                    mWeb.goForward();
                }
                setWebviewButtonImage();
            }
        });

        // home
        ImageView iv3 = (ImageView) findViewById(R.id.webviewer_home_button);
        iv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWeb.loadUrl(mWebViewerHomeUrl);
            }
        });

        mWeb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTimer2 = System.currentTimeMillis();

                LinearLayout layout = (LinearLayout) findViewById(R.id.webviewer_button_layout);

                // While the bar is already showing, only the timer is reset and no second polling
                // handler is started; the one already running picks up the new time.
                if (layout.getVisibility() == View.VISIBLE) {
                    // The touch is always passed on to the activity's onTouchEvent, whether or not
                    // the bar was shown.
                    return onTouchEvent(event);
                } else {
                    // 마지막 터치 이후 일정 시간이 지나면 버튼 영역을 숨긴다.
                    Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {

                            long timer3 = System.currentTimeMillis();
                            if (timer3 - mTimer2 > mWebViewButtonDelayTime) {

                                LinearLayout layout = (LinearLayout) findViewById(R.id.webviewer_button_layout);
                                Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.webview_button_layout_out);
                                layout.startAnimation(ani);
                                layout.setVisibility(View.INVISIBLE);

                            } else {
                                sendEmptyMessageDelayed(0, 200);
                            }
                        }
                    };

                    Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.webview_button_layout_in);
                    layout.startAnimation(ani);
                    layout.setVisibility(View.VISIBLE);

                    handler.sendEmptyMessageDelayed(0, 200);
                    return onTouchEvent(event);
                }
            }
        });
    }

    private void gotoMapClick() {
        GridView gv = (GridView) findViewById(R.id.theme_gridview);
        PhotoGridAdapter adapter = (PhotoGridAdapter)gv.getAdapter();

        boolean clickGoto = true;
        // In view mode the map opens with all photos (true). In edit mode the user chooses: item 0
        // calls gotoMapFromThemeEditor with false, item 1 with true.
        if (adapter.getEditMode() == false /*View Mode*/) {
            clickGoto = true;
        } else {
            clickGoto = false;
        }

        if (clickGoto) {
            Handler handler = new Handler();
            // Posted 200 ms later instead of called directly, so the map opens after the current
            // click handling has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMapFromThemeEditor(true);
                }
            }, 200);
        } else {
            /*
             * Edit Mode에서만 지도 보기 처리로 넘어올 수 있다.
             * */
            String[] items = { mContext.getResources().getString(R.string.txt0058)
                    , mContext.getResources().getString(R.string.txt0059) };

            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.txtViewMapTitle))
                    .setIcon(R.drawable.icon)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoMapFromThemeEditor(false);
                                    }
                                }, 200);
                            } else if (which == 1) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoMapFromThemeEditor(true);
                                    }
                                }, 200);
                            }
                        }})
                    .setNegativeButton(mContext.getResources().getString(R.string.txtCancelButtonLabel), null)
                    .show();
        }
    }

	/**
	 * 지도보기
	 * @param isSelectAll 전체선택여부
	 */
	private void gotoMapFromThemeEditor(boolean isSelectAll) {
		GridView gv = (GridView) findViewById(R.id.theme_gridview);
		PhotoGridAdapter adapter = (PhotoGridAdapter) gv.getAdapter();

		// With an empty grid there is nothing to map, so no notice is shown either.
		if (adapter.getCount() == 0)
			return;
		
		final int MAX_COUNT = V.MAX_INTENT_SEND_PHOTOFILEITEM;							// 표현가능한 최대갯수
		int total = 0;										// 전체시진갯수
		ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();
		for (int i = 0; i < adapter.getCount(); i++) {
			PhotoFileItem item = (PhotoFileItem) adapter.getItem(i);

			// GPS정보 없고 사진보내기설정에서 GPS정보 있는 사진만 표시 기능 유효
			if (mSendPhotoFileItemGPSEnable == true && item.hasGpsInfo() == false)
				continue;
			
			// 편집기능사용시 선택된 사진만 목록에 포함
			if (adapter.getEditMode() == true && isSelectAll == false && item.getDummyBoolean() == false)
				continue;

			// 최대갯수가 넘으면 리스트에서 제외
			total++;
			// Counting goes on past MAX_COUNT so the notice can report the true total, e.g. 523
			// eligible photos gives a list of 400 and a total of 523.
			if (total > MAX_COUNT)
				continue;
			
			photoItemArr.add((PhotoFileItem) adapter.getItem(i));
		}

		// 선택된 테마에서 표현가능한 사진이 없는경우 표시
		if ((adapter.getEditMode() == true && isSelectAll == false) || photoItemArr.size() == 0) {
			// An empty list returns here before any map screen opens; the edit-mode test around it
			// adds no other path.
			if (photoItemArr.size() == 0) {
				alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), 
								   mContext.getResources().getString(R.string.stm0069), 
								   mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_ALERT);

				return;
			}
		}
		
		// 사진숫자가 MAX_COUNT가 넘는경우 표시
		if (total > MAX_COUNT) {
			// stm0070 holds the first %d, so the three values read e.g. "... first 400 ... (400/523)".
			alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), 
							   String.format(mContext.getResources().getString(R.string.stm0070) + "(%d/%d)", MAX_COUNT, MAX_COUNT, total), 
							   mContext.getResources().getString(R.string.txtOkButtonLabel), "", V.DIALOG_ICON_INFORMATION);
		}

		try {
			int REQUEST_CODE = V.REQUEST_PHOTOFILEITEM_VIEW_MAP;
			Intent intent = new Intent(mContext, MapViewerActivity.class);
			intent.putExtra("ActionArgument", "FromPohotoFileViewer");
			intent.putExtra("RequestCode", REQUEST_CODE);
			// The list travels inside the Intent, so PhotoFileItem must be serializable or
			// parcelable; the 400 cap keeps the extras small.
			intent.putExtra("PhotoFileItemArrayData", photoItemArr);
			intent.putExtra("MapViewerFromAlbumFlag", false);
			intent.putExtra("PhotoInfoDispItem", mPhotoInfoDispItemIndex);			// 사진정보표시설정값보냄
			startActivityForResult(intent, REQUEST_CODE);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setWebviewButtonImage() {
		ImageView iv;
		
		iv = (ImageView) findViewById(R.id.webviewer_back_button);
		if (mWeb.canGoBack() == true) {
			iv.setImageResource(R.drawable.webviewer_back);
		} else {
			iv.setImageResource(R.drawable.webviewer_back_no);
		}

		iv = (ImageView) findViewById(R.id.webviewer_forward_button);
		if (mWeb.canGoForward() == true) {
			iv.setImageResource(R.drawable.webviewer_forward);
		} else {
			iv.setImageResource(R.drawable.webviewer_forward_no);
		}
	}
	
	static void checkUSBMountProcess() {
		// USB 마운트 상태이면 메세지 표시하고 종료
		if (CommonUtil.isMountPC2USBDisk(mContext) == true) {
			mIsUSBMount = true;
			
			AlertDialog.Builder aDialog = new AlertDialog.Builder(mContext);
			aDialog.setIcon(R.drawable.dialog_icon_stop);
			aDialog.setTitle(mContext.getResources().getString(R.string.txtNoticeTitle));
			aDialog.setMessage(mContext.getResources().getString(R.string.stm0009));
			aDialog.setCancelable(false);
			aDialog.setPositiveButton(mContext.getResources().getString(R.string.txtExitButtonLabel),
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	// The process is ended outright because the dialog cannot be cancelled and
	                	// the app cannot work while storage is mounted to a PC.
	                	System.exit(0);
	                }
	            } );

			AlertDialog ad = aDialog.create();
			ad.show();
			// Only after show() does the dialog hold its message view, so the font size can be set
			// only from here on.
			TextView msgText = (TextView) ad.findViewById(android.R.id.message);
			// Size = integer resource plus weight times screen density, e.g. 14 + 2 × 1.5 = 17.
			msgText.setTextSize(mContext.getResources().getInteger(R.integer.alertDialogMsgFontSize) + (mContext.getResources().getInteger(R.integer.alertDialogMsgFontWeight) * mContext.getResources().getDisplayMetrics().density));

			// USB마운트상태메세지표시중에 레이아웃 안보이게함...
			FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.photomap_main_full_layout);
			// The main layout stays hidden behind the dialog, so nothing can be tapped while
			// storage is mounted.
			layout.setVisibility(FrameLayout.INVISIBLE);
			
		} else {
			// mIsMainActivityStart is set only when storage is not mounted; onPause reads it
			// before touching the gallery.
			mIsMainActivityStart = true;
			mIsUSBMount = false;
		}
		
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // The version and new-photo notices run once per process, not on every return to the
        // foreground.
        if (mIsFirstOnStart == true) {
        	mIsFirstOnStart = false;
        	
        	String version = prefGetString("PhotoMapVersion", "");
        	// A stored version that differs from mPreviousAppVersion, including a first run with
        	// an empty stored value, counts as an upgrade and shows the release notes instead of
        	// the new-photo count.
        	boolean versionCheck = mPreviousAppVersion.equals(version);
        	
   			// 버전이 틀린경우(업그레이드경우) 릴리즈노트 공지 대화상자 표시
        	if (versionCheck == false) {
        		// 공지 대화상자 초기화
                LinearLayout notice_layout = (LinearLayout) View.inflate(getApplicationContext(), R.layout.notice_release_info_dialog, null);
                ListView listView = (ListView) notice_layout.findViewById(R.id.release_info_listview);
                listView.setDivider(null);
                ReleaseInfoAdapter adapter = new ReleaseInfoAdapter(getApplicationContext(), R.layout.notice_release_info_item);
                listView.setAdapter(adapter);

                // 다이얼로그 띄우기
	        	new AlertDialog.Builder(mContext)
	        		.setTitle(mContext.getResources().getString(R.string.txtPhotoMapRelInfoTitle))
	        		.setIcon(R.drawable.dialog_icon_info)
	        		.setView(notice_layout).setPositiveButton(mContext.getResources().getString(R.string.txtOkButtonLabel),
	        			new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {
	        				}
	        		})
	                .show();
	        } else {
	        	
	        	long lastTime = PhotoMapActivity.prefGetLong("LastAppExitTime", 0);
	        	int intCount_local = 0;
	        	int extCount_local = 0;
	        	String msg = "";

	        	// 응용프로그램 마지막 종료 시점 이후에 새로운 사진 추가 여부 확인하여 대화상자로 표시
	        	if (lastTime != 0) {
	    			if (CommonUtil.isHasIntAndExtMemoryDevice() == true) {
	    			    File pDir_local = CommonUtil.getCameraDirectory(mContext, true);
	    			    File pDir_ext = CommonUtil.getCameraDirectory(mContext, false);
	    			    intCount_local = lastModifyCount(pDir_local);
	    			    extCount_local = lastModifyCount(pDir_ext);
	    			    // A null directory adds no line, but its count still goes into the sum
	    			    // below.
	    			    if (pDir_local != null)
	    			    	msg = msg + String.format("+" + mContext.getResources().getString(R.string.txt0043) + ": %d\n", intCount_local);
	    			    if (pDir_ext != null)
	    			    	msg = msg + String.format("+" + mContext.getResources().getString(R.string.txt0044) + ": %d\n", extCount_local);
	    		    } else {
	    		    	File pDir = CommonUtil.getCameraDirectory(mContext, true);
	    			    intCount_local = lastModifyCount(pDir);
	    			    if (pDir != null)
	    			    	msg = msg + String.format("+" + mContext.getResources().getString(R.string.txt0045) + ": %d\n", intCount_local);
	    		    }
	
	    			// 새로추가된 사진이 있으면 대화상자 표시
	    			if (msg.equals("") == false && (intCount_local + extCount_local) > 0) {
	                    alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle),
	     		           	               String.format(mContext.getResources().getString(R.string.stm0072) + "\n\n%s", msg),
	    		                           mContext.getResources().getString(R.string.txtOkButtonLabel),
	    		                           "", V.DIALOG_ICON_INFORMATION);
	    			}
	        	}
	        }
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        checkUSBMountProcess();
        
    	boolean prefProcessing = prefGetBoolean("PreferenceActivityProcessing", false);
    	// This flag is raised before the settings screen opens and is cleared here so its changes
    	// are handled once.
    	if (prefProcessing == true) {
    		// 응용프로그램 설정(프리퍼런스)작업이 완료됨 알림
    		prefPutBoolean("PreferenceActivityProcessing", false);
    		
			int sortPriThemeList = prefGetInt("SortPriThemeList", V.SORT_MODE_NAME_ASCENDING);			// 테마목록정렬방법 저장장소
    		int sortThemeList = prefGetInt("SortThemeList", V.SORT_MODE_NAME_ASCENDING);
			int sortPriThemePhotoList = prefGetInt("SortPriThemePhotoList", V.SORT_MODE_NAME_ASCENDING);	// 테마편집기에서 확장메뉴에 따른 정렬방법 저장장소
    		int sortThemePhotoList = prefGetInt("SortThemePhotoList", V.SORT_MODE_NAME_ASCENDING);
			int sortPriExpThemeList = prefGetInt("SortPriExpThemeList", V.SORT_MODE_NAME_ASCENDING);		// 테마탐색기목록정렬방법 저장장소
    		int sortExpThemeList = prefGetInt("SortExpThemeList", V.SORT_MODE_NAME_ASCENDING);
			int sortPriExpPhotoFileList = prefGetInt("SortPriExpPhotoFileList", V.SORT_MODE_NAME_ASCENDING);	// 테마사진보기목록정렬방법 저장장소
    		int sortExpPhotoFileList = prefGetInt("SortExpPhotoFileList", V.SORT_MODE_NAME_ASCENDING);
    		
    		// 사진탐색기에서 정렬방법이 변경된 경우 변경된 설정대로 재구성
    		if (sortPriExpThemeList != sortExpThemeList || sortPriExpPhotoFileList != sortExpPhotoFileList) {
    			// Group expansion is saved first so the rebuild can restore it.
    			saveExpandGroup();
    			photoFileViewerInitiallization(2, true, false);
    		}
    		// 테마편집기에서 정렬방법이 변경된 경우 변경된 설정대로 재구성
    		if (sortPriThemeList != sortThemeList || sortPriThemePhotoList != sortThemePhotoList) {
    			photoThemeEditorInitiallization();
    		}
    	}
    }
    		
	@Override
    protected void onPause() {
        super.onPause();
        
		prefPutBoolean("VibrateAlertEnable", mVibrateAlertEnable);			// 진동알림설정값저장
		prefPutLong("VibrateAlertTime", mVibrateAlertTime);					// 진동알림시간설정값저장
		prefPutBoolean("ThemeMenuLastLock", mThemeMenuBoxLock);				// 테마수정메뉴고정설정값저장
		prefPutBoolean("ThemePhotoMenuLastLock", mThemeFileMenuBoxLock);	// 테마사진수정메뉴고정설정값저장
		prefPutLong("ThemeMenuBoxDelayTime", mThemeMenuBoxDelayTime);		// 테마수정메뉴자동닫힘지연시간값저장
		prefPutLong("WebViewerButtonDelayTime", mWebViewButtonDelayTime);	// 웹브라우저버튼자동닫힘지연시간값저장
		prefPutInt("SortThemeList", mSortThemeList);						// 테마목록정렬기준설정값저장
		prefPutInt("SortThemePhotoList", mSortThemePhotoList);				// 사진목록정렬기준설정값저장
		prefPutInt("SortExpThemeList", mSortExpThemeList);					// 테마탐색기목록정렬기준설정값저장
		prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);			// 테마사진보기목록정렬기준설정값저장
		prefPutInt("StartupTabPage", mStartupTabPage);							// 시작시보여질탭레이아웃저장
		prefPutBoolean("GetAddressEnable", mGetAddressEnable);				// 시진주소검색설정값저장
		
		// mWeb may not exist yet, so the last URL is saved only when it does.
		if (mWeb != null) {
			prefPutString("LastWebViewerUrl", mWeb.getUrl());				// 마지막으로 위치했던 주소저장
		}
		
		// 사진정보표시설정값저장
		prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);	// 테마목록그룹상세표시설정값저장
		prefPutInt("PhotoFileViewerPhotoInfoDispItem", mPhotoInfoDispItemIndex);			// 사진목록보기상세표시설정값저장
		prefPutBoolean("SendPhotoFileItemWithGPSEnable", mSendPhotoFileItemGPSEnable);		// 테마편집기사진표시/보내기(GPS있는 사진만)설정값저장
		
		// 언어코드를 저장한다.
		String locale = Locale.getDefault().toString();
		prefPutString("LastLocale", locale);
		
		// 사진탐색기 그룹 펼침상태 저장
		saveExpandGroup();
		 
		// The gallery is filled only after the USB check passes, so it is read only then.
		if (mIsMainActivityStart == true) {
			Gallery g = (Gallery) findViewById(R.id.theme_gallery);
			// With no item picked yet, the first theme stands in for the last one chosen.
			if (mLastThemeItemClickPos == -1)
				mLastThemeItemClickPos = 0;						// 마지막선택된 아이템이 없는경우 첫번째 항목 사용

			ThemeItem item = (ThemeItem) g.getItemAtPosition(mLastThemeItemClickPos);
			if (item != null) {
				mLastThemeDirectory = item.getDirectory();
				prefPutString("LastThemeDirectory", mLastThemeDirectory);
			}
		}
	}
	    
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    protected void onRestart() {
        super.onRestart();

        getAllPreference();
        checkUSBMountProcess();
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The exit time saved here is what onStart later compares file times against to count new
        // photos.
        prefPutLong("LastAppExitTime", System.currentTimeMillis());     // 응용프로그램 종료시간 저장    

        // 테마메모목록을 XML포맷으로 저장한다.
        Gallery g = (Gallery) findViewById(R.id.theme_gallery);
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n";
        int icount = 0;
        for (int i = 0; i < g.getCount(); i++) {
        	ThemeItem item = (ThemeItem) g.getItemAtPosition(i);
        	// Root entries carry no memo, and empty memos are skipped so only real notes are
        	// written.
        	if (item.isRoot() == false) {
            	String name = "desc:" + item.getDirectory();
            	String desc = prefGetString(name, "");
				if (desc.equals("") == false) {
                    // Memo text and directory are escaped, so <, & or quotes in them keep the
                    // file well formed and read back as typed.
                    xml = xml + "<string name=\"" + TextUtils.htmlEncode(name) + "\">" + TextUtils.htmlEncode(desc) + "</string>\n";
                    icount++;
				}
        	}
        }
        xml = xml + "</map>\n";

        // No file is written when there are no memos, so an earlier THEME_MEMO.xml is kept rather
        // than overwritten with an empty map.
        if (icount > 0) {
        	// The writer is closed whether or not the write succeeds.
        	try (FileWriter fw = new FileWriter(CommonUtil.getPathNameForDevice(CommonUtil.INT_ROOT_PATH_NAME_SLASH)
        									   + CommonUtil.getDCIM(true) + "THEME_MEMO.xml");
        		 BufferedWriter br = new BufferedWriter(fw)) {
        		br.write(xml);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        clearApplicationCache(null);									// 앱 종료 후 캐시 삭제
    }
	    
	@Override
	/*
	 * BACK키를 눌렀을 때 다음과 같이 동작한다.
	 * 1. 사진크게보기 레이아웃이 보여지는 경우 사진크게보기 레이아웃 닫음
	 * 2. 사진선택 레이아웃이 보여지는 경우 사진 선택 레이아웃 닫음
	 * 3. 종료여부 판단후 종료처리 및 취소
	 */
	public void onBackPressed() {
		{
			// The large image sits over the detail view, so it is closed first and one back press
			// removes one layer.
			FrameLayout layout = (FrameLayout) findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
			if (layout.getVisibility() == FrameLayout.VISIBLE) {
				closePhotoDetailLargeView();
				return;
			}
		}

		{
			FrameLayout layout = (FrameLayout) findViewById(R.id.tabPagePhotoFileViewer_Detail);
			if (layout.getVisibility() == FrameLayout.VISIBLE) {
				closePhotoDetailView();
				return;
			}
		}

		// The first press only shows a notice and sets the flag; the flag is never cleared here,
		// so any later press, however much later, ends the activity.
		if (mBackKeyFlag == false) {
	        Toast.makeText(this,
	                       mContext.getResources().getString(R.string.stm0073),
	                       Toast.LENGTH_SHORT).show();
	        mBackKeyFlag = true;
		} else {
			finish();							// 응용프로그램 종료
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item1, item2;
		
		item1 = menu.add(0, 1, 0, mContext.getResources().getString(R.string.txt9017));
		item1.setIcon(R.drawable.option_photofileviewer);
		item1.setAlphabeticShortcut('p');
        
		item2 = menu.add(0, 2, 1, mContext.getResources().getString(R.string.txt9018));
		item2.setIcon(R.drawable.option_themeeditor);
		item2.setAlphabeticShortcut('t');

        menu.add(0, 3, 2, mContext.getResources().getString(R.string.txt9019)).setIcon(R.drawable.option_about);

        item1 = menu.add(0, 4, 3, mContext.getResources().getString(R.string.txt9009));
        item1.setIcon(R.drawable.option_envsetup);
        item1.setAlphabeticShortcut('s');

        // Group 1 holds the detail-view commands; onPrepareOptionsMenu shows one group at a time
        // by index, not by group id.
        item1 = menu.add(1, 5, 4, mContext.getResources().getString(R.string.txt9020));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('f');

        item1 = menu.add(1, 6, 5, mContext.getResources().getString(R.string.txt9021));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('m');

        item1 = menu.add(1, 7, 6, mContext.getResources().getString(R.string.txt9003));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('s');

        item1 = menu.add(1, 8, 7, mContext.getResources().getString(R.string.txt9018));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('t');

        item1 = menu.add(1, 9, 8, mContext.getResources().getString(R.string.txt9004));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('m');

        item1 = menu.add(1, 10, 9, mContext.getResources().getString(R.string.txt9005));
        item1.setIcon(R.drawable.options_menuitem_enable);
        item1.setAlphabeticShortcut('c');

		return true;
	}
	    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean group0 = false;
		boolean group1 = false;

		FrameLayout layout1 = (FrameLayout) findViewById(R.id.tabPagePhotoFileViewer_Detail);
		FrameLayout layout2 = (FrameLayout) findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
		
		// With either detail layer open only group 1 is shown; otherwise only group 0 is.
		if (layout1.getVisibility() == FrameLayout.VISIBLE || layout2.getVisibility() == FrameLayout.VISIBLE) {
			// 사진상세정보가 표시중인 경우
			group0 = false;
			group1 = true;
			
	        // 사진상세정보에서 지도보기 활성화 여부 설정
	        ListView lv = (ListView) PhotoMapActivity.this.findViewById(R.id.photolist_detail);
	        PhotoDetailAdapter adapter = (PhotoDetailAdapter) lv.getAdapter();
	        // Item 0 of the detail list is read without a size check; showing the map entry
	        // depends on that first item carrying the GPS flag for the photo being shown.
	        PhotoDetailItem item1 = (PhotoDetailItem) adapter.getItem(0);
	        if (item1.hasGpsInfo() == true) {
	        	// Menu indexes follow the add order in onCreateOptionsMenu: index 8 is item id 9
	        	// and index 5 is item id 6. Reordering the adds there silently retargets these
	        	// lines.
	        	menu.getItem(8).setEnabled(true);
	        	menu.getItem(8).setIcon(R.drawable.options_menuitem_enable);
	        } else {
	        	menu.getItem(8).setEnabled(false);
	        	menu.getItem(8).setIcon(R.drawable.options_menuitem_disable);
	        }

	        // Item id 6 is turned off while the large image is open.
	        if (layout2.getVisibility() == FrameLayout.VISIBLE) {
	            menu.getItem(5).setEnabled(false);
	        	menu.getItem(5).setIcon(R.drawable.options_menuitem_disable);
	        } else {
	            menu.getItem(5).setEnabled(true);
	        	menu.getItem(5).setIcon(R.drawable.options_menuitem_enable);
	        }

		} else {
			// 사진상세정보가 표시중이지 않은경우
	        group0 = true;
	        group1 = false;
	        menu.getItem(0).setEnabled(true);
	        menu.getItem(1).setEnabled(true);
	        menu.getItem(2).setEnabled(true);
	        
	        // The entry for the tab already shown is disabled; tabs 0 to 2 match menu indexes 0 to
	        // 2.
	        if (mCurrentTab == V.TAB_PHOTOFILEVIEWER)
	        	menu.getItem(0).setEnabled(false);
	        if (mCurrentTab == V.TAB_PHOTOTHEMEEDITOR)
	        	menu.getItem(1).setEnabled(false);
	        if (mCurrentTab == V.TAB_APPABOUT)
	        	menu.getItem(2).setEnabled(false);
		}

        menu.getItem(0).setVisible(group0);
        menu.getItem(1).setVisible(group0);
        menu.getItem(2).setVisible(group0);
        menu.getItem(3).setVisible(group0);
        
        menu.getItem(4).setVisible(group1);
        menu.getItem(5).setVisible(group1);
        menu.getItem(6).setVisible(group1);
        menu.getItem(7).setVisible(group1);
        menu.getItem(8).setVisible(group1);
        menu.getItem(9).setVisible(group1);

        return super.onPrepareOptionsMenu(menu);
    }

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
			case V.REQUEST_CODE_GET_GEOPOINT :
			case V.REQUEST_CODE_CHANGE_GEOPOINT :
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
					final boolean addressFound = saveUserComment.getFromLocation();
					if (addressFound == true) {
						saveUserComment.saveAddress();
					}

			        // The updated item is put back into the expandable list so its row reflects
			        // the new location.
			        expAdapter.setChild(groupPosition, position, pfi);
					expAdapter.notifyDataSetChanged();
					
					//Theme Gallery에 설정된 아이템을 갱신한다.
					GridView               gv        = (GridView) ((Activity) mContext).findViewById(R.id.theme_gridview);
					PhotoGridAdapter       adapter   = (PhotoGridAdapter) gv.getAdapter();
					
					boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
					String  findPath    = pfi.getFullPathFileName();					
					boolean find        = false;
					for (int i = 0; i < gv.getCount(); i++) {
						PhotoFileItem pItem = (PhotoFileItem) adapter.getItem(i);
						String        path  = pItem.getFullPathFileName();						
						if (path.equals(findPath)) {
							find = true;
							adapter.setItem(i, new PhotoFileItem(mContext, pfi.getFullPathFile(), isHasIntExt));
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
			case V.REQUEST_CODE_CAMERA_POSITION :
				if (resultCode == RESULT_OK) {
				    setRootThemeFileCount();
	                runCamera();
				}
				break;
		}
		// Request code 91 handles any result code. getRootThemeFileCountChanged returns -1 when
		// nothing changed; otherwise it returns the gallery position to select and refresh.
		if (requestCode == V.REQ_CAMERA_CALL) {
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
            int sort = V.SORT_MODE_ASCENDING;
            if ((mSortExpPhotoFileList == V.SORT_MODE_DATE_DESCENDING) || // descending sort by file time
                (mSortExpPhotoFileList == V.SORT_MODE_NAME_DESCENDING)) { // descending sort by name
                sort = V.SORT_MODE_DESCENDING;
            }
            if ((mSortExpPhotoFileList == V.SORT_MODE_DATE_DESCENDING) || // descending sort by file time
                (mSortExpPhotoFileList == V.SORT_MODE_DATE_ASCENDING)) { // ascending sort by file time
                Collections.sort(list, new SortFileComparator(sort));
            } else {
                Collections.sort(list, new SortStringComparator(sort));
            }
            boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
            for (int i = 0; i < list.size(); i++) {
                final PhotoFileItem item = new PhotoFileItem(mContext, list.get(i), isHasIntExt);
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
            case DIALOG_THEME_NEW_PROGRESS:
                mProgressDialog1 = new ProgressDialog(this);
                mProgressDialog1.setMessage(mContext.getResources().getString(R.string.stm0074));
                mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog1.setIndeterminate(true);
                mProgressDialog1.setCancelable(false);
                dialog = mProgressDialog1;
                break;
            case DIALOG_THEME_RENAME_PROGRESS:
                mProgressDialog2 = new ProgressDialog(this);
                mProgressDialog2.setMessage(mContext.getResources().getString(R.string.stm0075));
                mProgressDialog2.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog2.setIndeterminate(true);
                mProgressDialog2.setCancelable(false);
                dialog = mProgressDialog2;
                break;
            case DIALOG_THEME_DELETE_PROGRESS :
                mProgressDialog3 = new ProgressDialog(this);
                mProgressDialog3.setMessage(mContext.getResources().getString(R.string.stm0076));
                mProgressDialog3.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog3.setIndeterminate(true);
                mProgressDialog3.setCancelable(false);     
                dialog = mProgressDialog3;
                break;
            case DIALOG_THEME_PROGRESS_ALERT :
                mProgressLayout1 = (LinearLayout) View.inflate(this, R.layout.theme_file_progress, null);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setCancelable(false);
                builder1.setView(mProgressLayout1);
                mAlertDialog1 = builder1.create();
                dialog = mAlertDialog1;
                break;
            case DIALOG_BATCH_PROCESS_STOPBUTTON_ALERT :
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
                if (mThemeGroupDisplayDescriptionItem == V.THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE) {
                    menu.findItem(R.id.mitem_disp_description).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(false);
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(true);
                } else if (mThemeGroupDisplayDescriptionItem == V.THEMEGROUP_DISPLAY_DESCRIPTION_MEMO) {
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(false);
                    menu.findItem(R.id.mitem_disp_description).setChecked(true);
                } else {
                    menu.findItem(R.id.mitem_disp_create_date).setChecked(false);
                    menu.findItem(R.id.mitem_disp_description).setChecked(false);
                    menu.findItem(R.id.mitem_disp_dir_path).setChecked(true);
                }
                // Any theme sort value other than 1 is shown as descending.
                if (mSortExpThemeList  == V.SORT_MODE_NAME_ASCENDING) { // ascending
                    menu.findItem(R.id.mitem_sort_themename_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_themename_ascending).setChecked(true);
                } else {
                    menu.findItem(R.id.mitem_sort_themename_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_themename_descending).setChecked(true);
                }
                // A photo sort value outside 1, -1, 2 and 3 leaves all four sort items as the menu
                // resource defines them.
                if (mSortExpPhotoFileList == V.SORT_MODE_NAME_ASCENDING) { // ascending by name
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(true);
                } else if (mSortExpPhotoFileList == V.SORT_MODE_NAME_DESCENDING)  { //  descending by name
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(true);
                } else if (mSortExpPhotoFileList == V.SORT_MODE_DATE_ASCENDING) { // ascending by time(modify)
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(true);
                } else if (mSortExpPhotoFileList == V.SORT_MODE_DATE_DESCENDING) { // descending by time(modify)
                    menu.findItem(R.id.mitem_sort_photofile_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_descending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_ascending).setChecked(false);
                    menu.findItem(R.id.mitem_sort_photofile_modify_descending).setChecked(true);
                }                
            }
        }   
    }

    // *********************************************************************
    // Handles the selection of a context menu item
    // *********************************************************************
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		ExpandableListView.ExpandableListContextMenuInfo info =
			(ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
		// The menu info can arrive as null, so the info saved in mLastMenuInfo is used instead. If
		// both are null, reading packedPosition below throws.
		if (info == null) {
			info = mLastMenuInfo;
		}
		// This caps how many photo items go to the map viewer in one intent. Only the map action
		// applies the cap; the album action sends every child.
		final int SEND_PHOTOFILE_MAX = V.MAX_INTENT_SEND_PHOTOFILEITEM;
		GridView gv = (GridView)findViewById(R.id.theme_gridview);
	    // The grid adapter is needed only to read edit mode and the per-item check state before
	    // each batch.
	    final PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter)(gv.getAdapter());
	    // --- 親グループか子グループか識別
	    int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		// This cast requires mContext to hold an Activity. The expandable list is looked up
		// through that Activity rather than through this.
		final ExpandableListView expListView = (ExpandableListView)(((Activity)mContext).findViewById(R.id.photolist_expandablelistview));
		final PhotoExpandableListAdapter expAdapter =
				(PhotoExpandableListAdapter)(expListView.getExpandableListAdapter());
		// --- 選択されたスレッドグループのインデックスを取得
		final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		
		// Only long-presses on a parent group are handled here. Child positions skip the switch
		// and go straight to the superclass.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// ------------------------------------------------
			// 親グループの場合の処理
			// ------------------------------------------------
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			// The group count is read once. Expanding or collapsing groups does not change it
			// during the loops.
			int gcount = expListView.getExpandableListAdapter().getGroupCount();
			switch (item.getItemId()) {
				case R.id.mitem_collapse_all_group:
					// --- すべての親グループを折りたたむ
					for (int i = 0; i < gcount; i++) {
						expListView.collapseGroup(i);
					}
					break;
				case R.id.mitem_expand_all_group:
					// --- すべての親グループを展開する
					for (int i = 0; i < gcount; i++) {
						expListView.expandGroup(i);
					}
					break;
				case R.id.mitem_expand_one_group:
					// --- すべての親グループを折りたたむ
					// --- 選択された親グループのみ展開する
					for (int i = 0; i < gcount; i++) {
						expListView.collapseGroup(i);
						if (groupPos == i) {
							expListView.expandGroup(groupPos);
						}
					}
					break;
				case R.id.mitem_view_photoalbum:
					// --- 写真アルバムで写真一覧を見る
					ArrayList<PhotoFileItem> photoItemArr = new ArrayList<PhotoFileItem>();
					// The album receives every child of the group, and it opens at index 0.
					for (int i = 0; i < expAdapter.getChildrenCount(groupPos) ; i++) {
						PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
						photoItemArr.add(photoItem);
					}
					try {
						Intent intent = new Intent(mContext, FlingGalleryActivity.class);
						intent.putExtra("FlingGalleryFromMapFlag", false);
						intent.putExtra("FlingGalleryPosition", 0);
						intent.putExtra("PhotoInfoDispItem", mPhotoInfoDispItemIndex);
						intent.putExtra("PhotoFileItemArrayData", photoItemArr);
						((Activity)mContext).startActivity(intent);
						((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					break;
				case R.id.mitem_goto_theme:
					// --- テーマ編集画面へジャンプする
					gotoThemeEditor(groupPos);
					break;
				case R.id.mitem_goto_map:
					// --- 地図上で写真一覧を見る
					int sendPhotoFileItemCount = 0;
					ArrayList<PhotoFileItem> photoItemArr2 = new ArrayList<PhotoFileItem>();
					for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
						PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
						// When mSendPhotoFileItemGPSEnable is true, photos without GPS info are
						// skipped entirely. They are neither sent nor counted toward the limit.
						if ((mSendPhotoFileItemGPSEnable == true) &&
							(photoItem.hasGpsInfo() == false)) {
							continue;
						}
						// Every item that passes the GPS filter is counted, but only the first
						// SEND_PHOTOFILE_MAX are added. The count keeps rising past the cap so the
						// notice can report the full total. For example, 450 items with GPS gives
						// a count of 450, while only 400 are sent.
						sendPhotoFileItemCount++;
						if (sendPhotoFileItemCount <= SEND_PHOTOFILE_MAX) {
							photoItemArr2.add(photoItem);
						}
					}
					// --- カウントが上限値を超えたら警告ダイアログを表示
					if (sendPhotoFileItemCount > SEND_PHOTOFILE_MAX) {
						alertDialogBuilder(
								mContext.getResources().getString(R.string.txtNoticeTitle),
								String.format(mContext.getResources().getString(R.string.stm0070) +
								"(%d/%d)",SEND_PHOTOFILE_MAX, SEND_PHOTOFILE_MAX, sendPhotoFileItemCount),
								mContext.getResources().getString(R.string.txtOkButtonLabel), "",
								V.DIALOG_ICON_INFORMATION);
					}
					try {
						Intent intent = new Intent(mContext, MapViewerActivity.class);
						// The map viewer is started for a result with request code 1. The same
						// code is also passed as the "RequestCode" extra.
						final int requestCode = V.REQUEST_PHOTOFILEITEM_VIEW_MAP;
						intent.putExtra("ActionArgument", "FromPohotoFileViewer");
						intent.putExtra("RequestCode", requestCode);
						intent.putExtra("PhotoFileItemArrayData", photoItemArr2);
						intent.putExtra("MapViewerFromAlbumFlag", false);
						intent.putExtra("PhotoInfoDispItem", mPhotoInfoDispItemIndex);
						startActivityForResult(intent, requestCode);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					} catch (Exception e) {
						e.printStackTrace();		
					}
					break;
				case R.id.mitem_expand_goto_map:
				    // ########## トースト表示を遅延させる ##########
				    Handler handler = new Handler();
				    // The vibration and toast are posted 100 ms later instead of running at once.
				    handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
						CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
						Toast.makeText(getApplicationContext(),
							String.format(
									mContext.getResources().getString(R.string.stm0004),
									mContext.getResources().getString(R.string.stm9008)),
									Toast.LENGTH_SHORT).show();
						}
					}, 100);
					break;

				case R.id.mitem_disp_create_date:
					// --- テーマ情報の説明文に作成日時を表示する(表示設定を保存)
					mThemeGroupDisplayDescriptionItem = V.THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;
				case R.id.mitem_disp_dir_path:
					// --- テーマ情報の説明文にディレクトリパスを表示する(表示設定を保存)
					mThemeGroupDisplayDescriptionItem = V.THEMEGROUP_DISPLAY_DIR_PATH;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;
				case R.id.mitem_disp_description:
					// --- テーマ情報の説明文にテーマメモを表示する(表示設定を保存)
					mThemeGroupDisplayDescriptionItem = V.THEMEGROUP_DISPLAY_DESCRIPTION_MEMO;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;

				case R.id.mitem_sort_themename_ascending:
					// --- テーマ一覧をテーマ名の昇順で表示する
					if (mSortExpThemeList != V.SORT_MODE_NAME_ASCENDING) {
						// The theme sort codes are 1 for ascending by name and -1 for descending.
						// The value is persisted under "SortExpThemeList".
						mSortExpThemeList = V.SORT_MODE_NAME_ASCENDING;
						prefPutInt("SortExpThemeList", mSortExpThemeList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_themename_descending:
					// --- テーマ一覧をテーマ名の降順で表示する
					if (mSortExpThemeList != V.SORT_MODE_NAME_DESCENDING) {
						mSortExpThemeList = V.SORT_MODE_NAME_DESCENDING;
						prefPutInt("SortExpThemeList", mSortExpThemeList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_ascending:
					// --- 写真一覧を写真ファイル名の昇順で表示する
					if (mSortExpPhotoFileList != V.SORT_MODE_NAME_ASCENDING) {
						// The photo sort codes are 1 for name ascending, -1 for name descending, 2
						// for modified-date ascending and 3 for modified-date descending. The
						// value is persisted under "SortExpPhotoFileList".
						mSortExpPhotoFileList = V.SORT_MODE_NAME_ASCENDING;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_descending:
					// --- 写真一覧を写真ファイル名の降順で表示する
					if (mSortExpPhotoFileList != V.SORT_MODE_NAME_DESCENDING) {
						mSortExpPhotoFileList = V.SORT_MODE_NAME_DESCENDING;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_modify_ascending:
					// --- 写真一覧を写真ファイル名の更新日時の昇順で表示する
					if (mSortExpPhotoFileList != V.SORT_MODE_DATE_ASCENDING) {
						mSortExpPhotoFileList = V.SORT_MODE_DATE_ASCENDING;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_modify_descending:
					// --- 写真一覧を写真ファイル名の更新日時の降順で表示する
					if (mSortExpPhotoFileList != V.SORT_MODE_DATE_DESCENDING) {
						mSortExpPhotoFileList = V.SORT_MODE_DATE_DESCENDING;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_batch_process_save_addrinfo:
					// ################################################################
					// --- 一括処理『写真緯度経度からEXIF住所情報を更新する』
					// --- 選択されたテーマのすべて写真ファイルに対して更新処理を行う
					// ################################################################
					final ArrayList<PhotoFileItem> photoFileItemsArg = new ArrayList<PhotoFileItem>();
					// The batch covers every child of the selected group, in adapter order, with
					// no GPS filter or cap.
					for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
						PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
						photoFileItemsArg.add(photoItem);
					}
					// The grid check flags are snapshotted into mGridItemCheckFlag only while the
					// grid is in edit mode. Both the flags and the file list are taken at menu
					// time, before the user confirms. The Yes button uses them as captured then.
					if (photoGridAdapter.getEditMode()) {
						// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
						mGridItemCheckFlag.clear();
						for (int i = 0; i < photoGridAdapter.getCount(); i++) {
							PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
							mGridItemCheckFlag.add(photoItem.getDummyBoolean());
						}
					}
					AlertDialog.Builder addressSaveBuilder = new AlertDialog.Builder(mContext);
					addressSaveBuilder.setTitle(mContext.getResources().getString(R.string.txtConfirmTitle))
					.setMessage(String.format(
							mContext.getResources().getString(R.string.stm0045),
							mContext.getResources().getString(R.string.txt9014)))
							.setIcon(R.drawable.dialog_icon_question)
							.setPositiveButton(mContext.getResources().getString(R.string.txtYesButtonLabel),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									addressSaveBatchProcess(photoFileItemsArg);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.txtNoButtonLabel), null)
							.show();
					break;
				case R.id.mitem_batch_process_change_modify:
					// ################################################################
					// --- 一括処理『写真ファイルの更新日時を変更する』
					// --- 選択されたテーマのすべて写真ファイルに対して更新処理を行う
					// ################################################################
					final ArrayList<PhotoFileItem> photoFileItemsArg2 = new ArrayList<PhotoFileItem>();
					for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
						PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
						photoFileItemsArg2.add(photoItem);
					}
					if (photoGridAdapter.getEditMode()) {
						// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
						mGridItemCheckFlag.clear();
						for (int i = 0; i < photoGridAdapter.getCount(); i++) {
							PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
							mGridItemCheckFlag.add(photoItem.getDummyBoolean());
						}
					}
					AlertDialog.Builder changeModifyBuilder = new AlertDialog.Builder(mContext);
					changeModifyBuilder.setTitle(mContext.getResources().getString(R.string.txtConfirmTitle))
					.setMessage(String.format(
							mContext.getResources().getString(R.string.stm0045),
							mContext.getResources().getString(R.string.txt9015)))
							.setIcon(R.drawable.dialog_icon_question)
							.setPositiveButton(mContext.getResources().getString(R.string.txtYesButtonLabel),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									changeModifyBatchProcess(photoFileItemsArg2);
								}
							})
							.setNegativeButton(mContext.getResources().getString(R.string.txtNoButtonLabel), null)
							.show();
					break;
				case R.id.mitem_batch_process_save_photomemo:
					// ################################################################
					// --- 一括処理『写真メモを編集する』
					// --- 選択されたテーマのすべて写真ファイルに対して更新処理を行う
					// --- メモを編集するＵＩイベントを設定後に画面にＰｏｐｕｐｗｉｎｄｏｗする
					// ################################################################
					
					final FrameLayout photoMemoFullScreenBackground = (FrameLayout)findViewById(R.id.full_screen_background);
					// --- 指定したIDを利用して、XMLからアニメーションを読み込む
					Animation animationPhotoMemo = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
					// --- アニメーションの開始
					photoMemoFullScreenBackground.startAnimation(animationPhotoMemo);
					// --- 背景を見えるようにする
					photoMemoFullScreenBackground.setVisibility(View.VISIBLE);
					// --- ダイアログレイアウトを得る
					LayoutInflater layoutInflaterMemo = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					final View lmPopupView = layoutInflaterMemo.inflate(R.layout.photo_memo_save_layout, null);
					final int width = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
					final int height = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);
                    // The last argument makes the popup focusable. Without it, the EditText could
                    // not take focus or bring up the soft keyboard.
                    final PopupWindow lmPopup = new PopupWindow(lmPopupView , width, height, true);
                    // --- ポップアップのアニメーションを設定する
                    lmPopup.setAnimationStyle(R.style.AniPopup);
					// --- ポップアップ画面を表示する
					lmPopup.showAtLocation(photoMemoFullScreenBackground, Gravity.CENTER, 0, 0);
					
					final ListView checkList = (ListView) lmPopupView.findViewById(R.id.photo_memo_save_listview);
					final PhotoMemoSaveCheckAdapter photoMemoSaveCheckAdapter =
							new PhotoMemoSaveCheckAdapter(mContext, R.layout.photo_memo_save_listview_item);
					// --- リストビューの境界線を消す
					checkList.setDivider(null);
					// The memo check adapter supplies the checkStatus array that the OK handler
					// hands to the batch.
					checkList.setAdapter(photoMemoSaveCheckAdapter);
					// --- ソフトキーボード表示時にポップアップをリサイズする
					lmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// --- タイトルのタップでソフトウェアキーボードを隠す
					TextView title = (TextView) lmPopupView.findViewById(R.id.title);
					title.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        InputMethodManager inputMethodManager = 
					        		(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					        // Tapping the title is the only way this popup offers to dismiss the
					        // keyboard without leaving the field.
					        inputMethodManager.hideSoftInputFromWindow(lmPopupView.getWindowToken(), 0);
					    }
					});
					final EditText headerText = (EditText) lmPopupView.findViewById(R.id.memo_header);
					// The prefix box is prefilled from the "PrefixMemoSave" preference. Nothing in
					// this method writes the typed value back.
					headerText.setText(prefGetString("PrefixMemoSave", ""));
					final CheckBox headerCheck = (CheckBox) lmPopupView.findViewById(R.id.prefix_checkBox);
					Button okBtn = (Button) lmPopupView.findViewById(R.id.button_photo_save_memo_ok);
					okBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // ********** 処理を遅延させる **********
						    Handler handler = new Handler();
						    // The OK work runs 100 ms later on the handler of the thread that made
						    // it, which is the UI thread. The batch call therefore blocks the UI
						    // until it returns. The popup is closed 10 ms after that return.
						    handler.postDelayed(new Runnable() {
							    @Override
							    public void run() {
									boolean[] checkStatus = photoMemoSaveCheckAdapter.getCheckStatus();
									String header = headerText.getText().toString().trim();
									boolean headerFlag = headerCheck.isChecked();
									// The target list is rebuilt when OK is pressed, not when the
									// menu was opened. It reflects the adapter contents at that
									// moment for the same groupPos.
									final ArrayList<PhotoFileItem> photoFileItemsArg2 = new ArrayList<PhotoFileItem>();
									for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
										PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
										photoFileItemsArg2.add(photoItem);
									}
									if (photoGridAdapter.getEditMode()) {
										// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
										mGridItemCheckFlag.clear();
										for (int i = 0; i < photoGridAdapter.getCount(); i++) {
											PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
											mGridItemCheckFlag.add(photoItem.getDummyBoolean());
										}
									}
									photoMemoSaveBatchProcess(headerFlag, header, checkStatus, photoFileItemsArg2);
									// ********** ポップアップを閉じる **********
								    Handler handler = new Handler();
								    handler.postDelayed(new Runnable() {
									    @Override
									    public void run() {
											closePopup(getApplicationContext(), lmPopup);
										}
									}, 10);
								}
							}, 100);

						}
					});
					// ********** ポップアップ：キャンセルボタン **********
					Button cancelBtn = (Button) lmPopupView.findViewById(R.id.button_photo_save_memo_cancel);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel only closes the popup. No batch method runs and no flags are
							// saved.
							closePopup(v.getContext(), lmPopup);
						}
					});
					break;
				case R.id.mitem_batch_process_change_filename:
					// ################################################################
					// --- 一括処理『写真ファイル名を変更する』
					// --- 選択されたテーマのすべて写真ファイルに対して更新処理を行う
					// --- ファイル名を変更するＵＩイベントを設定後に画面にＰｏｐｕｐｗｉｎｄｏｗする
					// ################################################################
					
					final FrameLayout changeFileNameFullScreenBackground = (FrameLayout) findViewById(R.id.full_screen_background);
					// --- 指定したIDを利用して、XMLからアニメーションを読み込む
					Animation animationChangeFileName = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
					// --- アニメーションの開始
					changeFileNameFullScreenBackground.startAnimation(animationChangeFileName);
					// --- 背景を見えるようにする
					changeFileNameFullScreenBackground.setVisibility(View.VISIBLE);
					// --- ダイアログレイアウトを得る
					LayoutInflater layoutInflaterChangeFileName = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					final View lmPopupViewChangeFileName = layoutInflaterChangeFileName.inflate(R.layout.change_filename_layout, null);
					final int width2 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Width);
					final int height2 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddle1Height);
                    final PopupWindow lmPopupChangeFileName = new PopupWindow(lmPopupViewChangeFileName , width2, height2, true);
                    // --- ポップアップのアニメーションを設定する
                    lmPopupChangeFileName.setAnimationStyle(R.style.AniPopup);
					// --- ポップアップ画面を表示する
					lmPopupChangeFileName.showAtLocation(changeFileNameFullScreenBackground, Gravity.CENTER, 0, 0);
					// --- ソフトキーボード表示時にポップアップをリサイズする
					lmPopupChangeFileName.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// --- タイトルのタップでソフトウェアキーボードを隠す
					TextView title2 = (TextView) lmPopupViewChangeFileName.findViewById(R.id.title);
					title2.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        InputMethodManager inputMethodManager = 
					        		(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					        inputMethodManager.hideSoftInputFromWindow(lmPopupViewChangeFileName.getWindowToken(), 0);
					    }
					});
					final EditText headerText2 = (EditText) lmPopupViewChangeFileName.findViewById(R.id.filename_header);
					// This is prefilled from "PrefixFileNameChange". The field is trimmed before
					// it is validated on OK.
					headerText2.setText(prefGetString("PrefixFileNameChange", ""));
					final CheckBox headerCheck2 = (CheckBox) lmPopupViewChangeFileName.findViewById(R.id.prefix_checkBox);
					Button okBtn2 = (Button)lmPopupViewChangeFileName.findViewById(R.id.button_change_filename_ok);
					okBtn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // ********** 処理を遅延させる **********
						    Handler handler = new Handler();
						    handler.postDelayed(new Runnable() {
							    @Override
							    public void run() {
							    	String header = headerText2.getText().toString().trim();
									boolean headerFlag = headerCheck2.isChecked();
									// ********** 入力値をチェックする **********
									if (ThemeEdit.isValidThemeName(header) ||
										header.equals(V.DEVELOPER_PASSWORD))	 {
										// The numbering checkbox is read at OK time. It is passed
										// to the rename batch together with the prefix flag.
										CheckBox numbering = (CheckBox) lmPopupViewChangeFileName.findViewById(R.id.numbering_checkBox);
										boolean numberingFlag = numbering.isChecked();
										final ArrayList<PhotoFileItem> photoFileItemsArg3 = new ArrayList<PhotoFileItem>();
										for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
											PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
											photoFileItemsArg3.add(photoItem);
										}
										if (photoGridAdapter.getEditMode()) {
											// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
											mGridItemCheckFlag.clear();
											for (int i = 0; i < photoGridAdapter.getCount(); i++) {
												PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
												mGridItemCheckFlag.add(photoItem.getDummyBoolean());
											}
										}
										photoFileNameChangeBatchProcess(headerFlag, header, numberingFlag, photoFileItemsArg3);
										// ********** ポップアップを閉じる **********
									    Handler handler = new Handler();
									    handler.postDelayed(new Runnable() {
										    @Override
										    public void run() {
												closePopup(getApplicationContext(), lmPopupChangeFileName);
											}
										}, 10);
									} else {
										// On invalid input the device vibrates (subject to the
										// alert settings) and a notice shows the rejected header.
										CommonUtil.vibrateAlert(mContext, mVibrateAlertTime, mVibrateAlertEnable);
										String errorMessage = String.format(
												mContext.getResources().getString(R.string.stm0047) +
												"\n\\, /, :, *, ?, \", <, >, |",header);
										alertDialogBuilder(
												mContext.getResources().getString(R.string.txtNoticeTitle),
												errorMessage,
												mContext.getResources().getString(R.string.txtOkButtonLabel), "",
												V.DIALOG_ICON_ALERT);
									}
								}
						    }, 100);
						}
					});
					// ********** ポップアップ：キャンセルボタン **********
					Button cancelBtn2 = (Button) lmPopupViewChangeFileName.findViewById(R.id.button_change_filename_cancel);
					cancelBtn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closePopup(v.getContext(), lmPopupChangeFileName);
						}
					});
					break;
				case R.id.mitem_batch_process_delete_exif:
					// ################################################################
					// --- 一括処理『写真ＥＸＩＦ情報を削除する』
					// --- 選択されたテーマのすべて写真ファイルに対して削除処理を行う
					// --- 削除項目を選択するＵＩイベントを設定後に画面にＰｏｐｕｐｗｉｎｄｏｗする
					// ################################################################
					
					final FrameLayout exifDeleteFullScreenBackground = (FrameLayout) findViewById(R.id.full_screen_background);
					// --- 指定したIDを利用して、XMLからアニメーションを読み込む
					Animation animationDeleteExif = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
					// --- アニメーションの開始
					exifDeleteFullScreenBackground.startAnimation(animationDeleteExif);
					// --- 背景を見えるようにする
					exifDeleteFullScreenBackground.setVisibility(View.VISIBLE);
					// --- ダイアログレイアウトを得る
					LayoutInflater layoutInflaterExifDelete = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					final View lmPopupViewExifDelete = layoutInflaterExifDelete.inflate(R.layout.delete_exif_layout, null);
					final int width3 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeWidth);
					final int height3 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxLargeHeight);
                    final PopupWindow lmPopupExifDelete = new PopupWindow(lmPopupViewExifDelete , width3, height3, true);
                    // --- ポップアップのアニメーションを設定する
                    lmPopupExifDelete.setAnimationStyle(R.style.AniPopup);
					// --- ポップアップ画面を表示する
					lmPopupExifDelete.showAtLocation(exifDeleteFullScreenBackground, Gravity.CENTER, 0, 0);
					// --- ソフトキーボード表示時にポップアップをリサイズする
					lmPopupExifDelete.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					final ListView checkList2 = (ListView) lmPopupViewExifDelete.findViewById(R.id.delete_exif_check_listview);
					final DeleteExifCheckAdapter deleteExifCheckAdapter =
							new DeleteExifCheckAdapter(mContext, R.layout.delete_exif_listview_item);
					// --- リストビューの境界線を消す
					checkList2.setDivider(null);
					// checkStatus has one entry per row of this adapter. Only its true entries
					// choose which EXIF items are deleted.
					checkList2.setAdapter(deleteExifCheckAdapter);
					// --- タイトルのタップでソフトウェアキーボードを隠す
					TextView title3 = (TextView) lmPopupViewExifDelete.findViewById(R.id.title);
					title3.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        InputMethodManager inputMethodManager = 
					        		(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					        inputMethodManager.hideSoftInputFromWindow(lmPopupViewExifDelete.getWindowToken(), 0);
					    }
					});
					Button okBtn3 = (Button)lmPopupViewExifDelete.findViewById(R.id.button_delete_exif_ok);
					okBtn3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // ********** 処理を遅延させる **********
						    Handler handler = new Handler();
						    handler.postDelayed(new Runnable() {
							    @Override
							    public void run() {
									// At least one EXIF item must be checked. With none checked,
									// no file is touched, the popup stays open, and a notice is
									// shown.
									boolean flag = false;
									boolean[]  checkStatus = deleteExifCheckAdapter.getCheckStatus();
									for (int i = 0; i < checkStatus.length; i++) {
										if (checkStatus[i]) {
											flag = true;
											break;
										}
									}
									if (flag) {
										final ArrayList<PhotoFileItem> photoFileItemsArg4 = new ArrayList<PhotoFileItem>();
										for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
											PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
											photoFileItemsArg4.add(photoItem);
										}
										if (photoGridAdapter.getEditMode()) {
											// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
											mGridItemCheckFlag.clear();
											for (int i = 0; i < photoGridAdapter.getCount(); i++) {
												PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
												mGridItemCheckFlag.add(photoItem.getDummyBoolean());
											}
										}
										deleteExifBatchProcess(checkStatus, photoFileItemsArg4);
										// ********** ポップアップを閉じる **********
									    Handler handler = new Handler();
									    handler.postDelayed(new Runnable() {
										    @Override
										    public void run() {
												closePopup(getApplicationContext(), lmPopupExifDelete);
											}
									    }, 10);
									} else {
										CommonUtil.vibrateAlert(mContext, mVibrateAlertTime, mVibrateAlertEnable);
										alertDialogBuilder(
												mContext.getResources().getString(R.string.txtNoticeTitle),
												mContext.getResources().getString(R.string.stm0048),
												mContext.getResources().getString(R.string.txtOkButtonLabel), "",
												V.DIALOG_ICON_ALERT);
									}
								}
							}, 100);
						}
					});
					// ********** ポップアップ：キャンセルボタン **********
					Button cancelBtn3 = (Button) lmPopupViewExifDelete.findViewById(R.id.button_delete_exif_cancel);
					cancelBtn3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closePopup(v.getContext(), lmPopupExifDelete);
						}
					});
					break;
				case R.id.mitem_batch_process_artist_save:
					// ################################################################
					// --- 一括処理『写真ファイルに撮影者情報を記録する』
					// --- 選択されたテーマのすべて写真ファイルに対して撮影者情報を記録する
					// --- 撮影者情報を入力するＵＩイベントを設定後に画面にＰｏｐｕｐｗｉｎｄｏｗする
					// ################################################################
					
					final FrameLayout artistFullScreenBackground = (FrameLayout) findViewById(R.id.full_screen_background);
					// --- 指定したIDを利用して、XMLからアニメーションを読み込む
					Animation animationArtist = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in);
					// --- アニメーションの開始
					artistFullScreenBackground.startAnimation(animationArtist);
					// --- 背景を見えるようにする
					artistFullScreenBackground.setVisibility(View.VISIBLE);
					// --- ダイアログレイアウトを得る
					LayoutInflater layoutInflaterArtist = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					final View lmPopupViewArtist = layoutInflaterArtist.inflate(R.layout.artist_save_layout, null);
					final int width4 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleWidth);
					final int height4 = mContext.getResources().getDimensionPixelSize(R.dimen.dialogboxMiddleHeight);
                    final PopupWindow lmPopupArtist = new PopupWindow(lmPopupViewArtist , width4, height4, true);
                    // --- ポップアップのアニメーションを設定する
                    lmPopupArtist.setAnimationStyle(R.style.AniPopup);
					// --- ポップアップ画面を表示する
					lmPopupArtist.showAtLocation(artistFullScreenBackground, Gravity.CENTER, 0, 0);
					// --- ソフトキーボード表示時にポップアップをリサイズする
					lmPopupArtist.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// --- タイトルのタップでソフトウェアキーボードを隠す
					TextView title4 = (TextView) lmPopupViewArtist.findViewById(R.id.title);
					title4.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        InputMethodManager inputMethodManager = 
					        		(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					        inputMethodManager.hideSoftInputFromWindow(lmPopupViewArtist.getWindowToken(), 0);
					    }
					});
					final EditText artist = (EditText) lmPopupViewArtist.findViewById(R.id.artist_name);
					artist.setText(prefGetString("BatchProcessArtistName", ""));
					final Button okBtn4 = (Button)lmPopupViewArtist.findViewById(R.id.button_artist_save_ok);
					okBtn4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // ********** 処理を遅延させる **********
						    Handler handler = new Handler();
						    handler.postDelayed(new Runnable() {
							    @Override
							    public void run() {
									String artistName = artist.getText().toString().trim();
									// The artist name is trimmed first, so input that is only
									// whitespace counts as empty and is rejected. Unlike the other
									// checks, this rejection has no vibration.
									if (! artistName.equals("")) {
										final ArrayList<PhotoFileItem> photoFileItemsArg5 = new ArrayList<PhotoFileItem>();
										for (int i = 0; i < expAdapter.getChildrenCount(groupPos); i++) {
											PhotoFileItem photoItem = (PhotoFileItem)expAdapter.getChild(groupPos, i);
											photoFileItemsArg5.add(photoItem);
										}
										if (photoGridAdapter.getEditMode()) {
											// --- エディットモードの場合は、ＧｒｉｄＶｉｅｗのチェック情報を保存する
											mGridItemCheckFlag.clear();
											for (int i = 0; i < photoGridAdapter.getCount(); i++) {
												PhotoFileItem photoItem = (PhotoFileItem)photoGridAdapter.getItem(i);
												mGridItemCheckFlag.add(photoItem.getDummyBoolean());
											}
										}
										// Only a trimmed, non-empty name reaches the batch.
										artistSaveBatchProcess(artistName, photoFileItemsArg5);
										// ********** ポップアップを閉じる **********
									    Handler handler = new Handler();
									    handler.postDelayed(new Runnable() {
										    @Override
										    public void run() {
												closePopup(getApplicationContext(), lmPopupArtist);
											}
										}, 10);
									} else {
										alertDialogBuilder(
												mContext.getResources().getString(R.string.txtNoticeTitle),
												mContext.getResources().getString(R.string.stm0049),
												mContext.getResources().getString(R.string.txtOkButtonLabel), "",
												V.DIALOG_ICON_ALERT);
									}
								}
							}, 100);
						}
					});
					// ********** ポップアップ：キャンセルボタン **********
					Button cancelBtn4 = (Button) lmPopupViewArtist.findViewById(R.id.button_artist_save_cancel);
					cancelBtn4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closePopup(v.getContext(), lmPopupArtist);
						}
					});
					break;
			}
		}
		// The superclass result is always returned, even when a case above handled the item.
		return super.onContextItemSelected(item);
	}

	/**
	 * 작업 완료 알림
	 */
	private void addressSaveBatchProcess(final ArrayList<PhotoFileItem> photoFileItemsArg) {
		// The Handler is bound to the calling thread's looper, so this must be called from a
		// thread with a looper, normally the UI thread. The 100 ms delay lets the caller finish
		// first. The arguments are not used by the toast.
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9026)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}



	/**
	 * 작업 완료 알림
	 */
	private void changeModifyBatchProcess(final ArrayList<PhotoFileItem> photoFileItemsArg) {
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9027)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}	// end of private void changeModifyBatchProcess().



	/**
	 * 작업 완료 알림
	 */
	private void photoMemoSaveBatchProcess(final boolean headerFlag, final String header, final boolean[] checkStatus, final ArrayList<PhotoFileItem> photoFileItemsArg) {
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9022)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}	// end of private void photoMemoSaveBatchProcess().



	/**
	 * 작업 완료 알림
	 */
	private void photoFileNameChangeBatchProcess(final boolean headerFlag, final String header, final boolean numberingFlag, final ArrayList<PhotoFileItem> photoFileItemsArg) {
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9023)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}	// end of private void photoFileNameChangeBatchProcess().



	/**
	 * 작업 완료 알림
	 */
	private void deleteExifBatchProcess(final boolean[] checkStatus, final ArrayList<PhotoFileItem> photoFileItemsArg) {
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9024)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}	// end of private void deleteExifBatchProcess().



	/**
	 * 작업 완료 알림
	 */
	private void artistSaveBatchProcess(final String artistName, final ArrayList<PhotoFileItem> photoFileItemsArg) {
		Handler  handler  = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
				Toast.makeText(getApplicationContext(),
						String.format(mContext.getResources().getString(R.string.stm0004),
						mContext.getResources().getString(R.string.txt9025)),
						Toast.LENGTH_SHORT).show();
			}
		}, 100);
	}	// end of private void artistSaveBatchProcess().



	/**
	 * 컨텍스트 메뉴 close 이벤트
	 */
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}	// end of onContextMenuClosed().



    public static void gotoThemeEditor(final int groupPos) {
    	// A groupPos of -1 means no group, so only the theme tab is shown without selecting a
    	// theme.
    	if (groupPos != -1) {
            final ExpandableListView expListView = (ExpandableListView)((Activity)mContext).findViewById(R.id.photolist_expandablelistview);
            final PhotoExpandableListAdapter expAdapter = (PhotoExpandableListAdapter)expListView.getExpandableListAdapter();
            // The theme directory comes from the first item of the chosen group, so every group is
            // expected to hold at least one ThemeItem.
            gotoThemeEditor(((ThemeItem)(((ThemeGroupHeaderAdapter)expAdapter.getGroup(groupPos)).getItem(0))).getDirectory());

    	} else {
    		mCurrentTab = V.TAB_PHOTOTHEMEEDITOR;
    		changeTab(mCurrentTab);
    	}
    }

    public static void gotoThemeEditor(final String themeDir) {
    	mCurrentTab = V.TAB_PHOTOTHEMEEDITOR;
    	changeTab(mCurrentTab);

    	final Gallery g = (Gallery)((Activity)mContext).findViewById(R.id.theme_gallery);
    	final GalleryThemeAdapter adapter = (GalleryThemeAdapter)g.getAdapter();
    	int fpos = adapter.findItemPos(themeDir);
    	// An unknown directory falls back to the first gallery item, which still fails if the
    	// gallery is empty.
    	if (fpos == -1) fpos = 0;
		// The click position is saved before the selection so that it matches the item whose
		// content is loaded next.
		mLastThemeItemClickPos = fpos;
    	g.setSelection(fpos, true);
		setThemeFileContent(fpos, true);
    }	// end of public static void gotoThemeEditor().

    public static void gotoPhotoFileViewer() {
    	mCurrentTab = V.TAB_PHOTOFILEVIEWER;
    	changeTab(mCurrentTab);
    }

	static void gotoAppAbout() {
		mCurrentTab = V.TAB_APPABOUT;
		changeTab(mCurrentTab);
	}



	/**
	 * 내장 카메라 실행
	 */
	private void runCamera() {
		try {
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			// Request code 91 must match the code handled in onActivityResult. If no camera
			// activity exists, the exception is caught and a vibration and toast are shown
			// instead.
			startActivityForResult(intent, V.REQ_CAMERA_CALL);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.vibrateAlert(getApplicationContext(), mVibrateAlertTime, mVibrateAlertEnable);
			Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.stm0016), Toast.LENGTH_SHORT).show();
		}
	}	// end of private void runCamera().



    /**
     * 앞의 두 루트 테마의 파일 수를 저장합니다.
     */
	private void setRootThemeFileCount() {
		// Both counts are reset first, so a theme that is missing or not a root leaves its count
		// at 0 rather than at a stale value.
		mRootThemeFileCount0 = 0;
		mRootThemeFileCount1 = 0;

    	final Gallery g = (Gallery)findViewById(R.id.theme_gallery);
    	if (g.getCount() != 0) {
	    	ThemeItem item0 = (ThemeItem)(g.getItemAtPosition(0));
	    	if (item0.isRoot()) {
			    ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(item0, mSortThemePhotoList);
	    		mRootThemeFileCount0 = tItemArr.size();
	    	}
	    	// Here the count is already known to be nonzero, so "not 1" means at least two items
	    	// and position 1 can be read.
	    	if (g.getCount() != 1) {
		    	ThemeItem item1 = (ThemeItem)(g.getItemAtPosition(1));
		    	if (item1.isRoot()) {
				    ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(item1, mSortThemePhotoList);
		    		mRootThemeFileCount1 = tItemArr.size();
		    	}
	    	}
    	}
    }	// end of private void setRootThemeFileCount().



    /**
     * 저장된 루트 테마 파일 수와 비교하여 변경된 위치를 취득합니다.
     * (변경 없음 = -1)
     */
	private int getRootThemeFileCountChanged() {
		int ret = -1;
		mRootThemeFileCountChanged0 = false;
		mRootThemeFileCountChanged1 = false;

    	final Gallery g = (Gallery)findViewById(R.id.theme_gallery);
    	if (g.getCount() == 0) {
    		return ret;
    	}

    	// Position 1 exists only when the gallery holds at least two items; a single-item gallery
    	// skips straight to position 0.
    	if (g.getCount() > 1) {
        	ThemeItem item1 = (ThemeItem)(g.getItemAtPosition(1));
        	if (item1.isRoot()) {
    		    ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(item1, mSortThemePhotoList);
        		if (mRootThemeFileCount1 != tItemArr.size()) {
        			ret = 1;
        			mRootThemeFileCountChanged1 = true;
        		}
        	}
    	}
    	// Position 0 is checked after position 1, so when both root themes changed, 0 is returned.
    	// Both changed flags are still set for the caller.
    	ThemeItem item0 = (ThemeItem)(g.getItemAtPosition(0));
    	if (item0.isRoot()) {
		    ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(item0, mSortThemePhotoList);
    		if (mRootThemeFileCount0 != tItemArr.size()) {
    			ret = 0;
    			mRootThemeFileCountChanged0 = true;
    		}
    	}

    	return ret;
    }	// end of private int getRootThemeFileCountChanged().



    /**
     * 알림 대화상자 표시
     */
	static void alertDialogBuilder(String title, String message, String positive, String negative, int icon) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// Icon codes are 1 for stop, 2 for info and 3 for question; any other value shows no icon.
		switch (icon) {
		case V.DIALOG_ICON_ALERT:
	        dialog.setIcon(R.drawable.dialog_icon_stop);
			break;
		case V.DIALOG_ICON_INFORMATION:
	        dialog.setIcon(R.drawable.dialog_icon_info);
			break;
		case V.DIALOG_ICON_QUESTION:
	        dialog.setIcon(R.drawable.dialog_icon_question);
			break;
		default:
			break;
		}
        // Blank strings mean leave that part out; a null title or message would throw here. The
        // buttons have no listeners, so they only close the dialog.
        if (!title.equals("")) dialog.setTitle(title);
        if (!message.equals("")) dialog.setMessage(message);
        if (!"".equals(positive)) dialog.setPositiveButton(positive, null);
        if (!"".equals(negative)) dialog.setNegativeButton(negative, null);
    	AlertDialog ad = dialog.create();
    	ad.show();
		TextView view = (TextView)ad.findViewById(android.R.id.message);
    }	// end of static void alertDialogBuilder().



    /**
     * SharedPreferences 사용
     */
    public static void prefPutString(String key, String value) {
		// The static mContext must hold this activity for every pref helper; the cast fails if it
		// holds any other kind of Context.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

    public static void prefPutInt(String key, int dataInt) {
    	// Stored as a string so that prefGetInt can read it back, and so that values loaded from
    	// the memo XML, which are always strings, fit the same keys.
    	String data = String.valueOf(dataInt);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		editor.commit();
	}

    public static void prefPutLong(String key, long dataLong) {
    	String data = String.valueOf(dataLong);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		editor.commit();
	}

    public static void prefPutBoolean(String key, boolean value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

    public static String prefGetString(String key, String defValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		return pref.getString(key, defValue);
	}

    /**
     * Ints are stored as strings (see prefPutInt), so the default is turned into a string and
     * parsed back. A stored value that is not a number throws NumberFormatException.
     */
    public static int prefGetInt(String key, int value) {
    	String def = String.valueOf(value);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		return Integer.parseInt(pref.getString(key, def));
	}

    /**
     * Longs are also stored as strings and parsed back, so prefPutLong and this method must stay
     * paired for the same key.
     */
    public static long prefGetLong(String key, long value) {
    	String def = String.valueOf(value);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		return Long.parseLong(pref.getString(key, def));
	}

    public static boolean prefGetBoolean(String key, boolean defValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		return pref.getBoolean(key, defValue);
	}

    public static void prefRemove(String key) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}

    public static void prefClear() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Activity)mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}	// end of SharedPreferences 사용

    public void getAllPreference() {
		mVibrateAlertEnable = prefGetBoolean("VibrateAlertEnable", true);
		mVibrateAlertTime = prefGetLong("VibrateAlertTime", 100);
    	mThemeMenuBoxLock = prefGetBoolean("ThemeMenuLastLock", false);
    	mThemeFileMenuBoxLock = prefGetBoolean("ThemePhotoMenuLastLock", false);
    	mThemeMenuBoxDelayTime = prefGetLong("ThemeMenuBoxDelayTime", 2000);
    	mWebViewButtonDelayTime = prefGetLong("WebViewerButtonDelayTime", 2000);
        mSortThemeList = prefGetInt("SortThemeList", V.SORT_MODE_NAME_ASCENDING);
        mSortThemePhotoList = prefGetInt("SortThemePhotoList", V.SORT_MODE_NAME_ASCENDING);
        mSortExpThemeList = prefGetInt("SortExpThemeList", V.SORT_MODE_NAME_ASCENDING);
        mSortExpPhotoFileList = prefGetInt("SortExpPhotoFileList", V.SORT_MODE_NAME_ASCENDING);
        mStartupTabPage = prefGetInt("StartupTabPage", V.TAB_PHOTOFILEVIEWER);
        mLastThemeDirectory = prefGetString("LastThemeDirectory", mLastThemeDirectory);
        mGetAddressEnable = prefGetBoolean("GetAddressEnable", true);
        mFirstGoHomeUrl = prefGetBoolean("WebViewerFirstGoHomeUrl", mFirstGoHomeUrl);
        mLastWebViewerUrl = prefGetString("LastWebViewerUrl", mLastWebViewerUrl);
        mThemeGroupDisplayDescriptionItem = prefGetInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
        mPhotoInfoDispItemIndex = prefGetInt("PhotoFileViewerPhotoInfoDispItem", mPhotoInfoDispItemIndex);
        mSendPhotoFileItemGPSEnable = prefGetBoolean("SendPhotoFileItemWithGPSEnable", true);
        // 언어 설정
        mLastLocale = prefGetString("LastLocale", mLastLocale);

        // 설명문 파일 로드
        String themeMemo = CommonUtil.getPathNameForDevice(CommonUtil.INT_ROOT_PATH_NAME_SLASH) + CommonUtil.getDCIM(true) + "THEME_MEMO.xml";
        // The file is read only at the start (onCreate, before onStart clears mIsFirstOnStart): on
        // a restart, e.g. back from the settings screen, the prefs hold newer descriptions than the
        // file, which only onDestroy writes. If the memo file is absent, loading stops here, but
        // every preference above has already been read.
        if (!mIsFirstOnStart || !(new File(themeMemo)).exists()) return;	        // 로드할 파일이 없으면 그냥 종료합니다.
        // xml을 read
        String xml = "";
        try {
			FileReader fr = new FileReader(themeMemo);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			int i = 0;
			// Lines are joined without separators, so line breaks inside text values are lost. The
			// counter i is not used afterwards.
			while (true) {
				line = br.readLine();
				if(line == null) break;
				xml += line;
				i++;
			}
			br.close();

        } catch (Exception e) {
        	e.printStackTrace();
        }
        // xml을 parse
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티를 처리하지 않습니다.
			try {
				// Not every parser supports this feature, so a failure is ignored and expanding
				// entity references is still turned off below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The text is encoded as UTF-8 bytes before parsing, so the parser reads it as UTF-8
			// no matter what the platform charset is.
			InputStream istream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			Document doc = builder.parse(istream);

			Element map = doc.getDocumentElement();	// map
			// Each string element becomes one preference. Its first attribute is taken as the key,
			// and its text, or "" when the element is empty, as the value.
			NodeList items = map.getElementsByTagName("string");	// string
			for (int i=0; i<items.getLength(); i++) {
				Node item = items.item(i);
				Node text = item.getFirstChild();
				String itemValue = "";
				if (text != null) itemValue = text.getNodeValue();
				NamedNodeMap attrs = item.getAttributes();
				// An element with no attributes makes attr null, which throws here and ends the
				// whole import at that element, reaching the toast below.
				Node attr = attrs.item(0);
				String itemKey = attr.getNodeValue();

				// Each entry is committed one at a time, so entries written before a failure stay
				// saved.
				prefPutString(itemKey, itemValue);
			}

		} catch (Exception e) {
        	e.printStackTrace();
        	Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.stm0088), Toast.LENGTH_SHORT).show();
		}
    }	// end of public void getAllPreference().



    private void clearApplicationCache(java.io.File dir){
        if(dir==null)
            dir = getCacheDir();
        if(dir==null)
            return;

        // listFiles returns null for an unreadable directory. The NullPointerException from
        // children.length is caught by the empty catch, so the method just returns.
        java.io.File[] children = dir.listFiles();
        try{
            // Only files are deleted; the subdirectories themselves are left in place after they
            // are emptied.
            for(int i = 0; i < children.length; i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }catch(Exception e){}
     }



    private int lastModifyCount(File baseDir) {
    	int lastModifyCount = 0;
    	if (baseDir != null) {
    		long lastTime = prefGetLong("LastAppExitTime", 0);
	        File[] files = baseDir.listFiles(new FileNameExtFilter("jpg"));
	        // listFiles returns null when baseDir is not a readable directory; then nothing is
	        // counted.
	        ArrayList<File> jpgList = new ArrayList<File>();
	        for (int i = 0; files != null && i < files.length; i++) {
	        	jpgList.add(files[i]);
	        }
	        // The list must be sorted newest first so the loop below can stop at the first file
	        // older than the last exit time; later files can only be older still.
	        Collections.sort(jpgList, new SortFileComparator(SortFileComparator.MSORT_MODE_DESCENDING));	// 정렬

	        int i = 0;
	        while (i < jpgList.size()) {

	        	// 이전 수정 시간으로 카운트 합니다.
	        	if (lastTime <= jpgList.get(i).lastModified()) {
	        		lastModifyCount ++;
	        		i ++;
	        	} else {
	        		break;
	        	}
			}
	    }

    	return lastModifyCount;
    }	// end of private int lastModifyCount().



	/**
	 * Transition animation 입니다.
	 */
	static void moveNextTabPage() {
		// The in and out animations are set before every flip so that forward and backward moves
		// slide in opposite directions.
		mTabPageFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.appear_from_right));
		mTabPageFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.disappear_to_left));
		mTabPageFlipper.showNext();
	}

	static void movewPreviousTabPage() {
		mTabPageFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.appear_from_left));
		mTabPageFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.disappear_to_right));
		mTabPageFlipper.showPrevious();
	}

	// Flips the tab pages on a horizontal swipe and shows the page position circles for a while
	static boolean touchFlipper( MotionEvent event, boolean isThis )
	{
		// Returns true only when a page was actually flipped, so callers can tell a swipe from an
		// ordinary tap.
		boolean flipperFlag = false; 
	
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Remember which view received the touch down
			mTouchFlipperIsThis = isThis;
			
			DEBUG.Log(DEBUG.LV2, "touchFlipper", (isThis ? "This" : "Listner").toString());
			
			mPreTouchPosX = (int) event.getX();
			mPreTouchPosY = (int) event.getY();
			DEBUG.Log(DEBUG.LV2, "touchFlipper_down(x, y)", mPreTouchPosX, mPreTouchPosY);
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			DEBUG.Log(DEBUG.LV2, "touchFlipper", (isThis ? "This" : "Listner").toString());
				
    		int   nTouchPosX = (int) event.getX();
    		int   nTouchPosY = (int) event.getY();   
    		int		heightY	 = Math.abs(nTouchPosY - mPreTouchPosY);
    		int		widthX	 = Math.abs(nTouchPosX - mPreTouchPosX);
    		
   			DEBUG.Log(DEBUG.LV2, "touchFlipper_up(x, y)", nTouchPosX, nTouchPosY);
   			
   			DEBUG.Log(DEBUG.LV2, "touchFlipper(w, h)", nTouchPosX - mPreTouchPosX, nTouchPosY - mPreTouchPosY);
   			
   			if ( heightY < FLIPPER_HEIGHT_THRESHOLD &&
   				 widthX  > FLIPPER_WIDTH_THRESHOLD)
   			{
   				// Check touchFlipper Position
   				if ( mTouchFlipperIsThis == isThis)
   				{
   					// Right-to-left travel goes to the next page and left-to-right to the previous
   					// one. Since widthX is above the threshold, the positions are never equal
   					// here.
   					if ( nTouchPosX < mPreTouchPosX ) {
   						moveNextTabPage();
   					}
   					else if ( nTouchPosX > mPreTouchPosX ) {
   						movewPreviousTabPage();
   					}
   					// The current tab is read back from the flipper after the move, so it always
   					// matches what is shown.
   					mCurrentTab = mTabPageFlipper.getDisplayedChild();
   					flipperFlag = true;
   					
   					ImageView	iv1 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_01);
   					ImageView	iv2 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_02);
   					ImageView	iv3 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_03);
   					iv1.setImageResource(R.drawable.circle_s);
   					iv2.setImageResource(R.drawable.circle_s);
   					iv3.setImageResource(R.drawable.circle_s);
   					
					// Only three position circles exist. A child index above 2 leaves all of them
					// in the small state.
					switch ( mCurrentTab )
					{
					case V.TAB_PHOTOFILEVIEWER:
						iv1.setImageResource(R.drawable.circle_m);      			
						break;
					case V.TAB_PHOTOTHEMEEDITOR:
						iv2.setImageResource(R.drawable.circle_m);		
						break;
					case V.TAB_APPABOUT:
						iv3.setImageResource(R.drawable.circle_m);		
						break;
					}
					
					final  FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.tabpage_position_panel);
					// Fades the panel in only when it is hidden. A swipe while it is showing just
					// extends the timer.
					if ( layout.getVisibility() == View.INVISIBLE)
					{
						layout.setVisibility(View.VISIBLE);
						Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.tabpage_position_panel_in);
						layout.startAnimation(ani);
					}
					// Each flip restarts the 2000 ms visibility window that the handler polls.
					mTabCircleVisibleTime = System.currentTimeMillis();
					if ( mTabCircleVisibleHandler == null)
					{
						// Created once and reused. It captures the panel found on the first flip
						// and polls every 200 ms until 2000 ms pass with no further flip, then
						// fades the panel out and hides it.
						mTabCircleVisibleHandler = new Handler() {
							@Override public void handleMessage(Message msg) 
							{
								try {
								    if ( ( System.currentTimeMillis() - mTabCircleVisibleTime ) < 2000 )
								    {
								    	mTabCircleVisibleHandler.sendEmptyMessageDelayed(0, 200);
								    }
								    else
								    {
								    	Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.tabpage_position_panel_out);
										layout.startAnimation(ani);
										layout.setVisibility(View.INVISIBLE);
								    }
	    				    				
								} catch (Exception e) {
 								e.printStackTrace();
								}
							}
						};
					}
					// Every flip posts another poll message, so several polls can run at once
					// after quick swipes.
					mTabCircleVisibleHandler.sendEmptyMessageDelayed(0, 200);
   				}
   			}
   			
       		// Stored even when no flip happened, so the next ACTION_UP without a fresh ACTION_DOWN
       		// measures from this point.
       		mPreTouchPosY = nTouchPosY;
       		mPreTouchPosX = nTouchPosX;

		}
		return flipperFlag;
	}
	
  
  private class AboutWebClient extends WebViewClient 
  {
  	@Override
  	public void onPageFinished(WebView view, String url) {
  		
  		setWebviewButtonImage();
  	}
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
      	
      	// A true return tells the WebView that the URL was handled here by launching another app,
      	// so the WebView does not load it.
      	boolean forceWebView = true;
      	if ( url.startsWith("http://") )
      	{
      		forceWebView = true;
      		
  			// Link Site
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			
  		} else if ( url.startsWith("sms:") ) {

      		// Send SMS
  			try {
  				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
  				String smsBody = new StringBuilder(mContext.getResources().getString(R.string.txt0061)).append("\n").append("https://market.android.com/details?id=kr.pe.sangyun.photomap").toString();
                i.putExtra("sms_body", smsBody); 	                
                startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("tel:") ) {
      		
      		// Call the Phone
  			try {
  				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("mailto:photomap") ) {
      		
      		// Send Email - Comment (have your thoughts)
  			try {
  				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
  	        	// The CC list holds the address after "mailto:".
  	        	i.putExtra(Intent.EXTRA_CC, new String[] { url.substring(url.indexOf(":") + 1, url.length()) });
  	        	
  	        	// value set
  	        	String versionName = CommonUtil.getVersionName(getApplicationContext());
  	        	String verName = "Free";
  	        	
  	            // The format has seven %s slots, filled in order by the seven arguments after it:
  	            // version name, edition, OS release, incremental build, manufacturer, brand,
  	            // model.
  	            String info = String.format(new StringBuilder(mContext.getResources().getString(R.string.txt0063)).append(": %s %s\n")
  	            									.append(mContext.getResources().getString(R.string.txt0064)).append(": %s(%s)\n")
  	            									.append(mContext.getResources().getString(R.string.txt0065)).append(": %s/%s(%s)\n")
  	            									.append(mContext.getResources().getString(R.string.txt0066)).append(":\n").toString(),
  	            		versionName, verName, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.MANUFACTURER, Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase());
  	            i.putExtra(Intent.EXTRA_TEXT, info);
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("mailto:") ) {
      		
      		// Send Email
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("market://details") ) {
      		
      		// Open this app's Market page
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.pe.sangyun.photomap"));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("market:") ) {
      		
      		// Open Market link
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else {
      		
      		//WebView
      		forceWebView = false;
      		
      		// Any other scheme, including https, is loaded inside the WebView itself.
      		view.loadUrl(url);
      		return super.shouldOverrideUrlLoading(view, url);
      	}
      	
  		return forceWebView;
      }
  }

  private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
  {

      @Override
      public void herlack() 
      {
          if (isFinishing()) 
          {
              // Don't update UI if Activity is finishing.
              return;
          }
          
          // 0x03 is set by herlack, 0x01 by bulHerlack, and 0x02 on an application error.
          mLicenseCheckPassStatus = 0x03;
      }

      @Override
      public void bulHerlack() {
          if (isFinishing()) {
              // Don't update UI if Activity is finishing.
              return;
          }
          mLicenseCheckPassStatus = 0x01;
      }

      @Override
      public void applicationError(ApplicationErrorCode errorCode) {
          // Unlike the other callbacks, this one also sets the status while the Activity is
          // finishing.
          mLicenseCheckPassStatus = 0x02;
      }
  }
	
}	// end of public class PhotoMapActivity extends Activity {
