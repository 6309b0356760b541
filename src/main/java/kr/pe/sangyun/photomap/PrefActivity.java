/*
 * Builds a preferences screen from the settings XML and offers static helpers for reading and
 * writing the default SharedPreferences. onCreate stores itself in a static context, copies four
 * sort values into "Pri" keys, and fills summaries with the app version and device details. It
 * then wires click handlers that launch share, email, SMS, store, Wi-Fi and location intents, and
 * starts a Handler loop that refreshes the Wi-Fi and GPS summaries every three seconds. The static
 * helpers depend on that stored context, so they work only after onCreate has run once. Integers
 * and longs are kept as strings.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import java.io.File;

public class PrefActivity extends PreferenceActivity {
	/**
	 * Assigned in onCreate and used by every static pref helper and by the click handlers. It
	 * stays null until the first onCreate.
	 */
	static Context mContext = null;
	/**
	 * The refresh loop keeps rescheduling itself only while this field is non-null. onDestroy
	 * clears it to end the loop.
	 */
	private Handler mHandler9	= null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        addPreferencesFromResource(R.xml.settings);
        
        // The sub-screen is shown but cannot be opened.
        PreferenceScreen category = (PreferenceScreen) findPreference("preference_sub");
        category.setEnabled(false);
        
        // Sort Index - PriThemeList, PriThemePhotoList, PriExpThemeList, PriExpPhotoFileList
        prefPutBoolean("PreferenceActivityProcessing", true);
        // Each current sort setting is copied into a matching "Pri" key, with 1 used when the key
        // is absent. prefGetInt parses the stored string, so a non-numeric value would throw
        // NumberFormatException here.
        prefPutInt("SortPriThemeList",     	prefGetInt("SortThemeList",     1));
        prefPutInt("SortPriThemePhotoList",	prefGetInt("SortThemePhotoList",1));
        prefPutInt("SortPriExpThemeList",   prefGetInt("SortExpThemeList",  1));
        prefPutInt("SortPriExpPhotoFileList", 	prefGetInt("SortExpPhotoFileList",  1));
        
        // 변경 사항이 있을때 적용
        // Vibrate Time 
   		final CheckBoxPreference pref1 = (CheckBoxPreference)findPreference("VibrateAlertEnable");
   		final ListPreference pref2 = (ListPreference)findPreference("VibrateAlertTime");
   		// The vibrate time list starts enabled only when the vibrate checkbox is checked. The
   		// listener added below keeps the two in step.
   		pref2.setEnabled(pref1.isChecked());

   	    // Version Name
        PreferenceScreen photoMapVersion = (PreferenceScreen) findPreference("PhotoMapVersion");
        String version_name = " Free";
        // The summary is the version name followed by " Free".
        photoMapVersion.setSummary(CommonUtil.getVersionName(this)+version_name);
   	    	
   	    // 모델명
   	    PreferenceScreen modelName = (PreferenceScreen) findPreference("ModelName");
   	    // Brand and model are joined by a space and shown in upper case.
   	    modelName.setSummary((Build.BRAND+" "+Build.MODEL).toUpperCase());
   	    // 펌웨어 버전
   	    PreferenceScreen firmwareVersion = (PreferenceScreen) findPreference("FirmwareVersion");
   	    firmwareVersion.setSummary(Build.VERSION.RELEASE);
   	    // 안드로이드 버전
   	    PreferenceScreen buildNumber = (PreferenceScreen) findPreference("BuildNumber");
   	    // With SDK_INT 30 and INCREMENTAL "abc", the summary reads "SDK_INT 30.abc".
   	    buildNumber.setSummary("SDK_INT "+Build.VERSION.SDK_INT+"."+Build.VERSION.INCREMENTAL);
   	   
   	    pref1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is parsed through toString into a boolean. Returning true lets the
				// preference save the new value.
				boolean data = Boolean.parseBoolean(newValue.toString());
				pref2.setEnabled(data);
				
				return true;
			}
		});
   	    
   	    // Theme Memo 백업 : SD Card에 저장된 파일을 공유
   	    PreferenceScreen backupThemeMemo = (PreferenceScreen) findPreference("BackupThemeMemoFile");
   	    // The full path is the device root path, then the DCIM folder, then the file name. The
   	    // same string is used for the existence check, the stream URI and the message body.
   	    final String themeMemo = CommonUtil.getPathNameForDevice(CommonUtil.INT_ROOT_PATH_NAME_SLASH)+CommonUtil.getDCIM(true)+"THEME_MEMO.xml";
   	    File file = new File(themeMemo);
   	    // Whether the file exists is checked once, in onCreate. A file created or deleted later
   	    // does not change this item until the screen is built again.
   	    backupThemeMemo.setEnabled(file.exists());
   	    backupThemeMemo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
   	    	public boolean onPreferenceClick(Preference preference) {
   	    		try {
   	    			// Shares the file as text/xml with a subject and a body. The body holds two
   	    			// version values, OS release and incremental, manufacturer, brand and model,
   	    			// and the file path. That is eight %s placeholders matched by eight arguments,
   	    			// in order.
   	    			Intent intent = new Intent(Intent.ACTION_SEND);
   					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.txt0062));
 		    		Uri uri = Uri.fromFile(new File(themeMemo));
 		    		intent.putExtra(Intent.EXTRA_STREAM, uri);
 		    		intent.setType("text/xml");
 		    		
 		    		String version_name = "Free";
 		    		
 						intent.putExtra(Intent.EXTRA_TEXT,
										String.format(mContext.getResources().getString(R.string.txt0063)+": %s %s\n"
												+mContext.getResources().getString(R.string.txt0064)
												+": %s(%s)\n"
												+mContext.getResources().getString(R.string.txt0065)+": %s/%s(%s)\n"
												+mContext.getResources().getString(R.string.txt0066)+":\n"
												+mContext.getResources().getString(R.string.stm0089)+mContext.getResources().getString(R.string.stm0090)+mContext.getResources().getString(R.string.stm0091)+"%s",
												CommonUtil.getVersionName(getApplicationContext()),
												version_name,
												Build.VERSION.RELEASE,Build.VERSION.INCREMENTAL,
												Build.MANUFACTURER,Build.BRAND.toUpperCase(),Build.MODEL.toUpperCase(),themeMemo));
						// A chooser lets the user pick the target app rather than use a default
						// one.
						startActivity(Intent.createChooser(intent,mContext.getResources().getString(R.string.txtBackupThemeMemoFileTitle)));
					
					} catch(Exception e) {
   		    		// Failures are only printed, and the click still counts as handled.
   		    		e.printStackTrace();
   		    	}
   				return true;
   	    		
   	    	}
   	    });
   	    
   	    // mailto 이동
   	    PreferenceScreen mailto = (PreferenceScreen) findPreference("mailto");
   	    mailto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
		    	try {
		    		String mailAddress = "mailto:support@app.example";
                    // ACTION_SENDTO with a mailto URI limits the targets to apps that handle that
                    // scheme.
                    final Intent mailto = new Intent(Intent.ACTION_SENDTO,Uri.parse(mailAddress));
                    // The CC list holds the address after "mailto:".
                    mailto.putExtra(android.content.Intent.EXTRA_CC, new String[] { mailAddress.substring(mailAddress.indexOf(":") + 1,mailAddress.length()) });
		    		
		    		String version_name = "Free";
		    		
		    			// Uses the same body as the share item without the path line, so there are
		    			// seven placeholders and seven arguments.
		    			mailto.putExtra(Intent.EXTRA_TEXT,
												String.format(mContext.getResources().getString(R.string.txt0063)+": %s %s\n"
														+mContext.getResources().getString(R.string.txt0064)
														+": %s(%s)\n"
														+mContext.getResources().getString(R.string.txt0065)+": %s/%s(%s)\n"
														+mContext.getResources().getString(R.string.txt0066)+":\n",
														CommonUtil.getVersionName(getApplicationContext()),
														version_name,
														Build.VERSION.RELEASE,Build.VERSION.INCREMENTAL,
														Build.MANUFACTURER,Build.BRAND.toUpperCase(),Build.MODEL.toUpperCase()));
		    		startActivity(mailto);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
				return true;
			}
		});
   	    
   	    // SMS 메시지 이동
   	    PreferenceScreen mmsto = (PreferenceScreen) findPreference("mmsto");
   	    mmsto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
		    	try {
		    		String smsAddress = "sms:";
                    final Intent sms = new Intent(Intent.ACTION_SENDTO,Uri.parse(smsAddress));
                    String text = mContext.getResources().getString(R.string.txt0061)
                    			  +"\nhttps://market.android.com/details?id=kr.pe.sangyun.photomap";
                    // The message text is passed under the "sms_body" extra key. The "sms:" URI
                    // has no recipient, so the user picks one.
                    sms.putExtra("sms_body", text);
		    		startActivity(sms);
		    		
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
				return true;
			}
		});
   	 
   	    // market 이동
   	    PreferenceScreen marketgo = (PreferenceScreen) findPreference("marketgo");
   	    marketgo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
   	    	public boolean onPreferenceClick(Preference preference) {
   	    		try {
		    		String marketAddress = "market://details?id=kr.pe.sangyun.photomap";
                    // If no app handles the market scheme, startActivity throws an exception, and
                    // the catch below prints it.
                    final Intent market = new Intent(Intent.ACTION_VIEW,Uri.parse(marketAddress));
		    		startActivity(market);
		    		
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
				return true;
			}
		});
     	
   	    // wifi settings 이동
      	 PreferenceScreen goWifi = (PreferenceScreen) findPreference("go_wifi");
   	     goWifi.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
		    	try {
                    final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
				return true;
			}
		});
       	    
  	    // location source settings 이동
   	     PreferenceScreen goGps = (PreferenceScreen) findPreference("go_gps");
   	     goGps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
 			public boolean onPreferenceClick(Preference preference) {
 		    	try {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
 		    	} catch (Exception e) {
 		    		e.printStackTrace();
 		    	}
 				return true;
 			}
 		});
        
        // Wifi / GPS 상태를 3초마다 갱신
        mHandler9 = new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		try {
        			// The summary shows one of three states: Wi-Fi unavailable, available but not
        			// connected, or connected.
        			if(CommonUtil.IsWifiAvailable(getApplicationContext())) {
        				if(CommonUtil.IsWifiConnected(getApplicationContext())) {
        					goWifi.setSummary(mContext.getResources().getString(R.string.stm0092));
        				} else {
        					goWifi.setSummary(mContext.getResources().getString(R.string.stm0093));
        				}
        			} else {
        				goWifi.setSummary(mContext.getResources().getString(R.string.stm0094));
        			}
        			
        			// A new provider helper is built on each tick to read the current GPS state.
        			GetLocationProvider getLocationProvider = new GetLocationProvider(getApplicationContext());
                    if(getLocationProvider.isGpsEnabled(true)) {
                    	goGps.setSummary(mContext.getResources().getString(R.string.stm0095));
                    } else {
                    	goGps.setSummary(mContext.getResources().getString(R.string.stm0096));
                    }
                   
        		}catch(Exception e){
    				e.printStackTrace();
    			}
        		
        		// Schedules the next tick 3000 ms later. After onDestroy a message already queued
        		// may still run once, but it then finds the field null and stops.
        		if(mHandler9!= null) {
        			mHandler9.sendEmptyMessageDelayed(0, 3*1000);
        		}
        	}
        };
        // A delay of 0 runs the first refresh as soon as the main loop handles the message,
        // without waiting three seconds.
        mHandler9.sendEmptyMessageDelayed(0, 0);
       
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops the refresh loop from scheduling more ticks.
        mHandler9	= null;
    }
   
    // Pref Function
    static public void prefPutString (String key, String data) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, data);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }
    
    static public void prefPutInt (String key, int data) {
    	// The int is stored as its decimal string, for example 3 as "3", so it must be read back
    	// with prefGetInt and not with SharedPreferences.getInt.
    	String prefData = String.valueOf(data);
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, prefData);
        editor.commit();
    }
    
    static public void prefPutLong (String key, long data) {
    	// Stored as a decimal string, like prefPutInt, and meant to be read with prefGetLong.
    	String prefData = String.valueOf(data);
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, prefData);
        editor.commit();
    }
    
    static public void prefPutBoolean (String key, boolean data) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }
    
    static public String prefGetString (String key, String data) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        data = pref.getString(key, data);
        return data;
    }
    
    static public int prefGetInt (String key, int data) {
    	// The default is turned into a string so that one parse covers both cases. With a missing
    	// key and default 1, "1" is returned by getString and parsed to 1.
    	String prefData = String.valueOf(data);
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefData = pref.getString(key, prefData);
        data = Integer.parseInt(prefData);
        return data;
    }
    
    static public long prefGetLong (String key, long data) {
    	// Same scheme as prefGetInt. A stored value outside the long range or not numeric throws
    	// NumberFormatException.
    	String prefData = String.valueOf(data);
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefData = pref.getString(key, prefData);
        data = Long.parseLong(prefData);
        return data;
    }
    
    static public boolean prefGetBoolean (String key, boolean data) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Stored booleans are real booleans, not strings, and are read directly.
        data = pref.getBoolean(key, data);
        return data;
    }
    
    static public void prefRemove (String key) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }
    
    static public void prefClear () {
    	// Preferences Clear
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the default preferences, including the values this screen's own
        // preferences save.
        editor.clear();
        editor.commit();
    }

    
}
