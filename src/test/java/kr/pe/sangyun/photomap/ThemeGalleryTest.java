/*
 * Drives the theme editor tab under Robolectric: each test writes JPEG files under the camera
 * folder, opens the app on the editor tab, and checks the theme gallery, its title, the grid title
 * and the stored descriptions and sort orders. The static helpers here (openEditor, drag,
 * tapTheme, describe, title, prefs, res, item, text) are also imported by ThemeGridTest.
 * Descriptions are kept in the default SharedPreferences under "desc:" plus the theme path. The
 * tests check that they reach THEME_MEMO.xml in DCIM when the app ends and come back from it at
 * the next start.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** The theme gallery of the theme editor tab, its long-press menu and the theme descriptions. */
@Config(shadows = PhotoMapTestCase.ShadowManagedDialogs.class)
public class ThemeGalleryTest extends PhotoMapTestCase {
	/**
	 * Folder of theme A, used to build its description key, e.g. "desc:/mnt/sdcard/DCIM/Camera/A".
	 */
	static final String A = "/mnt/sdcard/DCIM/Camera/A";

	/** Starts the app and swipes to the theme editor tab. */
	static PhotoMapActivity openEditor(PhotoMapTestCase t) {
		PhotoMapActivity a = t.startApp();
		// The swipe after starting moves the pager onto the theme editor, so callers can find the
		// gallery and grid views.
		swipe(a, 300, 50);
		return a;
	}

	static int res(Drawable d) {
		// Gives the resource id the drawable was created from, so icons are compared against
		// R.drawable ids instead of pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	static String text(PhotoMapActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View item(Gallery g, int position) {
		// getChildAt counts only attached children, so the adapter position is shifted by the
		// first visible one, e.g. position 2 with first visible 1 is child 1; a position off
		// screen gives null.
		return g.getChildAt(position - g.getFirstVisiblePosition());
	}

	static SharedPreferences prefs() {
		// The app's default preferences, where descriptions and sort orders live; clearing them
		// leaves the files on storage untouched.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * A finger's drag of the gallery that stops on a theme. (Gallery's own scroll animation never
	 * ends under Robolectric's frozen clock, so the drag is given as its outcome.)
	 */
	static void drag(Gallery g, int position) {
		g.setSelection(position);
		// The wait after the selection lets the gallery's follow-up work finish before callers
		// read the title.
		idle(1000);
	}

	/** A tap on a theme: the gallery brings it to the centre, then clicks it. */
	static void tapTheme(Gallery g, int position) {
		drag(g, position);
		// performItemClick needs the child view of the position, hence item(); the drag before it
		// keeps that child attached.
		g.performItemClick(item(g, position), position, position);
		idle(1000);
	}

	/** Changes the description of the theme at this gallery position through the rename popup. */
	static void describe(PhotoMapActivity a, int position, String description) {
		drag((Gallery) a.findViewById(R.id.theme_gallery), position);
		// The rename button acts on the centred theme, which is why the drag comes first.
		tap(a.findViewById(R.id.theme_gridview_menubox_down_rename));
		fill(popup(), R.id.theme_item_rename_description, description);
		tap(popup().findViewById(R.id.button_rename_ok));
	}

	@Test
	public void galleryShowsThemesAndATapLoadsTheTheme() throws Exception {
		jpeg(null, "r.jpg", 37.5, 127.0);
		jpeg("A", "a1.jpg", null, null);
		File a2 = jpeg("A", "a2.jpg", null, null);
		jpeg("B", "b1.jpg", null, null);
		// Padding a2 to 1536 KiB makes A's size 1536*1024 bytes, shown as 1.5MB, while the other
		// photos stay near 0MB.
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(a2, "rw")) {
			f.setLength(1536 * 1024);
		}
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		TextView title = a.findViewById(R.id.theme_gallery_title);
		// Three themes: the Camera root at 0, A at 1 and B at 2.
		assertEquals(3, g.getCount());
		assertEquals(R.drawable.theme_root_none, res(item(g, 0).getBackground()));
		assertEquals(R.drawable.theme_none, res(item(g, 2).getBackground()));
		// The title is the name with the 1-based position and the count; its amber colour marks
		// the theme the grid shows.
		assertEquals("Camera (1/3)", title.getText().toString());
		assertEquals(0xFFFFCC00, title.getCurrentTextColor());
		assertEquals("Camera (1 photos) - 0MB", text(a, R.id.theme_gridview_title_text));
		// Camera's r.jpg has coordinates and shows goto_map1; A has none and shows goto_map.
		assertEquals(R.drawable.goto_map1, image(a, R.id.theme_gridview_title_gps_image));

		tapTheme(g, 1);
		assertEquals("A (2/3)", title.getText().toString());
		assertEquals("A (2 photos) - 1.5MB", text(a, R.id.theme_gridview_title_text));
		assertEquals(R.drawable.goto_map, image(a, R.id.theme_gridview_title_gps_image));
		// Dragging only centres B: the title turns white because the grid still shows A, and the
		// grid title keeps A.
		drag(g, 2);
		assertEquals("B (3/3)", title.getText().toString());
		assertTrue(item(g, 1).getRight() <= item(g, 2).getLeft());
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals("A (2 photos) - 1.5MB", text(a, R.id.theme_gridview_title_text));

		endApp();
		// After a restart the last loaded theme, A, is centred and shown, not B, which was only
		// dragged to.
		a = openEditor(this);
		assertEquals("A (2 photos) - 1.5MB", text(a, R.id.theme_gridview_title_text));
		assertEquals("A (2/3)", title(a));
	}

