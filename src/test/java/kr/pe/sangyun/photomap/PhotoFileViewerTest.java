/*
 * Checks tab 0 of the app, an expandable list with one group per theme folder and one row per
 * photo. It covers group headers and their sort orders, expanding a group, the info text chosen
 * for a row, the row's map icon and the ad strip. Each test sets preferences or files, starts the
 * app and reads views through listRow by way of the text helper. Stopping the activity with pause,
 * stop and destroy, then calling startApp again, shows what the app keeps across a restart: which
 * groups are expanded and the chosen row info.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Tab 0: theme groups with their photo rows, the row info text, the row map icon and the ad strip. */
public class PhotoFileViewerTest extends PhotoMapTestCase {
	/**
	 * child -1 reads a group header row rather than a photo row.
	 */
	static String text(Activity a, int group, int child, int id) {
		return ((TextView) listRow(a, group, child).findViewById(id)).getText().toString();
	}

	@Test
	public void themeGroupsShowTheirPhotosInTheSavedOrdersAndExpandOnTap() throws Exception {
		// With these saved sort choices, the groups come out Camera, Trip, Album. Trip's photos
		// come out b (t+3000), a (t+2000), c (t+1000), newest modification time first.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SortExpThemeList", "-1").putString("SortExpPhotoFileList", "3").commit();
		// 3,000,000 available blocks of Robolectric's 4096-byte StatFs blocks are 12,288,000,000
		// bytes, which the Camera header shows as 12.29GB.
		ShadowStatFs.registerStats("/mnt/sdcard", 4000000, 3000000, 3000000);
		jpeg(null, "r.jpg", null, null);
		long t = System.currentTimeMillis() - 100000;
		jpeg("Trip", "a.jpg", null, null).setLastModified(t + 2000);
		jpeg("Trip", "b.jpg", null, null).setLastModified(t + 3000);
		jpeg("Trip", "c.jpg", null, null).setLastModified(t + 1000);
		// An empty folder still gets a group, with the count 0.
		new File(CAMERA, "Album").mkdirs();
		PhotoMapActivity a = startApp();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		assertEquals("Camera(1) - 12.29GB", text(a, 0, -1, R.id.group_header));
		assertEquals("Trip(3)", text(a, 1, -1, R.id.group_header));
		assertEquals("Album(0)", text(a, 2, -1, R.id.group_header));

		int flat = flatPosition(list, 1, -1);
		// The expand runs as posted work, so the group is still closed right after the click and
		// open only after idle.
		list.performItemClick(listRow(a, 1, -1), flat, flat);
		assertFalse(list.isGroupExpanded(1));
		idle(300);
		assertTrue(list.isGroupExpanded(1));
		assertEquals("b", text(a, 1, 0, R.id.photolist_photoname));
		assertEquals("a", text(a, 1, 1, R.id.photolist_photoname));
		assertEquals("c", text(a, 1, 2, R.id.photolist_photoname));

		// The vibrator shadow records the duration of the last vibrate call, 0 before any group
		// tap.
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		tapGroup(a, 2);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// After a restart, Trip stays expanded and Camera stays closed, so the expanded state
		// outlives the activity.
		mController.pause().stop().destroy();
		a = startApp();
		list = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		tapGroup(a, 1);
		assertFalse(list.isGroupExpanded(1));
	}

