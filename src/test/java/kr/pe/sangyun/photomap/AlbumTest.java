/*
 * Tests the album screen that a long-press on a photo's thumbnail starts. It checks the photo the
 * album opens at, the horizontal swipes that step through the group's photos and stop at either
 * end, the options menu, and the exit notice when storage cannot be written. Robolectric only
 * records the intent the list starts, so each test builds a FlingGalleryActivity from that intent
 * itself. The photo on show is read back from the intent that the share command sends.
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
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The album (FlingGalleryActivity) that a thumbnail long-press opens. */
public class AlbumTest extends PhotoMapTestCase {
	/** Long-presses the thumbnail of a photo of group 1 and runs the album that this starts. */
	FlingGalleryActivity openAlbum(int child) {
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		longPress(listRow(a, 1, child).findViewById(R.id.photolist_thumbnail));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(FlingGalleryActivity.class.getName(), started.getComponent().getClassName());
		// setup takes the album through create, start and resume, as a launched activity would be.
		FlingGalleryActivity album = Robolectric.buildActivity(FlingGalleryActivity.class, started).setup().get();
		idle(1000);
		return album;
	}

	/** The photo the album shows, as its share command sends it. */
	static Uri shared(Activity album) {
		// Option 2 is the share command; it starts a chooser whose EXTRA_INTENT wraps the send
		// intent carrying the photo as EXTRA_STREAM.
		assertTrue(chooseOption(album, 2));
		Intent chooser = shadowOf(album).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressOpensTheAlbumAtThatPhotoAndFlingsMoveThroughTheTheme() throws Exception {
		// Three photos in group Trip, none with a position; the album opens on b, child 1 of group
		// 1.
		File[] photos = { jpeg("Trip", "a.jpg", null, null), jpeg("Trip", "b.jpg", null, null),
				jpeg("Trip", "c.jpg", null, null) };
		FlingGalleryActivity album = openAlbum(1);
		assertEquals(Uri.fromFile(photos[1]), shared(album));
		// The image view holds a decoded drawable, checked by its intrinsic width; this decode
		// needs the NATIVE graphics mode set on this test.
		assertEquals(64, ((ImageView) album.findViewById(R.id.flinggallery_imageview)).getDrawable().getIntrinsicWidth());
		// A swipe from x 300 to x 20 moves to the next photo, c; a second one leaves c in place,
		// since c is the last photo.
		swipe(album, 300, 20);
		assertEquals(Uri.fromFile(photos[2]), shared(album));
		swipe(album, 300, 20);
		assertEquals(Uri.fromFile(photos[2]), shared(album));
		// Swipes from x 20 to x 300 go back: two reach a, and a third stays on a, the first photo.
		swipe(album, 20, 300);
		swipe(album, 20, 300);
		assertEquals(Uri.fromFile(photos[0]), shared(album));
		swipe(album, 20, 300);
		assertEquals(Uri.fromFile(photos[0]), shared(album));
	}

	@Test
	public void albumMenuOpensTheMapForAPhotoWithAPositionClosesAndGivesTheInfoNotice() throws Exception {
		// Only a has a position; b has none.
		File placed = jpeg("Trip", "a.jpg", 37.579617, 126.977041);
		jpeg("Trip", "b.jpg", null, null);
		FlingGalleryActivity album = openAlbum(0);
		// Option 1 shows the info notice, a toast formatted from two string resources.
		assertTrue(chooseOption(album, 1));
		assertEquals(String.format(album.getString(R.string.stm0004), album.getString(R.string.stm9003)),
				ShadowToast.getTextOfLatestToast());
		// Option 3 starts the map viewer for a result with request code 1, flagged as coming from
		// the album and given the shown photo as the first item of its list.
		assertTrue(chooseOption(album, 3));
		IntentForResult map = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(1, map.requestCode);
		assertEquals(MapViewerActivity.class.getName(), map.intent.getComponent().getClassName());
		assertTrue(map.intent.getBooleanExtra("MapViewerFromAlbumFlag", false));
		assertEquals(placed.getPath(), ((PhotoFileItem) ((ArrayList<?>) map.intent
				.getSerializableExtra("PhotoFileItemArrayData")).get(0)).getFullPathFileName());
		// On b, which has no position, option 3 reports false.
		swipe(album, 300, 20);
		assertFalse(chooseOption(album, 3));
		// Option 4 closes the album.
		assertTrue(chooseOption(album, 4));
		assertTrue(album.isFinishing());
	}

	@Test
	public void albumOnStorageThatCannotBeWrittenGivesTheExitNotice() throws Exception {
		jpeg("Trip", "a.jpg", null, null);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		longPress(listRow(a, 1, 0).findViewById(R.id.photolist_thumbnail));
		// Storage goes away after the long-press but before the album is built, so the album finds
		// it missing while it starts.
		takeStorageAway();
		FlingGalleryActivity album = Robolectric.buildActivity(FlingGalleryActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		idle(1000);
		// The notice's OK finishes the album with RESULT_OK and an ActivityDestory extra set to
		// true.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(album.getString(R.string.stm0009), shadowOf(notice).getMessage().toString());
		tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertTrue(shadowOf(album).getResultIntent().getBooleanExtra("ActivityDestory", false));
	}
}
