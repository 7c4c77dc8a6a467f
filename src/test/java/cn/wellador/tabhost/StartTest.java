/*
 * Robolectric tests of the app's start from the launcher against the server from ServerTest. One
 * test checks that launching writes a file, opens the HOME tab and fills the topic gallery and
 * category menu; the other turns the network off and expects the ERROR tab.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Gallery;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.wellador.entity.Category;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
	@Test
	public void launcherOpensHomeWithTopicsAndCategoryMenu() {
		MainActivity main = App.launch();
		// Launching writes config/myname.jpg into the app's files directory, and the file must not
		// be empty.
		assertTrue(new File(main.getFilesDir(), "config/myname.jpg").length() > 0);
		assertEquals("HOME", main.getTabHost().getCurrentTabTag());

		Gallery gallery = (Gallery) main.getTabHost().getCurrentView().findViewById(R.id.home_gallery);
		App.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
		// the data file's two root topics
		assertEquals(2, gallery.getAdapter().getCount());

		// The category menu is looked up on the main activity, not inside the current tab.
		ListView menu = (ListView) main.findViewById(R.id.lv_goods_cagory);
		App.waitFor(() -> menu.getAdapter() != null);
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("女装", ((Category) menu.getAdapter().getItem(0)).getName());
	}

	@Test
	public void withoutNetworkTheErrorTabShows() {
		// With no active default network, launch picks the ERROR tab instead of HOME.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		MainActivity main = App.launch();
		assertEquals("ERROR", main.getTabHost().getCurrentTabTag());
		assertTrue(App.texts(main.getTabHost().getCurrentView()).contains("网络不可用"));
	}
}
