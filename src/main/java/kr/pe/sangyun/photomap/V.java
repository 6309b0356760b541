/*
 * Gathers the app's shared constants in one place: build and logging switches, request codes,
 * string keys, and small integer codes for gestures, dialogs, tabs, animations, sort modes and
 * slideshow direction. The boolean switches are compile-time constants, and many are built from
 * LOG_DEBUG_ENABLE with &&, so turning that one flag off turns off every flag built from it. Most
 * int groups are plain codes whose meaning comes only from comparison with others in the same
 * group.
 */
package kr.pe.sangyun.photomap;

import android.os.Build;

/**
 * Final with only static members, so it serves as a namespace and holds no per-instance state.
 */
public final class V {
	//1.release version
	public static final boolean RELEASE_MODE 					= true;

	//2.debug version
	public static final boolean DEBUG_MODE 						= !RELEASE_MODE;
	
	//3.app version
	public static final boolean LICENSING_MODE 					= false;

	//4.easter-egg version
	public static final boolean PHOTOMAP_PRO_SUPPORTED		= false;

	//5.version
	public static final int SDK_API_LEVEL_7 					= Build.VERSION_CODES.ECLAIR;  //android 2.1
	public static final int SDK_API_LEVEL_8 					= Build.VERSION_CODES.FROYO;  //android 2.2
	public static final int SDK_API_LEVEL_9 					= Build.VERSION_CODES.GINGERBREAD;  //android 2.3
	public static final int SDK_API_LEVEL_10 					= Build.VERSION_CODES.GINGERBREAD_MR1;  //android 2.3.3
	public static final int SDK_API_LEVEL_11 					= Build.VERSION_CODES.HONEYCOMB;  //android 3.0
	
	//6.log enable
	public static final boolean LOG_DEBUG_ENABLE 				= true;
	/**
	 * Follows the master LOG_DEBUG_ENABLE switch directly, so exception logging is on exactly when
	 * the master is.
	 */
	public static final boolean LOG_DEBUG_EXCEPTION_ENABLE 		= LOG_DEBUG_ENABLE;
	/**
	 * The "&& true" form lets this flag be turned off alone by changing true to false, while the
	 * master switch can still turn it off; with the master true, this is true.
	 */
	public static final boolean LOG_DEBUG_OS_BUILD_ENABLE		= LOG_DEBUG_ENABLE && true;
	/**
	 * Ends in "&& false", so it is false whatever the master switch says; the same holds for the
	 * level and tag flags below that end in false.
	 */
	public static final boolean DEBUG_ALL_TOAST_ENABLE 			= LOG_DEBUG_ENABLE && false;
	/**
	 * These three toast levels do not depend on the master switch at all; they are plain false.
	 */
	public static final boolean DEBUG_TOAST_LEVEL1_ENABLE 		= false;
	public static final boolean DEBUG_TOAST_LEVEL2_ENABLE 		= false;
	public static final boolean DEBUG_TOAST_LEVEL3_ENABLE 		= false;

	//7.debug log level
	public static final boolean LOG_DEBUG_LEVEL1_ENABLE 		= LOG_DEBUG_ENABLE && false;
	public static final boolean LOG_DEBUG_LEVEL2_ENABLE 		= LOG_DEBUG_ENABLE && false;
	public static final boolean LOG_DEBUG_LEVEL3_ENABLE 		= LOG_DEBUG_ENABLE && false;
	
	//8.debug log tag
	public static final boolean LOG_DEBUG_GEOPOINT_PRINT_ENABLE= 	LOG_DEBUG_ENABLE && false;
	/**
	 * One of the two tag flags ending in "&& true", so lifecycle logging is on whenever the master
	 * switch is on.
	 */
	public static final boolean LOG_DEBUG_ACTIVITY_LIFECYCLE_ENABLE=LOG_DEBUG_ENABLE && true;
	public static final boolean LOG_DEBUG_ADAPTER_GETVIEW_ENABLE= LOG_DEBUG_ENABLE && false;
	public static final boolean LOG_DEBUG_TEST_CODE_ENABLE=		LOG_DEBUG_ENABLE && true;
	
	public static final String EMPTY_STR 						= "";
	public static final String LOG_TAG_DEBUG					= "PhotoMapDebug";
	/**
	 * Default map position in decimal degrees, paired with DEFAULT_LONGITUE below.
	 */
	public static final double DEFAULT_LATITUE 					= 37.579338;
	public static final double DEFAULT_LONGITUE 				= 126.977141;
	public static final int DEFAULT_VALUE_PHOTOINFO_DISP_ITEM	= 4;

