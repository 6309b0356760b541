package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;

public class StartupTest extends PhotoMapTestCase {
	@Test
	public void startShowsSplashThenTheFirstTab() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		PhotoMapActivity a = startApp();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.splash_layout).getVisibility());
		assertEquals(0, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
	}
}
