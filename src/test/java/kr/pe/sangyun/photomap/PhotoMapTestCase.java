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
	/**
	 * A sibling path on the same parent, so a rename can move the whole storage out of the way and
	 * back.
	 */
	private static final File STORAGE_AWAY = new File("/mnt/sdcard-away");
	private final List<String> mBefore = new ArrayList<String>();
	ActivityController<PhotoMapActivity> mController;

	@Before
	public void setUpStorage() {
		// The camera folder exists before the snapshot, so cleanup never removes it.
		CAMERA.mkdirs();
		// Only paths absent from this snapshot are deleted after the test.
		list(DCIM, mBefore);
	}

	@After
	public void removeTestFiles() {
		// Storage must be back before the listing, or files under DCIM would stay. renameTo just
		// returns false when nothing was taken away.
		bringStorageBack();
		List<String> now = new ArrayList<String>();
		list(DCIM, now);
		// The listing puts each folder before its contents, so walking it backwards deletes files
		// before their folders. File.delete fails on a non-empty folder.
		for (int i = now.size() - 1; i >= 0; i--) {
			if (!mBefore.contains(now.get(i))) {
				new File(now.get(i)).delete();
			}
		}
	}

	private static void list(File dir, List<String> out) {
		out.add(dir.getPath());
		// listFiles is null for a missing path or a plain file, which ends that branch.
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

	static void bringStorageBack() {
		STORAGE_AWAY.renameTo(STORAGE);
	}

	/** Writes a small JPEG into the camera folder (theme null) or its sub-folder, with a GPS position unless lat is null. */
	static File jpeg(String theme, String name, Double lat, Double lon) throws Exception {
		File dir = theme == null ? CAMERA : new File(CAMERA, theme);
		dir.mkdirs();
		File file = new File(dir, name);
		// 64x48 is the size the detail shows as "Resolution: 64x48".
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(8, 8, 24, 16);
		File plain = new File(dir, name + ".plain");
		// ImageIO writes no EXIF, so the plain file is copied once more with the metadata set.
		ImageIO.write(image, "jpg", plain);
		TiffOutputSet set = new TiffOutputSet();
		set.getOrCreateRootDirectory();
		if (lat != null) {
			// setGPSInDegrees takes longitude first.
			set.setGPSInDegrees(lon, lat);
		} else {
			// Without a position, an empty EXIF directory is still written.
			set.getOrCreateExifDirectory();
		}
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
			// The output goes to a different file than the one the rewriter reads.
			new ExifRewriter().updateExifMetadataLossless(plain, os, set);
		}
		plain.delete();
		return file;
	}

	/** Starts the app from the launcher intent and runs its posted start-up steps to their end. */
	PhotoMapActivity startApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), PhotoMapActivity.class.getName());
		// setup() runs create, start, postCreate, resume and visible.
		mController = Robolectric.buildActivity(PhotoMapActivity.class, launch).setup();
		idle(3000);
		return mController.get();
	}

	static void idle(long millis) {
		// The main looper's clock advances by millis, and every task that comes due in that time
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a view as a finger does, then lets its posted work run. */
	static void tap(View v) {
		v.performClick();
		// Work posted with a delay longer than a second has not run when this returns.
		idle(1000);
	}

	/** A horizontal swipe across the activity's window. */
	static void swipe(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// A single move at the midpoint between down and up.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		idle(1000);
	}

	/** The drawable resource an ImageView shows. */
	static int image(Activity a, int id) {
		return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// ---- Settings screen and ending the app ----

	/** Opens the settings screen from the option menu and runs both activities as the framework does. */
	ActivityController<PrefActivity> openSettings() {
		PhotoMapActivity a = mController.get();
		shadowOf(a).clickMenuItem(4);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Pause, start the new activity, then stop, in the order the framework uses when one
		// activity starts another.
		mController.pause();
		ActivityController<PrefActivity> p = Robolectric.buildActivity(PrefActivity.class, intent).setup();
		mController.stop();
		idle(100);
		return p;
	}

	/** Leaves the settings screen with Back and returns to the app. */
	void closeSettings(ActivityController<PrefActivity> p) {
		p.get().onBackPressed();
		p.pause();
		// Coming back from the settings screen restarts and resumes the app before the settings
		// activity is destroyed.
		mController.restart().resume();
		p.stop().destroy();
		idle(1000);
	}

	/** Clicks the settings row with this key, as a finger on the settings list does. */
	static void clickPreference(PrefActivity p, String key) {
		android.widget.ListView list = p.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				// No row view is passed, and the click goes by position only.
				list.performItemClick(null, i, i);
				idle(100);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Ends the app as the second Back press does, with the lifecycle that follows finish(). */
	void endApp() {
		mController.get().finish();
		mController.pause().stop().destroy();
	}

	/** The photo list's row of the photo of this name (no extension), after a tap on each closed theme group opens it. */
	static View photoRow(PhotoMapActivity a, String name) {
		android.widget.ExpandableListView lv = (android.widget.ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
			if (!lv.isGroupExpanded(g)) {
				tapGroup(a, g);
			}
		}
		String seen = "";
		// Only rows currently laid out are searched, so a row scrolled off is reported as missing.
		for (int i = 0; i < lv.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) lv.getChildAt(i).findViewById(R.id.photolist_photoname);
			if (t != null && t.getText().toString().equals(name)) {
				return lv.getChildAt(i);
			}
			// Collects the names seen, or the row view when it has no name, for the failure
			// message.
			seen += " " + (t == null ? lv.getChildAt(i) : t.getText());
		}
		throw new AssertionError("no row " + name + " among" + seen);
	}

	// ---- Map screen helpers ----

	/** The Intent that the activity started for a result last. */
	static Intent startedIntent(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Starts the map screen with an Intent as Android does, and lets its posted work run. */
	static ActivityController<MapViewerActivity> openMap(Intent intent) {
		ActivityController<MapViewerActivity> c = Robolectric.buildActivity(MapViewerActivity.class, intent).setup();
		idle(1000);
		return c;
	}

	/** The MapView that a map screen put first into its main frame. */
	static com.google.android.maps.MapView mapView(Activity m, int mainFrameId) {
		return (com.google.android.maps.MapView) ((android.view.ViewGroup) m.findViewById(mainFrameId)).getChildAt(0);
	}

	/** The map's overlay of the given class, or null. */
	static <T> T overlay(com.google.android.maps.MapView mv, Class<T> c) {
		for (Object o : mv.getOverlays()) {
			if (c.isInstance(o)) {
				return c.cast(o);
			}
		}
		return null;
	}

	/** A finger tap on the map at pixel (x, y). */
	static void tapMap(com.google.android.maps.MapView mv, int x, int y) {
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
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
				// The child index is counted from the first visible position.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no dialog item " + text);
	}

	/** Chooses an item of the activity's option menu, as its key shortcut does; false if the menu refuses it. */
	static boolean chooseOption(Activity activity, int id) {
		// Goes through the menu's prepare step and the item's enabled state, so a disabled item
		// returns false.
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
		// Selecting the row scrolls it into the laid-out children. getChildAt takes an index
		// relative to the first visible row.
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

	// ---- Helpers of the theme editor tests: dialog buttons and messages, popups ----

	/** As in a new process: the last theme is not kept in the class from an earlier test (onCreate does not reset it). */
	@Before
	public void forgetLastTheme() {
		// A static field keeps its value between tests in the same JVM.
		PhotoMapActivity.mLastThemeDirectory = "";
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE) of the latest dialog, then lets posted work run. */
	static void answer(int button) {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(1000);
	}

	/** The message of the latest dialog. */
	static String message() {
		return String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The content of the latest popup window. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Sets what the phone reports of a network type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE). */
	static void setNetwork(int type, boolean available, android.net.NetworkInfo.State state) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The detailed state is always CONNECTED, whatever state is passed.
		shadowOf(cm).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, available, state));
	}

	/** Types text into an EditText of a popup. */
	static void fill(View popup, int id, String text) {
		((android.widget.EditText) popup.findViewById(id)).setText(text);
	}

	/**
	 * Managed dialogs as the framework makes them: Activity.showDialog(id) asks
	 * onCreateDialog(id, args), which the app overrides, where Robolectric's showDialog asks
	 * onCreateDialog(id). Tests that show the app's managed dialogs use it with
	 * {@code @Config(shadows = PhotoMapTestCase.ShadowManagedDialogs.class)}.
	 */
	@org.robolectric.annotation.Implements(Activity.class)
	public static class ShadowManagedDialogs extends org.robolectric.shadows.ShadowActivity {
		@org.robolectric.annotation.RealObject
		Activity activity;

		@org.robolectric.annotation.Implementation
		protected android.app.Dialog onCreateDialog(int id) {
			// Forwards with null args. Any activity other than PhotoMapActivity gets no dialog.
			return activity instanceof PhotoMapActivity ? ((PhotoMapActivity) activity).onCreateDialog(id, null) : null;
		}
	}
}
