package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends PhotoMapTestCase {
	@Test
	public void explore() {
		startApp();
		ActivityController<PrefActivity> c = openSettings();
		PrefActivity p = c.get();
		ListView list = p.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference pr = (Preference) list.getAdapter().getItem(i);
			System.out.println("PREF " + i + " " + pr.getClass().getSimpleName() + " " + pr.getKey() + " " + pr.getTitle() + " | " + pr.getSummary() + " en=" + pr.isEnabled());
		}
		clickPreference(p, "VibrateAlertTime");
		System.out.println("DLG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		clickPreference(p, "marketgo");
		System.out.println("INT " + shadowOf(p).getNextStartedActivity());
		closeSettings(c);
	}
}
