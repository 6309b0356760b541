/*
 * Tests the About tab: the bundled help page its WebView opens, the back, forward and home buttons
 * with the images they swap, and the button bar that a touch shows and a delay hides. It also
 * checks which page comes back at the next start, judged by the saved version and locale and by a
 * setting, and where the WebView's client sends each link of the English page. Each test reads the
 * WebView and its Robolectric shadow. That shadow only moves through pages whose entries and load
 * callbacks the test pushes itself, so it must be fed before the buttons can reflect any history.
 */
package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

public class AboutTabTest extends PhotoMapTestCase {
	/**
	 * URL of the English page in the assets, which the default locale opens and which the home
	 * button brings back in the first test.
	 */
	static final String ENG = "file:///android_asset/about/eng/index.htm";
	/**
	 * URL of the Korean page: the home page under a Korean locale, and the absolute form of the
	 * English page's one relative link.
	 */
	static final String KO = "file:///android_asset/about/index.htm";

	/**
	 * The lookup is repeated after each restart, because every new activity has its own WebView.
	 */
	static WebView web(PhotoMapActivity a) {
		return (WebView) a.findViewById(R.id.About_webview);
	}

	/**
	 * Sends a down and an up event 50 ms apart at (100, 100) straight to the view, without
	 * performing a click; the first test uses it to show the button bar.
	 */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void aboutTabShowsThePageWithItsButtonsAndABarThatHidesAfterADelay() throws Exception {
		PhotoMapActivity a = startApp();
		// Menu item 3 switches the tab flipper to its child 2, the About page.
		shadowOf(a).clickMenuItem(3);
		assertEquals(2, ((ViewFlipper) a.findViewById(R.id.tabPageFlipper)).getDisplayedChild());
		WebView web = web(a);
		ShadowWebView sw = shadowOf(web);
		assertEquals(ENG, web.getUrl());

		// A link to the app's other page opens in the WebView; the finished load sets the buttons.
		// (The stand-in WebView keeps no history of its own and calls its client back only when asked.)
		sw.pushEntryToHistory(ENG);
		sw.performSuccessfulPageLoadClientCallbacks();
		// A false result means the client leaves the Korean page to the WebView instead of
		// starting another activity.
		assertFalse(sw.getWebViewClient().shouldOverrideUrlLoading(web, KO));
		sw.pushEntryToHistory(KO);
		idle(100);
		assertEquals(KO, web.getUrl());
		// With one page behind and none ahead, back gets its plain image and forward its _no
		// image.
		assertEquals(R.drawable.webviewer_back, image(a, R.id.webviewer_back_button));
		assertEquals(R.drawable.webviewer_forward_no, image(a, R.id.webviewer_forward_button));
		// Back returns to ENG and swaps both images; forward goes to KO again, and home brings
		// back ENG.
		tap(a.findViewById(R.id.webviewer_back_button));
		assertEquals(ENG, web.getUrl());
		assertEquals(R.drawable.webviewer_back_no, image(a, R.id.webviewer_back_button));
		assertEquals(R.drawable.webviewer_forward, image(a, R.id.webviewer_forward_button));
		tap(a.findViewById(R.id.webviewer_forward_button));
		assertEquals(KO, web.getUrl());
		tap(a.findViewById(R.id.webviewer_home_button));
		assertEquals(ENG, web.getUrl());

		// The bar shows on a touch and hides WebViewerButtonDelayTime (2 s) after the last touch.
		View bar = a.findViewById(R.id.webviewer_button_layout);
		// The bar starts hidden.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		touch(web);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// One second after the touch the bar is still shown.
		idle(1000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The 2100 ms sleep and the 400 ms idle together take the time since the touch well past
		// the 2 s delay, so the hide has run before the check.
		Thread.sleep(2100);
		idle(400);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void theKoreanPageOnAKoreanPhoneTheLastPageOnlyWhenNothingChanged() {
		// The last run was in English on the English page: a changed locale opens the home page.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PhotoMapVersion", "1.0").putString("LastLocale", "en_US")
				.putString("LastWebViewerUrl", ENG).commit();
		// The preferences are committed before the start so that the new activity finds them.
		PhotoMapActivity a = startApp();
		assertEquals(KO, web(a).getUrl());

		// The page left at the end comes back at the next start, of the same version and locale...
		shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), ENG);
		endApp();
		a = startApp();
		assertEquals(ENG, web(a).getUrl());

		// ...unless the settings ask for the home page first.
		ActivityController<PrefActivity> settings = openSettings();
		// After this click the next start opens KO again instead of the saved ENG.
		clickPreference(settings.get(), "WebViewerFirstGoHomeUrl");
		closeSettings(settings);
		endApp();
		a = startApp();
		assertEquals(KO, web(a).getUrl());
	}

	@Test
	public void eachLinkOfThePageGoesWhereAboutWebClientSendsIt() throws Exception {
		PhotoMapActivity a = startApp();
		WebView web = web(a);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// readAllBytes on the asset stream needs Java 9 or later.
		String page = new String(a.getAssets().open("about/eng/index.htm").readAllBytes(), "UTF-8");
		// Only double-quoted href values match, taken in their order in the page.
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		List<String> went = new ArrayList<String>();
		Intent mail = null, sms = null;
		while (m.find()) {
			// The WebView hands its client absolute URLs: the relative link is the Korean page.
			String url = m.group(1).startsWith("../") ? KO : m.group(1);
			boolean handled = client.shouldOverrideUrlLoading(web, url);
			// getNextStartedActivity removes the intent it returns, so a link that starts nothing
			// gives null rather than the previous link's intent.
			Intent i = shadowOf(a).getNextStartedActivity();
			went.add(handled + " " + (i == null ? "WebView " + web.getUrl() : i.getAction() + " " + i.getData()));
			// The intents of the first mailto link and of the sms link are kept to check their
			// extras.
			if (url.startsWith("mailto:photomap")) mail = i;
			if (url.startsWith("sms:")) sms = i;
		}
		// The list is order-sensitive: every link but the last is handled by starting a VIEW,
		// SENDTO or CALL activity, while the relative link stays in the WebView.
		assertEquals(Arrays.asList(
				"true android.intent.action.VIEW http://sangyun.pe.kr/",
				"true android.intent.action.SENDTO mailto:photomap@sangyun.pe.kr",
				"true android.intent.action.VIEW mailto:sangyun@sangyun.pe.kr",
				"true android.intent.action.SENDTO sms:",
				"true android.intent.action.CALL tel:01000000000",
				"true android.intent.action.VIEW market://details?id=kr.pe.sangyun.photomap",
				"true android.intent.action.VIEW market://search?q=pub:sangyun",
				"false WebView " + KO), went);
		// Only the start of the mail body is compared: the app version and the label of the
		// Android version.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App version: 1.0 Free\nAndroid version: "));
		// The sms body is a string resource, then on a new line a store link for the app's
		// package.
		assertEquals(a.getString(R.string.txt0061) + "\nhttps://market.android.com/details?id=kr.pe.sangyun.photomap",
				sms.getStringExtra("sms_body"));
	}
}
