/*
 * Tests the map viewer's marker function menu. Item 0 opens a location search popup, which lists
 * the places found for a name and marks them on a search overlay; a checkbox decides whether new
 * marks replace or join the previous ones. Item 1 opens a location send popup. menu keeps the
 * popup it opened in mPopup, so assertClosed can check that both the popup and the full-screen
 * background have closed.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The marker function button's menu: location search and location send. */
public class MapViewerSearchSendTest extends PhotoMapTestCase {
	/**
	 * Popup most recently opened by menu, read by assertClosed.
	 */
	private PopupWindow mPopup;

	/** One photo with a position, its map opened from the photo list's map icon. */
	private MapViewerActivity mapOfOnePhoto() throws Exception {
		// One photo at 37.5665, 126.978.
		jpeg(null, "a.jpg", 37.5665, 126.978);
		PhotoMapActivity a = startApp();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		tapGroup(a, 0);
		// Child 1 of the list view is the first photo row below the expanded group, and its map
		// icon starts the map.
		tap(lv.getChildAt(1).findViewById(R.id.photolist_gotomap));
		return openMap(startedIntent(a)).get();
	}

	/** Chooses an item of the marker function menu and returns the popup's view. */
	private View menu(MapViewerActivity m, int item) {
		tap(m.findViewById(R.id.mapviewer_markerfunction_imageview));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Half a second of idling lets the popup open before it is fetched.
		idle(500);
		mPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(mPopup.isShowing());
		return mPopup.getContentView();
	}

	private void search(View pv, String name) {
		((EditText) pv.findViewById(R.id.search_text)).setText(name);
		tap(pv.findViewById(R.id.search_button_image));
	}

	/**
	 * A closed popup leaves the background INVISIBLE rather than GONE.
	 */
	private void assertClosed(MapViewerActivity m) {
		assertFalse(mPopup.isShowing());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.full_screen_background).getVisibility());
	}

	@Test
	public void theSearchListsAndMarksThePlacesFoundInPlaceOfOrBesideTheLastOnes() throws Exception {
		MapViewerActivity m = mapOfOnePhoto();
		MapView mv = mapView(m, R.id.mapviewer_main_framelayout);
		SearchLocationOverlay so = overlay(mv, SearchLocationOverlay.class);
		View pv = menu(m, 0);
		// A blank name gives a toast and adds no marks.
		search(pv, " ");
		assertEquals(m.getString(R.string.stm0010), ShadowToast.getTextOfLatestToast());
		assertEquals(0, so.size());

		search(pv, "Seoul");
		ListView list = (ListView) pv.findViewById(R.id.search_list);
		// A name with several results gives one mark for each list row.
		assertTrue(list.getCount() > 1);
		assertEquals(list.getCount(), so.size());
		((CheckBox) pv.findViewById(R.id.marker_append_flag)).performClick();
		search(pv, "Gyeongbokgung");
		assertEquals(1, so.size());
		((CheckBox) pv.findViewById(R.id.marker_append_flag)).performClick();
		search(pv, "COEX");
		assertEquals(2, so.size());
		assertEquals("COEX", so.getOverlays().get(1).getTitle());
		Point pt = mv.getProjection().toPixels(so.getOverlays().get(1).getPoint(), new Point());
		assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), pt);

		// The list's first row now holds COEX; tapping it gives a toast and closes the popup.
		TextView row = (TextView) list.getChildAt(0).findViewById(R.id.search_listview_item_text);
		assertTrue(row.getText().toString().contains("COEX"));
		tap(row);
		assertEquals(String.format(m.getString(R.string.stm0004), m.getString(R.string.txt9007)), ShadowToast.getTextOfLatestToast());
		assertClosed(m);
	}

	@Test
	public void theSendGivesItsNoticeAndCancelOrATapBesideItCloseIt() throws Exception {
		MapViewerActivity m = mapOfOnePhoto();
		View pv = menu(m, 1);
		// The send popup shows the photo's position with an N prefix, for example N37.566 for
		// latitude 37.5665.
		assertTrue(((TextView) pv.findViewById(R.id.photo_send_location)).getText().toString().startsWith("N37.566"));
		tap(pv.findViewById(R.id.button_photo_send_ok));
		assertEquals(String.format(m.getString(R.string.stm0004), m.getString(R.string.txtPhotoLocSendTitle)), ShadowToast.getTextOfLatestToast());
		assertClosed(m);
		pv = menu(m, 1);
		// Cancel, or a tap on the background beside the popup, closes it just as sending does.
		tap(pv.findViewById(R.id.button_photo_send_cancel));
		assertClosed(m);
		menu(m, 1);
		tap(m.findViewById(R.id.full_screen_background));
		assertClosed(m);
	}
}
