package kr.pe.sangyun.photomap;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * 그리드뷰에서의 테마아이템
 *
 */
public class ThemeItem {
	private String mThemeName = "";
	private String mDescription = "";
	private boolean mIsInternal = true;
	private boolean mIsRoot = false;
	private File mDir;

	ThemeItem(Context context, File dir, String description, boolean isHasMemoryDevice) {
		String THEMENAME_INT_ROOT_ALIAS = context.getResources().getString(R.string.txt0043);
		String THEMENAME_EXT_ROOT_ALIAS = context.getResources().getString(R.string.txt0044);
		String THEMENAME_NONE_ROOT_ALIAS = context.getResources().getString(R.string.txt0045);

		String fullpath = dir.getAbsolutePath();

		mDir = dir;
		// The name is the last path segment; root directories are renamed to alias strings further
		// down.
		mThemeName = fullpath.substring(fullpath.lastIndexOf(File.separator) + 1, fullpath.length());
		mDescription = description;

		// 설명태그가 비여있으면 제거하고, 아니면 새로 설정한다.
		if(mDescription.equals("")) {
			PhotoMapActivity.prefRemove( "desc:" + fullpath);
		}
		else PhotoMapActivity.prefPutString( "desc:" + fullpath, mDescription);

		// 기본적으로 내부장치에 있는것으로 간주한다.
		mIsInternal = true;

		// SD카드가 존재할때에만 배제하여야 한다.
		if(isHasMemoryDevice) {
			// With both storages present, a path containing the device-2 path name counts as
			// external; without them, everything counts as internal.
			if(fullpath.indexOf(CommonUtil.getPathNameForDevice(CommonUtil.EXT_ROOT_PATH_NAME_SLASH)) > -1)
				mIsInternal = false;
		}
		else {
			mIsInternal = true; // SD카드가 없을때는 내부장치에 있는것으로 간주한다.
		}

		Thread.yield();

		// 루트인가를 알아본다.
		String sFile = CommonUtil.getCameraDirectory(context, mIsInternal).getAbsolutePath();

		if(mIsInternal) {
			// 내부장치
			mIsRoot = sFile.equals(fullpath);
			// 루트일때만 이름을 바꾼다.
			if(mIsRoot)
				if(CommonUtil.isHasIntAndExtMemoryDevice())
						mThemeName = THEMENAME_INT_ROOT_ALIAS;
				else	mThemeName = THEMENAME_NONE_ROOT_ALIAS;
		}
		else {
			// 외부장치
			// 이름을 수정한다.
			mIsRoot = sFile.equals(fullpath);
			if(mIsRoot) mThemeName = THEMENAME_EXT_ROOT_ALIAS;
		}
	}

	ThemeItem(Context context, File dir, String description) {
		this(context, dir, description, CommonUtil.isHasIntAndExtMemoryDevice());
	}

	public ThemeItem(Context context, File dir) {
		this(context, dir, "");
	}

	public File getDirectoryFile() {
		return mDir;
	}

	public String getDirectory() {
		return mDir.getAbsolutePath();
	}

	public String getThemeName() {
		return mThemeName;
	}

	public String getDescription() {
		return mDescription;
	}

	public boolean isInternal() {
		return mIsInternal;
	}

	public boolean isRoot() {
		return mIsRoot;
	}

	/**
	 * 테마사진파일목록에서 기준으로 되는 사진이미지파일명을 구한다.
	 * 루트테마이거나 사진이 없으면 빈 문자열을 얻는다.
	 *
	 * @param sort 정렬내용
	 * @return 파일이름
	 */
	public String getDefaultThemeImageFileName (int sort) {
		String result = "";

		// Roots never get a cover image, and an empty theme gives "".
		if(!isRoot()) {
			ArrayList<File> tItemArr = ThemeEdit.getThemeItemFileList(getDirectoryFile(), sort);
			if(tItemArr.size() != 0) result = tItemArr.get(0).getAbsolutePath();
		}

		return result;
	}

	/**
	 * 배경이미지에 쓰이는 이미지아이콘아이디(응용)
	 * SD카드유무에 따라서 일부 달라진다.
	 *
	 * @param isSmall 크기유무, true: 작은 크기, false: 큰 크기
	 * @return 테마아이콘 아이디
	 */
	public int getBackgroundDrawableId(boolean isSmall) {
		int ret;

		// Roots use root icons and other themes use background icons; the small and large variants
		// differ only by the "_s" suffix. The background and theme-icon methods share the same
		// root icons in the small case.
		if(CommonUtil.isHasIntAndExtMemoryDevice()) {
			// SD카드가 존재할때...
			if(isSmall) {
				if(isRoot())
					if(isInternal())	ret = R.drawable.theme_root_int_s;
					else				ret = R.drawable.theme_root_ext_s;
				else
					if(isInternal())	ret = R.drawable.theme_bg_int_s;
					else				ret = R.drawable.theme_bg_ext_s;
			}
			else {
				if(isRoot())
					if(isInternal())	ret = R.drawable.theme_bg_root_int;
					else				ret = R.drawable.theme_bg_root_ext;
				else
					if(isInternal())	ret = R.drawable.theme_bg_int;
					else				ret = R.drawable.theme_bg_ext;
			}
		}
		else {
			// SD카드가 없을때...
			if(isSmall) {
				if(isRoot())
					ret = R.drawable.theme_root_none_s;
				else
					ret = R.drawable.theme_bg_none_s;
			}
			else {
				if(isRoot())
					ret = R.drawable.theme_root_none;
				else
					ret = R.drawable.theme_bg_none;
			}
		}

		return ret;
	}

	/**
	 * 테마아이콘에 쓰이는 이미지아이콘아이디(응용)
	 * SD카드유무에 따라서 일부 달라진다.
	 *
	 * @param isSmall 크기유무, true: 작은 크기, false: 큰 크기
	 * @return 테마아이콘 아이디
	 */
	public int getThemeIconDrawableId(boolean isSmall) {
		int ret;

		if(CommonUtil.isHasIntAndExtMemoryDevice()) {
			// SD카드가 존재할때...
			if(isSmall) {
				if(isRoot())
					if(isInternal())	ret = R.drawable.theme_root_int_s;
					else				ret = R.drawable.theme_root_ext_s;
				else
					if(isInternal())	ret = R.drawable.theme_int_s;
					else				ret = R.drawable.theme_ext_s;
			}
			else {
				if(isRoot())
					if(isInternal())	ret = R.drawable.theme_root_int;
					else				ret = R.drawable.theme_root_ext;
				else
					if(isInternal())	ret = R.drawable.theme_int;
					else				ret = R.drawable.theme_ext;
			}
		}
		else {
			// SD카드가 없을때...
			if(isSmall) {
				if(isRoot())
					ret = R.drawable.theme_root_none_s;
				else
					ret = R.drawable.theme_none_s;
			}
			else {
				if(isRoot())
					ret = R.drawable.theme_root_none;
				else
					ret = R.drawable.theme_none;
			}
		}

		return ret;
	}
}