	static String title(PhotoMapActivity a) {
		return text(a, R.id.theme_gallery_title);
	}

	@Test
	public void longPressMenuShowsTheDescriptionAndSortsThemesEachWay() throws Exception {
		jpeg("A", "a.jpg", null, null);
		jpeg("B", "b.jpg", null, null);
		prefs().edit().putString("desc:" + A, "Trip").commit();
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		View panel = a.findViewById(R.id.theme_gridview_description_layout);
		TextView desc = a.findViewById(R.id.theme_gallery_description);
		drag(g, 1);
		longPress(item(g, 1));
		// The panel shows a stored description in light grey, "No description" in mid grey for a
		// theme without one, and the name for the root.
		chooseItem("Show description");
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Trip", desc.getText().toString());
		assertEquals(0xFFE0E0E0, desc.getCurrentTextColor());
		drag(g, 2);
		assertEquals("No description", desc.getText().toString());
		assertEquals(0xFF808080, desc.getCurrentTextColor());
		drag(g, 0);
		assertEquals("Camera", desc.getText().toString());
		longPress(item(g, 0));
		chooseItem("Hide description");
		assertEquals(View.INVISIBLE, panel.getVisibility());
		longPress(item(g, 0));
		chooseItem("Show description");
		// A tap on the description hides the panel like the "Hide description" item.
		tap(desc);
		assertEquals(View.INVISIBLE, panel.getVisibility());

		longPress(item(g, 0));
		chooseItem("Sort themes");
		chooseItem("Name, descending");
		// Sorting by name descending keeps the root first, so B moves to 2/3; the order is stored
		// as "-1" and survives the restart.
		assertEquals("B (2/3)", drag(a, g, 1));
		assertEquals("-1", prefs().getString("SortThemeList", ""));
		endApp();
		a = openEditor(this);
		g = a.findViewById(R.id.theme_gallery);
		assertEquals("B (2/3)", drag(a, g, 1));
		longPress(item(g, 1));
		chooseItem("Sort themes");
		chooseItem("Name, ascending");
		assertEquals("A (2/3)", drag(a, g, 1));
	}

	static String drag(PhotoMapActivity a, Gallery g, int position) {
		drag(g, position);
		return title(a);
	}

