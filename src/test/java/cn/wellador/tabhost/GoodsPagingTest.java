package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.NewGoods;
import cn.wellador.https.CustomHttpClientConnection;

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
}
