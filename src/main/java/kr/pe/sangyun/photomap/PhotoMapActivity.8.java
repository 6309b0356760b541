package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PhotoMapActivity extends Activity {

	static Context mContext;
	static ViewFlipper mTabPageFlipper;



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
    		mCurrentTab = 1;
    		changeTab(mCurrentTab);
    	}
    }

    public static void gotoThemeEditor(final String themeDir) {
    	mCurrentTab = 1;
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
    	mCurrentTab = 0;
    	changeTab(mCurrentTab);
    }

	static void gotoAppAbout() {
		mCurrentTab = 2;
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
			startActivityForResult(intent, 91);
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
		case 1:
	        dialog.setIcon(R.drawable.dialog_icon_stop);
			break;
		case 2:
	        dialog.setIcon(R.drawable.dialog_icon_info);
			break;
		case 3:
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
        mSortThemeList = prefGetInt("SortThemeList", 1);
        mSortThemePhotoList = prefGetInt("SortThemePhotoList", 1);
        mSortExpThemeList = prefGetInt("SortExpThemeList", 1);
        mSortExpPhotoFileList = prefGetInt("SortExpPhotoFileList", 1);
        mStartupTabPage = prefGetInt("StartupTabPage", 0);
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
        String themeMemo = CommonUtil.getPathNameForDevice(0) + CommonUtil.getDCIM(true) + "THEME_MEMO.xml";
        // If the memo file is absent, loading stops here, but every preference above has already
        // been read.
        if (!(new File(themeMemo)).exists()) return;	        // 로드할 파일이 없으면 그냥 종료합니다.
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
	        // listFiles returns null when baseDir is not a readable directory, so files.length
	        // would then throw a NullPointerException.
	        ArrayList<File> jpgList = new ArrayList<File>();
	        for (int i = 0; i < files.length; i++) {
	        	jpgList.add(files[i]);
	        }
	        // The list must be sorted newest first so the loop below can stop at the first file
	        // older than the last exit time; later files can only be older still.
	        Collections.sort(jpgList, new SortFileComparator(-1));	// 정렬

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



	static long mWebViewButtonDelayTime;	// 웹뷰 버튼 잠금 시간(밀리초).
    static int mCurrentTab = 0;
    static boolean mFirstGoHomeUrl = false;
    /**
     * This is set from mWebViewerHomeUrl when the class is initialized, so that field must already
     * be set by then.
     */
    static String mLastWebViewerUrl = mWebViewerHomeUrl;

    private int mRootThemeFileCount0;
	private int mRootThemeFileCount1;
	private boolean mRootThemeFileCountChanged0;
	private boolean mRootThemeFileCountChanged1;
	static int mSortThemeList;
	static int mSortThemePhotoList;		// (테마 편집)
	static int mSortExpThemeList;		// (Exp. List)
	static int mSortExpPhotoFileList;		// (Exp. List)

	static int mStartupTabPage = 0;	// 시작 시 화면 index.
	static boolean mThemeMenuBoxLock = false;	// 테마 메뉴박스 잠금
	static boolean mThemeFileMenuBoxLock = false;	// 테마 파일 메뉴박스 잠금
	static long mThemeMenuBoxDelayTime = 0;
	static int mLastThemeItemClickPos = -1;

	static boolean mVibrateAlertEnable = true;
	static long mVibrateAlertTime = 0;

	static String mLastThemeDirectory = "";

	static int mPhotoInfoDispItemIndex = 0;		// 사진파일 뷰어. 선택한 사진파일 정보 표시 해당 index.
	static boolean mGetAddressEnable = true;	// 주소 구함.

	static int mThemeGroupDisplayDescriptionItem = 0;			// 테마 그룹 표시 시 설명 표시 항목.

	static boolean mSendPhotoFileItemGPSEnable = true;	// 이미지 파일 전송 시 GPS 정보 포함.

	// 언어 설정
	static String mLastLocale = "";

}	// end of public class PhotoMapActivity extends Activity {