	@Test
	public void descriptionsAreWrittenToThemeMemoAtTheEndAndReadAtStart() throws Exception {
		jpeg("A", "a.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		// The ampersand and angle brackets check that the memo escapes XML and the start unescapes
		// it.
		describe(a, 1, "Fish & chips <best>");
		assertEquals("The description was changed.", message());
		endApp();
		String memo = new String(Files.readAllBytes(new File(DCIM, "THEME_MEMO.xml").toPath()), "UTF-8");
		assertTrue(memo, memo.contains("<string name=\"desc:" + A + "\">Fish &amp; chips &lt;best&gt;</string>"));

		// With the preferences cleared, the description can only come back from the memo file.
		prefs().edit().clear().commit();
		a = openEditor(this);
		assertEquals("Fish & chips <best>", prefs().getString("desc:" + A, ""));
	}

	@Test
	public void aDescriptionChangedInASessionSurvivesAReturnFromTheSettings() throws Exception {
		jpeg("A", "a.jpg", null, null);
		// The memo is written before the start, so "Old" is loaded into the preferences; returning
		// from the settings must not load it over "New".
		Files.write(new File(DCIM, "THEME_MEMO.xml").toPath(),
				("<map>\n<string name=\"desc:" + A + "\">Old</string>\n</map>\n").getBytes("UTF-8"));
		PhotoMapActivity a = openEditor(this);
		assertEquals("Old", prefs().getString("desc:" + A, ""));
		describe(a, 1, "New");
		closeSettings(openSettings());
		assertEquals("New", prefs().getString("desc:" + A, ""));
	}

	@Test
	public void bothStoragesShowTheirThemesAndANewThemeGoesWhereChosen() throws Exception {
		// The external mount lives on the real file system, so the finally block deletes it
		// deepest first, because File.delete removes only empty directories.
		File ext = new File("/mnt/extSdCard");
		try {
			new File(ext, "DCIM/Camera/E").mkdirs();
			jpeg("I", "i.jpg", null, null);
			// Registering statistics for both mount points makes the app list themes of two
			// storages, with "(internal)" and "(external)" in the titles.
			ShadowStatFs.registerStats("/mnt/sdcard", 1000, 1000, 1000);
			ShadowStatFs.registerStats("/mnt/extSdCard", 2000, 2000, 2000);
			PhotoMapActivity a = openEditor(this);
			Gallery g = a.findViewById(R.id.theme_gallery);
			assertEquals("Camera (internal) (1/4)", title(a));
			assertEquals("Camera (external) (2/4)", drag(a, g, 1));
			int[] icons = { R.drawable.theme_root_int, R.drawable.theme_root_ext, R.drawable.theme_int, R.drawable.theme_ext };
			for (int i = 0; i < 4; i++) {
				assertEquals(icons[i], res(item(g, i).getBackground()));
			}
			tap(a.findViewById(R.id.theme_gridview_menubox_down_new));
			// With two storages the new-theme popup offers a storage choice; radio1 sends X to the
			// external card.
			assertEquals(View.VISIBLE, popup().findViewById(R.id.theme_item_new_radiogroup).getVisibility());
			assertTrue(popup().findViewById(R.id.theme_item_new_radio1).isEnabled());
			tap(popup().findViewById(R.id.theme_item_new_radio1));
			fill(popup(), R.id.theme_item_new_name, "X");
			tap(popup().findViewById(R.id.button_new_ok));
			assertEquals("Theme \"X\" was created.", message());
			assertTrue(new File(ext, "DCIM/Camera/X").isDirectory());
			// The new theme X is appended as the fifth item with the external icon.
			assertEquals("X (5/5)", drag(a, g, 4));
			assertEquals(R.drawable.theme_ext, res(item(g, 4).getBackground()));
		} finally {
			for (String f : new String[] { "DCIM/Camera/X", "DCIM/Camera/E", "DCIM/Camera", "DCIM", "" }) {
				new File(ext, f).delete();
			}
		}
	}
}
