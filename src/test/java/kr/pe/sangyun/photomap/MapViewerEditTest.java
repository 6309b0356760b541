/*
 * Tests setting or changing a photo's position from the photo list's long-press action. The map
 * viewer opens in a GetGeopoint or ChangeGeopoint mode with an edit marker, and a map tap moves
 * that marker. The save popup then writes latitude, longitude and altitude into the photo file,
 * and once the result returns, the app's list and theme grid show the position. editFirstPhoto and
 * save share mApp and mIntent: the first records which app and intent started the map, so the
 * second can hand the map's result back. Losing storage during an edit ends with no position
 * written.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Setting and changing a photo's position from the photo list's long-press action (LongClickRunnable). */
public class MapViewerEditTest extends PhotoMapTestCase {
	/**
	 * App activity that started the map; save hands the map's result back to it.
	 */
	private PhotoMapActivity mApp;
	/**
	 * Intent the app used to start the map, needed to match its pending result.
	 */
	private Intent mIntent;

	/** Starts the app, opens the camera folder and runs the long-press action of its first photo. */
	private MapViewerActivity editFirstPhoto(boolean hasPosition) {
		mApp = startApp();
		ExpandableListView lv = (ExpandableListView) mApp.findViewById(R.id.photolist_expandablelistview);
		tapGroup(mApp, 0);
		// The long-press action runs directly on the first photo list adapter for child 0, without
		// any touch.
		new LongClickRunnable(((PhotoExpandableListAdapter) lv.getExpandableListAdapter()).mPhotoListAdapters.get(0), 0).run();
		// A photo that already has a position first shows a choice dialog, and its item 0 leads to
		// the change map.
		if (hasPosition) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		mIntent = startedIntent(mApp);
		return openMap(mIntent).get();
	}

	private static GeoPoint editPoint(MapView mv) {
		PhotoItemEditOverlay eo = overlay(mv, PhotoItemEditOverlay.class);
		// The edit overlay's last item is the marker being moved; its point is what the save
		// writes.
		return eo.getOverlays().get(eo.size() - 1).getPoint();
	}

