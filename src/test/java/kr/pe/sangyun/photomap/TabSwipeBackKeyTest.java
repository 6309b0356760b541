/*
 * Tests of the tab flipper's swipe handling and of the back key. A horizontal swipe flips the tab
 * and shows the position dots for about two seconds. A swipe that is too short or too steep is
 * ignored. Back first closes the large image, then the detail view. On the main screen, the first
 * back press shows a notice and the second ends the app, unless a touch comes in between.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabSwipeBackKeyTest extends PhotoMapTestCase {
	@Test
	public void aSwipeFlipsToTheNextOrPreviousTabAndShowsTheDotsForAWhile() throws Exception {
		PhotoMapActivity a = startApp();
		ViewFlipper tabs = (ViewFlipper) a.findViewById(R.id.tabPageFlipper);
		View dots = a.findViewById(R.id.tabpage_position_panel);
		assertEquals(View.INVISIBLE, dots.getVisibility());
		swipe(a, 300, 50);
		assertEquals(1, tabs.getDisplayedChild());
		assertEquals(View.VISIBLE, dots.getVisibility());
		// circle_m marks the shown tab and circle_s the others, here with tab 2 current after the
		// first flip.
		assertEquals(R.drawable.circle_s, image(a, R.id.tabpage_01));
		assertEquals(R.drawable.circle_m, image(a, R.id.tabpage_02));
		// The option menu knows the tab the swipe brought.
		assertEquals("1+ 2- 3+ 4+", OptionMenuTest.menu(a));
		swipe(a, 50, 300);
		swipe(a, 50, 300);
		assertEquals(2, tabs.getDisplayedChild());
		assertEquals(R.drawable.circle_m, image(a, R.id.tabpage_03));
		// Two seconds and 100 ms of real time plus 400 ms of looper time pass before the dots are
		// expected to be hidden.
		Thread.sleep(2100);
		idle(400);
		assertEquals(View.INVISIBLE, dots.getVisibility());
	}

	@Test
	public void onlyAWideFlatSwipeFlips() {
		PhotoMapActivity a = startApp();
		ViewFlipper tabs = (ViewFlipper) a.findViewById(R.id.tabPageFlipper);
		// These two swipes differ only in the second argument, 81 versus 79, which marks the edge
		// between no flip and a flip.
		swipe(a, 200, 81);
		assertEquals(0, tabs.getDisplayedChild());
		long t = SystemClock.uptimeMillis();
		// This swipe is wide (x from 300 to 50) but moves 120 pixels vertically, so it neither
		// flips nor shows the dots.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 220, 0));
		assertEquals(0, tabs.getDisplayedChild());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabpage_position_panel).getVisibility());
		swipe(a, 200, 79);
		assertEquals(1, tabs.getDisplayedChild());
	}

	@Test
	public void backClosesTheLargeImageThenTheDetailThenEndsTheAppOnTheSecondPress() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		PhotoMapActivity a = startApp();
		tap(photoRow(a, "a").findViewById(R.id.photolist_thumbnail));
		// Menu item 6 opens the large image, and the 500 ms idle lets it appear before the check.
		shadowOf(a).clickMenuItem(6);
		idle(500);
		View large = a.findViewById(R.id.tabPagePhotoFileViewer_Detail_LargeImage);
		View detail = a.findViewById(R.id.tabPagePhotoFileViewer_Detail);
		assertEquals(View.VISIBLE, large.getVisibility());
		a.onBackPressed();
		assertEquals(View.INVISIBLE, large.getVisibility());
		assertEquals(View.VISIBLE, detail.getVisibility());
		a.onBackPressed();
		assertEquals(View.INVISIBLE, detail.getVisibility());
		// Closing the views does not count as the first back press, so no toast has been shown
		// yet.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		a.onBackPressed();
		assertEquals(a.getString(R.string.stm0073), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A touch in between starts the sequence over.
		long t = SystemClock.uptimeMillis();
		// Because of the touch, the next back press counts as a first press again, which is why
		// the app still runs after it and the toast count reaches 2.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
