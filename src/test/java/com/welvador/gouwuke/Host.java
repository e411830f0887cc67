package com.welvador.gouwuke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import shopsite.ShopSite;

/**
 * Does the host's part for the start and the tests, as a phone would: the shop site (its
 * replacement on this machine), the launch through the manifest's launcher activity, and the main
 * looper that runs the AsyncTasks' results.
 */
public class Host {

	/** Starts the shop-site replacement on a free port and points Constant.websUrl at it. */
	public static HttpServer startShopSite() throws Exception {
		// Port 0 lets the system pick a free port, so each server started in a run gets its own.
		HttpServer site = ShopSite.start(0);
		// Constant.websUrl is static, so this value stays for every later test until something
		// sets it again.
		Constant.websUrl = "http://127.0.0.1:" + site.getAddress().getPort() + ShopSite.LIST_PATH;
		return site;
	}

	/**
	 * Launches the activity that AndroidManifest.xml names for MAIN/LAUNCHER and waits until its
	 * icon strip is filled. As on a phone, decoding a file that does not exist gives null.
	 */
	public static Activity launch() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// This throws if the manifest declares no launcher activity; with several, the first one
		// the package manager returns is taken.
		ActivityInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class),
				intent).setup().get();
		waitForIcons(activity);
		return activity;
	}

	/**
	 * Runs the main looper, where the AsyncTasks hand their results, until every icon of the strip
	 * shows an image (a null bitmap gives a drawable with no size); ten seconds at the most.
	 */
	public static void waitForIcons(Activity activity) throws InterruptedException {
		ViewGroup strip = activity.findViewById(R.id.layout_horizontal);
		// 200 rounds of idling and 50 ms sleeps give the ten-second limit.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// An empty strip counts as not filled, since the list may not have arrived yet.
			boolean filled = strip.getChildCount() > 0;
			for (int j = 0; j < strip.getChildCount(); j++) {
				Drawable image = ((ImageView) strip.getChildAt(j)).getDrawable();
				filled &= image != null && image.getIntrinsicWidth() > 0;
			}
			if (filled) {
				return;
			}
			// The sleep gives the AsyncTasks' background threads real time to fetch; idling only
			// runs the main thread's queue.
			Thread.sleep(50);
		}
		throw new AssertionError("the icon strip was not filled");
	}
}
