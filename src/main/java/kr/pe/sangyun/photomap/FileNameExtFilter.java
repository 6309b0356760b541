/*
 * Accepts file names that end in a dot plus the given extension, ignoring case, when used as a
 * FilenameFilter with File.list or listFiles.
 */
package kr.pe.sangyun.photomap;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class FileNameExtFilter implements FilenameFilter {
	private final Pattern pattern;

	/***********************************************************************
	 *  acceptedExtension := "pdf"
	 *          matches "name.pdf", "name.PDF" (case-insensitive)
	 ***********************************************************************/
	public FileNameExtFilter(String acceptedExtension) {
		pattern = Pattern.compile( ".+[.]" + acceptedExtension, Pattern.CASE_INSENSITIVE );
	}

	/***********************************************************************
	 *  Filter action
	 ***********************************************************************/
	@Override
	public boolean accept(File dir, String name) {
		// matches() must cover the whole name and ".+" needs at least one character before the
		// dot: "a.jpg" passes, while ".jpg" and "a.jpg.bak" fail.
		return pattern.matcher(name).matches();
	}
}
