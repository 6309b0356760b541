package kr.pe.sangyun.photomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: a phone whose storage is /mnt/sdcard with the camera folder
 * DCIM/Camera, JPEGs made for each case (removed afterwards with everything else a test leaves
 * under DCIM), and the app started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhotoMapTestCase {
	static final File DCIM = new File("/mnt/sdcard/DCIM");
	static final File CAMERA = new File(DCIM, "Camera");
	static final File STORAGE = new File("/mnt/sdcard");
	private static final File STORAGE_AWAY = new File("/mnt/sdcard-away");
	private final List<String> mBefore = new ArrayList<String>();
	ActivityController<PhotoMapActivity> mController;

	@Before
	public void setUpStorage() {
		CAMERA.mkdirs();
		list(DCIM, mBefore);
	}

	@After
	public void removeTestFiles() {
		STORAGE_AWAY.renameTo(STORAGE);
		List<String> now = new ArrayList<String>();
		list(DCIM, now);
		for (int i = now.size() - 1; i >= 0; i--) {
			if (!mBefore.contains(now.get(i))) {
				new File(now.get(i)).delete();
			}
		}
	}

	private static void list(File dir, List<String> out) {
		out.add(dir.getPath());
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					list(f, out);
				} else {
					out.add(f.getPath());
				}
			}
		}
	}

	/** Takes the storage away, as when the phone is mounted on a PC as a USB disk, until the test ends. */
	static void takeStorageAway() {
		STORAGE.renameTo(STORAGE_AWAY);
	}

	/** Writes a small JPEG into the camera folder (theme null) or its sub-folder, with a GPS position unless lat is null. */
	static File jpeg(String theme, String name, Double lat, Double lon) throws Exception {
		File dir = theme == null ? CAMERA : new File(CAMERA, theme);
		dir.mkdirs();
		File file = new File(dir, name);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(8, 8, 24, 16);
		File plain = new File(dir, name + ".plain");
		ImageIO.write(image, "jpg", plain);
		TiffOutputSet set = new TiffOutputSet();
		if (lat != null) {
			set.setGPSInDegrees(lon, lat);
		} else {
			set.getOrCreateExifDirectory();
		}
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
			new ExifRewriter().updateExifMetadataLossless(plain, os, set);
		}
		plain.delete();
		return file;
	}

	/** Starts the app from the launcher intent and runs its posted start-up steps to their end. */
	PhotoMapActivity startApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), PhotoMapActivity.class.getName());
		mController = Robolectric.buildActivity(PhotoMapActivity.class, launch).setup();
		idle(3000);
		return mController.get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a view as a finger does, then lets its posted work run. */
	static void tap(View v) {
		v.performClick();
		idle(1000);
	}

	/** A horizontal swipe across the activity's window. */
	static void swipe(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		idle(1000);
	}

	// ---- Helpers of the photo file viewer, photo detail, album and theme-group menu tests ----

	/** Long-presses a view as a finger does (a list row opens the list's context menu), then lets posted work run. */
	static void longPress(View v) {
		v.performLongClick();
		idle(1000);
	}

	/** Chooses the item with this text in the list of the latest dialog (a chooser or a context menu). */
	static void chooseItem(String text) {
		android.widget.ListView list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(text)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no dialog item " + text);
	}

	/** Chooses an item of the activity's option menu, as its key shortcut does; false if the menu refuses it. */
	static boolean chooseOption(Activity activity, int id) {
		boolean done = activity.getWindow().performPanelIdentifierAction(android.view.Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle(1000);
		return done;
	}

	/** The flat position of a theme group (child -1) or of a photo row in the photo file viewer's list. */
	static int flatPosition(android.widget.ExpandableListView list, int group, int child) {
		return list.getFlatListPosition(child < 0 ? android.widget.ExpandableListView.getPackedPositionForGroup(group)
				: android.widget.ExpandableListView.getPackedPositionForChild(group, child));
	}

	/** The shown row view of a theme group (child -1) or of a photo, scrolled into view. */
	static View listRow(Activity activity, int group, int child) {
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.photolist_expandablelistview);
		int flat = flatPosition(list, group, child);
		list.setSelection(flat);
		idle(100);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** Taps the header of a theme group in the photo file viewer. */
	static void tapGroup(Activity activity, int group) {
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.photolist_expandablelistview);
		View row = listRow(activity, group, -1);
		int flat = flatPosition(list, group, -1);
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		idle(1000);
	}
}
