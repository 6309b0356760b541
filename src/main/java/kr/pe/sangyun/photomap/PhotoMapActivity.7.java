package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class PhotoMapActivity extends Activity {
	
	static Context mContext;
	
	static int mSortExpPhotoFileList;
	static int mSortExpThemeList;
	static boolean mVibrateAlertEnable = true;
	static long mVibrateAlertTime = 0;
	static int mPhotoInfoDispItemIndex = 0;
	static int mThemeGroupDisplayDescriptionItem = 0;
	static boolean mSendPhotoFileItemGPSEnable = true;
	
	private ExpandableListView.ExpandableListContextMenuInfo mLastMenuInfo;
	private ArrayList<Boolean> mGridItemCheckFlag;
	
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
		final int SEND_PHOTOFILE_MAX = 400;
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
								2);
					}
					try {
						Intent intent = new Intent(mContext, MapViewerActivity.class);
						// The map viewer is started for a result with request code 1. The same
						// code is also passed as the "RequestCode" extra.
						final int requestCode = 1;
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
					mThemeGroupDisplayDescriptionItem = 0;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;
				case R.id.mitem_disp_dir_path:
					// --- テーマ情報の説明文にディレクトリパスを表示する(表示設定を保存)
					mThemeGroupDisplayDescriptionItem = 2;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;
				case R.id.mitem_disp_description:
					// --- テーマ情報の説明文にテーマメモを表示する(表示設定を保存)
					mThemeGroupDisplayDescriptionItem = 1;
					prefPutInt("ThemeGroupDisplayDescriptionItem", mThemeGroupDisplayDescriptionItem);
					expAdapter.notifyDataSetChanged();
					break;

				case R.id.mitem_sort_themename_ascending:
					// --- テーマ一覧をテーマ名の昇順で表示する
					if (mSortExpThemeList != 1) {
						// The theme sort codes are 1 for ascending by name and -1 for descending.
						// The value is persisted under "SortExpThemeList".
						mSortExpThemeList = 1;
						prefPutInt("SortExpThemeList", mSortExpThemeList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_themename_descending:
					// --- テーマ一覧をテーマ名の降順で表示する
					if (mSortExpThemeList != -1) {
						mSortExpThemeList = -1;
						prefPutInt("SortExpThemeList", mSortExpThemeList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_ascending:
					// --- 写真一覧を写真ファイル名の昇順で表示する
					if (mSortExpPhotoFileList != 1) {
						// The photo sort codes are 1 for name ascending, -1 for name descending, 2
						// for modified-date ascending and 3 for modified-date descending. The
						// value is persisted under "SortExpPhotoFileList".
						mSortExpPhotoFileList = 1;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_descending:
					// --- 写真一覧を写真ファイル名の降順で表示する
					if (mSortExpPhotoFileList != -1) {
						mSortExpPhotoFileList = -1;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_modify_ascending:
					// --- 写真一覧を写真ファイル名の更新日時の昇順で表示する
					if (mSortExpPhotoFileList != 2) {
						mSortExpPhotoFileList = 2;
						prefPutInt("SortExpPhotoFileList", mSortExpPhotoFileList);
						// --- 現在開いているグループを保存する
						saveExpandGroup();
						photoFileViewerInitiallization(0, true, false);
					}
					break;
				case R.id.mitem_sort_photofile_modify_descending:
					// --- 写真一覧を写真ファイル名の更新日時の降順で表示する
					if (mSortExpPhotoFileList != 3) {
						mSortExpPhotoFileList = 3;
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
					AlertDialog.Builder modifyDateBuilder = new AlertDialog.Builder(mContext);
					modifyDateBuilder.setTitle(mContext.getResources().getString(R.string.txtConfirmTitle))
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
												"n\\, /, :, *, ?, \", <, >, |",header);
										alertDialogBuilder(
												mContext.getResources().getString(R.string.txtNoticeTitle),
												errorMessage,
												mContext.getResources().getString(R.string.txtOkButtonLabel), "",
												1);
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
												1);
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
												1);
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
	
}
