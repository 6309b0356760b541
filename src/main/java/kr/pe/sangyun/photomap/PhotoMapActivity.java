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
	
	static Context mContext;
	
	// 설정값 전역변수
	static int mStartupTabPage;
	// =========================================================================================
	//  테마 탭에 관한 변수
	// =========================================================================================
	private int 	mRootThemeFileCount0 = 0;
	private int 	mRootThemeFileCount1 = 0;
	private boolean mRootThemeFileCountChanged0 = false;
	private boolean mRootThemeFileCountChanged1 = false;
	static int	mSortThemeList;
	static int 	mSortThemePhotoList;
	static int mThemeFile3Status = THEME_FILE_ALL_UNCHECK;
	static boolean mThemeMenuBoxLock = false;
	static boolean mThemeFileMenuBoxLock = false;
	
	static long mThemeMenuBoxDelayTime = 0;

	static int 	mLastThemeItemClickPos = -1;
	static Handler mThemeMenuHandler = null;
	static String mLastThemeDirectory = "";
	static int mThemeGroupDisplayDescriptionItem = 0;
	// =========================================================================================
	//  사진 탭에 관한 변수
	// =========================================================================================
	static int 	mSortExpPhotoFileList;
	static int 	mSortExpThemeList;
	static boolean mIsGpsInfoFlag = false;
	static int mPhotoInfoDispItemIndex = 0;
	static boolean mSendPhotoFileItemGPSEnable = true;
	
	static boolean mGetAddressEnable = true;
	static boolean mIsMainActivityStart = false;
	static boolean mIsUSBMount = false;
	private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	static boolean mVibrateAlertEnable = true;
	static long mVibrateAlertTime = 0;
	static String mPreviousAppVersion = "";
	static String mLastLocale = "";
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
	static int mLastGestureMode = 0;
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
	static int mCurrentTab = 0;
	static boolean mFirstGoHomeUrl = false;
	private WebView mWeb;
	/**
	 * The Korean about page is the default home. onCreate switches this to the English page for
	 * any other locale.
	 */
	static String mWebViewerHomeUrl = "file:///android_asset/about/index.htm";
	static String mLastWebViewerUrl = mWebViewerHomeUrl;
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
        mCurrentTab = 0;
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
        mLastGestureMode = 0;
        mThemeGroupDisplayDescriptionItem = 0;
        mPhotoInfoDispItemIndex = 0;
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
        		Animation fadeoutAnimation;
            	fadeoutAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(fadeoutAnimation);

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
        		Animation fadeoutAnimation;
            	fadeoutAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(fadeoutAnimation);
        		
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
        		Animation fadeoutAnimation;
            	fadeoutAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push_deep);
        		iv.startAnimation(fadeoutAnimation);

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
    	mTabpagePhotoFileViewer = (View) findViewById(R.id.tabPagePhotoFileViewer);
    	mTabpagePhotoThemeEditor = (View) findViewById(R.id.tabPagePhotoThemeEditor);
    	mTabpageAppAbout = (View) findViewById(R.id.tabPageAppAbout);
    	
    	switch (mStartupTabPage) {
		case 0:
			changeTab(0);
			break;
		case 1:
			changeTab(1);
			break;
		case 2:
			changeTab(2);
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
	
}
