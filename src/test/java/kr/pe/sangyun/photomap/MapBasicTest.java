/*
 * Tests the basic map screen run for a result from the app's main activity. It checks the camera
 * button that hands control back to the host, and the satellite and my-location buttons with the
 * satellite setting kept across a restart. It also checks the notices for a disabled GPS provider
 * and for missing storage. startBasic keeps the intent it launched in mIntent, so a later test
 * step can deliver the screen's result back to the host under that intent.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The basic map screen, started for a result as a host does (request code 4). */
public class MapBasicTest extends PhotoMapTestCase {
	/**
	 * Intent of the last map screen started, used by receiveResult to match the host's pending
	 * request.
	 */
	private Intent mIntent;

	/**
	 * Starts the screen from the host for request code 4, also passing that code as a RequestCode
	 * extra. The activity is then built from the intent the host recorded, because Robolectric
	 * does not launch it.
	 */
	private ActivityController<MapBasicActivity> startBasic(Activity host, String action) {
		host.startActivityForResult(new Intent(host, MapBasicActivity.class).putExtra("ActionArgument", action).putExtra("RequestCode", 4), 4);
		mIntent = startedIntent(host);
		ActivityController<MapBasicActivity> c = Robolectric.buildActivity(MapBasicActivity.class, mIntent).setup();
		idle(1000);
		return c;
	}

	@Test
	public void theCameraButtonTakesTheHostToTheCamera() {
		PhotoMapActivity a = startApp();
		// With the CameraPosition action the function layout is visible.
		MapBasicActivity b = startBasic(a, "CameraPosition").get();
		assertEquals(View.VISIBLE, b.findViewById(R.id.mapbasic_function_layout).getVisibility());
		tap(b.findViewById(R.id.camera_imageview));
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertTrue(shadowOf(b).getResultIntent().getBooleanExtra("GotoCameraFromMapViewer", false));
		// Delivering the camera result to the host makes the host start the still-image camera.
		shadowOf(a).receiveResult(mIntent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, startedIntent(a).getAction());
	}

	@Test
	public void previousSatelliteAndMyLocationWithTheSettingsKept() {
		PhotoMapActivity a = startApp();
		ActivityController<MapBasicActivity> c = startBasic(a, "None");
		MapBasicActivity b = c.get();
		MapView mv = mapView(b, R.id.mapbasic_main_framelayout);
		tap(b.findViewById(R.id.mapbasic_satellite_onoff_imageview));
		assertTrue(mv.isSatellite());
		tap(b.findViewById(R.id.mapbasic_mylocation_imageview));
		// Before any fix arrives, the my-location button only gives a toast.
		assertEquals(b.getString(R.string.stm0006), ShadowToast.getTextOfLatestToast());
		// A GPS fix at 35.1, 129.0 centres the map: in E6 units that is 35100000, 129000000, which
		// must project to pixel (width / 2, height / 2).
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.1);
		fix.setLongitude(129.0);
		shadowOf((LocationManager) b.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(500);
		Point pt = mv.getProjection().toPixels(new GeoPoint(35100000, 129000000), new Point());
		assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), pt);

		// Previous finishes with RESULT_CANCELED; the controller is then taken down so that a
		// second screen can start and show the satellite mode was kept.
		tap(b.findViewById(R.id.mapbasic_previous_imageview));
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		c.pause().stop().destroy();
		assertTrue(mapView(startBasic(a, "None").get(), R.id.mapbasic_main_framelayout).isSatellite());
	}

	@Test
	public void gpsOffIsPromptedAndStorageAwayGivesTheExitNotice() {
		PhotoMapActivity a = startApp();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled the screen asks through a dialog, whose OK opens the location source
		// settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MapBasicActivity b = startBasic(a, "None").get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getString(R.string.stm0008), shadowOf(d).getMessage().toString());
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(b).getNextStartedActivity().getAction());

		// GPS is enabled again, so the second start shows only the storage notice.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		takeStorageAway();
		b = startBasic(a, "None").get();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getString(R.string.stm0009), shadowOf(d).getMessage().toString());
		// The result is already set while the notice shows; only the tap on OK finishes the
		// screen.
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertTrue(shadowOf(b).getResultIntent().getBooleanExtra("ActivityDestory", false));
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(b.isFinishing());
	}
}
