package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MapViewerTest extends PhotoMapTestCase {
	/** Photos a (with a position), b (without) and c; the map opened on the camera folder from its context menu. */
	private MapViewerActivity mapOfCameraFolder(boolean sendAll) throws Exception {
		jpeg(null, "a.jpg", 37.5665, 126.978);
		jpeg(null, "b.jpg", null, null);
		jpeg(null, "c.jpg", 37.5668, 126.9785);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("SendPhotoFileItemWithGPSEnable", !sendAll).commit();
		PhotoMapActivity a = startApp();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		lv.showContextMenuForChild(lv.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		idle(500);
		return openMap(startedIntent(a)).get();
	}

	private static String text(Activity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	private static boolean centredOn(MapView mv, GeoPoint p) {
		Point pt = mv.getProjection().toPixels(p, new Point());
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
		assertTrue(po.containsOverlay(0, "0~a") && po.containsOverlay(2, "2~c"));
		assertEquals("a", text(m, R.id.gallery_title));
		assertEquals("0001", text(m, R.id.gallery_message));
		assertEquals(A, overlay(mv, ToolTipOverlay.class).getGeoPoint());
		assertTrue(centredOn(mv, A));

		Point c = mv.getProjection().toPixels(C, new Point());
		tapMap(mv, c.x, c.y - 8);
		assertEquals(2, g.getSelectedItemPosition());
		assertEquals("c", text(m, R.id.gallery_title));
		assertEquals("2~c", po.getOverlay(po.size() - 1).getSnippet());
		assertEquals(po.size() - 1, po.getCurrentMarkerPosition());
		assertEquals(C, overlay(mv, ToolTipOverlay.class).getGeoPoint());
		assertTrue(centredOn(mv, C));
	}
}