	/**
	 * 90 and 91 lie well apart from the REQUEST_CODE_* values (2 to 4) and
	 * REQUEST_PHOTOFILEITEM_VIEW_MAP (1), so none of these request values collide.
	 */
	public static final int REQ_CAMERA_SELECT 					= 90;
	public static final int REQ_CAMERA_CALL 					= 91;
	/**
	 * Both "no" markers are -1, which is never a valid list index; ThemeItemListAdapter relies on
	 * OVERLAY_NO_ID to mean that no row is picked.
	 */
	public static final int OVERLAY_NO_MARKER_POSITION			= -1;
	public static final int OVERLAY_NO_ID						= -1;

	public static final int REQUEST_CODE_NO_RETURN 				= -1;
	public static final int REQUEST_CODE_GET_GEOPOINT 			= 2;
	/**
	 * Each code is built from the one before: GET_GEOPOINT 2, CHANGE_GEOPOINT 3, CAMERA_POSITION
	 * 4, so changing the base shifts all three, and inserting a code into the chain shifts every
	 * code after it.
	 */
	public static final int REQUEST_CODE_CHANGE_GEOPOINT 		= REQUEST_CODE_GET_GEOPOINT + 1;
	public static final int REQUEST_CODE_CAMERA_POSITION 		= REQUEST_CODE_CHANGE_GEOPOINT + 1;

	public static final String ACTION_ARG 						= "ActionArgument";
	public static final String ACTION_ARG_PARM_GET_GEOPOINT 	= "GetGeopoint";
	public static final String ACTION_ARG_PARM_CAMERA_POSITION 	= "CameraPosition";
	public static final String ACTION_ARG_PARM_NONE 			= "None";
	public static final String ACTION_ARG_PARM_PHOTO 			= "FromPohotoFileViewer";
	public static final String ACTION_ARG_PARM_THEME 			= "FromThemeEditor";
	public static final String ACTION_ARG_PARM_CHANGE_GEOPOINT 	= "ChangeGeopoint";

	public static final String ACTION_DATA_REQUESTCODE 			= "RequestCode";
	public static final String ACTION_DATA_LATITUDE_E6 			= "GeoPointLatitudeE6";
	public static final String ACTION_DATA_LONGITUDE_E6 		= "GeoPointLongitudeE6";
	public static final String ACTION_DATA_ALTITUDE 			= "GeoPointAltitude";
	public static final String ACTION_DATA_GOTO_CAMERA 			= "GotoCameraFromMapViewer";
	public static final String ACTION_DATA_PHOTOFILEITEM_POSITION = "PhotoFileItemPosition";
	public static final String ACTION_DATA_PHOTOFILEITEM_GROUP_POSITION = "PhotoFileItemGroupPosition";
	public static final String ACTION_DATA_FLINGGALLERY_POSITION= "FlingGalleryPosition";
	public static final String ACTION_DATA_ARRAY_PHOTOFILEITEM = "PhotoFileItemArrayData";
	public static final String ACTION_DATA_ARRAY_IMAGEFILENAMES= "FlingGalleryImageFileNames";
	public static final String ACTION_DATA_FLINGGALLERY_FROM_MAP_FLAG = "FlingGalleryFromMapFlag";
	public static final String ACTION_DATA_MAPVIEWER_FROM_ALBUM_FLAG = "MapViewerFromAlbumFlag";
	public static final String ACTION_DATA_ACTIVITY_DESTORY		= "ActivityDestory";
	public static final String ACTION_DATA_PHOTOINFO_DISP_ITEM 	= "PhotoInfoDispItem";
	

	
	/**
	 * The preferences file name is the same text as the Java package name.
	 */
	public static final String PREFERENCES_FILE_NAME 			= "kr.pe.sangyun.photomap";
	public static final String PREF_LAST_APP_EXIT_TIME 			= "LastAppExitTime";
	public static final String PREF_MAPVIEWER_LAST_MAPMODE 		= "MapViewerLastMapMode";
	public static final String PREF_MAPVIEWER_LAST_SETPOSITION_LATITUDE = "MapViewerLastSetPositionLatitude";
	public static final String PREF_MAPVIEWER_LAST_SETPOSITION_LONGITUDE = "MapViewerLastSetPositionLongitude";
	public static final String PREF_MAPVIEWER_LAST_ZOOM_LEVEL 	= "MavViwerLastZoomLevel";
	public static final String PREF_MAPVIEWER_MARKER_APPEND_FLAG= "MapViewerMarkerAppendFlag";
	public static final String PREF_PHOTOFILEVIEWER_PHOTOINFO_DISP_ITEM = "PhotoFileViewerPhotoInfoDispItem";
	public static final String PREF_THEMEGROUP_DISPLAY_DESCRIPTION_ITEM = "ThemeGroupDisplayDescriptionItem";
	public static final String PREF_SCROLLCOUNTER_ENABLE		= "ScrollCounterEnable";
	public static final String PREF_SCROLLCOUNTER_DELAYTIME 	= "ScrollCounterDelayTime";
	public static final String PREF_SEND_PHOTOFILEITEM_WITH_GPS_ENABLE = "SendPhotoFileItemWithGPSEnable";
	public static final String PREF_LAST_THEME_DIRECTORY 		= "LastThemeDirectory";
	public static final String PREF_MYLOCATION_MAP_MOVE_AUTO 	= "MyLocationMapMoveAuto";
	public static final String PREF_LAST_WEBVIEWER_URL 			= "LastWebViewerUrl";
	public static final String THEME_MEMO_XML_FILENAME			= "THEME_MEMO.xml";
	public static final String PREF_DESCRIPTION_PREFIX 			= "desc:";
	public static final String PREF_BATCHPROCESS_ARTIST_NAME 	= "BatchProcessArtistName";
	public static final String PREF_PHOTOMAP_APP_VERSION 		= "PhotoMapVersion";

	
	public static final String PREF_MAPVIEWER_SLIDESHOW_DELAYTIME = "MapViewerSlideshowDelayTime";
	public static final String PREF_WEBVIEWER_BUTTON_DELAYTIME 	= "WebViewerButtonDelayTime";
	public static final String PREF_WEBVIEWER_FIRST_GO_HOME_URL = "WebViewerFirstGoHomeUrl";
	
