/*
 * Map screen built on MapActivity. onCreate restores satellite, compass and zoom settings from the
 * default shared preferences, places a MapView directly or inside a RotateView, wires four
 * push-animated buttons whose actions run 200 ms later, and installs a location overlay. Lifecycle
 * methods work in pairs: onResume enables the overlay, the orientation listener in rotate mode and
 * first-fix centering, and onStop disables them. onPause saves the settings that onCreate reads.
 * The caller gets RESULT_CANCELED from back or the previous button, and RESULT_OK with extras from
 * the camera button or the USB-mount check.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class MapBasicActivity extends MapActivity {
	/**
	 * Created in initOverlay. onResume, onStop and the my-location button all use it, so
	 * initOverlay must run before onResume.
	 */
	private MyCustomLocationOverlay mMyLocationOverlay;
	/**
	 * Static, so all instances and the inner runnables share one map. Each onCreate replaces it
	 * with a new MapView.
	 */
	static MapView mMapView;
	static Context mContext;
	private boolean mVibrateAlertEnable = true;
	private long mVibrateAlertTime = 0;
	
	/**
	 * Set from the ActionArgument extra. onResume skips auto-centering when it is GetGeopoint or
	 * ChangeGeopoint.
	 */
	static String mIntentActionType = "None"; 
	static int mIntentRequestCode = -1;
	static boolean mFlagSatellite = false;
	static boolean mMyLocationMoveAuto = true;
	static boolean mCompassEnable = false;
	static boolean mIsOnBackPressed = false;
	/**
	 * 0 puts the MapView straight into the layout, and any other value wraps it in a RotateView
	 * with a SensorManager. onResume and onStop use the sensor only when the value equals 1.
	 * onCreate never resets this field.
	 */
	static int mMapViewMode = 0;
	static boolean mIsUSBMount = false;
	
	/**
	 * Starting value only; onCreate replaces it with the saved zoom or the mvDefaultZoom resource.
	 */
	static int mMapLastZoomLevel = 16;
	
	private RotateView mRotateView;
	private SensorManager mSensorManager;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapbasic_activity);

        mContext = MapBasicActivity.this;
        // Static fields survive between instances in the same process, so they are reset here
        // before preferences and intent extras are read.
        mIntentActionType = "None";
        mIntentRequestCode = -1;
        mFlagSatellite = false;
        mMyLocationMoveAuto = true;
        mCompassEnable = false;
        mIsOnBackPressed = false;
        
        mVibrateAlertEnable = prefGetBoolean("VibrateAlertEnable", true);
        // The vibration time is stored as a string and read back through prefGetLong, so a missing
        // key yields the 100 ms default.
        mVibrateAlertTime = prefGetLong("VibrateAlertTime", 100);
        
        // The just-reset field is passed as the default, so a missing key leaves satellite and
        // compass off.
        mFlagSatellite = prefGetBoolean("MapViewerLastMapMode", mFlagSatellite);
        mCompassEnable = prefGetBoolean("MapViewerCompassEnable", mCompassEnable);
        // This key spelling must match the one written in onPause, or the saved zoom is never
        // found.
        mMapLastZoomLevel = prefGetInt("MavViwerLastZoomLevel", getResources().getInteger(R.integer.mvDefaultZoom));
        
        // Setting MapView
        mMapView = new MapView(this, getResources().getString(R.string.releaseGoogleApiKey));
        mMapView.setBuiltInZoomControls(false);
        mMapView.setClickable(true);
        mMapView.setEnabled(true);
        mMapView.getController().setZoom(mMapLastZoomLevel);
        mMapView.setSatellite(mFlagSatellite);

        // Set View to Main Layout
        FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mapbasic_main_framelayout);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        if (mMapViewMode == 0) {
        	// Normally MapView
            mainLayout.addView(mMapView, 0, params);
        } else {
        	// Set SensorManager for Compass Mode View
            mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
            mRotateView = new RotateView(this);
            mRotateView.addView(mMapView);
            mainLayout.addView(mRotateView, 0, params);
        }
        
        // Previous Button
        ImageView previousImageView = (ImageView)findViewById(R.id.mapbasic_previous_imageview);
        // Visibility is set once here from the restored compass flag: the previous button is
        // hidden while the compass is on.
        if (mCompassEnable) {
        	previousImageView.setVisibility(View.INVISIBLE);
        } else {
        	previousImageView.setVisibility(View.VISIBLE);
        }
        
        // Satellite Button
        ImageView satelliteImageView = (ImageView)findViewById(R.id.mapbasic_satellite_onoff_imageview);
        // The icon shows the opposite of the current map: satellite mode shows satellite_off and
        // map mode shows satellite_on. The toggle handler keeps the same rule.
        if (mFlagSatellite) {
    		satelliteImageView.setImageResource(R.drawable.satellite_off);
    	} else {
    		satelliteImageView.setImageResource(R.drawable.satellite_on);
    	}

        // Get Intent Arguments
        Intent intent = getIntent();
        // Overwrites the None reset with the caller's value, which onResume's first-fix callback
        // reads later.
        mIntentActionType = intent.getStringExtra("ActionArgument");
        // RequestCode becomes -1 when the caller omits it.
        mIntentRequestCode = intent.getIntExtra("RequestCode", -1);
        
        if (mIntentActionType.equals("CameraPosition")) {
        	
        } else if (mIntentActionType.equals("None")) {
        	
        }
        
        // Setting buttons on Function Layout
        ImageView imgPrevious = (ImageView)findViewById(R.id.mapbasic_previous_imageview);
        // Each button plays the push animation and acts 200 ms later, so the animation can show
        // before the screen changes or finishes.
        imgPrevious.setOnClickListener(new ImageView.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Animation aniButton = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
        		v.startAnimation(aniButton);
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			public void run() {
        				setResult(Activity.RESULT_CANCELED);
        				finish();
        			}
        		}, 200);
        	}
        });
        
        ImageView imgSatelliteOnOff = (ImageView)findViewById(R.id.mapbasic_satellite_onoff_imageview);
        imgSatelliteOnOff.setOnClickListener(new ImageView.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		final ImageView iv = (ImageView)v;
        		Animation aniButton = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
        		v.startAnimation(aniButton);
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			public void run() {
        				// Flips the shared flag and the icon together. onPause saves the flag, so
        				// the next onCreate restores it.
        				mFlagSatellite = !mFlagSatellite;
        		    	if (mFlagSatellite) {
        		    		iv.setImageResource(R.drawable.satellite_off);
        		    	} else {
        		    		iv.setImageResource(R.drawable.satellite_on);
        		    	}
        		    	
        		    	mMapView.setSatellite(mFlagSatellite);
        		    	// postInvalidate asks for a redraw so the map draws in the new mode.
        		    	mMapView.postInvalidate();
        			}
        		}, 200);
        	}
        });
        
        ImageView imgMyLocation = (ImageView)findViewById(R.id.mapbasic_mylocation_imageview);
        imgMyLocation.setOnClickListener(new ImageView.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		final View iv = v;
        		Animation aniButton = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
        		v.startAnimation(aniButton);
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			public void run() {
        				// The two failure cases give different toasts: with no overlay it shows
        				// stm0007, and with an overlay that has no fix yet it shows stm0006.
        				if (mMyLocationOverlay != null) {
        					GeoPoint p = mMyLocationOverlay.getMyLocation();
        					if (p != null) {
        						mMapView.getController().animateTo(p);
        						mMapView.getController().setCenter(p);
        					} else {
        						CommonUtil.vibrateAlert(iv.getContext(), mVibrateAlertTime, mVibrateAlertEnable);
        						Toast.makeText(iv.getContext(), mContext.getResources().getString(R.string.stm0006), Toast.LENGTH_SHORT).show();
        					}
        				} else {
    						CommonUtil.vibrateAlert(iv.getContext(), mVibrateAlertTime, mVibrateAlertEnable);
        					Toast.makeText(iv.getContext(), mContext.getResources().getString(R.string.stm0007), Toast.LENGTH_SHORT).show();
        				}
        			}
        		}, 200);
        	}
        });
        
        ImageView imgCamera = (ImageView)findViewById(R.id.camera_imageview);
        imgCamera.setOnClickListener(new ImageView.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Animation aniButton = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
        		v.startAnimation(aniButton);
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			public void run() {
        				Intent intent = new Intent();
        				// This result carries GotoCameraFromMapViewer true and ActivityDestory
        				// false, whereas checkUSBMountProcess sets ActivityDestory true.
        				intent.putExtra("GotoCameraFromMapViewer", true);
        				intent.putExtra("ActivityDestory", false);
        				setResult(Activity.RESULT_OK, intent);
        				finish();
        			}
        		}, 200);
        	}
        });
        
        // Initialize Overlay
        initOverlay();
        mMapView.postInvalidate();
        
        Handler handler = new Handler();
        // After 400 ms the function bar slides in. If auto-move is on and GPS is off, a dialog
        // offers the location settings screen, and choosing No does nothing.
        handler.postDelayed(new Runnable() {
        	public void run() {
                // Show Function Layout
                LinearLayout menuLayout = (LinearLayout)findViewById(R.id.mapbasic_function_layout);
                Animation ani1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out_slow);
                menuLayout.startAnimation(ani1);
                menuLayout.setVisibility(View.VISIBLE);
                
            	// Check GPS
            	if (mMyLocationMoveAuto) {
            		GetLocationProvider glp = new GetLocationProvider(mContext);
            		if (!glp.isGpsEnabled(true)) {
            			AlertDialog.Builder aDialog = new AlertDialog.Builder(mContext);
            			aDialog.setTitle(mContext.getResources().getString(R.string.txtActivateGpsTitle));
            			aDialog.setMessage(mContext.getResources().getString(R.string.stm0008));
            			aDialog.setIcon(R.drawable.dialog_icon_question);
            			aDialog.setPositiveButton(mContext.getResources().getString(R.string.txtYesButtonLabel), new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					try {
            						// If the settings screen cannot open, the exception is printed
            						// and otherwise ignored.
            						startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            					} catch (Exception e) {
            						e.printStackTrace();
            					}
            				}
            			});
            			aDialog.setNegativeButton(mContext.getResources().getString(R.string.txtNoButtonLabel), new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {}
            			});
            			AlertDialog ad = aDialog.create();
            			ad.show();
            		}
            	}
        	}
        }, 400);
    }
    
    private void initOverlay() {
        // Clearing removes every overlay on the map, so the new location overlay ends up the only
        // one. The compass starts only when the restored flag is on.
        mMapView.getOverlays().clear();
        mMyLocationOverlay = null;
        mMyLocationOverlay = new MyCustomLocationOverlay(mContext, mMapView);
        mMapView.getOverlays().add(mMyLocationOverlay);
        mMyLocationOverlay.enableMyLocation();
        if (mCompassEnable) {
        	mMyLocationOverlay.enableCompass();
        }
    }
    
    /**
     * Picks the best enabled provider with default criteria. Returns null when no provider is
     * enabled or that provider has no last fix.
     */
    private Location lastKnownLocation(Context context) {
        Location location = null;
        LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        String provider = locManager.getBestProvider(new Criteria(), true);
        
        if (provider != null) {
            location = locManager.getLastKnownLocation(provider);
        }
        
        return location;
    }
    
    /**
     * Records the back press in the static flag, then finishes with RESULT_CANCELED.
     */
    public void onBackPressed() {
    	mIsOnBackPressed = true;
    	setResult(Activity.RESULT_CANCELED);
    	finish();
    }
    
    /**
     * When CommonUtil reports a USB mount to a PC, the RESULT_OK result with ActivityDestory true
     * is set at once. After 500 ms a non-cancelable dialog appears whose only button finishes the
     * activity. Otherwise only the flag is cleared.
     */
    private void checkUSBMountProcess() {
    	if (CommonUtil.isMountPC2USBDisk(this)) {
    		mIsUSBMount = true;
			Intent intent = new Intent();
			intent.putExtra("ActivityDestory", true);
			setResult(Activity.RESULT_OK, intent);
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
		    		new AlertDialog.Builder(mContext)
		    		.setIcon(R.drawable.dialog_icon_stop)
		    		.setTitle(mContext.getResources().getString(R.string.txtNoticeTitle))
		    		.setMessage(mContext.getResources().getString(R.string.stm0009))
		    		.setCancelable(false)
		    		.setPositiveButton(mContext.getResources().getString(R.string.txtExitButtonLabel), new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    				MapBasicActivity.this.finish();
		    			}
		    		}).show();
				}
			}, 500);
    	} else {
    		mIsUSBMount = false;
    	}
    }
	
    @Override
	protected void onResume() {
		super.onResume();

		// Rotate mode registers the RotateView for orientation events at UI rate; onStop
		// unregisters it under the same condition.
		if (mMapViewMode == 1) {
			mSensorManager.registerListener(mRotateView, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
		}
		// Enabled on every resume because onStop disables it, and the compass follows the same
		// pairing.
		mMyLocationOverlay.enableMyLocation();
		if (mCompassEnable) {
			mMyLocationOverlay.enableCompass();
		}
		
		// The callback runs once the overlay gets its first fix. It centers the map there only
		// when auto-move is on and the action is neither GetGeopoint nor ChangeGeopoint.
		mMyLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				GeoPoint p = mMyLocationOverlay.getMyLocation();
				if (p != null && mMyLocationMoveAuto) {
					if (mIntentActionType.equals("GetGeopoint") || mIntentActionType.equals("ChangeGeopoint")) {
						// Do Nothing
					} else {
						mMapView.getController().animateTo(p);
						mMapView.getController().setCenter(p);
					}
				}
			}
		});
		
		// Runs on every resume, so a mount made while the screen was paused is caught on return.
		checkUSBMountProcess();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saved on each pause for the next onCreate. The zoom is read from the live map and goes
		// through prefPutInt, so it is stored as a string.
		prefPutBoolean("MapViewerLastMapMode", mFlagSatellite);
		prefPutBoolean("MapViewerCompassEnable", mCompassEnable);
		prefPutInt("MavViwerLastZoomLevel", mMapView.getZoomLevel());
	}
	
	@Override
	protected void onStop() {
		if (mMapViewMode == 1) {
			mSensorManager.unregisterListener(mRotateView);
		}
		// Location updates stop before super.onStop, undoing what onResume started.
		mMyLocationOverlay.disableMyLocation();
		if (mCompassEnable) {
			mMyLocationOverlay.disableCompass();
		}

		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Every writer here uses the default shared preferences and commit, which writes
	 * synchronously.
	 */
	public void prefPutString(String key, String data) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * Ints and longs are stored as strings, for example 16 becomes "16", so they must be read back
	 * with prefGetInt or prefGetLong, which parse them.
	 */
	public void prefPutInt(String key, int data) {
		String strData = String.valueOf(data);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, strData);
		editor.commit();
	}
	
	public void prefPutLong(String key, long data) {
		String strData = String.valueOf(data);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, strData);
		editor.commit();
	}
	
	public void prefPutBoolean(String key, boolean data) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}
	
	public String prefGetString(String key, String defValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getString(key, defValue);
	}
	
	public int prefGetInt(String key, int defValue) {
		String defData = String.valueOf(defValue);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String strData = pref.getString(key, defData);
		// The default goes through the same string path, for example 16 becomes "16" and then 16
		// again. parseInt throws NumberFormatException if the stored string is not a decimal int.
		return Integer.parseInt(strData);
	}
	
	public long prefGetLong(String key, long defValue) {
		String defData = String.valueOf(defValue);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String strData = pref.getString(key, defData);
		// Same string round trip as prefGetInt; a non-numeric stored value makes parseLong throw.
		return Long.parseLong(strData);
	}
	
	public boolean prefGetBoolean(String key, boolean defValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getBoolean(key, defValue);
	}
	
	public void prefRemove(String key) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Removes every key in the default preferences, including the map and vibration settings that
	 * onCreate reads.
	 */
	public void prefClear() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Returns the static view mode that decides in onCreate whether a RotateView wraps the map.
	 */
	static public int getMapViewMode() {
		return mMapViewMode;
	}
}
