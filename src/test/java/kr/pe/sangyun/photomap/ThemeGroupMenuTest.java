/*
 * Tests the long-press menu on group headers of the expandable photo list: which items are
 * enabled, expanding and collapsing, album and map launches, opening the theme editor, the
 * header's second line, the theme and photo sort orders and the batch-job popups. groupMenu opens
 * the menu through listRow with child -1 for the header and picks items in order; menuItem and
 * expanded read state back from the latest dialog and the list. In these setups group 0 is the
 * camera root, and other groups follow the theme sort order.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The context menu of a theme group header in the photo file viewer (theme_group_menu). */
public class ThemeGroupMenuTest extends PhotoMapTestCase {
	/** Long-presses a group header and chooses these items of its menu, a submenu's item after the submenu. */
	static void groupMenu(Activity a, int group, String... items) {
		// Each chosen item may open a submenu, so a submenu's item comes after the item that opens
		// it.
		longPress(listRow(a, group, -1));
		for (String item : items) {
			chooseItem(item);
		}
	}

	static MenuItem menuItem(String title) {
		// The latest alert dialog is the open menu; its rows are the MenuItems, matched by their
		// titles.
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(title)) {
				return (MenuItem) list.getItemAtPosition(i);
			}
		}
		// An unknown title fails here rather than later with a null.
		throw new AssertionError("no menu item " + title);
	}

	static String text(Activity a, int group, int child, int id) {
		return ((TextView) listRow(a, group, child).findViewById(id)).getText().toString();
	}

	static String expanded(Activity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		String s = "";
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Indexes of the expanded groups are joined in order, e.g. "02" for groups 0 and 2 and
			// "" for none.
			s += list.isGroupExpanded(i) ? i : "";
		}
		return s;
	}

	@Test
	public void expansionItemsAndWhatTheMenuOffersForAGroup() throws Exception {
		jpeg(null, "r.jpg", null, null);
		jpeg("A", "a1.jpg", 37.579617, 126.977041);
		jpeg("A", "a2.jpg", null, null);
		new File(CAMERA, "B").mkdirs();
		PhotoMapActivity a = startApp();
		// Group 2 is the empty B: album, map and batch jobs are off, and so is "Collapse all"
		// while nothing is expanded.
		longPress(listRow(a, 2, -1));
		assertEquals("Theme", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(menuItem("View as photo album").isEnabled());
		assertFalse(menuItem("View on map").isEnabled());
		assertFalse(menuItem("Batch jobs *").isEnabled());
		assertFalse(menuItem("Collapse all").isEnabled());
		chooseItem("Expand all");
		assertEquals("012", expanded(a));
		groupMenu(a, 1, "Expand this theme only");
		assertEquals("1", expanded(a));
		longPress(listRow(a, 1, -1));
		// "Expand this theme only" is off when that theme is already the only one expanded; map
		// items are on because a1 has coordinates.
		assertFalse(menuItem("Expand this theme only").isEnabled());
		assertTrue(menuItem("View on map").isEnabled());
		assertTrue(menuItem("View expanded themes on map *").isEnabled());
		chooseItem("Collapse all");
		assertEquals("", expanded(a));
	}

	@Test
	public void albumMapAndThemeEditorOfTheGroup() throws Exception {
		File a1 = jpeg("A", "a1.jpg", 37.579617, 126.977041);
		jpeg("A", "a2.jpg", null, null);
		File a3 = jpeg("A", "a3.jpg", 37.566535, 126.977969);
		PhotoMapActivity a = startApp();
		groupMenu(a, 1, "View as photo album");
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(FlingGalleryActivity.class.getName(), album.getComponent().getClassName());
		// The album starts at position 0 with all three photos of A.
		assertEquals(0, album.getIntExtra("FlingGalleryPosition", -1));
		assertEquals(3, ((ArrayList<?>) album.getSerializableExtra("PhotoFileItemArrayData")).size());

		groupMenu(a, 1, "View on map");
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, map.requestCode);
		assertEquals(MapViewerActivity.class.getName(), map.intent.getComponent().getClassName());
		ArrayList<?> placed = (ArrayList<?>) map.intent.getSerializableExtra("PhotoFileItemArrayData");
		// The map gets only the located photos a1 and a3, in that order.
		assertEquals(2, placed.size());
		assertEquals(a1.getPath(), ((PhotoFileItem) placed.get(0)).getFullPathFileName());
		assertEquals(a3.getPath(), ((PhotoFileItem) placed.get(1)).getFullPathFileName());

		groupMenu(a, 1, "Open in theme editor");
		// The pager moves to the editor page and the gallery selects A's folder.
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
		ThemeItem theme = (ThemeItem) ((Gallery) a.findViewById(R.id.theme_gallery)).getSelectedItem();
		assertEquals(a1.getParent(), theme.getDirectory());
	}

	@Test
	public void mapOfTheGroupTakes400PhotosAtMostWithANotice() throws Exception {
		File first = jpeg("A", "p000.jpg", 37.579617, 126.977041);
		// 401 photos all with coordinates, one over the map limit of 400.
		for (int i = 1; i <= 400; i++) {
			Files.copy(first.toPath(), new File(first.getParent(), String.format("p%03d.jpg", i)).toPath());
		}
		PhotoMapActivity a = startApp();
		groupMenu(a, 1, "View on map");
		assertEquals(String.format(a.getString(R.string.stm0070), 400) + "(400/401)", message());
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(400, ((ArrayList<?>) map.intent.getSerializableExtra("PhotoFileItemArrayData")).size());
	}

	@Test
	public void headerDescriptionIsChosenAndKept() throws Exception {
		File theme = jpeg("A", "a1.jpg", null, null).getParentFile();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("desc:" + theme.getPath(), "Summer").commit();
		PhotoMapActivity a = startApp();
		String date = CommonUtil.getDate(a, theme.lastModified(), true);
		// By default the header's second line is the folder's date.
		assertEquals(date, text(a, 1, -1, R.id.group_description));
		groupMenu(a, 1, "Header shows", "Folder path");
		assertEquals(theme.getPath(), text(a, 1, -1, R.id.group_description));
		// The chosen mode applies to every header, the root included.
		assertEquals(CAMERA.getPath(), text(a, 0, -1, R.id.group_description));
		groupMenu(a, 1, "Header shows", "Description");
		assertEquals("Summer", text(a, 1, -1, R.id.group_description));

		// The activity is destroyed and started again, yet the mode is kept; the root, with no
		// description, falls back to its date.
		mController.pause().stop().destroy();
		a = startApp();
		assertEquals("Summer", text(a, 1, -1, R.id.group_description));
		assertEquals(CommonUtil.getDate(a, CAMERA.lastModified(), true), text(a, 0, -1, R.id.group_description));
		longPress(listRow(a, 1, -1));
		chooseItem("Header shows");
		// The submenu checks the current mode.
		assertTrue(menuItem("Description").isChecked());
		chooseItem("Date created");
		assertEquals(date, text(a, 1, -1, R.id.group_description));
	}

	@Test
	public void themeAndPhotoSortsAreKeptAndTheListRebuilt() throws Exception {
		// Timestamps order the photos a3, a1, a2 by modification time, the reverse of none of the
		// name orders.
		long t = System.currentTimeMillis() - 100000;
		jpeg("A", "a1.jpg", null, null).setLastModified(t + 2000);
		jpeg("A", "a2.jpg", null, null).setLastModified(t + 3000);
		jpeg("A", "a3.jpg", null, null).setLastModified(t + 1000);
		new File(CAMERA, "B").mkdirs();
		PhotoMapActivity a = startApp();
		// A is expanded, so the expansion must follow A from group 1 to group 2 when B sorts
		// before it.
		tapGroup(a, 1);
		groupMenu(a, 1, "Sort themes", "Name, descending");
		assertEquals("B(0)", text(a, 1, -1, R.id.group_header));
		assertEquals("A(3)", text(a, 2, -1, R.id.group_header));
		assertEquals("2", expanded(a));
		// Each row: sort label, the three names expected in order, and the value stored in
		// SortExpPhotoFileList.
		String[][] sorts = { { "Name, descending", "a3", "a2", "a1", "-1" },
				{ "Date modified, ascending", "a3", "a1", "a2", "2" },
				{ "Date modified, descending", "a2", "a1", "a3", "3" },
				{ "Name, ascending", "a1", "a2", "a3", "1" } };
		for (String[] sort : sorts) {
			groupMenu(a, 2, "Sort photos", sort[0]);
			for (int i = 0; i < 3; i++) {
				assertEquals(sort[i + 1], text(a, 2, i, R.id.photolist_photoname));
			}
			assertEquals(sort[4], PreferenceManager.getDefaultSharedPreferences(a).getString("SortExpPhotoFileList", ""));
		}
		// The photo sorts leave the theme order at "-1", and the theme submenu checks that order.
		assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(a).getString("SortExpThemeList", ""));
		longPress(listRow(a, 2, -1));
		chooseItem("Sort themes");
		assertTrue(menuItem("Name, descending").isChecked());
		chooseItem("Name, ascending");
		assertEquals("A(3)", text(a, 1, -1, R.id.group_header));
		assertEquals("1", expanded(a));
	}

	@Test
	public void batchJobsCheckTheirInputThenGiveTheNotice() throws Exception {
		jpeg("A", "a1.jpg", 37.579617, 126.977041);
		PhotoMapActivity a = startApp();
		// Each row: job label, then the resource names of the job's name in the confirmation and
		// in the notice.
		String[][] confirmed = { { "Save addresses *", "txt9014", "txt9026" },
				{ "Change modified time *", "txt9015", "txt9027" } };
		for (String[] job : confirmed) {
			groupMenu(a, 1, "Batch jobs *", job[0]);
			// The name is looked up by resource name, so the expected text follows the app's
			// strings.
			String name = a.getString(a.getResources().getIdentifier(job[1], "string", a.getPackageName()));
			assertEquals(String.format(a.getString(R.string.stm0045), name), message());
			tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertNotice(a, job[2]);
		}

		groupMenu(a, 1, "Batch jobs *", "Save memo *");
		View popup = popupView();
		tap(popup.findViewById(R.id.button_photo_save_memo_ok));
		assertNotice(a, "txt9022");

		groupMenu(a, 1, "Batch jobs *", "Rename files *");
		popup = popupView();
		((EditText) popup.findViewById(R.id.filename_header)).setText("a:b");
		tap(popup.findViewById(R.id.button_change_filename_ok));
		// The refusal is stm0047 with the prefix, followed by the characters not allowed.
		assertEquals(String.format(a.getString(R.string.stm0047), "a:b") + "\n\\, /, :, *, ?, \", <, >, |", message());
		((EditText) popup.findViewById(R.id.filename_header)).setText("trip");
		tap(popup.findViewById(R.id.button_change_filename_ok));
		assertNotice(a, "txt9023");

		groupMenu(a, 1, "Batch jobs *", "Delete EXIF data *");
		popup = popupView();
		tap(popup.findViewById(R.id.button_delete_exif_ok));
		// With no item ticked the job is refused; ticking the GPS tag lets it run.
		assertEquals(a.getString(R.string.stm0048), message());
		tap(popup.findViewById(R.id.gps_tag_checkBox));
		tap(popup.findViewById(R.id.button_delete_exif_ok));
		assertNotice(a, "txt9024");

		groupMenu(a, 1, "Batch jobs *", "Save artist *");
		popup = popupView();
		tap(popup.findViewById(R.id.button_artist_save_ok));
		assertEquals(a.getString(R.string.stm0049), message());
		((EditText) popup.findViewById(R.id.artist_name)).setText("Kim");
		tap(popup.findViewById(R.id.button_artist_save_ok));
		assertNotice(a, "txt9025");

		// The group is expanded so "View expanded themes on map" has something to show; it gives
		// the stm0004 notice.
		tapGroup(a, 1);
		groupMenu(a, 1, "View expanded themes on map *");
		assertEquals(String.format(a.getString(R.string.stm0004), a.getString(R.string.stm9008)),
				ShadowToast.getTextOfLatestToast());
	}

	/** The content of the popup shown last; it must still be showing. */
	static View popupView() {
		// Requiring the popup to be showing keeps a closed earlier popup from being read.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return popup();
	}

	/** The job's notice (stm0004) is shown and its popup, if any, is closed. */
	static void assertNotice(Activity a, String job) {
		String name = a.getString(a.getResources().getIdentifier(job, "string", a.getPackageName()));
		assertEquals(String.format(a.getString(R.string.stm0004), name), ShadowToast.getTextOfLatestToast());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Either no popup was shown or the job's popup has been dismissed.
		assertTrue(popup == null || !popup.isShowing());
	}
}
