/*
 * Tests of moving, copying and deleting the photos checked in the theme editor's grid, and of
 * select all and deselect all. check enters edit mode and checks the given photos. sendTo drives
 * the move or copy popup. message, answer and popup read and answer the dialogs, which
 * ShadowManagedDialogs makes visible. freeSpace registers free space on the card. Tests that skip
 * freeSpace get the not-enough-space notice for each photo.
 */
package kr.pe.sangyun.photomap;

import static kr.pe.sangyun.photomap.ThemeGalleryTest.openEditor;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.text;
import static kr.pe.sangyun.photomap.ThemeGridTest.photo;
import static kr.pe.sangyun.photomap.ThemeGridTest.scrollGrid;
import static kr.pe.sangyun.photomap.ThemeGridTest.vibrated;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Moving, copying and deleting the checked photos of the theme editor's grid, and select/deselect all. */
@Config(shadows = PhotoMapTestCase.ShadowManagedDialogs.class)
public class ThemeFileMoveCopyTest extends PhotoMapTestCase {
	/** Long-presses the first photo for edit mode, checks these photos and scrolls so that the upper box shows. */
	static void check(PhotoMapActivity a, int... photos) {
		// The long press only enters edit mode and does not check photo 0: with no photos passed,
		// nothing is checked, and delete just vibrates.
		longPress(photo(a, 0));
		for (int i : photos) {
			tap(photo(a, i));
		}
		scrollGrid((GridView) a.findViewById(R.id.theme_gridview));
	}

	/** Taps an icon of the upper box, then the theme of this row of the popup's theme list (-1 for none), then OK. */
	static void sendTo(PhotoMapActivity a, int icon, int listId, int row, int okId) {
		tap(a.findViewById(icon));
		// Row -1 skips choosing a theme, which leads to the choose-a-theme notice. getChildAt
		// counts only the rows that are laid out, so row must be among the visible ones.
		if (row >= 0) {
			ListView list = popup().findViewById(listId);
			tap(list.getChildAt(row).findViewById(R.id.theme_listview_item_radiobutton));
		}
		tap(popup().findViewById(okId));
	}

	static void move(PhotoMapActivity a, int row) {
		sendTo(a, R.id.theme_gridview_menubox_up_move, R.id.theme_file_move_themelist, row, R.id.button_file_move_ok);
	}

	static void copy(PhotoMapActivity a, int row) {
		sendTo(a, R.id.theme_gridview_menubox_up_copy, R.id.theme_file_copy_themelist, row, R.id.button_file_copy_ok);
	}

	static int children(PhotoMapActivity a, int group) {
		return ((ExpandableListView) a.findViewById(R.id.photolist_expandablelistview)).getExpandableListAdapter().getChildrenCount(group);
	}