	public static final String RREF_STARTUP_TABPAGE		 		= "StartupTabPage";
	public static final String PREF_GET_ADDRESS_ENABLE 			= "GetAddressEnable";
	public static final String PREF_LAST_LOCALE 				= "LastLocale";
	public static final String PREF_THEME_MENUBOX_DELAYTIME		= "ThemeMenuBoxDelayTime";
	public static final String PREF_MAPVIEWER_COMPASS_ENABLE	= "MapViewerCompassEnable";
	public static final String PREF_VIBRATE_ALERT_ENABLE		= "VibrateAlertEnable";
	public static final String PREF_VIBRATE_ALERT_TIME			= "VibrateAlertTime";
	public static final String PREF_PREFERENCE_ACTIVITY_PROCESSING = "PreferenceActivityProcessing";
	
	public static final String PREF_PREFIX_FILENAME_CHANGE 		= "PrefixFileNameChange";
	public static final String PREF_PREFIX_MEMO_SAVE 			= "PrefixMemoSave";
	public static final String PREF_THEME_PHOTO_MENU_LAST_LOCK 	= "ThemePhotoMenuLastLock";
	public static final String PREF_THEME_MENU_LAST_LOCK 		= "ThemeMenuLastLock";
	public static final String PREF_APP_NOTICE_ENABLED 			= "AppNoticeEnabled";
	
	public static final String PREF_SORT_EXPANDABLE_THEME_LIST 	= "SortExpThemeList";
	public static final String PREF_SORT_EXPANDABLE_PHOTO_FILE_LIST = "SortExpPhotoFileList";
	public static final String PREF_SORT_PRI_EXPANDABLE_THEME_LIST 	= "SortPriExpThemeList";
	public static final String PREF_SORT_PRI_EXPANDABLE_PHOTO_FILE_LIST = "SortPriExpPhotoFileList";
	public static final String PREF_SORT_PRI_THEME_LIST 		= "SortPriThemeList";
	public static final String PREF_SORT_THEME_LIST 			= "SortThemeList";
	public static final String PREF_SORT_PRI_THEME_PHOTO_LIST 	= "SortPriThemePhotoList";
	public static final String PREF_SORT_THEME_PHOTO_LIST 		= "SortThemePhotoList";
	
