/*
 * Exercises the photo grid below the theme gallery: the menu behind the grid title, the GPS icon
 * that opens the map, taps and long presses on photos, the upper edit box that appears while the
 * grid scrolls, batch-job popups and the camera button. It reuses ThemeGalleryTest's helpers to
 * open the editor and move the gallery, and adds helpers that turn an adapter position into a
 * visible grid cell. Results are read from started intents, toasts, dialog messages, drawables'
 * resource ids and the default preferences.
 */
package kr.pe.sangyun.photomap;

import static kr.pe.sangyun.photomap.ThemeGalleryTest.drag;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.openEditor;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.prefs;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.tapTheme;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.text;
import static kr.pe.sangyun.photomap.ThemeGalleryTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The photo grid of the theme editor: its title menu, GPS icon, taps, edit mode and upper box, and the camera button. */
public class ThemeGridTest extends PhotoMapTestCase {
	static View photo(PhotoMapActivity a, int i) {
		GridView gv = a.findViewById(R.id.theme_gridview);
		// Same position shift as ThemeGalleryTest.item; the image inside the cell is what takes
		// taps and long presses.
		return gv.getChildAt(i - gv.getFirstVisiblePosition()).findViewById(R.id.theme_gridview_item_image);
	}

	static View check(PhotoMapActivity a, int i) {
		GridView gv = a.findViewById(R.id.theme_gridview);
		// The check mark of the cell; it is invisible outside selection mode.
		return gv.getChildAt(i - gv.getFirstVisiblePosition()).findViewById(R.id.gridview_item_check_image);
	}

	/** Taps the grid title and chooses an item of its menu. */
	static void gridMenu(PhotoMapActivity a, String item) {
		tap(a.findViewById(R.id.theme_gridview_title_text));
		chooseItem(item);
	}

	static ArrayList<?> photos(Intent intent) {
		// The extra under which the grid hands photo lists to the album and the map.
		return (ArrayList<?>) intent.getSerializableExtra("PhotoFileItemArrayData");
	}

	static long vibrated(Activity a) {
		// Duration of the last vibration in ms; a tap on the map icon of a theme without located
		// photos gives 100.
		return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** A finger drags the grid down from its first photo. */
	static void scrollGrid(GridView gv) {
		// Real touch events, not a programmatic scroll, so the grid's scroll listeners run as they
		// would for a finger.
		View first = gv.getChildAt(0);
		int[] at = new int[2];
		first.getLocationInWindow(at);
		// The centre is taken from the window location so the press lands on the first cell.
		float x = at[0] + first.getWidth() / 2f;
		float y = at[1] + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = gv.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of 40 px, 20 ms apart, then the lift at +160 px after 100 ms.
		for (int i = 1; i <= 4; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 160, 0));
		idle(300);
	}

