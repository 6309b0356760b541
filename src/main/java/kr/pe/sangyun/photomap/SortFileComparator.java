/*
 * Orders files by last-modified time: ascending puts older files first and descending puts newer
 * first. Any other mode reports every pair as equal, so a stable sort leaves the order unchanged.
 */
package kr.pe.sangyun.photomap;

import java.io.File;
import java.util.Comparator;

//날짜(최종 수정일) 정렬
public class SortFileComparator implements Comparator<File> {
	private int mSortMode;

	SortFileComparator (int sortMode) {
		mSortMode = sortMode;
	}

	@Override
	public int compare(File file1, File file2) {
		int i1, i2, ret;
		switch (mSortMode) {
		case MSORT_MODE_ASCENDING: i1 = 1; i2 = -1; break;
		case MSORT_MODE_DESCENDING: i1 = -1; i2 = 1; break;
		default: i1 = 0; i2 = 0;
		}
		// A file whose time cannot be read reports 0 and so sorts as the oldest.
		if (file1.lastModified() > file2.lastModified()) {
			ret = i1;
		} else if (file1.lastModified() == file2.lastModified()) {
			ret = 0;
		} else {
			ret = i2;
		}
		return ret;
	}
	
	static final int MSORT_MODE_NONE = 0;
	static final int MSORT_MODE_ASCENDING = 1;
	static final int MSORT_MODE_DESCENDING = -1;

}
