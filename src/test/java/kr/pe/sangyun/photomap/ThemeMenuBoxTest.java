/*
 * Drives the theme editor's lower menu box through Robolectric, using helpers borrowed from
 * ThemeGalleryTest and PhotoMapTestCase. newTheme and rename fill and confirm their popups.
 * Creation is checked only after idle lets the pending work finish, while rename and delete
 * results are read at once. The tests check what each action leaves behind: directories under
 * CAMERA, "desc:" preference keys, the gallery and photo-list counts and the title. The lock test
 * checks the timed hiding of the box and a lock that survives an app restart.
 */
package kr.pe.sangyun.photomap;

import static kr.pe.sangyun.photomap.ThemeGalleryTest.drag;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.openEditor;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.prefs;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The lower menu box of the theme editor: new, rename and delete a theme, and its lock. */
@Config(shadows = PhotoMapTestCase.ShadowManagedDialogs.class)
public class ThemeMenuBoxTest extends PhotoMapTestCase {
	/**
	 * Appended to every invalid-name message; the leading newline puts the list of forbidden
	 * characters on its own line after the colon.
	 */
	static final String BAD = "\n\\, /, :, *, ?, \", <, >, |";

	/**
	 * Does not wait for the work to finish, so callers run idle(1000) before reading the result
	 * message.
	 */
	static void newTheme(PhotoMapActivity a, String name, String description) {
		tap(a.findViewById(R.id.theme_gridview_menubox_down_new));
		fill(popup(), R.id.theme_item_new_name, name);
		fill(popup(), R.id.theme_item_new_description, description);
		popup().findViewById(R.id.button_new_ok).performClick();
	}

	/**
	 * Callers read the result message straight after this, without idling.
	 */
	static void rename(PhotoMapActivity a, String name) {
		tap(a.findViewById(R.id.theme_gridview_menubox_down_rename));
		fill(popup(), R.id.theme_item_rename_name, name);
		tap(popup().findViewById(R.id.button_rename_ok));
	}

	/**
	 * Tests compare this with the gallery count: both go 1, 2, 1 as a theme is created and then
	 * deleted.
	 */
	static int groups(PhotoMapActivity a) {
		return ((ExpandableListView) a.findViewById(R.id.photolist_expandablelistview)).getExpandableListAdapter().getGroupCount();
	}

