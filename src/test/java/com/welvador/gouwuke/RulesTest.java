/*
 * Checks, with no network or screen, the fixed rules the app builds on. These are how
 * Constant.getCurrentSearch turns an engine number and a term into a url, how
 * Utils.parseJsonString reads the category list or gives null, and how ImageCaching names cache
 * files and picks a sample size.
 */
package com.welvador.gouwuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pure rules that the jobs rest on: search urls, the category list's parsing and the icon
 * cache's file names and sample sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void searchUrlDependsOnTheEngine() {
		// Engine 0 form-encodes the term as UTF-8, so a space becomes +.
		assertEquals("http://www.shopping-helper.example/plugin/gouwuke/search.php?q=%E4%B9%A6+a",
				Constant.getCurrentSearch(0, "书 a"));
		// Engine 1 builds the target with the raw term and then encodes it whole, so the term
		// shows as %E4 and not as a doubly encoded %25E4.
		assertEquals(Constant.yiqifa360
				+ "http%3A%2F%2Fsearch.360buy.com%2FSearch%3Fenc%3Dutf-8%26keyword%3D%E4%B9%A6+a",
				Constant.getCurrentSearch(1, "书 a"));
		// the redirect's t parameter carries the whole target, term included
		assertEquals(Constant.searchUrlAmazon + "%E4%B9%A6+a",
				Uri.parse(Constant.getCurrentSearch(2, "书 a")).getQueryParameter("t"));
		assertEquals(Constant.searchUrlDangDang + "%E4%B9%A6+a",
				Uri.parse(Constant.getCurrentSearch(3, "书 a")).getQueryParameter("t"));
		// Any other engine number gives an empty string.
		assertEquals("", Constant.getCurrentSearch(4, "书 a"));
	}

	@Test
	public void categoryListParsesToNamesAndItems() {
		List<EntryType> all = Utils.parseJsonString("[{\"name\":\" Shops \",\"list\":["
				+ "{\"icon\":\"http://h/a.png\",\"title\":\"A\",\"href\":\"http://a.example\"},"
				+ "{\"icon\":\"http://h/b.png\",\"title\":\"B\",\"href\":\"http://b.example\"}]},"
				+ "{\"name\":\"Books\",\"list\":[]}]");
		assertEquals(2, all.size());
		// Names are trimmed, and href becomes url.
		assertEquals("Shops", all.get(0).getName());
		EntryItem b = all.get(0).getWebSiteList().get(1);
		assertEquals("B", b.getTitle());
		assertEquals("http://b.example", b.getUrl());
		assertEquals("http://h/b.png", b.getIconUrl());
		assertEquals("Books", all.get(1).getName());
		assertEquals(0, all.get(1).getWebSiteList().size());
	}

	@Test
	public void aListWithAMissingKeyOrBrokenTextGivesNull() {
		// An item with no title makes the whole result null, not a list without that item.
		assertNull(Utils.parseJsonString("[{\"name\":\"Shops\",\"list\":[{\"icon\":\"i\",\"href\":\"h\"}]}]"));
		assertNull(Utils.parseJsonString("[{\"name\":"));
	}

	@Test
	public void cacheFileNameKeepsTheTailOfTheUrl() {
		// Here "://", "/", "?" and "&" each become one "_", after the prefix "notnum" and before
		// ".png".
		assertEquals("notnumhttp_h_a.png_x=1_y.png", ImageCaching.getUniqueFilePathFromUrl("http://h/a.png?x=1&y"));
		String longUrl = "http://" + "a".repeat(125);
		// The 132-character url keeps only its last 100 characters, all a's.
		assertEquals("notnum" + "a".repeat(100) + ".png", ImageCaching.getUniqueFilePathFromUrl(longUrl));
		assertNotEquals(ImageCaching.getUniqueFilePathFromUrl("http://" + "a".repeat(95)),
				ImageCaching.getUniqueFilePathFromUrl("http://" + "b".repeat(95)));
	}

	@Test
	public void sampleSizeFollowsTheLongerSide() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 600;
		options.outHeight = 300;
		// The longer side decides: 600/150 = 4, then 750/150 = 5 (not a power of two), and 1 for
		// an image that already fits.
		assertEquals(4, ImageCaching.calculateInSampleSize(options, 150, 150));
		options.outWidth = 300;
		options.outHeight = 750;
		assertEquals(5, ImageCaching.calculateInSampleSize(options, 150, 150));
		options.outWidth = 150;
		options.outHeight = 100;
		assertEquals(1, ImageCaching.calculateInSampleSize(options, 150, 150));
	}
}
