/*
 * Orders files by absolute path using String.compareTo, which compares UTF-16 code units, so "B"
 * comes before "a". Ascending keeps that order, descending reverses it, and any other mode treats
 * every pair as equal.
 */
package kr.pe.sangyun.photomap;

import java.io.File;
import java.util.Comparator;

//파일 경로 문자열 정렬
public class SortStringComparator implements Comparator<File> {
	private int mSortMode;

	SortStringComparator (int sortMode) {
		mSortMode = sortMode;
	}

	@Override
	public int compare(File file1, File file2) {
		String s1 = file1.getAbsolutePath();
		String s2 = file2.getAbsolutePath();
		int i1, i2, ret;
		switch (mSortMode) {
		case MSORT_MODE_ASCENDING: i1 = 1; i2 = -1; break;
		case MSORT_MODE_DESCENDING: i1 = -1; i2 = 1; break;
		default: i1 = 0; i2 = 0;
		}
		if (s1.compareTo(s2) == 0) {
			ret = 0;
		} else if (s1.compareTo(s2) < 0) {
			ret = i2;
		} else {
			ret = i1;
		}
		return ret;
	}
	
	static final int MSORT_MODE_NONE = 0;
	static final int MSORT_MODE_ASCENDING = 1;
	static final int MSORT_MODE_DESCENDING = -1;

}
