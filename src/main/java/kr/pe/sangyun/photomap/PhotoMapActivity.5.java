package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoMapActivity extends Activity {
	static boolean		mIsMainActivityStart	= false;
	static boolean		mIsUSBMount				= false;
	static Context		mContext;
	static int			mCurrentTab				= 0;
	static boolean		mThemeMenuBoxLock		= false;
	static boolean		mThemeFileMenuBoxLock	= false;
	static long			mThemeMenuBoxDelayTime	= 0;
	static int			mLastThemeItemClickPos	= -1;
	static boolean		mVibrateAlertEnable		= true;
	static long			mVibrateAlertTime		= 0;
	static String		mLastThemeDirectory		= "";
	static int			mSortThemeList;
	static int			mSortThemePhotoList;
	static int			mSortExpThemeList;
	static int			mSortExpPhotoFileList;
	static int			mPhotoInfoDispItemIndex	= 0;
	static boolean		mGetAddressEnable		= true;
	static String		mPreviousAppVersion		= "";
	static boolean		mIsFirstOnStart			= true;
	static int			mThemeGroupDisplayDescriptionItem = 0;
	static long			mWebViewButtonDelayTime;
	static boolean		mSendPhotoFileItemGPSEnable = true;

	private WebView		mWeb;
	private boolean		mBackKeyFlag			= false;
	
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
		
		final int MAX_COUNT = 400;							// 표현가능한 최대갯수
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
								   mContext.getResources().getString(R.string.txtOkButtonLabel), "", 1);

				return;
			}
		}
		
		// 사진숫자가 MAX_COUNT가 넘는경우 표시
		if (total > MAX_COUNT) {
			// The format string holds two %d but gets three values (400, 400, total); Java ignores
			// the extra argument, so only the first two are printed.
			alertDialogBuilder(mContext.getResources().getString(R.string.txtNoticeTitle), 
							   String.format(mContext.getResources().getString(R.string.stm0070) + "(%d/%d)", MAX_COUNT, MAX_COUNT, total), 
							   mContext.getResources().getString(R.string.txtOkButtonLabel), "", 2);
		}

		try {
			int REQUEST_CODE = 1;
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
	    		                           "", 2);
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
    		
			int sortPriThemeList = prefGetInt("SortPriThemeList", 1);			// 테마목록정렬방법 저장장소
    		int sortThemeList = prefGetInt("SortThemeList", 1);
			int sortPriThemePhotoList = prefGetInt("SortPriThemePhotoList", 1);	// 테마편집기에서 확장메뉴에 따른 정렬방법 저장장소
    		int sortThemePhotoList = prefGetInt("SortThemePhotoList", 1);
			int sortPriExpThemeList = prefGetInt("SortPriExpThemeList", 1);		// 테마탐색기목록정렬방법 저장장소
    		int sortExpThemeList = prefGetInt("SortExpThemeList", 1);
			int sortPriExpPhotoFileList = prefGetInt("SortPriExpPhotoFileList", 1);	// 테마사진보기목록정렬방법 저장장소
    		int sortExpPhotoFileList = prefGetInt("SortExpPhotoFileList", 1);
    		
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
		prefPutInt("StartupTabPage", mCurrentTab);							// 시작시보여질탭레이아웃저장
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
                    // Memo text and directory go into the XML unescaped, so <, & or quotes in them
                    // make the file malformed.
                    xml = xml + "<string name=\"" + name + "\">" + desc + "</string>\n";
                    icount++;
				}
        	}
        }
        xml = xml + "</map>\n";

        // No file is written when there are no memos, so an earlier THEME_MEMO.xml is kept rather
        // than overwritten with an empty map.
        if (icount > 0) {
        	try {
        		FileWriter fw = new FileWriter(CommonUtil.getPathNameForDevice(0)
        									   + CommonUtil.getDCIM(true) + "THEME_MEMO.xml");
        		BufferedWriter br = new BufferedWriter(fw);
        		br.write(xml);
        		br.close();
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
	        if (mCurrentTab == 0)
	        	menu.getItem(0).setEnabled(false);
	        if (mCurrentTab == 1)
	        	menu.getItem(1).setEnabled(false);
	        if (mCurrentTab == 2)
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
}
