/*
 * Backs an ExpandableListView with two parallel lists. For each group index, one list holds a
 * ThemeGroupHeaderAdapter whose item 0 is the group's ThemeItem, and the other holds a
 * PhotoListAdapter with that group's photos. Group and child rows are inflated here and filled by
 * those per-group adapters; the header text is then rewritten with the theme name, the photo count
 * and, for root groups, the free storage. Lookups match groups by directory and children by full
 * path, and return -1 when nothing matches. The add, remove and clear methods change both lists at
 * the same index, and none of them calls notifyDataSetChanged, so refreshing the view is left to
 * callers.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PhotoExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Index i here pairs with index i in mPhotoListAdapters. Both lists are the constructor's
	 * arguments, kept by reference, so clear() and the add and remove methods also change the
	 * caller's lists.
	 */
	ArrayList<ThemeGroupHeaderAdapter> mGroupHeaderAdapters;
	ArrayList<PhotoListAdapter> mPhotoListAdapters;
	LayoutInflater mLayoutInflater;
	Context mContext;
	
	PhotoExpandableListAdapter(Context context, ArrayList<ThemeGroupHeaderAdapter> groupHeaderAdapters, ArrayList<PhotoListAdapter> photoListAdapters) {
		mContext = context;
		mGroupHeaderAdapters = groupHeaderAdapters;
		mPhotoListAdapters = photoListAdapters;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void clear() {
		mGroupHeaderAdapters.clear();
		mPhotoListAdapters.clear();
	}

	/**
	 * 테마 아이템의 그룹 위치 검색
	 * @param item
	 * @return
	 */
	public int findGroupPos(ThemeItem item) {
		// Compares the item's directory with the directory of each group header's item 0, in index
		// order. The first match wins, so with duplicate directories the lowest index is returned.
		// The result is -1 when nothing matches or there are no groups. Every header adapter must
		// hold at least one item, or getItem(0) fails.
		int groupPosition = -1;		
		for (int i=0; i < getGroupCount(); i++) {
			String find = item.getDirectory();
			String source =
					((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(i)).getItem(0)).getDirectory();
			if (source.equals(find) == true) {
				groupPosition = i;
				break;
			}
		}
		return groupPosition;
	}
	
	/**
	 * 디렉토리 이름으로 그룹 위치 검색
	 * @param dirName
	 * @return
	 */
	public int findGroupPos(String dirName) {
		// Same scan as the ThemeItem overload, keyed directly by a directory string; returns -1
		// when no group matches.
		int groupPosition = -1;		
		for (int i=0; i < getGroupCount(); i++) {
			String source =
					((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(i)).getItem(0)).getDirectory();
			if (source.equals(dirName) == true) {
				groupPosition = i;
				break;
			}
		}
		return groupPosition;
	}

	/**
	 * 그룹 내 파일의 자식 위치 검색
	 * @param groupPosition
	 * @param fullPathFileName
	 * @return
	 */
	public int findChildPos(int groupPosition, String fullPathFileName) {
		// Scans the group's photo adapter for an exact full-path match and returns -1 if the path
		// is absent. groupPosition must be a valid index, or get() throws
		// IndexOutOfBoundsException.
		int childPos = -1;
		
		PhotoListAdapter childAdapter = mPhotoListAdapters.get(groupPosition);
		for (int i=0; i < childAdapter.getCount(); i++) {
			String sourceName =
					((PhotoFileItem)childAdapter.getItem(i)).getFullPathFileName();
			if (sourceName.equals(fullPathFileName) == true) {
				childPos = i;
				break;
			}
		}
		return childPos;
	}
	
	/**
	 * 특정 아이템 삭제
	 * @param groupPosition
	 */
	public void removeGroup(int groupPosition) {
		// Removing at the same index from both lists keeps each header paired with its photo list;
		// an invalid position throws before either list changes.
		mGroupHeaderAdapters.remove(groupPosition);
		mPhotoListAdapters.remove(groupPosition);
	}

	/**
	 * 테마 아이템 삭제 
	 * @param item
	 */
	public void removeGroup(ThemeItem item) {
		int groupPosition = findGroupPos(item);
		// A result of -1 means the theme was not found, so nothing is removed.
		if (groupPosition != -1) removeGroup(groupPosition);
	}
		
	/**
	 * 그룹 아이템 설정 
	 * @param groupPosition
	 * @param item
	 */
	public void setGroupItem(int groupPosition, ThemeItem item) {
		((ThemeGroupHeaderAdapter)getGroup(groupPosition)).setItem(0, item);
		// After the header's item 0 is replaced, the children are rebuilt from the file list that
		// ThemeEdit derives from the item and the activity's sorted photo list. Each child gets
		// the device's internal-plus-external memory flag.
		ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(item, PhotoMapActivity.mSortExpPhotoFileList);
		ArrayList<PhotoFileItem> photoItems = new ArrayList<PhotoFileItem>();
		// 내부와 외부(SD) 메모리를 소유한 디바이스이면 true
		boolean isHasIntExt = CommonUtil.isHasIntAndExtMemoryDevice();
		for (int i=0; i<tItemArr.size(); i++) {
			photoItems.add(new PhotoFileItem(mContext, tItemArr.get(i), isHasIntExt));			
		}
		// The existing adapter instance is cleared and refilled rather than replaced, so any code
		// already holding it sees the new photos.
		PhotoListAdapter adapter = mPhotoListAdapters.get(groupPosition);
		adapter.clearItem();
		adapter.addAllItem(photoItems);
	}	

	/**
	 * 그룹/자식 추가
	 * @param groupHeaderAdapter
	 * @param photoListAdapter
	 */
	public void addGroupChild(
			ThemeGroupHeaderAdapter groupHeaderAdapter, PhotoListAdapter photoListAdapter) {
		mGroupHeaderAdapters.add(groupHeaderAdapter);
		mPhotoListAdapters.add(photoListAdapter);
	}

	/**
	 * 그룹/자식 추가
	 * @param groupPosition
	 * @param groupHeaderAdapter
	 * @param photoListAdapter
	 */
	public void addGroupChild(int groupPosition, ThemeGroupHeaderAdapter groupHeaderAdapter,
			PhotoListAdapter photoListAdapter) {
		mGroupHeaderAdapters.add(groupPosition, groupHeaderAdapter);
		mPhotoListAdapters.add(groupPosition, photoListAdapter);
	}

	/**
	 * 그룹/자식 추가
	 * @param groupHeaderAdapters
	 * @param photoListAdapters
	 */
	public void addAllGroupChild(
			ArrayList<ThemeGroupHeaderAdapter> groupHeaderAdapters,
			ArrayList<PhotoListAdapter> photoListAdapters) {
		// The two lists are appended separately, so both arguments must have the same length to
		// keep each header paired with its photo list.
		for (int i=0; i < groupHeaderAdapters.size(); i++) {
			mGroupHeaderAdapters.add(groupHeaderAdapters.get(i));
		}
		for (int i=0; i < photoListAdapters.size(); i++) {
			mPhotoListAdapters.add(photoListAdapters.get(i));
		}
	}
	
	/**
	 * 자식 아이템 설정 
	 * @param groupPosition
	 * @param photoListAdapters
	 */
	public void setChild(int groupPosition, PhotoListAdapter photoListAdapters) {
		// Replaces only the photo list; the header at groupPosition is left unchanged.
		mPhotoListAdapters.set(groupPosition, photoListAdapters);
	}

	/**
	 * 자식 아이템 설정 
	 * @param groupPosition
	 * @param childPosition
	 * @param item
	 */
	public void setChild(int groupPosition, int childPosition, PhotoFileItem item) {
		// Stores a fresh PhotoFileItem built from the given item's file through the two-argument
		// constructor, not the given object itself.
		mPhotoListAdapters.get(groupPosition).setItem(childPosition,
				new PhotoFileItem(mContext, item.getFullPathFile()));
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mPhotoListAdapters.get(groupPosition).getItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its position within its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View cView = convertView;
		if (cView == null) {
			// Reused rows skip inflation. The child adapter's getView return value is ignored, so
			// that adapter must fill cView in place.
			cView = mLayoutInflater.inflate(R.layout.photo_listview_item, parent, false);
		}
		// 자식 어댑터가 cView 내용을 채움
		mPhotoListAdapters.get(groupPosition).getView(childPosition, cView, parent);
		return cView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mPhotoListAdapters.get(groupPosition).getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupHeaderAdapters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupHeaderAdapters.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View cView = convertView;
        if (cView == null) {
        	cView = mLayoutInflater.inflate(R.layout.theme_group_header, parent, false);
		}
        // 그룹 헤더 어댑터가 cView 내용을 채움
        mGroupHeaderAdapters.get(groupPosition).getView(0, cView, parent);
        // The header adapter has already filled the row; this TextView's text is overwritten with
        // the label built below.
        TextView tv = (TextView)cView.findViewById(R.id.group_header);
        String str;
        if (((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(groupPosition)).
        		getItem(0)).isRoot()) {
			// Free bytes divided by 1E9 give decimal gigabytes. For example, 12,345,678,901 bytes
			// gives 12.35 under %5.2f, so a root group named Internal with 40 photos reads
			// "Internal(40) - 12.35GB".
			float free;
			if (((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(groupPosition)).
					getItem(0)).isInternal()) {
				free = CommonUtil.getAvailableInternalMemorySize(mContext)/(float)1E9;
			} else {
				free = CommonUtil.getAvailableExternalMemorySize(mContext)/(float)1E9;
			}
			str = String.format("%s(%d) - %5.2fGB",
					((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(groupPosition)).
							getItem(0)).getThemeName(), getChildrenCount(groupPosition), free);
        } else {
			// Non-root groups show only the name and photo count, e.g. a group named Trip with 7
			// photos reads "Trip(7)".
			str = String.format("%s(%d)",
					((ThemeItem)((ThemeGroupHeaderAdapter)getGroup(groupPosition)).
							getItem(0)).getThemeName(), getChildrenCount(groupPosition));
			
        }
        tv.setText(str);
		return cView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
