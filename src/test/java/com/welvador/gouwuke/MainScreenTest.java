package com.welvador.gouwuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import shopsite.ShopSite;

/**
 * The main screen's jobs, with the app launched as a phone launches it, against the shop-site
 * replacement (stubs/shopsite/sites.tsv: two categories of four and three sites).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private HttpServer site;

	@Before
	public void startSite() throws Exception {
		// Each new server gets a new port, and startShopSite points Constant.websUrl at it again.
		site = Host.startShopSite();
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	@Test
	public void startShowsTheFirstCategory() throws Exception {
		Activity main = Host.launch();
		assertEquals("综合商城", ((TextView) main.findViewById(R.id.tab1)).getText());
		// Four icons, the size of the first category in sites.tsv.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.layout_horizontal)).getChildCount());
	}

	@Test
	public void aTabShowsItsCategoryAndIsMarked() throws Exception {
		Activity main = Host.launch();
		TextView[] tabs = { main.findViewById(R.id.tab1), main.findViewById(R.id.tab2), main.findViewById(R.id.tab3) };
		tabs[1].performClick();
		Host.waitForIcons(main);
		assertEquals("数码家电", tabs[1].getText());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.layout_horizontal)).getChildCount());
		// The selected tab differs only by its background resource: tab_select for the chosen one,
		// tab_normal for the others, tab3 included.
		assertEquals(R.drawable.tab_normal, shadowOf(tabs[0].getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_select, shadowOf(tabs[1].getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_normal, shadowOf(tabs[2].getBackground()).getCreatedFromResId());
	}

	@Test
	public void anIconOpensItsSite() throws Exception {
		Activity main = Host.launch();
		((ViewGroup) main.findViewById(R.id.layout_horizontal)).getChildAt(1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.360buy.com", opened.getStringExtra("url"));
	}

	@Test
	public void theEngineMenuTogglesAndItsPickBuildsTheSearch() throws Exception {
		Activity main = Host.launch();
		EditText field = main.findViewById(R.id.text_search);
		View option = main.findViewById(R.id.btn_option);
		option.performClick();
		PopupWindow first = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(first.isShowing());
		// A second click on the same button dismisses the popup it showed.
		option.performClick();
		assertFalse(first.isShowing());
		option.performClick();
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		field.setText("old");
		menu.getContentView().findViewById(R.id.search_amazon).performClick();
		// Picking an engine closes the menu, sets the hint checked below and empties the field,
		// dropping "old".
		assertFalse(menu.isShowing());
		assertEquals("亚马逊", field.getHint());
		assertEquals("", field.getText().toString());

		field.setText("书");
		main.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
		// The pick from search_amazon is engine 2 in getCurrentSearch.
		assertEquals(Constant.getCurrentSearch(2, "书"), search.getStringExtra("url"));
	}

	@Test
	public void clearEmptiesTheFieldAndHidesItself() throws Exception {
		Activity main = Host.launch();
		EditText field = main.findViewById(R.id.text_search);
		View clear = main.findViewById(R.id.btn_clean_text);
		field.setText("书");
		clear.performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void aTouchNoChildTakesHidesTheStripAndATabShowsIt() throws Exception {
		Activity main = Host.launch();
		View strip = main.findViewById(R.id.layout_horizontal);
		long now = SystemClock.uptimeMillis();
		View root = main.getWindow().getDecorView();
		// The touch lands 5 px inside the bottom-left corner of the window, where no child takes
		// it, and hides the strip; a tab click brings the strip back.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, root.getHeight() - 5, 0));
		assertEquals(View.GONE, strip.getVisibility());
		main.findViewById(R.id.tab1).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void aFailedOrEmptyListIsFetchedAgainAfterAPause() throws Exception {
		String listUrl = Constant.websUrl;
		Constant.websUrl = listUrl.replace(ShopSite.LIST_PATH, "/nothing");
		// A path that the server answers with 404 makes the fetch give null.
		assertNull(Utils.fetchJsonString());
		// a 404, then two empty lists (a fetch that gets a 200 asks twice: for the status, then for
		// the body); times are read from Instant, as Robolectric holds System's clock
		List<Long> tries = new CopyOnWriteArrayList<>();
		// The first request gets the 404; requests 2-3 and 4-5 are the two empty lists, and on the
		// fifth Constant.websUrl goes back to the real list, so the next fetch fills the strip and
		// launch returns.
		site.createContext(ShopSite.LIST_PATH + "-later", exchange -> {
			tries.add(Instant.now().toEpochMilli());
			if (tries.size() == 1) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				if (tries.size() == 5) {
					Constant.websUrl = listUrl;
				}
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("[]".getBytes());
			}
			exchange.close();
		});
		Constant.websUrl = listUrl + "-later";
		Host.launch();
		// Index 3 is the first request of the third fetch, so at least 2000 ms must pass over the
		// two pauses after the failed fetch and the empty one.
		assertTrue(tries.get(3) - tries.get(0) >= 2000);
	}

	@Test
	public void aDeadIconLinkHoldsUpNoOtherIcon() throws Exception {
		Activity main = Host.launch();
		// HttpServer routes a request to its longest matching context, so from here this icon's
		// path answers 404 while other paths still reach the "/" handler.
		site.createContext("/icons/suning.png", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		main.findViewById(R.id.tab2).performClick();
		main.findViewById(R.id.tab1).performClick();
		Host.waitForIcons(main);
	}

	@Test
	public void aFetchedIconIsKeptAndThenServedFromItsFile() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Context context = RuntimeEnvironment.getApplication();
		// mounted external storage that the app may not write, as on phones today
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// That folder is never created, and the cached file must still be found at the path
		// getUniqueFilePath gives for this context.
		ShadowEnvironment.setExternalStorageDirectory(new File(context.getFilesDir(), "none").toPath());
		String icon = Constant.websUrl.replace(ShopSite.LIST_PATH, "/icons/jd.png");
		Bitmap fetched = Utils.getBitmapFromURL(context, icon);
		// The second lookup returns the very Bitmap object the fetch made, from the in-memory
		// cache.
		assertSame(fetched, Utils.getIconFromCaching(icon));
		byte[] file = Files.readAllBytes(ImageCaching.getUniqueFilePath(context, icon).toPath());
		// Bytes 1-3 of a PNG file are the letters of its signature, so the file holds the image as
		// PNG.
		assertEquals("PNG", new String(file, 1, 3, "US-ASCII"));
		site.stop(0);
		// With the server stopped, the bitmap can only come from a cache.
		assertNotNull(Utils.getBitmapFromURL(context, icon));
	}
}