	/**
	 * Gesture codes run 0 to 9 with no gaps; the four fling codes split a fling by its direction
	 * along each axis.
	 */
	public static final int GESTURE_NONE 						= 0;
	public static final int GESTURE_ONSINGLETAPUP 				= 1;
	public static final int GESTURE_ONSHOWPRESS 				= 2;
	public static final int GESTURE_ONSCROLL 					= 3;
	public static final int GESTURE_ONLONGPRESS 				= 4;
	public static final int GESTURE_ONDOWN 						= 5;
	public static final int GESTURE_ONFLING_RIGHT2LEFT 			= 6;
	public static final int GESTURE_ONFLING_LEFT2RIGHT 			= 7;
	public static final int GESTURE_ONFLING_DOWNUP 				= 8;
	public static final int GESTURE_ONFLING_UPDOWN 				= 9;
	

	/**
	 * Dialog icon codes run 0 to 3, where 0 means no icon.
	 */
	public static final int DIALOG_ICON_NONE 					= 0;
	public static final int DIALOG_ICON_ALERT 					= 1;
	public static final int DIALOG_ICON_INFORMATION 			= 2;
	public static final int DIALOG_ICON_QUESTION 				= 3;

	public static final int CALL_FROM_PHOTOFILEVIEWER 			= 0;
	public static final int CALL_FROM_THEMEEDITOR 				= 1;
	public static final int CALL_FROM_CAMERA 					= 2;
	/**
	 * CALL_FROM_CAMERA and CALL_FROM_PHOTODETAIL share the value 2, so a check against either one
	 * matches both.
	 */
	public static final int CALL_FROM_PHOTODETAIL 				= 2;
	/**
	 * Tab indices 0 to 2 reuse the same numbers as the CALL_FROM_* codes but form a separate set.
	 */
	public static final int TAB_PHOTOFILEVIEWER 				= 0;
	public static final int TAB_PHOTOTHEMEEDITOR 				= 1;
	public static final int TAB_APPABOUT 						= 2;
	
	/**
	 * Slide directions 0 to 3 come in opposite pairs: 0 with 1 horizontally and 2 with 3
	 * vertically.
	 */
	public static final int ANI_SLIDE_LEFT2RIGHT 				= 0;
	public static final int ANI_SLIDE_RIGHT2LEFT 				= 1;
	public static final int ANI_SLIDE_UP2DOWN 					= 2;
	public static final int ANI_SLIDE_DOWN2UP 					= 3;
	
	/**
	 * Theme group description choices run 0 to 2.
	 */
	public static final int THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE = 0;
	public static final int THEMEGROUP_DISPLAY_DESCRIPTION_MEMO = 1;
	public static final int THEMEGROUP_DISPLAY_DIR_PATH = 		2;
	
	public static final int MAPVIEW_MODE_NORMAL 				= 0;
	public static final int MAPVIEW_MODE_ROTATE 				= 1;
	
	/**
	 * The swipe limits are plain numbers with no density scaling, unlike the dp sizes in
	 * ToolTipOverlay, so the same values apply on every screen density.
	 */
	public static final int SWIPE_MAX_OFF_PATH 					= 350;
	public static final int SWIPE_MIN_DISTANCE 					= 250;
	public static final int SWIPE_THRESHOLD_VELOCITY 			= 500;
	/**
	 * The sort codes overlap: NAME_ASCENDING equals ASCENDING (1) and NAME_DESCENDING equals
	 * DESCENDING (-1), so a name sort and the plain sort cannot be told apart by value, while date
	 * sorts use 2 and 3 and NONE is 0.
	 */
	public static final int SORT_MODE_NONE 						= 0;
	public static final int SORT_MODE_ASCENDING 				= 1;
	public static final int SORT_MODE_DESCENDING 				= -1;
	public static final int SORT_MODE_DATE_ASCENDING 			= 2;
	public static final int SORT_MODE_DATE_DESCENDING 			= 3;
	public static final int SORT_MODE_NAME_ASCENDING 			= 1;
	public static final int SORT_MODE_NAME_DESCENDING 			= -1;
	/**
	 * Back and forward are -1 and +1, so either can be added to a position as a step; for example,
	 * position 5 plus BACK gives 4.
	 */
	public static final int SLIDESHOW_DIRECTION_BACK 			= -1;
	public static final int SLIDESHOW_DIRECTION_FORWARD 		= 1;


	/**
	 * Unlike every other field here, this one is not final, so any code can reassign it at run
	 * time.
	 */
	public static String DEVELOPER_PASSWORD 					= "*123456#";
	public static final int MAX_INTENT_SEND_PHOTOFILEITEM 		= 400;
	/**
	 * The value 1 sits below the REQUEST_CODE_* chain (2 to 4) and differs from
	 * REQUEST_CODE_NO_RETURN (-1).
	 */
	public static final int REQUEST_PHOTOFILEITEM_VIEW_MAP 		= 1;
	
}
