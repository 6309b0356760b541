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

	@Test
	public void storageThatCannotBeWrittenGivesTheExitNotice() {
		takeStorageAway();
		PhotoMapActivity a = startApp();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.photomap_main_full_layout).getVisibility());
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.stm0009), shadowOf(d).getMessage().toString());
	}
}
