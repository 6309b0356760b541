/*
 * Startup tests. They follow the splash screen while the tabs are built step by step, check the
 * network and GPS status icons and the settings screens they open for each network state, and
 * check the exit notice when storage cannot be written. setNetwork changes the shadow connectivity
 * state before the next startApp, so each start reads the new state.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends PhotoMapTestCase {
	@Test
	public void startShowsTheSplashBuildsTheTabsStepByStepThenHidesIt() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("StartupTabPage", "1").commit();
		// The activity is built directly, with no idling, so the splash state can be seen before
		// any delayed step runs.
		PhotoMapActivity a = Robolectric.buildActivity(PhotoMapActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar_layout).getVisibility());
		// Robolectric's Wi-Fi is on but not connected, its mobile data connected and its GPS on.
		assertEquals(R.drawable.status_wifi, image(a, R.id.splash_status_wifi));
		assertEquals(R.drawable.status_3g_connect, image(a, R.id.splash_status_3g));
		assertEquals(R.drawable.status_gps, image(a, R.id.splash_status_gps));

		// Timeline: at 500 ms the start tab is shown but the gallery has no adapter yet. At 700 ms
		// the gallery has one. At 800 ms the photo list is filled and the splash still shows. By
		// 1300 ms the splash and the progress bar are hidden.
		idle(500);
		// Child 1 is shown because StartupTabPage was written as "1" before the build.
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
		assertEquals(null, ((Gallery) a.findViewById(R.id.theme_gallery)).getAdapter());
		idle(200);
		assertNotNull(((Gallery) a.findViewById(R.id.theme_gallery)).getAdapter());
		idle(100);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.photolist_expandablelistview);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash_layout).getVisibility());
		idle(500);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.splash_layout).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBar_layout).getVisibility());
	}

	@Test
	public void statusIconsOpenTheirSettings() {
		PhotoMapActivity a = startApp();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settingsAfterClick(a, R.id.splash_status_wifi).getAction());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsAfterClick(a, R.id.splash_status_gps).getAction());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settingsAfterClick(a, R.id.splash_status_3g).getAction());

		// With mobile data present but disconnected, the 3G icon opens an explicit settings
		// component instead of an action.
		setNetwork(ConnectivityManager.TYPE_MOBILE, true, NetworkInfo.State.DISCONNECTED);
		a = startApp();
		assertEquals("com.android.settings.WirelessSettingDataPreference",
				settingsAfterClick(a, R.id.splash_status_3g).getComponent().getClassName());

		// With no mobile network, the icon shows status_3g_off and opens airplane mode settings.
		setNetwork(ConnectivityManager.TYPE_MOBILE, false, NetworkInfo.State.DISCONNECTED);
		a = startApp();
		assertEquals(R.drawable.status_3g_off, image(a, R.id.splash_status_3g));
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, settingsAfterClick(a, R.id.splash_status_3g).getAction());
	}

	private static Intent settingsAfterClick(PhotoMapActivity a, int id) {
		a.findViewById(id).performClick();
		// The 300 ms idle lets the posted click handling start the activity. The application's
		// shadow records starts from any context.
		idle(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void storageThatCannotBeWrittenGivesTheExitNotice() {
		takeStorageAway();
		PhotoMapActivity a = startApp();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.photomap_main_full_layout).getVisibility());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.stm0009), shadowOf(d).getMessage().toString());
		// The notice cannot be cancelled, so it must be answered.
		assertEquals(false, shadowOf(d).isCancelable());
	}
}
