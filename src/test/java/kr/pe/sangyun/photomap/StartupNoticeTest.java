/*
 * Tests of the notice dialog shown at startup and of saving settings. A first start, where the
 * stored version differs, shows the release notes. A later start with the same version shows a
 * count of new photos, or nothing. Settings written before a start must read back unchanged after
 * endApp. The prefs helper reads the default shared preferences of the application, the same store
 * the app uses.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupNoticeTest extends PhotoMapTestCase {
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aNewVersionShowsTheReleaseNotes() {
		PhotoMapActivity a = startApp();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.txtPhotoMapRelInfoTitle), shadowOf(d).getTitle().toString());
		ListView list = (ListView) d.findViewById(R.id.release_info_listview);
		String[] notes = a.getResources().getStringArray(R.array.releaseInfoArray);
		// The list holds one row per entry of releaseInfoArray, and row 1 shows entry 1 of that
		// array.
		assertEquals(notes.length, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.release_info_text);
		assertEquals(notes[1], row.getText().toString());
	}

	@Test
	public void theSameVersionCountsThePhotosAddedSinceTheAppLastEnded() throws Exception {
		jpeg(null, "old.jpg", null, null);
		startApp();
		endApp();
		// The release-notes dialog from the first start is kept, so that the second start can be
		// shown to add no new dialog.
		AlertDialog releaseNotes = ShadowAlertDialog.getLatestAlertDialog();
		PhotoMapActivity a = startApp();
		assertSame(releaseNotes, ShadowAlertDialog.getLatestAlertDialog());
		endApp();
		for (String name : new String[] {"new1.jpg", "new2.jpg"}) {
			// A modification time one second ahead makes these files newer than the moment the app
			// last ended.
			jpeg(null, name, null, null).setLastModified(System.currentTimeMillis() + 1000);
		}
		// The expected message lists only "Camera: 2", so the new photo in "trip" does not appear
		// in the count.
		jpeg("trip", "new3.jpg", null, null).setLastModified(System.currentTimeMillis() + 1000);
		a = startApp();
		assertEquals(a.getString(R.string.stm0072) + "\n\n+Camera: 2\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void everySettingReadAtTheStartIsSavedAgainAtThePause() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		prefs().edit().putString("PhotoMapVersion", "1.0").putString("LastLocale", "en_US")
				.putBoolean("VibrateAlertEnable", false).putString("VibrateAlertTime", "200")
				.putBoolean("ThemeMenuLastLock", true).putBoolean("ThemePhotoMenuLastLock", true)
				.putString("ThemeMenuBoxDelayTime", "3000").putString("WebViewerButtonDelayTime", "5000")
				.putString("SortThemeList", "-1").putString("SortThemePhotoList", "2")
				.putString("SortExpThemeList", "-1").putString("SortExpPhotoFileList", "3")
				.putString("StartupTabPage", "1").putString("LastThemeDirectory", CAMERA.getPath())
				.putBoolean("GetAddressEnable", false).putBoolean("SendPhotoFileItemWithGPSEnable", false)
				.putString("LastWebViewerUrl", AboutTabTest.KO)
				.putString("ThemeGroupDisplayDescriptionItem", "2").putString("PhotoFileViewerPhotoInfoDispItem", "5")
				.commit();
		// The values are copied before the start, because the comparison needs what was written
		// and not a live view of the store.
		Map<String, ?> before = new HashMap<String, Object>(prefs().getAll());
		startApp();
		endApp();
		// Only the keys written beforehand are compared. Keys the app adds on its own are not
		// checked.
		for (String key : before.keySet()) {
			assertEquals(key, before.get(key), prefs().getAll().get(key));
		}
	}
}
