package kr.pe.sangyun.photomap;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ThemeEdit {

	/**
	 * 테마 목록을 구한다.
	 *
	 * @param context 환경컨텍스트
	 * @param sort 정렬유형
	 * @return 테마목록
	 */
	public static ArrayList<File> getThemeList(Context context, int sort) {
		// Builds the list as: internal root, external root (when both storages exist), then the
		// sorted subfolders of each root, with cache-like folders removed.
		ArrayList<File> themeList = new ArrayList<File>();
		ArrayList<File> memThemeList = new ArrayList<File>();
		ArrayList<File> sdhcThemeList = new ArrayList<File>();
		File dirMem = CommonUtil.getCameraDirectory(context, true);

		// 정렬해서 테마목록을 추가한다.
		int i = 0;
		if(dirMem != null) {
			CommonUtil.getSubDir(dirMem, memThemeList);
			Collections.sort(memThemeList, new SortStringComparator(sort));
		}

		for(i = 0; i < memThemeList.size(); i ++) {
			Thread.yield();
			themeList.add(memThemeList.get(i));
		}
		// 만일 SD카드가 존재한다면 카메라 주소로 해서 테마목록을 구한다.
		// 단 카메라 주소는 root를 의미한다.
		if(CommonUtil.isHasIntAndExtMemoryDevice()) {
			File dirSdhc = CommonUtil.getCameraDirectory(context, false);
			if(dirSdhc != null) {
				CommonUtil.getSubDir(dirSdhc, sdhcThemeList);
				Collections.sort(sdhcThemeList, new SortStringComparator(sort));
			}

			for(i = 0; i < sdhcThemeList.size(); i ++) {
				Thread.yield();
				themeList.add(sdhcThemeList.get(i));
			}

			// Inserting at index 0 in this order leaves the internal root first and the external
			// root second, ahead of all sorted sub-themes.
			if(dirSdhc != null) themeList.add(0, dirSdhc);
			if(dirMem != null) themeList.add(0, dirMem);
		}
		else {
			// Without both storages only the internal root is prepended; the sub-theme list comes
			// from the internal directory alone.
			if(dirMem != null) themeList.add(0, dirMem);
		}

		// 캐시 테마는 배제한다.
		String fname;
		// Walks backwards so that removing an entry does not shift the indexes still to be
		// visited.
		for(i = themeList.size() - 1; i >= 0; i --) {
			fname = themeList.get(i).getAbsolutePath().toLowerCase();
			// The match needs "> 0", so a segment at index 0 is kept; any path merely containing
			// "/cache", "/.thumbnails" or "/.tmp" anywhere after the start is dropped, including
			// subfolders of such directories.
			if(fname.lastIndexOf("/cache") > 0 || fname.lastIndexOf("/.thumbnails") > 0 || fname.lastIndexOf("/.tmp") > 0)
				themeList.remove(i);
		}

		return themeList;
	}

	/**
	 * 테마에서 정렬된 항목 목록을 구한다.
	 * @param dir 해당 디렉토리
	 * @param sort 정렬내용
	 * @return 아이템테마목록
	 */
	public static ArrayList<File> getThemeItemFileList(File dir, int sort) {
		// listFiles returns null when dir is not a readable directory; the list is then empty.
		File[] file = dir.listFiles(new FileNameExtFilter("jpg"));
		ArrayList<File> themeItemFileList = new ArrayList<File>();

		for(int i = 0; file != null && i < file.length; i ++) {
			Thread.yield();
			themeItemFileList.add(file[i]);
		}

		// 역방향정렬작업이면 -1, 아니면 1
		int reverse = (sort == V.SORT_MODE_DATE_DESCENDING ||
				       sort == V.SORT_MODE_NAME_DESCENDING)?V.SORT_MODE_DESCENDING:V.SORT_MODE_ASCENDING;

		if(sort == V.SORT_MODE_DATE_DESCENDING ||
		   sort == V.SORT_MODE_DATE_ASCENDING)
			 Collections.sort(themeItemFileList, new SortFileComparator(reverse));
		else Collections.sort(themeItemFileList, new SortStringComparator(reverse));

		return themeItemFileList;
	}

	public static ArrayList<File> getThemeItemFileList(ThemeItem themeItem, int sort) {
		return getThemeItemFileList(themeItem.getDirectoryFile(), sort);
	}

	/**
	 * 파일을 복사한다.
	 *
	 * @param context 환경컨텍스트
	 * @param source 원본파일
	 * @param dest 목적파일
	 * @return true: 성공, false:실패
	 */
	public static boolean copyFile(Context context, File source, File dest, boolean setSourceLastModify) {
		// Returns true only after the full copy and both closes; every failure path records its
		// message through Error.setLastError and returns false.
		boolean ret = false;
		InputStream in = null;
		FileOutputStream out = null;

		// Both streams are opened before the checks, so a missing source surfaces as
		// FileNotFoundException (error stm0101), and the existence branch below is reached only if
		// opening succeeded.
		try {
			in = new FileInputStream(source);
			// Opening the output stream for appending creates dest without truncating it, so dest
			// already exists when canWrite is checked; a copy that is refused afterwards removes the
			// dest file it created and leaves an existing one as it was.
			boolean destCreated = !dest.exists();
			out = new FileOutputStream(dest, true);

			if(!source.exists()) {
				Error.setLastError(
						String.format(context.getResources().getString(R.string.stm0062), source.getName()));
			}
			else if(!dest.canWrite()) {
				Error.setLastError(
						context.getResources().getString(R.string.stm0098));
			}
			else if(source.length() > CommonUtil.getUsableSpace(context, dest)) {
				Error.setLastError(
						context.getResources().getString(R.string.stm0099));
			}
			else {
				byte[] buf = new byte[1024];
				int len;

				try {
					out.getChannel().truncate(0);
					while((len = in.read(buf)) > 0) out.write(buf, 0, len);
					in.close();
					out.close();
					// Runs after out.close so the timestamp is not overwritten by the final write.
					if(setSourceLastModify)  dest.setLastModified(source.lastModified());
					ret = true;
				}
				catch(IOException e) {
					Error.setLastError(
							context.getResources().getString(R.string.stm0102));
				}
			}
			if(!ret && destCreated) dest.delete();
		}
		catch(FileNotFoundException e) {
			Error.setLastError(
					context.getResources().getString(R.string.stm0101));
		}
		finally {
			// A refused or failed copy leaves its streams open until here.
			try { if(in != null) in.close(); } catch(IOException e) {}
			try { if(out != null) out.close(); } catch(IOException e) {}
		}

		return ret;
	}

	public static boolean copyFile(Context context, String source, String dest, boolean setSourceLastModify) {
		return copyFile(context, new File(source), new File(dest), setSourceLastModify);
	}

	/**
	 * 목록아이템의 총합계용량을 구한다.
	 * @param sourceItems 원본테마아이템
	 * @return 용량
	 */
	public static long getSumCapacity(ArrayList<PhotoFileItem> sourceItems) {
		long captcity = 0;

		for(int i = 0; i < sourceItems.size(); i ++) {
			captcity += new File(sourceItems.get(i).getFullPathFileName()).length();
		}

		return captcity;
	}

	/**
	 * 사진파일아이템을 대상 테마에로 이동한다.
	 * 목적파일이 존재하면 덮어쓴다.
	 *
	 * @param context 컨텍스트
	 * @param sourceItem 사진파일아이템
	 * @param destTheme 대상테마
	 * @return true: 성공, false:실패
	 */
	public static boolean moveFileToTheme(Context context,
										  PhotoFileItem sourceItem, ThemeItem destTheme) {
		boolean ret = false;

		// Clears the last error so that a failed return can be told apart from a stale message.
		Error.setLastError("");

		File source = new File(sourceItem.getFullPathFileName());
		File dest = new File(destTheme.getDirectory() + File.separator + sourceItem.getFileName());
		File destDir = new File(destTheme.getDirectory());

		 if(!source.exists()) {
			 Error.setLastError(
					 String.format(context.getResources().getString(R.string.stm0062), source.getName()));
		 }
		 else if(!existsThemeName(destTheme)) {
			 Error.setLastError(
					 String.format(context.getResources().getString(R.string.stm0097), destTheme.getThemeName()));
		 }
		 else if(!destDir.canWrite()) {
			 Error.setLastError(
					 context.getResources().getString(R.string.stm0098));
		 }
		 else if(source.length() > CommonUtil.getUsableSpace(context, dest)) {
			 Error.setLastError(
					 context.getResources().getString(R.string.stm0099));
		 }
		 else {
			 // Moves by copying and then deleting; if the delete fails, the copy stays in the
			 // destination and false is returned.
			 ret = copyFile(context, source, dest, true);
			 if(ret) {
				 ret = source.delete();
				 if(!ret)
					 Error.setLastError(
							 String.format(context.getResources().getString(R.string.stm0100), source.getName()));
			 }
		 }

		return ret;
	}

	/**
	 * 원본테마의 사진파일목록을 대상테마로 이동한다.
	 * 목적파일이 존재하면 덮어쓴다.
	 *
	 * @param sourceItems 원본테마아이템
	 * @param destTheme 대상테마
	 * @return true: 성공, false:실패
	 */
	public static boolean moveFilesToTheme(Context context,
					           ArrayList<PhotoFileItem> sourceItems, ThemeItem destTheme) {
		boolean ret = true;
		File source;
		File dest;
		File destDir = destTheme.getDirectoryFile();

		// Every source is checked before anything is moved, so a missing file aborts with nothing
		// changed.
		for(int i = 0; i < sourceItems.size(); i ++) {
			source = new File(sourceItems.get(i).getFullPathFileName());
			if(!source.exists()) {
				 Error.setLastError(
						 String.format(context.getResources().getString(R.string.stm0062), sourceItems.get(i).getFileName()));
				 ret = false;
				 break;
			 }
		}

		if(!ret) return ret;

		// 대상테마, 쓰기권한 및 용량검사
		 if(!existsThemeName(destTheme)) {
			 Error.setLastError(
					 String.format(context.getResources().getString(R.string.stm0097), destTheme.getThemeName()));
			 ret = false;
		 }
		 else if(!destDir.canWrite()) {
			 Error.setLastError(
					 context.getResources().getString(R.string.stm0098));
			 ret = false;
		 }
		 else if(getSumCapacity(sourceItems) > CommonUtil.getUsableSpace(context, destDir)) {
			 Error.setLastError(
					 context.getResources().getString(R.string.stm0099));
			 ret = false;
		 }

		 if(!ret) return ret;

		// Stops at the first failure; files moved before it stay in the destination theme and are
		// not rolled back.
		for(int i = 0; i < sourceItems.size(); i ++) {
			source = new File(sourceItems.get(i).getFullPathFileName());
			dest = new File(destTheme.getDirectory() + File.separator + sourceItems.get(i).getFileName());

			ret = copyFile(context, source, dest, true);
			if(!ret) break;

			ret = source.delete();
			 if(!ret) {
				 Error.setLastError(
						 String.format(context.getResources().getString(R.string.stm0100), sourceItems.get(i).getFileName()));
				 break;
			 }
		}

		return ret;
	}

	/**
	 * 사진파일아이템을 삭제한다.
	 *
	 * @param context 환경컨텍스트
	 * @param sourceItem 사진파일아이템
	 * @return true: 성공, false:실패
	 */
	public static boolean deleteFile(Context context, PhotoFileItem sourceItem) {
		File file = new File(sourceItem.getFullPathFileName());
		boolean ret = file.delete();

		if(!ret) {
			 Error.setLastError(
					 String.format(context.getResources().getString(R.string.stm0103), sourceItem.getFileName()));
		}
		return ret;
	}

	/**
	 * 사진파일아이템목록을 삭제한다.
	 *
	 * @param context 환경컨텍스트
	 * @param sourceItems 사진파일아이템목록
	 * @return true: 성공, false:실패
	 */
	public static boolean deleteFiles(Context context, ArrayList<PhotoFileItem> sourceItems) {
		boolean ret = true;

		// Stops at the first file that cannot be deleted, so earlier files are already gone when
		// false is returned.
		for(int i = 0; i < sourceItems.size(); i ++) {
			ret = deleteFile(context, sourceItems.get(i));
			if(!ret) break;
		}

		return ret;
	}

	/**
	 * 테마명을 검사한다.
	 * 테마명에 다음 글자가 포함되면 false를 얻는다.
	 * ( \, /, :, *, ?, ", <, >, |, cache )
	 *
	 * @param name 테마명
	 * @return (ret) true: 유효, false: 유효하지 않음
	 */
	public static boolean isValidThemeName(String name) {
		boolean ret = false;
		// These are plain substring checks, so any name containing "cache" is rejected; this is
		// consistent with the cache filter in getThemeList.
		String[] badchar = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|", "cache"};

		for(int i = 0; i < badchar.length; i ++) {
			if(name.contains(badchar[i])) return ret;
		}

		return true;
	}

	/**
	 * 테마디렉토리가 완전히 빈 디렉토리인지를 판별한다.
	 * 디렉토리, 내부 및 하부의 디렉토리, 파일에 대해서 모두 판별하다.
	 * @param dir 테마디렉토리
	 * @return true : 빈테마, false : 빈테마가 아님
	 */
	public static boolean isEmpty(File dir) {
		ArrayList<File> files = new ArrayList<File>();

		// 전체 하부 디렉토리포함에서의 파일목록을 구한다.
		CommonUtil.getFileAllSubDir(dir, files);

		// A theme with files is not empty; one without is empty only if it has no subdirectories.
		if(!files.isEmpty()) return false;

		// 아래 디렉토리까지 포함되게 하기 위하여 테마디렉토리부터 시작한다.
		CommonUtil.getSubDir(dir, files);

		return files.isEmpty();
	}

	public static boolean isEmpty(ThemeItem themeItem) {
		return isEmpty(themeItem.getDirectoryFile());
	}

	/**
	 * 테마명이 존재하는가를 알아본다.
	 *
	 * @param themeItem 테마아이템
	 * @return true : 존재한다. false: 없다.
	 */
	public static boolean existsThemeName(ThemeItem themeItem) {
		return themeItem.getDirectoryFile().exists();
	}

	/**
	 * 새 테마를 만든다.
	 *
	 * @param context 환경컨텍스트
	 * @param isInternal 내부저장주소들에 만드는가?
	 * @param themeName 테마명
	 * @return (ret) 성공 : 새 테마아이템, 실패: null
	 */
	public static ThemeItem newTheme(Context context,
					boolean isInternal, String themeName, String description) {
		ThemeItem item = null;
		File dir, newDir;

		Error.setLastError("");

		// The empty-name test runs before trim, so a name of only spaces passes and becomes ""
		// after trimming, creating the directory at the camera root path itself; since that
		// already exists, it fails with stm0106.
		if(themeName.equals("")) {
			// 만일 테마명이 없으면...
			Error.setLastError(context.getResources().getString(R.string.stm0104));
		}
		else if(!isValidThemeName(themeName)) {
			// 테마명에 허용되지 않는 글자가 있으면...
			Error.setLastError(
					String.format(
						context.getResources().getString(R.string.stm0105) + "\n" + "\\, /, :, *, ?, \", <, >, |",
						themeName));
		}
		else {
			themeName = themeName.trim();

			dir = CommonUtil.getCameraDirectory(context, isInternal);

			// Without both storages, isInternal is ignored and the theme is always created under
			// the internal directory.
			if(!CommonUtil.isHasIntAndExtMemoryDevice()) {
				// 만일 SD가 존재하지 않는다면 내부장치에 만든다.
				dir = CommonUtil.getCameraDirectory(context, true);
			}

			if(dir != null) {
				newDir = new File(dir.getAbsolutePath() + File.separator + themeName);
				if(newDir.exists()) {
					Error.setLastError(context.getResources().getString(R.string.stm0106));
				}
				else {
					// When mkdir fails, null is returned without setting an error message.
					if(newDir.mkdir())
						item = new ThemeItem(context, newDir, description);
				}
			}
		}

		return item;
	}

	/**
	 * 테마의 이름을 바꾼다.
	 *
	 * 원본파일이 없거나 대상파일이 이미 존재하면 실패한다.
	 *
	 * @param context 환경컨텍스트
	 * @param rename 바꾸는 테마명
	 * @param description 테마설명태그
	 * @param themeItem 원본테마
	 * @return ThemeItem
	 */
	public static ThemeItem renameTheme(Context context, String rename, String description, ThemeItem themeItem) {
		ThemeItem ret = null;

		Error.setLastError("");
		 if(!existsThemeName(themeItem)) {
			 //환경상,, 테마명이 유일할 때는 있을수 없는 문제이기는 하다.
			 Error.setLastError(
					 String.format(context.getResources().getString(R.string.stm0107), themeItem.getThemeName()));
		 }
		 else if(!isValidThemeName(rename)) {
			 // 테마명에 허용되지 않는 글자가 있으면...
			Error.setLastError(
					 String.format(
							 context.getResources().getString(R.string.stm0105) + "\n" + "\\, /, :, *, ?, \", <, >, |",
							 rename));
		 }
		 else if(rename.equals("")) {
			 // 만일 테마명이 없으면...
			 Error.setLastError(context.getResources().getString(R.string.stm0104));
		 }
		 else {
			File oldPath = themeItem.getDirectoryFile();
			long lastModify = oldPath.lastModified();
			File newPath = new File(oldPath.getParent() + File.separator + rename);

			// Same name with a changed description only rebuilds the item, and the ThemeItem
			// constructor stores the new description. With the same name and same description,
			// newPath exists and the call fails with stm0106.
			if(themeItem.getThemeName().equals(rename) && !themeItem.getDescription().equals(description)) {
					ret = new ThemeItem(context, newPath, description);
			}
			else if(newPath.exists()) {
				Error.setLastError(
						context.getResources().getString(R.string.stm0106));
			}
			else {
				// renameTo updates the directory's modification time on some file systems, so the
				// original time is restored afterwards.
				if(oldPath.renameTo(newPath)) {
					// 최종수정날자를 원래대로 유지한다.
					newPath.setLastModified(lastModify);
					// 일단 저장해 놓는다.
					ret = new ThemeItem(context, newPath, description);
					// 기존 설명태그는 제거한다.
					PhotoMapActivity.prefRemove("desc:" + themeItem.getDirectory());
				}
				else {
					Error.setLastError(
							context.getResources().getString(R.string.stm0108));
				}
			}
		}

		return ret;
	}

	public static boolean moveThemeToStorage(ThemeItem themeItem) {
		boolean ret = true;

		return ret;
	}

	/**
	 * 테마를 삭제한다.
	 * 단 비여있는 테마만 삭제된다.
	 *
	 * @param themeItem 삭제될 테마
	 * @return true: 성공, false:실패
	 */
	public static boolean deleteTheme(Context context, ThemeItem themeItem) {
		boolean ret;

		Error.setLastError("");
		if(!existsThemeName(themeItem)) {
			//환경상,, 테마명이 유일할 때는 있을수 없는 문제이기는 하다.
			Error.setLastError(
					String.format(context.getResources().getString(R.string.stm0107), themeItem.getThemeName()));
			ret = false;
		}
		else if(!isEmpty(themeItem)) {
			Error.setLastError(
					context.getResources().getString(R.string.stm0055));
			ret = false;
		}
		else {
			// File.delete removes only an empty directory, which is why isEmpty is checked first.
			ret = themeItem.getDirectoryFile().delete();
			if(!ret) {
				Error.setLastError(
						context.getResources().getString(R.string.stm0109));
			}
			else {
				// Descriptions are stored under "desc:" plus the absolute path, so the entry is
				// removed along with the directory.
				PhotoMapActivity.prefRemove("desc:" + themeItem.getDirectory());
			}
		}

		return ret;
	}
	/**
	 * File.delete returns false instead of throwing when the file is absent, so a missing
	 * Thumbs.db is ignored.
	 */
	public static void ThumbsdbDelete(ThemeItem themeItem){
		try{
			File thumdb = new File(themeItem.getDirectory() + File.separator + "Thumbs.db");
			thumdb.delete();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void tempJpgFileDelete(ThemeItem themeItem){
		try{
			File tempFile = new File(themeItem.getDirectory() + File.separator + ".temp.jpg");
			tempFile.delete();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
