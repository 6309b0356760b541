/*
 * Drives the photo detail panel that opens over the photo file viewer. Each test writes JPEGs with
 * the base class's jpeg helper, starts the app, expands a theme group and taps a photo's
 * thumbnail. It then checks the panel's texts, its links, its option-menu commands and what the
 * app wrote back into the photo file. Most actions are followed by idle so the app's posted work
 * has finished before anything is read. The newProcess hook runs before every test body, so no
 * detail data saved in one test reaches the next.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The photo detail that a thumbnail tap opens, and its actions. */
public class PhotoDetailTest extends PhotoMapTestCase {
	/** Each test starts the app as in a new process, which has no detail cached by an earlier test. */
	@Before
	public void newProcess() {
		// The adapter is made only to call clearSaveData. The application context is taken from
		// the test environment because no activity has started yet at this point.
		new PhotoDetailAdapter(RuntimeEnvironment.getApplication(), 0, null).clearSaveData();
	}

	/**
	 * Looks the id up only inside the detail ListView's rows, not the whole activity. The cast
	 * fails if the id is not a TextView.
	 */
	static String detailText(Activity a, int id) {
		return ((TextView) a.findViewById(R.id.photolist_detail).findViewById(id)).getText().toString();
	}

	/**
	 * The tests read View.INVISIBLE here as "detail closed" and View.VISIBLE as "detail open".
	 */
	static int detailVisibility(Activity a) {
		return a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility();
	}

	/** Taps the thumbnail of a photo row in the photo file viewer. */
	static void tapThumbnail(Activity a, int group, int child) {
		// listRow scrolls the row into view first, so the thumbnail view exists even for a row
		// that starts off screen.
		tap(listRow(a, group, child).findViewById(R.id.photolist_thumbnail));
	}

