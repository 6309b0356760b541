package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class OptionMenuTest extends PhotoMapTestCase {
	/** The menu as the framework builds and prepares it when the menu key is pressed: "id+" shown and enabled, "id-" shown and disabled. */
	static String menu(PhotoMapActivity a) {
		// A fresh menu each call keeps items from an earlier call out. Create and then prepare run
		// in the framework's order, so the string reflects what either one sets.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).isVisible()) {
				s.append(m.getItem(i).getItemId()).append(m.getItem(i).isEnabled() ? "+ " : "- ");
			}
		}
		// Trimming drops the trailing space so the result compares as "1- 2+". An empty or fully
		// hidden menu gives "".
		return s.toString().trim();
	}

	@Test
	public void menuSwitchesTabsOpensSettingsAndShowsTheDetailGroupWhileADetailIsOpen() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		jpeg(null, "b.jpg", null, null);
		PhotoMapActivity a = startApp();
		ViewFlipper tabs = (ViewFlipper) a.findViewById(R.id.tabPageFlipper);
		// Items 1 to 3 select tabs 0 to 2, and the current tab's own item is disabled. Item 4
		// starts PrefActivity.
		assertEquals("1- 2+ 3+ 4+", menu(a));
		shadowOf(a).clickMenuItem(2);
		assertEquals(1, tabs.getDisplayedChild());
		assertEquals("1+ 2- 3+ 4+", menu(a));
		shadowOf(a).clickMenuItem(3);
		assertEquals(2, tabs.getDisplayedChild());
		assertEquals("1+ 2+ 3- 4+", menu(a));
		shadowOf(a).clickMenuItem(1);
		assertEquals(0, tabs.getDisplayedChild());
		shadowOf(a).clickMenuItem(4);
		assertEquals(PrefActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The detail of a photo with a position offers its map; one without does not.
		tap(photoRow(a, "a").findViewById(R.id.photolist_thumbnail));
		// While a detail is open, only items 5 to 10 are shown.
		assertEquals("5+ 6+ 7+ 8+ 9+ 10+", menu(a));
		shadowOf(a).clickMenuItem(6);
		idle(500);
		assertEquals("5+ 6- 7+ 8+ 9+ 10+", menu(a));
		// The first 10 leaves the large image that item 6 opened, and the second closes the
		// detail.
		shadowOf(a).clickMenuItem(10);
		shadowOf(a).clickMenuItem(10);
		idle(500);
		tap(photoRow(a, "b").findViewById(R.id.photolist_thumbnail));
		// Photo b has no position, so its map item 9 is disabled.
		assertEquals("5+ 6+ 7+ 8+ 9- 10+", menu(a));
	}
}
