package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.NewGoods;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.stubserver.ShopServer;

/** Its own server: the 21 goods it adds would push the seeded ones off the first page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPagingTest extends ServerTest {
	@Test
	public void goodsTabLoadsTwentyThenTheLastPageAtTheBottom() {
		CommonConfig.globalInfo = null;
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 21; i++) {
			CustomHttpClientConnection.PostFromWebByHttpClient(app, app.getString(R.string.productuplaodurl),
					new BasicNameValuePair("uid", "2"), new BasicNameValuePair("data",
							"{\"title\":\"数据线" + i + "\",\"price\":\"9\",\"num\":\"5\",\"returnPrice\":\"0\",\"photos\":[{\"img\":\"x.png\"}]}"));
		}
		GoodsActivity goods = GoodsTest.goodsTab(App.launch());
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		assertEquals(20, grid.getAdapter().getCount());
		grid.setSelection(19);
		App.waitFor(() -> grid.getLastVisiblePosition() == 19);
		// the grid stops twice at its end: the second stop asks for more
		goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		App.waitFor(() -> grid.getAdapter().getCount() == 26);
		// a refresh after that starts again from the first page
		goods.findViewById(R.id.iv_good_refresh).performClick();
		App.waitFor(() -> grid.getAdapter().getCount() == 20);
		assertEquals("数据线20", ((NewGoods) grid.getItemAtPosition(0)).getTitle());
	}

	/** publishes count goods of seller 2 whose titles start with name */
	private static void publish(String name, int count) {
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < count; i++) {
			CustomHttpClientConnection.PostFromWebByHttpClient(app, app.getString(R.string.productuplaodurl),
					new BasicNameValuePair("uid", "2"), new BasicNameValuePair("data",
							"{\"title\":\"" + name + i + "\",\"price\":\"20\",\"num\":\"5\",\"returnPrice\":\"0\",\"photos\":[{\"img\":\"x.png\"}]}"));
		}
	}

	@Test
	public void loadMoreThatFailsCanBeTriedAgain() {
		CommonConfig.globalInfo = null;
		publish("充电器", 21);
		MainActivity main = App.launch();
		GoodsActivity goods = GoodsTest.goodsTab(main);
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		((TextView) main.findViewById(R.id.tx_good_search)).setText("充电器");
		main.findViewById(R.id.ivsearch).performClick();
		App.waitFor(() -> grid.getAdapter().getCount() == 20);
		grid.setSelection(19);
		App.waitFor(() -> grid.getLastVisiblePosition() == 19);
		// the server is out of reach while the second page is asked for
		server.stop();
		try {
			goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			App.waitFor(() -> "暂无更多商品".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, goods.findViewById(R.id.iv_more_loadding).getVisibility());
		} finally {
			server = ShopServer.start(8866);
		}
		// back again (seeded afresh, so with no 充电器), the next stop at the end asks for that page again
		ShadowToast.reset();
		goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		goods.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("开始加载数据", ShadowToast.getTextOfLatestToast());
		App.waitFor(() -> "暂无更多商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, goods.findViewById(R.id.iv_more_loadding).getVisibility());
	}
}