	/** Saves the edit marker's point with the altitude popup (as it starts if altitude is null) and hands the result to the app. */
	private void save(MapViewerActivity m, String altitude, boolean below) {
		// Tapping the notice bar opens the altitude popup.
		tap(m.findViewById(R.id.mapviewer_notice_msg_layout));
		View pv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With a null altitude the popup's value and radio buttons stay as they open, so the save
		// keeps the altitude already in the file.
		if (altitude != null) {
			((EditText) pv.findViewById(R.id.save_altitude_value)).setText(altitude);
			// radio1 is taken for a point below and radio0 for one above; below ends as altitude
			// ref 1 in the file.
			pv.findViewById(below ? R.id.save_altitude_radio1 : R.id.save_altitude_radio0).performClick();
		}
		pv.findViewById(R.id.button_save_ok).performClick();
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// The result reaches the app under the intent that started the map, after which the app
		// writes the point and refreshes.
		shadowOf(mApp).receiveResult(mIntent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		idle(1000);
	}

	@Test
	public void aPhotoWithoutPositionGetsThePointTappedWithAltitudeAndAddress() throws Exception {
		File b = jpeg(null, "b.jpg", null, null);
		MapViewerActivity m = editFirstPhoto(false);
		assertEquals("GetGeopoint", m.getIntent().getStringExtra("ActionArgument"));
		ViewGroup notice = m.findViewById(R.id.mapviewer_notice_msg_layout);
		// In GetGeopoint mode the notice text is dark, with a luminance under 0.2.
		assertTrue(Color.luminance(((TextView) notice.getChildAt(1)).getCurrentTextColor()) < 0.2);
		MapView mv = mapView(m, R.id.mapviewer_main_framelayout);
		// With no position the marker starts at the default point, converted to E6 by multiplying
		// by 1E6 and truncating to int.
		assertEquals(new GeoPoint((int) (V.DEFAULT_LATITUE * 1E6), (int) (V.DEFAULT_LONGITUE * 1E6)), editPoint(mv));
		// Tapping pixel (150, 200) moves the marker to the point the projection maps that pixel
		// to.
		tapMap(mv, 150, 200);
		GeoPoint p = mv.getProjection().fromPixels(150, 200);
		assertEquals(p, editPoint(mv));
		save(m, "35", true);

		PhotoFileItem pfi = new PhotoFileItem(mApp, b);
		assertTrue(pfi.hasGpsInfo());
		// E6 values are divided by 1E6 to get degrees, compared within 1E-5 degrees.
		assertEquals(p.getLatitudeE6() / 1E6, pfi.getLatitude(), 1E-5);
		assertEquals(p.getLongitudeE6() / 1E6, pfi.getLongitude(), 1E-5);
		assertEquals(35, pfi.getAltitude(), 1E-6);
		assertEquals(1, pfi.getAltitudeRef());
		// The save also stores an address for the point in the file, and the test expects its
		// feature name to be Gyeongbokgung.
		SaveImageUserComment comment = new SaveImageUserComment(mApp, pfi);
		assertTrue(comment.hasAddressesInFile());
		assertEquals("Gyeongbokgung", comment.getFeatureName());
		ExpandableListView lv = (ExpandableListView) mApp.findViewById(R.id.photolist_expandablelistview);
		// After the refresh, the list row's map icon and the theme grid's first item both show the
		// new position.
		ImageView icon = (ImageView) lv.getChildAt(1).findViewById(R.id.photolist_gotomap);
		assertEquals(R.drawable.goto_map1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		GridView gv = (GridView) mApp.findViewById(R.id.theme_gridview);
		assertTrue(((PhotoFileItem) gv.getAdapter().getItem(0)).hasGpsInfo());
	}

	@Test
	public void aChangeStartsAtThePhotoKeepsItsAltitudeAndNeitherMarkerTapsNorFixesMoveTheMap() throws Exception {
		File a = jpeg(null, "a.jpg", null, null);
		// Saving altitude -38 stores 38 with altitude ref 1, as the end of the test reads back.
		new PhotoFileItem(RuntimeEnvironment.getApplication(), a).saveGeoPoint(RuntimeEnvironment.getApplication(), new GeoPoint(37566500, 126978000), -38);
		MapViewerActivity m = editFirstPhoto(true);
		assertEquals("ChangeGeopoint", m.getIntent().getStringExtra("ActionArgument"));
		MapView mv = mapView(m, R.id.mapviewer_main_framelayout);
		GeoPoint old = new PhotoFileItem(mApp, a).getGeoPoint();
		// The edit marker starts at the photo's saved point.
		assertEquals(old, editPoint(mv));
		PhotoItemizedOverlay po = overlay(mv, PhotoItemizedOverlay.class);
		Point pt = mv.getProjection().toPixels(old, new Point());
		// A tap 8 px above the photo's point selects no marker (-1) but moves the edit marker to
		// the tapped pixel.
		tapMap(mv, pt.x, pt.y - 8);
		assertEquals(-1, po.getCurrentMarkerPosition());
		assertEquals(mv.getProjection().fromPixels(pt.x, pt.y - 8), editPoint(mv));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.1);
		fix.setLongitude(129.0);
		// In this mode a GPS fix leaves the map where it is: the old point still projects to the
		// same pixel.
		shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(500);
		assertEquals(pt, mv.getProjection().toPixels(old, new Point()));
		GeoPoint p = editPoint(mv);
		save(m, null, false);

		PhotoFileItem pfi = new PhotoFileItem(mApp, a);
		assertEquals(p.getLatitudeE6() / 1E6, pfi.getLatitude(), 1E-5);
		assertEquals(38, pfi.getAltitude(), 1E-6);
		assertEquals(1, pfi.getAltitudeRef());
	}

	@Test
	public void storageAwayInAnEditGivesTheExitNoticeAndWritesNoPointEvenIfItIsBackBeforeExit() throws Exception {
		File b = jpeg(null, "b.jpg", null, null);
		mApp = startApp();
		ExpandableListView lv = (ExpandableListView) mApp.findViewById(R.id.photolist_expandablelistview);
		tapGroup(mApp, 0);
		new LongClickRunnable(((PhotoExpandableListAdapter) lv.getExpandableListAdapter()).mPhotoListAdapters.get(0), 0).run();
		mIntent = startedIntent(mApp);
		// Storage goes away after the intent is recorded but before the map is built.
		takeStorageAway();
		MapViewerActivity m = openMap(mIntent).get();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.getString(R.string.stm0009), shadowOf(d).getMessage().toString());
		// Storage is back before OK is tapped, yet the map's result still leads to no position
		// being written.
		bringStorageBack();
		tap(d.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		assertTrue(m.isFinishing());
		// The map's own result code and intent are passed on unchanged.
		shadowOf(mApp).receiveResult(mIntent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		idle(1000);
		assertFalse(new PhotoFileItem(mApp, b).hasGpsInfo());
	}
}
