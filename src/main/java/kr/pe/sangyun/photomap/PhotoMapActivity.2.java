package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PhotoMapActivity extends Activity {
	static Context mContext;
	static int mCurrentTab = 0;
	static int mLastThemeItemClickPos = -1;

	static int mSortThemeList;
	static int mSortExpThemeList;
	static int mSortExpPhotoFileList;
	static int mSortThemePhotoList;

	static boolean mVibrateAlertEnable = true;
	static long mVibrateAlertTime = 0;
	static int mLastGestureMode = 0;

	static String mLastThemeDirectory = "";

	private void photoFileViewer() {
		if (CommonUtil.isMountPC2USBDisk(mContext) == false) {
			photoFileViewerInitiallization(0, false, true);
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
				if (mLastGestureMode != 7 && mLastGestureMode != 6) {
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

			// listFiles returns null if the directory cannot be read, so f.length would throw
			// here; an empty directory gives a zero-length array and an empty child adapter.
			File[] f = themeItems.get(0).getDirectoryFile()
					.listFiles(new FileNameExtFilter("jpg"));
			ArrayList<PhotoFileItem> photoItemArray = new ArrayList<PhotoFileItem>();
			if (f.length > 0) {
				ArrayList<File> fl = new ArrayList<File>();
				for (int i = 0; i < f.length; i++) {
					fl.add(f[i]);
				}

				// mSortExpPhotoFileList picks the comparator and direction: 2 and 3 use
				// SortFileComparator, anything else SortStringComparator; 3 and -1 reverse the
				// order (mode -1), all other values keep mode 1.
				int sortMode = 1;
				if (mSortExpPhotoFileList == 3 || mSortExpPhotoFileList == -1) {
					sortMode = -1;
				}
				if (mSortExpPhotoFileList == 3 || mSortExpPhotoFileList == 2) {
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
			fileCount += f.length;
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
				boolean isFavorite = prefGetBoolean(
						((ThemeItem) ((ThemeGroupHeaderAdapter) expAdapter
								.getGroup(i)).getItem(0)).getDirectory(), false);
				if (isFavorite) {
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
		if (mCurrentTab == 0) {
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

}
