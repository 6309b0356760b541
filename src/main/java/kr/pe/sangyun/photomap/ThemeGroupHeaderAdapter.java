/*
 * Builds one list row per ThemeItem, showing an icon for where the theme is stored and a line of
 * text. The text comes from the static PhotoMapActivity.mThemeGroupDisplayDescriptionItem setting,
 * read on every getView call.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 테마목록을 나타내는 아답터
 *
 */
public class ThemeGroupHeaderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private int mItemResId;
	private ArrayList<ThemeItem> mThemeItems;

	ThemeGroupHeaderAdapter(Context context, int itemResId, ArrayList<ThemeItem> themeItems) {
		mContext = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = itemResId;
		// The list is kept by reference, so clearItem and setItem change the caller's list as
		// well.
		mThemeItems = themeItems;
	}

	public void clearItem() {
		if(mThemeItems != null) mThemeItems.clear();
	}

	public void setItem(int position, ThemeItem item) {
		mThemeItems.set(position, item);
	}

	@Override
	public int getCount() {
		return mThemeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids move when items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Recycled rows skip inflation; both the icon and the text are set on every call, so a
			// reused row never keeps stale values.
			convertView = mLayoutInflater.inflate(mItemResId, parent, false);
		}

		// 이미지아이콘설정
		ImageView iv = (ImageView)convertView.findViewById(R.id.group_image_icon);

		// 내부메모리저장일때: 현재 위치하고 있는 주소에 대해서도 그것이 내부장치에 있는가
		// 아니면 외부장치에 있는가를 검사하기 위하여...
		if(CommonUtil.isHasIntAndExtMemoryDevice()) {
			// With both storages present, internal themes get sdhc_loc_no and external ones
			// sdhc_loc_yes.
			if(mThemeItems.get(position).isInternal())
					iv.setImageResource(R.drawable.sdhc_loc_no);
			else	iv.setImageResource(R.drawable.sdhc_loc_yes);
		}
		else	iv.setImageResource(R.drawable.sdhc_loc_none);

		// 설명태그
		String description = "";
		TextView desc = (TextView)convertView.findViewById(R.id.group_description);


		// Root themes never show a memo: any setting other than the directory path falls back to
		// the date.
		if(mThemeItems.get(position).isRoot()) {
			// 루트디렉토리일때: 주소표시가 설정되어 있으면 디렉토리주소가 디스플레이된다.
			if(PhotoMapActivity.mThemeGroupDisplayDescriptionItem == V.THEMEGROUP_DISPLAY_DIR_PATH) {
				description = mThemeItems.get(position).getDirectory();
			}
			// 그외에는 시간이 표시된다.
			else {
				description = CommonUtil.getDate(mContext,
						mThemeItems.get(position).getDirectoryFile().lastModified(), true);
			}
		}
		else {
			// 0: 시간, 1: 설명태그, 2: 주소
			switch(PhotoMapActivity.mThemeGroupDisplayDescriptionItem) {
			// If the setting matches none of these cases, description stays "", so the text is
			// blanked.
			case V.THEMEGROUP_DISPLAY_DESCRIPTION_CREATEDATE:
				description = CommonUtil.getDate(mContext,
								mThemeItems.get(position).getDirectoryFile().lastModified(), true);
				break;
			case V.THEMEGROUP_DISPLAY_DESCRIPTION_MEMO:
				// This reads the same "desc:" plus absolute path key that ThemeItem writes and
				// renameTheme and deleteTheme remove.
				description = PhotoMapActivity.prefGetString(
							"desc:" + mThemeItems.get(position).getDirectory(), "");
				break;
			case V.THEMEGROUP_DISPLAY_DIR_PATH:
				description = mThemeItems.get(position).getDirectory();
				break;
			}
		}

		desc.setText(description);

		return convertView;
	}
}
