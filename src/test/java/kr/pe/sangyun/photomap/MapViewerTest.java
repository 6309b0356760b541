/*
 * Tests the map viewer opened on a folder from the photo list's context menu. Every photo appears
 * in the gallery and as a marker, and a tap on a marker selects its gallery item and centres the
 * map on it with a tooltip. A gallery item opens a large image that a tap closes, the title gives
 * a hint, and a long-press on the title picks what the gallery message shows. The satellite
 * setting survives a restart, and the first GPS fix centres the map. mapOfCameraFolder keeps the
 * map's controller in mMap so that a test can take the activity down and open it again.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MapViewerTest extends PhotoMapTestCase {
	/**
	 * Controller of the open map, which lets a test destroy it before reopening.
	 */
	private ActivityController<MapViewerActivity> mMap;

	/** Photos a (with a position), b (without) and c; the map opened on the camera folder from its context menu. */
	private MapViewerActivity mapOfCameraFolder(boolean sendAll) throws Exception {
		jpeg(null, "a.jpg", 37.5665, 126.978);
		jpeg(null, "b.jpg", null, null);
		jpeg(null, "c.jpg", 37.5668, 126.9785);
		// sendAll true stores SendPhotoFileItemWithGPSEnable as false, and then b, without a
		// position, is sent too, making 3 gallery items.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("SendPhotoFileItemWithGPSEnable", !sendAll).commit();
		PhotoMapActivity a = startApp();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		// Row 0 is the folder's group, and item 5 of its context menu opens the map.
		lv.showContextMenuForChild(lv.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		idle(500);
		mMap = openMap(startedIntent(a));
		return mMap.get();
	}

	private static String text(Activity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	private static boolean centredOn(MapView mv, GeoPoint p) {
		Point pt = mv.getProjection().toPixels(p, new Point());
		// One pixel of slack either way, because width / 2 and height / 2 use integer division and
		// the projection returns whole pixels.
		return Math.abs(pt.x - mv.getWidth() / 2) <= 1 && Math.abs(pt.y - mv.getHeight() / 2) <= 1;
	}

	@Test
	public void photosAreMarkersAndATapOnOneSelectsIt() throws Exception {
		MapViewerActivity m = mapOfCameraFolder(true);
		Gallery g = (Gallery) m.findViewById(R.id.mapviewer_gallery);
		assertEquals(3, g.getCount());
		GeoPoint A = ((PhotoFileItem) g.getItemAtPosition(0)).getGeoPoint();
		GeoPoint C = ((PhotoFileItem) g.getItemAtPosition(2)).getGeoPoint();
		MapView mv = mapView(m, R.id.mapviewer_main_framelayout);
		PhotoItemizedOverlay po = overlay(mv, PhotoItemizedOverlay.class);
		assertEquals(3, po.size());
		// Each marker's snippet is its position, then ~, then the photo's name, for example 0~a.
		assertTrue(po.containsOverlay(0, "0~a") && po.containsOverlay(2, "2~c"));
		assertEquals("a", text(m, R.id.gallery_title));
		assertEquals("0001", text(m, R.id.gallery_message));
		assertEquals(A, overlay(mv, ToolTipOverlay.class).getGeoPoint());
		assertTrue(centredOn(mv, A));

		Point c = mv.getProjection().toPixels(C, new Point());
		// Here a tap 8 px above C's point selects c's marker.
		tapMap(mv, c.x, c.y - 8);
		assertEquals(2, g.getSelectedItemPosition());
		assertEquals("c", text(m, R.id.gallery_title));
		// The selected marker is the last overlay item, carrying c's snippet, and it is the
		// current marker.
		assertEquals("2~c", po.getOverlay(po.size() - 1).getSnippet());
		assertEquals(po.size() - 1, po.getCurrentMarkerPosition());
		assertEquals(C, overlay(mv, ToolTipOverlay.class).getGeoPoint());
		assertTrue(centredOn(mv, C));

		// Selecting b, which has no position, removes the tooltip and resets the current marker to
		// -1.
		g.setSelection(1);
		idle(500);
		assertEquals("b", text(m, R.id.gallery_title));
		assertNull(overlay(mv, ToolTipOverlay.class));
		assertEquals(-1, po.getCurrentMarkerPosition());
	}

	@Test
	public void aGalleryItemOpensTheLargeImageAndATapOnItClosesIt() throws Exception {
		MapViewerActivity m = mapOfCameraFolder(false);
		Gallery g = (Gallery) m.findViewById(R.id.mapviewer_gallery);
		// Clicking the selected gallery view shows the large image and hides the function layout;
		// tapping the first row's image reverses both.
		g.performItemClick(g.getSelectedView(), 0, 0);
		idle(500);
		View large = m.findViewById(R.id.mapviewer_largeImage_layout);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.mapviewer_function_layout).getVisibility());
		ListView lv = (ListView) m.findViewById(R.id.mapviewer_largeImage_listView);
		tap(lv.getChildAt(0).findViewById(R.id.mapviewer_image_row_large));
		assertEquals(View.INVISIBLE, large.getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.mapviewer_function_layout).getVisibility());
	}

	@Test
	public void theTitleGivesAHintAndItsLongPressChoosesTheDisplayItem() throws Exception {
		MapViewerActivity m = mapOfCameraFolder(false);
		View title = m.findViewById(R.id.gallery_title_message_layout);
		// A short tap on the title gives only a hint toast.
		tap(title);
		assertEquals(String.format(m.getString(R.string.stm0017), m.getString(R.string.txtPhotoInfoDispItemTitle)),
				ShadowToast.getTextOfLatestToast());
		title.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The long-press list shows item 2 as "Photo memo *". Choosing it gives a toast and keeps
		// the message 0001, while item 1 changes it to Camera.
		assertEquals("Photo memo *", d.getListView().getAdapter().getItem(2));
		shadowOf(d).clickOnItem(2);
		assertEquals(String.format(m.getString(R.string.stm0005), "Photo memo"), ShadowToast.getTextOfLatestToast());
		assertEquals("0001", text(m, R.id.gallery_message));
		title.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Camera", text(m, R.id.gallery_message));
	}

	@Test
	public void buttonsKeepTheirSettingsAndTheMapFollowsTheFirstFix() throws Exception {
		MapViewerActivity m = mapOfCameraFolder(false);
		MapView mv = mapView(m, R.id.mapviewer_main_framelayout);
		tap(m.findViewById(R.id.mapviewer_satellite_onoff_imageview));
		assertTrue(mv.isSatellite());
		tap(m.findViewById(R.id.mapviewer_mylocation_imageview));
		assertEquals(m.getString(R.string.stm0006), ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.1);
		fix.setLongitude(129.0);
		// The fix is given the current time, and the map centres on 35.1, 129.0.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(500);
		assertTrue(centredOn(mv, new GeoPoint(35100000, 129000000)));

		tap(m.findViewById(R.id.mapviewer_previous_imageview));
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
		// The controller is taken down before reopening with the same intent, to show that
		// satellite mode was kept.
		mMap.pause().stop().destroy();
		m = openMap(m.getIntent()).get();
		assertTrue(mapView(m, R.id.mapviewer_main_framelayout).isSatellite());
	}
}