	@Test
	public void rowInfoTextIsChosenFromTheListAndKept() throws Exception {
		// DateTime and ExposureTime are written so the Exposure choice has a value: 0.004 s is
		// shown as 1/250". The missing F-number and ISO show "-".
		ExifInterface exif = new ExifInterface(jpeg("Trip", "a.jpg", null, null).getPath());
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2011:03:13 12:00:00");
		exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004");
		exif.saveAttributes();
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		assertEquals("0001", text(a, 1, 0, R.id.photolist_option_text));

		tap(listRow(a, 1, 0).findViewById(R.id.photolist_photoname));
		// Tapping the photo name opens the chooser of 16 row-info items.
		assertEquals(16, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// The starred Address item is refused with a stm0005 toast naming "Address". The dialog
		// closes and the row text stays as it was.
		chooseItem("Address *");
		assertEquals(String.format(a.getString(R.string.stm0005), "Address"), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("0001", text(a, 1, 0, R.id.photolist_option_text));

		tap(listRow(a, 1, 0).findViewById(R.id.photolist_option_text));
		chooseItem("Resolution");
		// 64x48 is 3072 pixels, 0.003 MP, shown rounded as 0.0MP.
		assertEquals("64x48(0.0MP)\n", text(a, 1, 0, R.id.photolist_option_text));

		mController.pause().stop().destroy();
		a = startApp();
		// The chosen row info survives a restart of the activity.
		assertEquals("64x48(0.0MP)\n", text(a, 1, 0, R.id.photolist_option_text));

		tap(listRow(a, 1, 0).findViewById(R.id.photolist_option_text));
		chooseItem("Exposure, F-number, ISO");
		assertEquals("1/250\", -, ISO -", text(a, 1, 0, R.id.photolist_option_text));
	}

	@Test
	public void rowMapIconOpensTheMapOnlyForAPhotoWithAPosition() throws Exception {
		File placed = jpeg("Trip", "a.jpg", 37.579617, 126.977041);
		jpeg("Trip", "b.jpg", null, null);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		// The icon starts the map for result with request code 1. The ActionArgument value is
		// spelled exactly as checked, and the list extra holds only this photo.
		tap(listRow(a, 1, 0).findViewById(R.id.photolist_gotomap));
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(MapViewerActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("FromPohotoFileViewer", started.intent.getStringExtra("ActionArgument"));
		ArrayList<?> photos = (ArrayList<?>) started.intent.getSerializableExtra("PhotoFileItemArrayData");
		assertEquals(1, photos.size());
		assertEquals(placed.getPath(), ((PhotoFileItem) photos.get(0)).getFullPathFileName());

		// Without a position nothing starts, and a stm0004 toast names txt9028.
		tap(listRow(a, 1, 1).findViewById(R.id.photolist_gotomap));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(String.format(a.getString(R.string.stm0004), a.getString(R.string.txt9028)),
				ShadowToast.getTextOfLatestToast());
		// A long press shows a hint toast instead, with stm9005 for a photo with a position and
		// stm9006 for one without.
		longPress(listRow(a, 1, 0).findViewById(R.id.photolist_gotomap));
		assertEquals(String.format(a.getString(R.string.stm0004), a.getString(R.string.stm9005)),
				ShadowToast.getTextOfLatestToast());
		longPress(listRow(a, 1, 1).findViewById(R.id.photolist_gotomap));
		assertEquals(String.format(a.getString(R.string.stm0004), a.getString(R.string.stm9006)),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adStripFlipsAndOpensItsTwoLinks() {
		PhotoMapActivity a = startApp();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		// The window manager tells a phone's app that its window is shown (Robolectric's does not),
		// and only then do flippers run.
		ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		// The flipper starts only after the window is reported visible, so idle must come after
		// dispatchAppVisibility.
		idle(100);
		int shown = flipper.getDisplayedChild();
		// After another 3500 ms the flipper shows a different child than before.
		idle(3500);
		assertNotEquals(shown, flipper.getDisplayedChild());

		// The first ad opens an app-market details page with ACTION_VIEW. The second opens a web
		// page chosen by the default locale.
		tap(a.findViewById(R.id.photomappro_ad1));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.example.photomappro", started.getDataString());
		tap(a.findViewById(R.id.photomappro_ad2));
		assertEquals("http://author-blog.example/41", shadowOf(a).getNextStartedActivity().getDataString());
		Locale locale = Locale.getDefault();
		// The Korean locale is set only for this tap and restored in finally, so later tests keep
		// the original default. Under it, the second ad opens a different page.
		Locale.setDefault(Locale.KOREA);
		try {
			tap(a.findViewById(R.id.photomappro_ad2));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("http://author-blog.example/25", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