	/**
	 * Opening a detail looks up the address of a photo with a position and writes it into the
	 * file, keeping the modification time. A photo that already keeps an address shows the kept
	 * one.
	 */
	@Test
	public void thumbnailTapShowsTheDetailWithTheAddressKeptInThePhoto() throws Exception {
		File photo = jpeg(null, "p.jpg", 37.579617, 126.977041);
		// Sets the time a minute back so the assertion after the detail opens can tell a kept time
		// from one stamped by the write.
		long time = photo.lastModified() - 60000;
		photo.setLastModified(time);
		// A photo whose user comment already keeps an address, as the app writes it.
		File kept = jpeg(null, "q.jpg", 37.566535, 126.977969);
		// Starts from q.jpg's existing EXIF, so the GPS fields jpeg wrote stay beside the added
		// user comment.
		TiffOutputSet set = ((JpegImageMetadata) Sanselan.getMetadata(kept)).getExif().getOutputSet();
		// An eight-byte prefix, then an XML map of the strings A2 to A5. The detail later shows
		// the four values joined by spaces.
		byte[] comment = ("UTF8\0\0\0\0<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
				+ "<string name=\"A2\">Ile-de-France</string>\n<string name=\"A3\">Paris</string>\n"
				+ "<string name=\"A4\">Rue de Rivoli</string>\n<string name=\"A5\">Louvre</string>\n</map>\n").getBytes("UTF-8");
		// UNDEFINED with a count equal to the byte length stores the bytes as they are.
		set.getOrCreateExifDirectory().add(new TiffOutputField(ExifTagConstants.EXIF_TAG_USER_COMMENT,
				ExifTagConstants.FIELD_TYPE_UNDEFINED, comment.length, comment));
		// The rewrite reads kept while it writes os, and opening a FileOutputStream on q.jpg
		// itself would truncate the file before it is read. The result therefore goes to a temp
		// file that is then renamed over q.jpg.
		File temp = new File(CAMERA, "q.tmp");
		try (OutputStream os = new FileOutputStream(temp)) {
			new ExifRewriter().updateExifMetadataLossless(kept, os, set);
		}
		temp.renameTo(kept);

		PhotoMapActivity a = startApp();
		// Group 0 is the camera folder's own theme, where jpeg put both photos (theme null). p is
		// row 0 and q is row 1.
		tapGroup(a, 0);
		// A plain performClick, not tap, so the progress dialog can be seen before idle lets the
		// loading finish.
		listRow(a, 0, 0).findViewById(R.id.photolist_thumbnail).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idle(1000);
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, detailVisibility(a));
		// The photo list is disabled while the detail is shown, and enabled again once it closes,
		// as checked further down.
		assertFalse(a.findViewById(R.id.photolist_expandablelistview).isEnabled());
		assertEquals("p", detailText(a, R.id.ph_detail_title));
		// startsWith, because longitude and other lines follow. The address line joins the parts
		// of the lookup with spaces.
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith(
				"Address: Seoul Jongno-gu Sejong-daero Gyeongbokgung\nLatitude: N 37.579617\n"));
		// 64x48 is the size of the image the jpeg helper draws.
		assertTrue(detailText(a, R.id.ph_detail_content1_1).contains("Resolution: 64x48"));
		assertEquals("Camera", detailText(a, R.id.ph_detail_content2_1));
		assertNotNull(((ImageView) a.findViewById(R.id.ph_detail_image)).getDrawable());
		// A fresh PhotoFileItem reads the file again, which proves the looked-up address was
		// written into p.jpg and not only shown.
		SaveImageUserComment saved = new SaveImageUserComment(a, new PhotoFileItem(a, photo));
		assertTrue(saved.hasAddressesInFile());
		assertEquals("Gyeongbokgung", saved.getFeatureName());
		assertEquals(time, photo.lastModified());

		ListView detail = (ListView) a.findViewById(R.id.photolist_detail);
		// Clicking the detail list's first row closes the detail. The close finishes within the
		// following idle.
		detail.performItemClick(detail.getChildAt(0), 0, 0);
		idle(1000);
		assertEquals(View.INVISIBLE, detailVisibility(a));
		assertTrue(a.findViewById(R.id.photolist_expandablelistview).isEnabled());

		tapThumbnail(a, 0, 1);
		// q's own position is different, yet the kept A2 to A5 values are what gets shown.
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith("Address: Ile-de-France Paris Rue de Rivoli Louvre\n"));
		a.onBackPressed();
		assertEquals(View.INVISIBLE, detailVisibility(a));
	}

	@Test
	public void withAddressLookupOffNoAddressIsLookedUpOrWritten() throws Exception {
		// Committed before startApp so the setting is in place when the activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("GetAddressEnable", false).commit();
		File photo = jpeg("Trip", "p.jpg", 37.579617, 126.977041);
		jpeg("Trip", "q.jpg", null, null);
		PhotoMapActivity a = startApp();
		// Group 1 is the Trip sub-folder, because the camera folder's group comes first.
		tapGroup(a, 1);
		tapThumbnail(a, 1, 0);
		// With lookup off, the location text begins straight with the latitude and has no Address
		// line.
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith("Latitude: N 37.579617\n"));
		assertFalse(new SaveImageUserComment(a, new PhotoFileItem(a, photo)).hasAddressesInFile());
		// For a photo in a sub-folder this text is the theme name, then "Description: -" when
		// there is no memo.
		assertEquals("Trip\nDescription: -", detailText(a, R.id.ph_detail_content2_1));
		a.onBackPressed();
		tapThumbnail(a, 1, 1);
		assertEquals("No location information.\n", detailText(a, R.id.ph_detail_content3_1));
		// A photo without a position gets no map link.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.link_map).getVisibility());
		a.onBackPressed();
	}

	@Test
	public void renameChecksTheNameAndKeepsTheModificationTime() throws Exception {
		File photo = jpeg("Trip", "a.jpg", null, null);
		jpeg("Trip", "b.jpg", null, null);
		// Same one-minute shift as above, so the renamed file can be checked for the old time.
		long time = photo.lastModified() - 60000;
		photo.setLastModified(time);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		tapThumbnail(a, 1, 0);
		tap(a.findViewById(R.id.link_rename));
		// The rename popup is found through the application's shadow, which records the latest
		// PopupWindow shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		EditText name = (EditText) view.findViewById(R.id.theme_file_rename_name);
		assertEquals("a", name.getText().toString());
		String forbidden = "\\, /, :, *, ?, \", <, >, |";
		// The hint under the name field is stm0025, the forbidden characters, " \n", then stm0026.
		assertEquals(a.getString(R.string.stm0025) + forbidden + " \n" + a.getString(R.string.stm0026),
				((TextView) view.findViewById(R.id.theme_file_rename_comment)).getText().toString());
		// Each pair is a refused name and the alert it raises: the current name, a blank, a name
		// with a forbidden character, and the name of the existing b.
		String[][] refused = { { "a", a.getString(R.string.stm0027) }, { " ", a.getString(R.string.stm0028) },
				{ "x:y", String.format(a.getString(R.string.stm0029), "x:y") + "\n" + forbidden },
				{ "b", a.getString(R.string.stm0030) } };
		for (String[] c : refused) {
			name.setText(c[0]);
			tap(view.findViewById(R.id.button_rename_ok));
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// A refused name leaves the popup open, so the loop can go on typing into the same
			// EditText.
			assertTrue(popup.isShowing());
		}
		name.setText("c");
		tap(view.findViewById(R.id.button_rename_ok));
		assertEquals(String.format(a.getString(R.string.stm0033), "c"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only an accepted name closes the popup.
		assertFalse(popup.isShowing());
		// The extension is kept: "c" becomes c.jpg in the same folder. The old file is gone and
		// the modification time is unchanged.
		File renamed = new File(photo.getParent(), "c.jpg");
		assertFalse(photo.exists());
		assertEquals(time, renamed.lastModified());
		assertEquals("c", detailText(a, R.id.ph_detail_title));
		a.onBackPressed();
		// The list row shows the new name once the detail is closed.
		assertEquals("c", ((TextView) listRow(a, 1, 0).findViewById(R.id.photolist_photoname)).getText().toString());
	}

	/**
	 * Builds one MotionEvent with a pointer for each x,y pair, pointer ids 0..n-1 matching their
	 * indices. For example, (100,100,400,100) makes two pointers at x=100 and x=400.
	 */
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, and
		// deviceId, edgeFlags, source and flags all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(20);
	}

	@Test
	public void detailLinksShareOpenTheMapTheThemeEditorAndTheLargeImage() throws Exception {
		File photo = jpeg("Trip", "p.jpg", 37.579617, 126.977041);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		tapThumbnail(a, 1, 0);
		// Share starts a chooser wrapping an ACTION_SEND of the file's URI, typed "image/jpg".
		tap(a.findViewById(R.id.link_share));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/jpg", send.getType());

		// The map link starts MapViewerActivity for result with request code 1, and the photo is
		// first in the list extra.
		tap(a.findViewById(R.id.link_map));
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, map.requestCode);
		assertEquals(MapViewerActivity.class.getName(), map.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), ((PhotoFileItem) ((ArrayList<?>) map.intent
				.getSerializableExtra("PhotoFileItemArrayData")).get(0)).getFullPathFileName());

		tap(a.findViewById(R.id.ph_detail_image));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage).getVisibility());
		ImageView large = (ImageView) a.findViewById(R.id.detail_largeImage);
		assertNotNull(large.getDrawable());
		float[] before = new float[9];
		large.getImageMatrix().getValues(before);
		// A one-finger drag from (100,100) to (130,140) must move the image matrix by exactly 30
		// in x and 40 in y.
		touch(large, MotionEvent.ACTION_DOWN, 100, 100);
		touch(large, MotionEvent.ACTION_MOVE, 130, 140);
		touch(large, MotionEvent.ACTION_UP, 130, 140);
		float[] dragged = new float[9];
		large.getImageMatrix().getValues(dragged);
		assertEquals(before[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 40, dragged[Matrix.MTRANS_Y], 0.01);
		touch(large, MotionEvent.ACTION_DOWN, 100, 100);
		// The action's pointer-index bits say pointer 1 went down. The two fingers are then 200,
		// 300 and 400 px apart, so the scale must grow past 1.2 times.
		touch(large, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
		touch(large, MotionEvent.ACTION_MOVE, 100, 100, 400, 100);
		touch(large, MotionEvent.ACTION_MOVE, 100, 100, 500, 100);
		float[] zoomed = new float[9];
		large.getImageMatrix().getValues(zoomed);
		assertTrue(zoomed[Matrix.MSCALE_X] > dragged[Matrix.MSCALE_X] * 1.2);

		// Back from the large image goes back only to the detail, which stays open.
		a.onBackPressed();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage).getVisibility());
		assertEquals(View.VISIBLE, detailVisibility(a));
		// The theme link closes the detail and flips to tab 1, with the gallery selecting the
		// theme of the photo's folder.
		tap(a.findViewById(R.id.link_theme));
		assertEquals(View.INVISIBLE, detailVisibility(a));
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
		ThemeItem theme = (ThemeItem) ((Gallery) a.findViewById(R.id.theme_gallery)).getSelectedItem();
		assertEquals(photo.getParent(), theme.getDirectory());
	}

	/**
	 * Detail commands go through the option menu's ids 5 to 10. chooseOption is false when the
	 * menu refuses an item.
	 */
	@Test
	public void optionMenuGivesTheDetailCommandsThatFitThePhoto() throws Exception {
		File photo = jpeg("Trip", "p.jpg", 37.579617, 126.977041);
		jpeg("Trip", "q.jpg", null, null);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		tapThumbnail(a, 1, 1);
		// q has no position, so item 9 (the map) is refused.
		assertFalse(chooseOption(a, 9));
		assertTrue(chooseOption(a, 6));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage).getVisibility());
		// Item 6 opens the large image and is refused while it is already shown.
		assertFalse(chooseOption(a, 6));
		// Item 10 backs out one level per call: first from the large image to the detail, then
		// from the detail to the list.
		assertTrue(chooseOption(a, 10));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage).getVisibility());
		assertEquals(View.VISIBLE, detailVisibility(a));
		assertTrue(chooseOption(a, 10));
		assertEquals(View.INVISIBLE, detailVisibility(a));

		tapThumbnail(a, 1, 0);
		// For p, which has a position, item 9 starts the map with request code 1, item 7 the share
		// chooser, item 5 the rename popup and item 8 the theme tab.
		assertTrue(chooseOption(a, 9));
		assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
		assertTrue(chooseOption(a, 7));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(chooseOption(a, 5));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("p", ((EditText) popup.getContentView().findViewById(R.id.theme_file_rename_name)).getText().toString());
		tap(popup.getContentView().findViewById(R.id.button_rename_cancel));
		assertFalse(popup.isShowing());
		assertTrue(chooseOption(a, 8));
		assertEquals(View.INVISIBLE, detailVisibility(a));
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
	}
}
