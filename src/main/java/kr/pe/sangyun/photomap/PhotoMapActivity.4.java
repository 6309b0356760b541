package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PhotoMapActivity extends Activity {

    static Context mContext;

    static int mSortThemePhotoList;

    static boolean mFirstGoHomeUrl = false;
    static String mWebViewerHomeUrl = "file:///android_asset/about/index.htm";
    static String mLastWebViewerUrl = PhotoMapActivity.mWebViewerHomeUrl;

    private WebView mWeb;

    // 0: check state from items, 1: partly selected, 2: all selected, 3: none selected
    static int	mThemeFile3Status			= 3;
    static boolean mIsGpsInfoFlag = false;

    static int mLastThemeItemClickPos = -1;

    static String mPreviousAppVersion = "";

    static long mTimer2 = System.currentTimeMillis();
    static long mWebViewButtonDelayTime;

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
        double tspaceMb = ((double) tspaceKb) / ((double) 1024); //xx.x MB
        DecimalFormat df1 = new DecimalFormat("###,###,##0.#");

        tv.setText(String.format("%s (%d" + mContext.getResources().getString(R.string.txt0057) + ") - %sMB"
                , item.getThemeName()	// Theme Directory Name
                , gridView_adapter.getCount()	// Theme Directory File Count
                , df1.format((double)tspaceMb)));	// Theme Directory File Total Size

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
        setThemeFileMenuEnabled(3);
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
            case 0:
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
                    mThemeFile3Status = 3;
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
                        mThemeFile3Status = 2;
                    } else {
                        selectAll.setImageResource(R.drawable.file_select_all);
                        mThemeFile3Status = 1;
                    }
                }
                break;
            }

            case 1:
            case 2:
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
                if (state == 2) {
                    selectAll.setImageResource(R.drawable.file_select_all_off);
                    mThemeFile3Status = 2;
                } else {
                    selectAll.setImageResource(R.drawable.file_select_all);
                    mThemeFile3Status = 1;
                }
                break;
            }

            case 3:
            {
                file_move.setImageResource(R.drawable.file_move_off);
                file_delete.setImageResource(R.drawable.file_delete_off);
                file_copy.setImageResource(R.drawable.file_copy_off);

                selectAll.setImageResource(R.drawable.file_select_all);
                deselect_all.setImageResource(R.drawable.file_deselect_all_off);
                mThemeFile3Status = 3;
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
}
