/*
 * Robolectric tests of the settings screen, a PrefActivity opened over a running PhotoMapActivity.
 * Each test writes photo files if it needs them, starts the app, opens settings, and then reads
 * preference summaries and enabled states, clicks entries or picks rows in list dialogs. The
 * intents that clicks start are checked, and after closeSettings the tests check how the main
 * activity behaves. The helpers wrap clickPreference: choose picks a row from the dialog the click
 * opened, and clicked returns the activity the click started. Settings made in one step persist
 * into the later steps of the same test through the default shared preferences.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends PhotoMapTestCase {
	/**
	 * findPreference gives null for an unknown key, so a mistyped key fails the calling assertion
	 * with a NullPointerException rather than an assertion message.
	 */
	static Preference pref(PrefActivity p, String key) {
		return p.findPreference(key);
	}

	/** Opens a list setting and picks the entry at this index. */
	static void choose(PrefActivity p, String key, int index) {
		clickPreference(p, key);
		// The latest AlertDialog is the list dialog that the click just opened, so this must run
		// directly after clickPreference.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The row index is passed as both position and id. idle(100) lets the resulting preference
		// change run before the caller reads it.
		d.getListView().performItemClick(null, index, index);
		idle(100);
	}

	static Intent clicked(PrefActivity p, String key) {
		clickPreference(p, key);
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts, and the result is null if the click started nothing.
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void eachEntryShowsItsValueAndOpensWhatItNames() throws Exception {
		// The theme memo file must exist before the app starts, because the backup entry shares
		// exactly this path (the file URI checked below).
		new FileWriter(new File(DCIM, "THEME_MEMO.xml")).append("<map></map>").close();
		jpeg(null, "b.jpg", null, null);
		PhotoMapActivity a = startApp();
		ActivityController<PrefActivity> settings = openSettings();
		PrefActivity p = settings.get();
		assertEquals("1.0 Free", pref(p, "PhotoMapVersion").getSummary());
		assertEquals((Build.BRAND + " " + Build.MODEL).toUpperCase(), pref(p, "ModelName").getSummary());
		assertEquals(Build.VERSION.RELEASE, pref(p, "FirmwareVersion").getSummary());
		// The expected text hard-codes 35, so this assertion only holds when Robolectric runs at
		// SDK 35.
		assertEquals("SDK_INT 35." + Build.VERSION.INCREMENTAL, pref(p, "BuildNumber").getSummary());
		assertFalse(pref(p, "preference_sub").isEnabled());
		assertTrue(pref(p, "SendPhotoFileItemWithGPSEnable").isEnabled());
		assertTrue(pref(p, "VibrateAlertTime").isEnabled());
		// Clicking the checkbox turns vibration off, and the dependent time entry becomes disabled
		// with it. This setting stays off for the rest of the test.
		clickPreference(p, "VibrateAlertEnable");
		assertFalse(pref(p, "VibrateAlertTime").isEnabled());

		// The started intent carries the real ACTION_SEND intent in EXTRA_INTENT, the shape a
		// chooser intent has.
		Intent share = clicked(p, "BackupThemeMemoFile").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("file:///mnt/sdcard/DCIM/THEME_MEMO.xml", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		// One header serves both the share text and the mail body. Brand and model are
		// upper-cased, and the manufacturer is kept as it is.
		String info = "App version: 1.0 Free\nAndroid version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.INCREMENTAL
				+ ")\nDevice: " + Build.MANUFACTURER + "/" + Build.BRAND.toUpperCase() + "(" + Build.MODEL.toUpperCase() + ")\nMessage:\n";
		assertEquals(info + p.getString(R.string.stm0089) + p.getString(R.string.stm0090) + p.getString(R.string.stm0091)
				+ "/mnt/sdcard/DCIM/THEME_MEMO.xml", share.getStringExtra(Intent.EXTRA_TEXT));
		Intent mail = clicked(p, "mailto");
		assertEquals(Intent.ACTION_SENDTO + " mailto:support@app.example", mail.getAction() + " " + mail.getData());
		assertEquals(info, mail.getStringExtra(Intent.EXTRA_TEXT));
		Intent sms = clicked(p, "mmsto");
		assertEquals(Intent.ACTION_SENDTO + " sms:", sms.getAction() + " " + sms.getData());
		// Only the prefix is checked, so the id after the store link is not pinned down.
		assertTrue(sms.getStringExtra("sms_body").startsWith(p.getString(R.string.txt0061) + "\nhttps://market.android.com/details?id="));
		assertEquals("market://details?id=kr.pe.sangyun.photomap", clicked(p, "marketgo").getData().toString());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, clicked(p, "go_wifi").getAction());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, clicked(p, "go_gps").getAction());

		// Back in the app, the map icon of a photo without a position gives its notice without vibrating.
		closeSettings(settings);
		tap(photoRow(a, "b").findViewById(R.id.photolist_gotomap));
		assertEquals(String.format(a.getString(R.string.stm0004), a.getString(R.string.txt9028)), ShadowToast.getTextOfLatestToast());
		// The vibrator reports 0 ms because vibration was switched off above and that choice
		// survived closing settings.
		assertEquals(0, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void theWifiAndGpsStatusIsRefreshedEveryThreeSeconds() {
		startApp();
		PrefActivity p = openSettings().get();
		// Robolectric's Wi-Fi is on but not connected, its GPS on.
		assertEquals(p.getString(R.string.stm0093), pref(p, "go_wifi").getSummary());
		assertEquals(p.getString(R.string.stm0095), pref(p, "go_gps").getSummary());
		setNetwork(ConnectivityManager.TYPE_WIFI, true, NetworkInfo.State.CONNECTED);
		LocationManager lm = (LocationManager) p.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// After 2500 ms the old Wi-Fi summary still shows. Only after the full 3000 ms do both
		// summaries change, which places the refresh at three seconds.
		idle(2500);
		assertEquals(p.getString(R.string.stm0093), pref(p, "go_wifi").getSummary());
		idle(500);
		assertEquals(p.getString(R.string.stm0092), pref(p, "go_wifi").getSummary());
		assertEquals(p.getString(R.string.stm0096), pref(p, "go_gps").getSummary());
		setNetwork(ConnectivityManager.TYPE_WIFI, false, NetworkInfo.State.DISCONNECTED);
		// Another full period is needed before the disconnected state appears as stm0094.
		idle(3000);
		assertEquals(p.getString(R.string.stm0094), pref(p, "go_wifi").getSummary());
	}

	@Test
	public void eachSettingTakesEffectOnReturn() throws Exception {
		jpeg(null, "a.jpg", 37.5, 127.0);
		jpeg(null, "b.jpg", null, null);
		PhotoMapActivity a = startApp();
		ActivityController<PrefActivity> settings = openSettings();
		PrefActivity p = settings.get();
		// Index 3 of the vibration time list gives the 500 ms checked after the return.
		choose(p, "VibrateAlertTime", 3);				// 500 ms
		choose(p, "ThemeMenuBoxDelayTime", 0);			// 1 s
		choose(p, "WebViewerButtonDelayTime", 0);
		// Picking index 1 for both photo sorts orders names descending, so "b" comes before "a" in
		// the list's first group and in the grid.
		choose(p, "SortThemePhotoList", 1);				// name, descending
		choose(p, "SortExpPhotoFileList", 1);
		clickPreference(p, "GetAddressEnable");
		clickPreference(p, "SendPhotoFileItemWithGPSEnable");
		closeSettings(settings);

		// The lists whose sort changed are rebuilt.
		ExpandableListAdapter list = ((android.widget.ExpandableListView) a.findViewById(R.id.photolist_expandablelistview)).getExpandableListAdapter();
		assertEquals("b", ((PhotoFileItem) list.getChild(0, 0)).getPhotoName(false));
		GridView grid = (GridView) a.findViewById(R.id.theme_gridview);
		assertEquals("b", ((PhotoFileItem) grid.getAdapter().getItem(0)).getPhotoName(false));

		// Vibration: the map icon of a photo without a position.
		tap(photoRow(a, "b").findViewById(R.id.photolist_gotomap));
		assertEquals(500, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// No address lookup (and its progress notice) when a photo with a position is opened.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		tap(photoRow(a, "a").findViewById(R.id.photolist_thumbnail));
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility());
		a.onBackPressed();

		// The theme editor sends the photos without a position to the map too.
		shadowOf(a).clickMenuItem(2);
		tap(a.findViewById(R.id.theme_gridview_title_gps_image));
		// Two photos are sent, so "b", which has no position, goes along with "a".
		ArrayList<?> sent = (ArrayList<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("PhotoFileItemArrayData");
		assertEquals(2, sent.size());

		// The theme's menu box, shown by a tap on the theme, and the About tab's button bar hide after 1 s.
		android.widget.Gallery g = (android.widget.Gallery) a.findViewById(R.id.theme_gallery);
		g.performItemClick(g.getChildAt(0), 0, 0);
		idle(300);
		View box = a.findViewById(R.id.theme_gridview_menubox_down_layout);
		assertEquals(View.VISIBLE, box.getVisibility());
		shadowOf(a).clickMenuItem(3);
		AboutTabTest.touch(a.findViewById(R.id.About_webview));
		View bar = a.findViewById(R.id.webviewer_button_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Real time and looper time are both advanced past the 1 s delay that was picked at the
		// start, and only then are both views expected to be hidden.
		Thread.sleep(1100);
		idle(400);
		assertEquals(View.INVISIBLE, box.getVisibility());
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void theStartTabChosenInSettingsHoldsAfterTheReturnAndAtTheNextStart() {
		PhotoMapActivity a = startApp();
		ActivityController<PrefActivity> settings = openSettings();
		// Row 2 is stored as the string "2", which is what the ListPreference reads back after the
		// restart.
		choose(settings.get(), "StartupTabPage", 2);
		closeSettings(settings);
		shadowOf(a).clickMenuItem(2);
		endApp();
		a = startApp();
		assertEquals(2, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
		ActivityController<PrefActivity> again = openSettings();
		assertEquals("2", ((android.preference.ListPreference) pref(again.get(), "StartupTabPage")).getValue());
	}
}