	@Test
	public void gridTitleMenuGoesBackOpensTheAlbumSelectsAndSorts() throws Exception {
		jpeg(null, "r.jpg", null, null);
		jpeg("A", "a1.jpg", null, null);
		jpeg("A", "a2.jpg", null, null);
		jpeg("B", "b1.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		// A is loaded and B only centred, so "Go to the shown theme" has to bring the gallery back
		// to A.
		tapTheme(g, 1);
		drag(g, 2);
		gridMenu(a, "Go to the shown theme");
		assertEquals("A (2/3)", title(a));

		gridMenu(a, "View as photo album");
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(FlingGalleryActivity.class.getName(), album.getComponent().getClassName());
		// The album gets both of A's photos.
		assertEquals(2, photos(album).size());

		assertEquals(View.INVISIBLE, check(a, 0).getVisibility());
		gridMenu(a, "Select photos");
		assertEquals(View.VISIBLE, check(a, 0).getVisibility());
		tap(photo(a, 0));
		tap(photo(a, 1));
		GridView gv = a.findViewById(R.id.theme_gridview);
		// In selection mode a scroll shows the upper box.
		scrollGrid(gv);
		View box = a.findViewById(R.id.theme_gridview_menubox_up_layout);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Ending selection hides the checks and the box and empties the checked list.
		gridMenu(a, "End photo selection");
		assertEquals(View.INVISIBLE, check(a, 0).getVisibility());
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(0, ((PhotoGridAdapter) gv.getAdapter()).getCheckedItemList().size());

		gridMenu(a, "Sort photos");
		chooseItem("Name, descending");
		// Name descending puts a2 first; the order is kept across the restart.
		assertEquals("a2", ((PhotoFileItem) ((GridView) a.findViewById(R.id.theme_gridview)).getItemAtPosition(0)).getPhotoName(true));
		endApp();
		a = openEditor(this);
		assertEquals("a2", ((PhotoFileItem) ((GridView) a.findViewById(R.id.theme_gridview)).getItemAtPosition(0)).getPhotoName(true));
	}

	@Test
	public void mapTakesPhotosWithAPositionTheCheckedOnesOrAllOf400AtMost() throws Exception {
		// Three root photos, of which only p1 and p2 have coordinates.
		File p1 = jpeg(null, "p1.jpg", 37.57, 126.97);
		jpeg(null, "p2.jpg", 37.56, 126.98);
		jpeg(null, "p3.jpg", null, null);
		jpeg("A", "a1.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		assertEquals(R.drawable.goto_map1, image(a, R.id.theme_gridview_title_gps_image));
		// The GPS icon sends only the two located photos, with request code 1, its extras and the
		// album flag false.
		tap(a.findViewById(R.id.theme_gridview_title_gps_image));
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, map.requestCode);
		assertEquals(MapViewerActivity.class.getName(), map.intent.getComponent().getClassName());
		assertEquals("FromPohotoFileViewer", map.intent.getStringExtra("ActionArgument"));
		assertEquals(1, map.intent.getIntExtra("RequestCode", 0));
		assertFalse(map.intent.getBooleanExtra("MapViewerFromAlbumFlag", true));
		assertEquals(2, photos(map.intent).size());

		// A long press enters selection with nothing checked; the tap then checks p1, so "Selected
		// photos" sends just p1.
		longPress(photo(a, 0));
		tap(photo(a, 0));
		gridMenu(a, "View on map");
		chooseItem("Selected photos");
		ArrayList<?> sent = photos(startedIntent(a));
		assertEquals(1, sent.size());
		assertEquals(p1.getPath(), ((PhotoFileItem) sent.get(0)).getFullPathFileName());
		gridMenu(a, "View on map");
		chooseItem("All photos");
		assertEquals(2, photos(startedIntent(a)).size());
		// These taps uncheck p1 and check p3, which has no coordinates, so the map is refused with
		// a message and nothing starts.
		tap(photo(a, 0));
		tap(photo(a, 2));
		gridMenu(a, "View on map");
		chooseItem("Selected photos");
		assertEquals("There are no photos with a location to show on the map.", message());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		// A has no located photo: the icon is goto_map, and a tap only vibrates.
		tapTheme((Gallery) a.findViewById(R.id.theme_gallery), 1);
		assertEquals(R.drawable.goto_map, image(a, R.id.theme_gridview_title_gps_image));
		tap(a.findViewById(R.id.theme_gridview_title_gps_image));
		assertEquals(100, vibrated(a));
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		endApp();
		// With this preference false, photos without coordinates are sent too.
		prefs().edit().putBoolean("SendPhotoFileItemWithGPSEnable", false).commit();
		// 398 copies plus p1, p2 and p3 make 401 photos, one over the limit of 400.
		for (int i = 4; i <= 401; i++) {
			Files.copy(p1.toPath(), new File(CAMERA, String.format("p%03d.jpg", i)).toPath());
		}
		a = openEditor(this);
		// The editor reopens A, the theme loaded last, so the root is loaded again.
		tapTheme((Gallery) a.findViewById(R.id.theme_gallery), 0);
		gridMenu(a, "View on map");
		// The notice is stm0070 formatted with the limit, followed by "(sent/total)".
		assertEquals(String.format(a.getString(R.string.stm0070), 400) + "(400/401)", message());
		assertEquals(400, photos(startedIntent(a)).size());
	}

	@Test
	public void aTapOpensTheDetailALongPressSelectsAndTheUpperBoxShowsWhileScrolling() throws Exception {
		File r1 = jpeg(null, "r1.jpg", 37.57, 126.97);
		jpeg(null, "r2.jpg", null, null);
		jpeg("A", "a1.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		GridView gv = a.findViewById(R.id.theme_gridview);
		// Outside selection mode a tap opens the detail page, whose first row is the tapped photo.
		tap(photo(a, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility());
		PhotoDetailItem shown = (PhotoDetailItem) ((android.widget.ListView) a.findViewById(R.id.photolist_detail)).getItemAtPosition(0);
		assertEquals(r1.getPath(), shown.getItem().getFullPathFileName());
		// Back closes the detail page and leaves the grid enabled again.
		a.onBackPressed();
		idle(1000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility());
		assertTrue(gv.isEnabled());

		View box = a.findViewById(R.id.theme_gridview_menubox_up_layout);
		scrollGrid(gv);
		// Outside selection mode scrolling does not show the upper box.
		assertEquals(View.GONE, box.getVisibility());
		longPress(photo(a, 0));
		assertEquals(View.VISIBLE, check(a, 0).getVisibility());
		// With nothing checked the delete icon is off.
		assertEquals(R.drawable.file_delete_off, image(a, R.id.theme_gridview_menubox_up_delete));
		tap(photo(a, 1));
		assertEquals(R.drawable.button_check, ThemeGalleryTest.res(((android.widget.ImageView) check(a, 1)).getDrawable()));
		// One checked photo turns on move, copy, delete, select all and deselect all.
		assertEquals(R.drawable.file_move, image(a, R.id.theme_gridview_menubox_up_move));
		assertEquals(R.drawable.file_copy, image(a, R.id.theme_gridview_menubox_up_copy));
		assertEquals(R.drawable.file_delete, image(a, R.id.theme_gridview_menubox_up_delete));
		assertEquals(R.drawable.file_select_all, image(a, R.id.theme_gridview_menubox_up_selectall));
		assertEquals(R.drawable.file_deselect_all, image(a, R.id.theme_gridview_menubox_up_deselectall));
		// With both root photos checked, select all turns off; in selection mode taps toggle
		// checks and do not open the detail page.
		tap(photo(a, 0));
		assertEquals(R.drawable.file_select_all_off, image(a, R.id.theme_gridview_menubox_up_selectall));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility());

		scrollGrid(gv);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The real sleep and the idle give the box time to hide after the scroll; the lock keeps
		// it shown, and a second tap on the lock hides it at once.
		Thread.sleep(2100);
		idle(1000);
		assertEquals(View.GONE, box.getVisibility());
		scrollGrid(gv);
		tap(a.findViewById(R.id.theme_gridview_menubox_up_lock));
		assertEquals(R.drawable.lock_off, image(a, R.id.theme_gridview_menubox_up_lock));
		Thread.sleep(2100);
		idle(1000);
		assertEquals(View.VISIBLE, box.getVisibility());
		tap(a.findViewById(R.id.theme_gridview_menubox_up_lock));
		assertEquals(View.GONE, box.getVisibility());

		// A long press in selection mode leaves it, so the checks go and scrolling no longer shows
		// the box.
		longPress(photo(a, 0));
		assertEquals(View.INVISIBLE, check(a, 0).getVisibility());
		scrollGrid(gv);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void batchMenuPopupsCheckTheirInputThenGiveTheNotice() throws Exception {
		jpeg(null, "p1.jpg", 37.57, 126.97);
		jpeg(null, "p2.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		// stm0004 is the notice format, filled with the job's name.
		String notice = a.getString(R.string.stm0004);
		gridMenu(a, "Batch jobs on all photos *");
		chooseItem("Save addresses from GPS *");
		// The address job asks for confirmation first; the notice follows the positive answer.
		assertEquals("Run \"Save addresses from GPS\" on these photos?", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(String.format(notice, "Save addresses"), ShadowToast.getTextOfLatestToast());

		gridMenu(a, "Batch jobs on all photos *");
		chooseItem("Save memo *");
		tap(popup().findViewById(R.id.button_photo_save_memo_ok));
		assertEquals(String.format(notice, "Save memo"), ShadowToast.getTextOfLatestToast());

		gridMenu(a, "Batch jobs on all photos *");
		chooseItem("Rename files *");
		// A slash in the prefix is refused with a message listing the characters not allowed; the
		// popup stays open for the corrected prefix.
		fill(popup(), R.id.filename_header, "a/b");
		tap(popup().findViewById(R.id.button_change_filename_ok));
		assertEquals("The prefix \"a/b\" contains characters not allowed in a file name:\n\\, /, :, *, ?, \", <, >, |", message());
		fill(popup(), R.id.filename_header, "trip");
		tap(popup().findViewById(R.id.button_change_filename_ok));
		assertEquals(String.format(notice, "Rename files"), ShadowToast.getTextOfLatestToast());

		gridMenu(a, "Batch jobs on all photos *");
		chooseItem("Delete EXIF data *");
		// Deleting EXIF data with no item chosen is refused; cancel closes the popup.
		tap(popup().findViewById(R.id.button_delete_exif_ok));
		assertEquals("Select at least one item to delete.", message());
		tap(popup().findViewById(R.id.button_delete_exif_cancel));

		gridMenu(a, "Batch jobs on all photos *");
		chooseItem("Save artist *");
		// An empty artist name is refused.
		tap(popup().findViewById(R.id.button_artist_save_ok));
		assertEquals("Enter an artist name.", message());
		fill(popup(), R.id.artist_name, "Kim");
		tap(popup().findViewById(R.id.button_artist_save_ok));
		assertEquals(String.format(notice, "Save artist"), ShadowToast.getTextOfLatestToast());

		// Selection mode with nothing checked gives a toast instead of the batch menu.
		gridMenu(a, "Select photos");
		gridMenu(a, "Batch jobs on selected photos *");
		assertEquals("No photos are selected.", ShadowToast.getTextOfLatestToast());
		// The only checked photo is the second, and the toast reports that no checked photo has a
		// location.
		tap(photo(a, 1));
		gridMenu(a, "Batch jobs on selected photos *");
		chooseItem("Save addresses from GPS *");
		assertEquals("No photos have a location.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraReturnSelectsAndReloadsTheRootThemeWhoseCountChanged() throws Exception {
		jpeg(null, "r1.jpg", null, null);
		jpeg("A", "a1.jpg", null, null);
		PhotoMapActivity a = openEditor(this);
		Gallery g = a.findViewById(R.id.theme_gallery);
		// A is loaded first, so the camera's return has to switch the gallery back to the root.
		tapTheme(g, 1);
		tap(a.findViewById(R.id.theme_gridview_camera_button));
		// The located camera only gives the stm0004 notice.
		chooseItem("Camera with location *");
		assertEquals(String.format(a.getString(R.string.stm0004), "Camera with location"), ShadowToast.getTextOfLatestToast());

		tap(a.findViewById(R.id.theme_gridview_camera_button));
		chooseItem("Camera");
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The plain camera starts the still-image action with request code 91.
		assertEquals(91, camera.requestCode);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.intent.getAction());
		// The file written before the result stands for the photo taken; even a cancelled result
		// makes the app see the root's count change.
		jpeg(null, "r2.jpg", null, null);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		idle(1000);
		// The root is selected again, its grid title counts 2 photos, and group 0 of the photo
		// list holds both.
		assertEquals(0, g.getSelectedItemPosition());
		assertEquals("Camera (2 photos) - 0MB", text(a, R.id.theme_gridview_title_text));
		ExpandableListView list = a.findViewById(R.id.photolist_expandablelistview);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
	}
}