	@Test
	public void newRenameAndDeleteATheme() throws Exception {
		// After the created theme is deleted, the title reads "Camera (1/1)", so the editor starts
		// with this single gallery entry.
		jpeg(null, "r.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		newTheme(a, "Trip", "Summer");
		// Right after OK, popup() still finds the new-theme view: its radio group is hidden and
		// its checkbox text is light (luminance above 0.5).
		assertEquals(View.INVISIBLE, popup().findViewById(R.id.theme_item_new_radiogroup).getVisibility());
		assertTrue(Color.luminance(((TextView) popup().findViewById(R.id.theme_item_new_checkBox)).getCurrentTextColor()) > 0.5);
		assertEquals("Creating the theme…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		idle(1000);
		assertEquals("Theme \"Trip\" was created.", message());
		assertTrue(new File(CAMERA, "Trip").isDirectory());
		assertEquals("Summer", prefs().getString("desc:" + CAMERA + "/Trip", ""));
		// Both the gallery and the photo list grow from 1 to 2 entries.
		assertEquals(2, g.getCount());
		assertEquals(2, groups(a));

		// Selecting index 1 picks Trip; "(2/2)" is position 2 of 2, and the rename icon switches
		// to its enabled drawable.
		assertEquals("Trip (2/2)", ThemeGalleryTest.drag(a, g, 1));
		assertEquals(R.drawable.theme_rename, image(a, R.id.theme_gridview_menubox_down_rename));
		// The rename popup opens pre-filled with the current name and description.
		tap(a.findViewById(R.id.theme_gridview_menubox_down_rename));
		assertEquals("Trip", ((TextView) popup().findViewById(R.id.theme_item_rename_name)).getText().toString());
		assertEquals("Summer", ((TextView) popup().findViewById(R.id.theme_item_rename_description)).getText().toString());
		fill(popup(), R.id.theme_item_rename_name, "Travel");
		tap(popup().findViewById(R.id.button_rename_ok));
		assertEquals("The theme was renamed to \"Travel\".", message());
		// Renaming moves the directory, and the description moves to the new key with the old key
		// removed.
		assertFalse(new File(CAMERA, "Trip").exists());
		assertTrue(new File(CAMERA, "Travel").isDirectory());
		assertEquals("Summer", prefs().getString("desc:" + CAMERA + "/Travel", ""));
		assertFalse(prefs().contains("desc:" + CAMERA + "/Trip"));
		assertEquals("Travel (2/2)", title(a));

		// Trip held no photos, so deletion is allowed: the directory and the key go, and the
		// gallery falls back to Camera alone.
		tap(a.findViewById(R.id.theme_gridview_menubox_down_delete));
		assertEquals("Delete this theme?", ((TextView) popup().findViewById(R.id.theme_item_delete_comment)).getText().toString());
		tap(popup().findViewById(R.id.button_delete_ok));
		assertEquals("Theme \"Travel\" was deleted.", message());
		assertFalse(new File(CAMERA, "Travel").exists());
		assertFalse(prefs().contains("desc:" + CAMERA + "/Travel"));
		assertEquals(1, g.getCount());
		assertEquals(1, groups(a));
		assertEquals("Camera (1/1)", title(a));
	}

	@Test
	public void themeNameRulesAndWhatCannotBeRenamedOrDeleted() throws Exception {
		// Theme A holds a photo, so it cannot be deleted, and a new theme named "A" counts as a
		// duplicate.
		jpeg("A", "a.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		newTheme(a, "", "");
		idle(1000);
		assertEquals("Enter a theme name.", message());
		newTheme(a, "a/b", "");
		idle(1000);
		assertEquals("\"a/b\" contains characters not allowed in a theme name:" + BAD, message());
		newTheme(a, "my cache", "");
		idle(1000);
		assertEquals("\"my cache\" contains characters not allowed in a theme name:" + BAD, message());
		newTheme(a, "A", "");
		idle(1000);
		assertEquals("A theme with this name already exists.", message());
		// None of the four attempts created anything: the gallery still holds only Camera and A.
		assertEquals(2, g.getCount());

		drag(g, 1);
		rename(a, "x:y");
		assertEquals("\"x:y\" contains characters not allowed in a theme name:" + BAD, message());
		rename(a, "");
		assertEquals("Enter a theme name.", message());
		// Neither rejected rename touched the directory.
		assertTrue(new File(CAMERA, "A").isDirectory());

		// For a non-empty theme, the delete popup shows a different comment with OK disabled, and
		// Cancel closes it.
		tap(a.findViewById(R.id.theme_gridview_menubox_down_delete));
		assertEquals("Only an empty theme can be deleted.", ((TextView) popup().findViewById(R.id.theme_item_delete_comment)).getText().toString());
		assertFalse(popup().findViewById(R.id.button_delete_ok).isEnabled());
		tap(popup().findViewById(R.id.button_delete_cancel));

		// The Camera entry at index 0 gets the _off icons, and tapping them opens nothing new:
		// popup() still returns the earlier view.
		drag(g, 0);
		assertEquals(R.drawable.theme_rename_off, image(a, R.id.theme_gridview_menubox_down_rename));
		assertEquals(R.drawable.theme_delete_off, image(a, R.id.theme_gridview_menubox_down_delete));
		View shown = popup();
		tap(a.findViewById(R.id.theme_gridview_menubox_down_rename));
		tap(a.findViewById(R.id.theme_gridview_menubox_down_delete));
		assertTrue(shown == popup());
	}

	/** The box hides ThemeMenuBoxDelayTime (2000 ms) after the last touch of the gallery, by the clock of the phone. */
	@Test
	public void theLockKeepsTheBoxFromHiding() throws Exception {
		jpeg("A", "a.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		View box = a.findViewById(R.id.theme_gridview_menubox_down_layout);
		// 2100 ms of real sleep passes the 2000 ms delay; idle then runs the pending hide.
		drag(g, 1);
		assertEquals(View.VISIBLE, box.getVisibility());
		Thread.sleep(2100);
		idle(1000);
		assertEquals(View.INVISIBLE, box.getVisibility());

		drag(g, 0);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The locked state shows the lock_off drawable and keeps the box visible past the delay.
		tap(a.findViewById(R.id.theme_gridview_menubox_down_lock));
		assertEquals(R.drawable.lock_off, image(a, R.id.theme_gridview_menubox_down_lock));
		Thread.sleep(2100);
		idle(1000);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The lock persists across endApp and reopening; tapping it again unlocks and hides the
		// box at once.
		endApp();
		a = openEditor(this);
		assertEquals(R.drawable.lock_off, image(a, R.id.theme_gridview_menubox_down_lock));
		tap(a.findViewById(R.id.theme_gridview_menubox_down_lock));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.theme_gridview_menubox_down_layout).getVisibility());
	}
}