	/** The text of the shown progress dialog's view with this id. */
	static String progress(int id) {
		// The first showing dialog that contains the view is used. null means no progress dialog
		// is open.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return ((TextView) d.findViewById(id)).getText().toString();
			}
		}
		return null;
	}

	static void freeSpace() {
		// The same count is given for total, free and available blocks on the card's path, enough
		// for these small files.
		ShadowStatFs.registerStats("/mnt/sdcard", 100000, 100000, 100000);
	}

	@Test
	public void moveAsksBeforeOverwritingAndShowsItsProgress() throws Exception {
		File r1 = jpeg(null, "r1.jpg", 37.5, 127.0);
		jpeg(null, "r2.jpg", null, null);
		// "A" already holds an r1.jpg, so the move must ask about it. Together with "B" this gives
		// two target themes.
		jpeg("A", "r1.jpg", null, null);
		jpeg("B", "b1.jpg", null, null);
		byte[] moved = Files.readAllBytes(r1.toPath());
		freeSpace();
		PhotoMapActivity a = openEditor(this);
		check(a, 0, 1);
		tap(a.findViewById(R.id.theme_gridview_menubox_up_move));
		assertEquals("2 photos selected. Choose a theme.", text2(popup(), R.id.theme_file_move_name));
		ListView themes = popup().findViewById(R.id.theme_file_move_themelist);
		assertEquals(2, themes.getCount());
		// OK with no theme chosen only shows a notice and leaves the popup open for the choice
		// below.
		tap(popup().findViewById(R.id.button_file_move_ok));
		assertEquals("Choose a theme to move the photos to.", message());
		tap(themes.getChildAt(0).findViewById(R.id.theme_listview_item_radiobutton));
		tap(popup().findViewById(R.id.button_file_move_ok));

		assertEquals("r1.jpg already exists. Overwrite it?", message());
		// While the overwrite question is open, the progress dialog shows the current file and its
		// position, 1 of 2.
		assertEquals("r1.jpg", progress(R.id.theme_file_progress_title));
		assertEquals("1 / 2", progress(R.id.theme_file_progress_sub_title));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Moved the photos to \"A\". (2/2)", message());
		assertEquals(null, progress(R.id.theme_file_progress_title));
		assertFalse(r1.exists());
		// The bytes in "A" equal the moved Camera file, so the old r1.jpg in "A" was replaced.
		assertArrayEquals(moved, Files.readAllBytes(new File(CAMERA, "A/r1.jpg").toPath()));
		assertTrue(new File(CAMERA, "A/r2.jpg").exists());
		assertEquals("Camera (0 photos) - 0MB", text(a, R.id.theme_gridview_title_text));
		assertEquals(0, children(a, 0));
		// Group 0 is Camera, now empty, and group 1 is "A", now holding r1 and r2.
		assertEquals(2, children(a, 1));
	}

	static String text2(android.view.View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	@Test
	public void copySkipsOrOverwritesAll() throws Exception {
		File x = jpeg(null, "x.jpg", 37.5, 127.0);
		File y = jpeg(null, "y.jpg", 37.5, 127.0);
		jpeg(null, "z.jpg", 37.5, 127.0);
		File oldX = jpeg("A", "x.jpg", null, null);
		jpeg("A", "y.jpg", null, null);
		byte[] kept = Files.readAllBytes(oldX.toPath());
		freeSpace();
		PhotoMapActivity a = openEditor(this);
		check(a, 0, 1, 2);
		copy(a, 0);
		assertEquals("x.jpg already exists. Overwrite it?", message());
		TextView prompt = dialogMessageView();
		// The expected prompt size is 14 + 2 × density, taken as sp and then scaled. For example,
		// at density 1.0 and scaledDensity 1.0 it is 16 px.
		float size = 14 + 2 * a.getResources().getDisplayMetrics().density;
		assertEquals(size * a.getResources().getDisplayMetrics().scaledDensity, prompt.getTextSize(), 0.01);
		// NEGATIVE skips x.jpg and keeps the old copy in "A". NEUTRAL on y.jpg overwrites it and
		// any later conflicts, so the result is 2 of 3.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("y.jpg already exists. Overwrite it?", message());
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Copied the photos to \"A\". (2/3)", message());
		assertArrayEquals(kept, Files.readAllBytes(oldX.toPath()));
		assertArrayEquals(Files.readAllBytes(y.toPath()), Files.readAllBytes(new File(CAMERA, "A/y.jpg").toPath()));
		assertTrue(new File(CAMERA, "A/z.jpg").exists());
		assertTrue(x.exists());
		assertEquals("Camera (3 photos) - 0MB", text(a, R.id.theme_gridview_title_text));
		assertEquals(3, children(a, 1));
	}

	@Test
	public void aCopyRefusedForWantOfSpaceLeavesTheTargetAsItWas() throws Exception {
		jpeg(null, "x.jpg", null, null);
		jpeg(null, "z.jpg", null, null);
		File oldX = jpeg("A", "x.jpg", 37.5, 127.0);
		byte[] kept = Files.readAllBytes(oldX.toPath());
		PhotoMapActivity a = openEditor(this);
		check(a, 0, 1);
		copy(a, 0);
		// Without freeSpace, choosing to overwrite all still fails the space check for each photo.
		// Each POSITIVE dismisses one notice and moves on, so the result is 0 of 2.
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("There is not enough free space.", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("There is not enough free space.", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Copied the photos to \"A\". (0/2)", message());
		assertArrayEquals(kept, Files.readAllBytes(oldX.toPath()));
		assertFalse(new File(CAMERA, "A/z.jpg").exists());
	}

	static TextView dialogMessageView() {
		return (TextView) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
	}

	@Test
	public void deleteAndSelectOrDeselectAll() throws Exception {
		jpeg(null, "p1.jpg", null, null);
		File p2 = jpeg(null, "p2.jpg", null, null);
		File p3 = jpeg(null, "p3.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		check(a);
		tap(a.findViewById(R.id.theme_gridview_menubox_up_delete));
		// Delete with nothing checked only vibrates for 100 ms.
		assertEquals(100, vibrated(a));
		tap(a.findViewById(R.id.theme_gridview_menubox_up_selectall));
		// After select all, the select-all and move icons show their off states and delete shows
		// as available.
		assertEquals(R.drawable.file_select_all_off, image(a, R.id.theme_gridview_menubox_up_selectall));
		assertEquals(R.drawable.file_delete, image(a, R.id.theme_gridview_menubox_up_delete));
		assertEquals(R.drawable.file_move_off, image(a, R.id.theme_gridview_menubox_up_move));
		assertEquals(3, ((PhotoGridAdapter) ((GridView) a.findViewById(R.id.theme_gridview)).getAdapter()).getCheckedItemList().size());
		tap(a.findViewById(R.id.theme_gridview_menubox_up_deselectall));
		assertEquals(R.drawable.file_deselect_all_off, image(a, R.id.theme_gridview_menubox_up_deselectall));
		assertEquals(0, ((PhotoGridAdapter) ((GridView) a.findViewById(R.id.theme_gridview)).getAdapter()).getCheckedItemList().size());

		// Tapping photos in edit mode checks them, here the second and third, which the delete
		// popup counts as 2.
		tap(photo(a, 1));
		tap(photo(a, 2));
		tap(a.findViewById(R.id.theme_gridview_menubox_up_delete));
		assertEquals("Theme: Camera", text2(popup(), R.id.theme_file_delete_name));
		assertEquals("Delete the 2 selected photos?", text2(popup(), R.id.theme_file_delete_comment));
		tap(popup().findViewById(R.id.button_file_delete_ok));
		assertEquals("Deleted the photos. (2/2)", message());
		assertFalse(p2.exists());
		assertFalse(p3.exists());
		assertEquals("Camera (1 photos) - 0MB", text(a, R.id.theme_gridview_title_text));
		assertEquals(1, children(a, 0));

		tap(photo(a, 0));
		tap(a.findViewById(R.id.theme_gridview_menubox_up_move));
		// Camera is now the only theme, so both move and copy report that there is no target.
		assertEquals("There is no other theme to move photos to.", message());
		tap(a.findViewById(R.id.theme_gridview_menubox_up_copy));
		assertEquals("There is no other theme to copy photos to.", message());
	}

	@Test
	public void aMoveStopsAtTooLittleSpaceOrAVanishedPhotoAndACopyNeedsATheme() throws Exception {
		File r1 = jpeg(null, "r1.jpg", null, null);
		File r2 = jpeg(null, "r2.jpg", null, null);
		jpeg(null, "r3.jpg", null, null);
		jpeg("A", "a1.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		check(a, 0);
		move(a, 0);
		// Without freeSpace the single move is refused, and r1.jpg stays in Camera.
		assertEquals("There is not enough free space.", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Moved the photos to \"A\". (0/1)", message());
		assertTrue(r1.exists());

		freeSpace();
		// r1.jpg is still checked from the failed move, so tapping photo 1 makes two checked
		// photos.
		tap(photo(a, 1));
		tap(a.findViewById(R.id.theme_gridview_menubox_up_move));
		tap(((ListView) popup().findViewById(R.id.theme_file_move_themelist)).getChildAt(0).findViewById(R.id.theme_listview_item_radiobutton));
		// r2.jpg is removed after the theme is chosen and before OK, so the move meets a missing
		// file. It reports it and then moves only r1.jpg, giving 1 of 2.
		assertTrue(r2.delete());
		tap(popup().findViewById(R.id.button_file_move_ok));
		assertEquals("r2.jpg was not found.", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Moved the photos to \"A\". (1/2)", message());
		assertTrue(new File(CAMERA, "A/r1.jpg").exists());

		tap(photo(a, 0));
		// Row -1 presses OK without choosing a theme.
		copy(a, -1);
		assertEquals("Choose a theme to copy the photos to.", message());
	}
}
