/*
 * Drives BrowserActivity through the intent it reads, with an optional url extra, and checks what
 * its WebView is told to load. It also checks how the toolbar and the back key move through the
 * history or close the activity, and what a favourite saves. The favourites test reads the
 * DBManager table and the cached thumbnail directly, then launches the main screen to find the
 * saved pages in its third tab.
 */
package com.welvador.gouwuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowWebView;

/**
 * The browser's jobs, started with the intent that GouWuKeActivity sends. Robolectric's WebView
 * records what it is told to load and keeps the history that a test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * setup() runs the activity through create, start and resume, so the load from the intent has
	 * already happened on return; a null url leaves the extra out.
	 */
	private static BrowserActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		if (url != null) {
			intent.putExtra("url", url);
		}
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(Activity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.webView));
	}

	@Test
	public void opensItsUrlOrTheLastPage() {
		assertEquals("https://www.jd.com", web(open("https://www.jd.com")).getLastLoadedUrl());
		assertEquals("http://www.taobao.com", web(open("www.taobao.com")).getLastLoadedUrl());
		assertEquals("http://www.dangdang.com", web(open("http://www.dangdang.com")).getLastLoadedUrl());
		// With no extra the browser loads the url it was last opened with, so this line depends on
		// the opens above it.
		assertEquals("http://www.dangdang.com", web(open(null)).getLastLoadedUrl());
	}

	@Test
	public void toolbarStepsThroughTheHistoryAndCloses() {
		BrowserActivity browser = open("http://a.example");
		WebView page = browser.findViewById(R.id.webView);
		View back = browser.findViewById(R.id.go_back);
		View forward = browser.findViewById(R.id.go_forward);
		// The history holds only these two entries, with the last pushed (b) as the current one.
		web(browser).pushEntryToHistory("http://a.example");
		web(browser).pushEntryToHistory("http://b.example");
		back.performClick();
		assertEquals("http://a.example", page.getUrl());
		forward.performClick();
		assertEquals("http://b.example", page.getUrl());
		forward.performClick();
		// With b the last entry, one more forward click finds no page and leaves the button
		// selected.
		assertTrue(forward.isSelected());

		page.loadUrl("http://c.example");
		browser.findViewById(R.id.btn_refresh).performClick();
		// Refresh loads the url the browser was opened with (a), not the page loaded last (c).
		assertEquals("http://a.example", web(browser).getLastLoadedUrl());

		// One back step is still possible (b to a); the next click has no history left and closes
		// the activity.
		back.performClick();
		assertFalse(browser.isFinishing());
		back.performClick();
		assertTrue(browser.isFinishing());

		BrowserActivity other = open("http://a.example");
		other.findViewById(R.id.btn_back).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void theBackKeyStepsBackInTheHistoryOrCloses() {
		BrowserActivity browser = open("http://a.example");
		web(browser).pushEntryToHistory("http://a.example");
		web(browser).pushEntryToHistory("http://b.example");
		web(browser).pushEntryToHistory("http://c.example");
		pressBack(browser);
		assertEquals("http://b.example", ((WebView) browser.findViewById(R.id.webView)).getUrl());
		assertFalse(browser.isFinishing());
		BrowserActivity first = open("http://a.example");
		pressBack(first);
		assertTrue(first.isFinishing());
	}

	/**
	 * Both halves are sent, because a back handler may act on the key going down or, as
	 * onBackPressed does, on it coming up.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void favouritesAreStoredAndShownInTheThirdTab() throws Exception {
		// Decoding then fails on a missing or invalid file instead of giving a fake bitmap, so the
		// thumbnail check below reads the real file.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		BrowserActivity first = open("www.a.example");
		// No page callbacks have run here, so the saved url is the raw extra and the title is
		// null.
		first.findViewById(R.id.favour).performClick();
		BrowserActivity second = open("http://b.example");
		WebView page = second.findViewById(R.id.webView);
		web(second).performSuccessfulPageLoadClientCallbacks();
		// A failed load and its finish come between the successful load and the link click, and
		// the favourite must still take the clicked url.
		web(second).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "down", "http://down.example");
		web(second).getWebViewClient().onPageFinished(page, "http://down.example");
		web(second).getWebViewClient().shouldOverrideUrlLoading(page, "http://b.example/item");
		// Runs whatever is queued on the main looper before the favourite is saved.
		shadowOf(Looper.getMainLooper()).idle();
		second.findViewById(R.id.favour).performClick();

		Cursor saved = new DBManager(second).findAll();
		assertEquals(2, saved.getCount());
		saved.moveToFirst();
		assertEquals("www.a.example", saved.getString(saved.getColumnIndex("url")));
		assertNull(saved.getString(saved.getColumnIndex("title")));
		saved.moveToNext();
		assertEquals("http://b.example/item", saved.getString(saved.getColumnIndex("url")));
		assertEquals(page.getTitle(), saved.getString(saved.getColumnIndex("title")));
		saved.close();
		Bitmap thumbnail = BitmapFactory.decodeFile(
				ImageCaching.getUniqueFilePath(second, "iconhttp://b.example/item").getPath());
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());

		HttpServer site = Host.startShopSite();
		Activity main = Host.launch();
		TextView favourites = main.findViewById(R.id.tab3);
		favourites.performClick();
		Host.waitForIcons(main);
		assertEquals("收藏", favourites.getText());
		ViewGroup strip = main.findViewById(R.id.layout_horizontal);
		assertEquals(2, strip.getChildCount());
		// The strip shows one icon per favourite in save order, so index 1 is the second saved
		// page.
		strip.getChildAt(1).performClick();
		assertEquals("http://b.example/item", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		site.stop(0);
	}
}
