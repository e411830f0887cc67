package com.welvador.gouwuke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: the shop-site replacement stands in for the site,
 * the launcher activity opens, and what the main screen then shows is printed.
 * From the project's root: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer site = Host.startShopSite();
		Activity main = Host.launch();
		StringBuilder screen = new StringBuilder("\n== " + main.getTitle() + " (" + main.getClass().getSimpleName() + ")\n");
		for (int id : new int[] { R.id.tab1, R.id.tab2, R.id.tab3 }) {
			screen.append("tab: ").append(((TextView) main.findViewById(id)).getText()).append('\n');
		}
		screen.append("search hint: ").append(((TextView) main.findViewById(R.id.text_search)).getHint()).append('\n');
		ViewGroup strip = main.findViewById(R.id.layout_horizontal);
		screen.append("icons: ").append(strip.getChildCount()).append('\n');
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Each click's intent is taken off Robolectric's queue at once, so each url printed
			// belongs to the icon just clicked.
			strip.getChildAt(i).performClick();
			screen.append("  icon ").append(i).append(" opens ")
					.append(shadowOf(main).getNextStartedActivity().getStringExtra("url")).append('\n');
		}
		System.out.println(screen);
		site.stop(0);
	}
}
