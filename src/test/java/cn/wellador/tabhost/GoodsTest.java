/*
 * Robolectric tests of the GOODS tab, the home screens, the goods detail screen, comments and
 * sharing, run against the server ServerTest provides. The helpers chain. goodsTab switches
 * MainActivity to the GOODS tab and waits for its grid. detail launches the app and opens one grid
 * item's detail, waiting until it is shown. login keeps a login the way LoginInfoKeeper does and
 * reads it back into CommonConfig. Tests then click views and wait with App.waitFor, because
 * lists, likes and details arrive through background requests.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.CommentShow;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.NewGoods;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.tools.JSONHelper;
import cn.wellador.tools.LoginInfoKeeper;
import cn.wellador.windowsdialog.CustomDialog;

import com.tencent.tauth.Tencent;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends ServerTest {
	/**
	 * CommonConfig's login and home lists are static, so without this reset a login or home data
	 * from an earlier test in the same JVM would carry over.
	 */
	@Before
	public void reset() {
		CommonConfig.globalInfo = null;
		CommonConfig.homeInfos.clear();
	}

	/** MainActivity's GOODS tab, once its first page is shown */
	static GoodsActivity goodsTab(MainActivity main) {
		// After this click, the GOODS tab's activity is the one MainActivity's local activity
		// manager reports as current.
		main.findViewById(R.id.bt_my_open_tuku).performClick();
		GoodsActivity goods = (GoodsActivity) main.getCurrentActivity();
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		// The grid gets its adapter only after the first page has come, so both the adapter and a
		// laid-out child are awaited.
		App.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return goods;
	}

	/** logs in as LoginActivity does: the login kept by LoginInfoKeeper, read back into CommonConfig */
	static void login(String uid) {
		LoginInfo info = new LoginInfo();
		info.setUid(uid);
		LoginInfoKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), info);
		CommonConfig.globalInfo = null;
		CommonConfig.initLoginInfo(RuntimeEnvironment.getApplication());
	}

	/**
	 * This gives the resource a view's drawable was created from, so tests can tell the like,
	 * liked and tliked icons apart.
	 */
	static int drawableRes(View iv) {
		return shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId();
	}

	/** the detail screen the GOODS tab opens for the item at position (newest first: 4 is 碎花连衣裙 1001) */
	static GoodsDetailActivity detail(int position) {
		GoodsActivity goods = goodsTab(App.launch());
		((GridView) goods.findViewById(R.id.gridView1)).performItemClick(null, position, 0);
		GoodsDetailActivity d = App.open(App.nextStarted());
		// The scroll view turning visible marks the end of the detail's loading; later reads of
		// its text rely on this wait.
		App.waitFor(() -> d.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		return d;
	}

	/**
	 * Each title is followed by a comma, so expected strings end in one, as in "蓝牙降噪耳机,".
	 */
	static String titles(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(((NewGoods) grid.getAdapter().getItem(i)).getTitle()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void goodsTabListsAndFiltersByMenuCategoryAndSearch() {
		MainActivity main = App.launch();
		GoodsActivity goods = goodsTab(main);
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		// The seeded server has five goods, all on the first page.
		assertEquals(5, grid.getAdapter().getCount());

		goods.findViewById(R.id.btnGoods_Category).performClick(); // opens MainActivity's slide menu
		ListView menu = (ListView) main.findViewById(R.id.lv_goods_cagory);
		menu.performItemClick(null, 0, 0); // 女装
		ListView child = (ListView) main.findViewById(R.id.lv_goods_cagory_child);
		child.performItemClick(null, 0, 0); // 连衣裙
		// Choosing a child category reloads the grid, so the test waits for the two dresses rather
		// than reading at once.
		App.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("垂坠长裙,碎花连衣裙,", titles(grid));
		assertEquals("连衣裙", ((TextView) goods.findViewById(R.id.tv_goodtitle)).getText().toString());

		((TextView) main.findViewById(R.id.tx_good_search)).setText("耳机");
		main.findViewById(R.id.ivsearch).performClick();
		// The search box is on MainActivity, not on the tab, but its result shows in the tab's
		// grid.
		App.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("蓝牙降噪耳机,", titles(grid));
		// refresh reloads the current page of the same search
		goods.findViewById(R.id.iv_good_refresh).performClick();
		App.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("蓝牙降噪耳机,", titles(grid));
	}

	@Test
	public void likeTogglesAndLoggedOutLogsInFirst() {
		GoodsActivity goods = goodsTab(App.launch());
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		View loading = goods.findViewById(R.id.iv_goodlist_loadding);
		grid.getChildAt(0).findViewById(R.id.iv_good_like).performClick();
		// Logged out, the heart starts LoginActivity instead of liking.
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		login("3");
		// Feeding the login result back as request 100 makes the tab reload, so the test waits for
		// the loading view to hide before reading rows.
		goods.onActivityResult(100, Activity.RESULT_OK, null);
		App.waitFor(() -> loading.getVisibility() != View.VISIBLE && grid.getChildCount() > 0);
		assertEquals(5, grid.getAdapter().getCount());

		// The row's last text line is its like count: 0 before the tap and 1 after.
		assertTrue(App.texts(grid.getChildAt(0)).endsWith("\n0\n"));
		grid.getChildAt(0).findViewById(R.id.iv_good_like).performClick();
		App.waitFor(() -> App.texts(grid.getChildAt(0)).endsWith("\n1\n"));
		assertEquals(R.drawable.liked, drawableRes(grid.getChildAt(0).findViewById(R.id.iv_good_like)));
		// reloaded, the row shows the server's count and heart; a second tap unlikes
		goods.findViewById(R.id.iv_good_refresh).performClick();
		App.waitFor(() -> loading.getVisibility() != View.VISIBLE && grid.getChildCount() > 0);
		// This full row text pins the layout: title, price with two decimals, then the like count.
		assertEquals("蓝牙降噪耳机\n￥ 199.00\n1\n", App.texts(grid.getChildAt(0)));
		assertEquals(R.drawable.liked, drawableRes(grid.getChildAt(0).findViewById(R.id.iv_good_like)));
		grid.getChildAt(0).findViewById(R.id.iv_good_like).performClick();
		App.waitFor(() -> App.texts(grid.getChildAt(0)).endsWith("\n0\n"));
		assertEquals(R.drawable.like, drawableRes(grid.getChildAt(0).findViewById(R.id.iv_good_like)));
	}

	@Test
	public void homeTopicOpensItsEntriesWithTheirText() {
		MainActivity main = App.launch();
		Gallery topics = (Gallery) main.getCurrentActivity().findViewById(R.id.home_gallery);
		App.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 0);
		topics.performItemClick(null, 0, 0); // 春装上新
		HomeDetailActivity detail = App.open(App.nextStarted());
		Gallery entries = (Gallery) detail.findViewById(R.id.gallery_gooddetail);
		// The first topic holds three entries; their text comes later, hence the wait.
		assertEquals(3, entries.getAdapter().getCount());
		App.waitFor(() -> App.texts(entries).contains("田园风碎花，棉质透气"));
	}

	@Test
	public void homeMoreGridWorksWhenStarted() {
		login("3");
		// HomeMoreActivity is built on its own, so login comes first for the like to go through.
		HomeMoreActivity more = Robolectric.buildActivity(HomeMoreActivity.class).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gridView1);
		App.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		more.findViewById(R.id.iv_good_refresh).performClick();
		App.waitFor(() -> more.findViewById(R.id.iv_goodlist_loadding).getVisibility() != View.VISIBLE);
		assertEquals(5, grid.getAdapter().getCount());
		grid.getChildAt(1).findViewById(R.id.iv_good_like).performClick();
		App.waitFor(() -> App.texts(grid.getChildAt(1)).endsWith("\n1\n"));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// The second row's click sends its product id, 2001, in the intent.
		assertEquals("2001", App.nextStarted().getStringExtra("pid"));
	}

	@Test
	public void detailShowsTheItemItsLikersAndRelatedGoods() {
		Context app = RuntimeEnvironment.getApplication();
		// User 1 likes 1001 before the detail opens, so the liker grid holds one person and the
		// count reads 1人喜欢.
		CustomHttpClientConnection.PostFromWebByHttpClient(app, app.getString(R.string.goodlikesurl),
				new BasicNameValuePair("uid", "1"), new BasicNameValuePair("pid", "1001"), new BasicNameValuePair("sid", "1"));
		login("3");
		GoodsDetailActivity d = detail(4);
		assertEquals(3, ((Gallery) d.findViewById(R.id.gallery_gooddetail)).getAdapter().getCount());
		String shown = App.texts(d.findViewById(R.id.scrollView1));
		assertTrue(shown, shown.startsWith("碎花连衣裙\n￥129.00\n库存：30\n已售：12\n返利：5\n当前折扣:8.5折\n"
				+ "商品所在地:浙江,杭州\n快递:10;平邮:6;ems:20\n") && shown.contains("商品规格\n材质:棉\n风格:田园\n"));
		GridView likers = (GridView) d.findViewById(R.id.gridView1);
		GridView related = (GridView) d.findViewById(R.id.gvrelate);
		App.waitFor(() -> likers.getAdapter() != null && related.getAdapter() != null);
		assertEquals("1人喜欢", ((TextView) d.findViewById(R.id.tv_gooddetail_likecount)).getText().toString());
		likers.performItemClick(null, 0, 0);
		Intent ta = App.nextStarted();
		// Tapping a liker opens that user's page with the liker's uid, 1.
		assertEquals(TaActivity.class.getName() + " 1", ta.getComponent().getClassName() + " " + ta.getStringExtra("uid"));
		related.performItemClick(null, 0, 0);
		assertEquals("1003", App.nextStarted().getStringExtra("pid"));

		d.findViewById(R.id.bt_goooddetail_like).performClick();
		// The like goes through a request, so the test waits for the button's drawable to turn to
		// tliked.
		App.waitFor(() -> drawableRes(d.findViewById(R.id.bt_goooddetail_like)) == R.drawable.tliked);
	}

	@Test
	public void detailCopiesAndOpensItsDescriptionAndQrCode() {
		GoodsDetailActivity d = detail(4);
		d.findViewById(R.id.ivcopy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_d_copylink).performClick();
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link ends with two spaces, and the assertion keeps them.
		assertEquals("http://m.shop.example/product/detail/1001  ", clip.getText().toString());

		d.findViewById(R.id.layout_gooddetail_show).performClick();
		GoodDetailPicActivity page = App.open(App.nextStarted());
		// The description reaches the WebView as data with a base URL, not as a page address, so
		// its HTML is read back from the shadow.
		String html = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<body><p>田园风碎花连衣裙，纯棉面料。</p></body>"));

		// the QR code is drawn once the first photo has come
		App.waitFor(() -> new File(d.getFilesDir(), "erwei/1001.jpg").exists());
		d.findViewById(R.id.bt_goods_share_erwei).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr instanceof CustomDialog && qr.isShowing());
		assertTrue(((ImageView) qr.findViewById(R.id.imageView1)).getDrawable() != null);
	}

	@Test
	public void commentIsKeptAndListedAndAnEmptyOneRefused() {
		login("3");
		GoodsDetailActivity d = detail(4);
		d.findViewById(R.id.ivcomment).performClick();
		GoodsCommentActivity c = App.open(App.nextStarted());
		c.findViewById(R.id.bt_comment_firm).performClick();
		// An empty comment is refused with a toast once the request answers, so the test waits for
		// that text.
		App.waitFor(() -> "评论提交失败".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) c.findViewById(R.id.ed_comment)).setText("很好看");
		c.findViewById(R.id.bt_comment_firm).performClick();
		App.waitFor(c::isFinishing);
		// The kept comment is read straight from the server's comment list for user 3, not from
		// the screen.
		List<CommentShow> mine = JSONHelper.getComments(CustomHttpClientConnection.PostFromWebByHttpClient(c,
				c.getString(R.string.commentlist), new BasicNameValuePair("uid", "3")));
		assertEquals(1, mine.size());
		assertEquals("1001 碎花连衣裙 很好看", mine.get(0).getPid() + " " + mine.get(0).getTitle() + " " + mine.get(0).getContent());
	}

	@Test
	public void menuSearchFromAnotherTabShowsInTheGoodsTab() {
		MainActivity main = App.launch();
		GoodsActivity goods = goodsTab(main);
		GridView grid = (GridView) goods.findViewById(R.id.gridView1);
		goods.findViewById(R.id.btnGoods_Category).performClick(); // opens MainActivity's slide menu
		// Switching to MORE with the slide menu open checks that a later search still reaches the
		// goods.
		main.findViewById(R.id.button5).performClick(); // MORE, beside the open menu
		assertTrue(main.getCurrentActivity() instanceof MoreActivity);
		((TextView) main.findViewById(R.id.tx_good_search)).setText("耳机");
		main.findViewById(R.id.ivsearch).performClick();
		// The search switches back to the GOODS tab itself, the same activity as before.
		assertEquals(goods, main.getCurrentActivity());
		App.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("蓝牙降噪耳机,", titles(grid));
	}

	@Test
	public void detailSharesWaitForTheDetailToLoad() {
		login("3");
		GoodsActivity goods = goodsTab(App.launch());
		// Cleared so the check below sees only shares made by this test.
		Tencent.lastParams = null;
		// the app's requests wait behind this one, so the detail is still on its way
		CountDownLatch hold = App.hold();
		((GridView) goods.findViewById(R.id.gridView1)).performItemClick(null, 4, 0);
		// While the hold lasts the detail cannot load, so every share button must answer with the
		// loading toast.
		GoodsDetailActivity d = App.open(App.nextStarted());
		try {
			d.findViewById(R.id.bt_share).performClick();
			for (int id : new int[] { R.id.bt_goods_share_qq, R.id.bt_goods_share_qqzone, R.id.bt_goods_share_zhannei }) {
				ShadowToast.reset();
				d.findViewById(id).performClick();
				assertEquals("商品正在加载..", ShadowToast.getTextOfLatestToast());
			}
			// No QQ share and no started activity came from those clicks.
			assertEquals(null, Tencent.lastParams);
			assertEquals(null, App.nextStarted());
		} finally {
			// Released in finally, so a failed check does not leave the serial executor blocked
			// for later requests.
			hold.countDown();
		}
		App.waitFor(() -> d.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.bt_goods_share_qq).performClick();
		assertEquals("碎花连衣裙", Tencent.lastParams.getString("title"));
		d.findViewById(R.id.bt_goods_share_zhannei).performClick();
		Intent share = App.nextStarted();
		assertEquals(GoodShareUsersActivity.class.getName() + " 1001", share.getComponent().getClassName() + " " + share.getStringExtra("pid"));
	}

	@Test
	public void detailRestoredWithoutTheMainScreenTakesItsViewerAsLoggedOut() {
		Context app = RuntimeEnvironment.getApplication();
		// User 2 likes 1002, so the restored detail has a liker to tap.
		CustomHttpClientConnection.PostFromWebByHttpClient(app, app.getString(R.string.goodlikesurl),
				new BasicNameValuePair("uid", "2"), new BasicNameValuePair("pid", "1002"), new BasicNameValuePair("sid", "1"));
		// Android starts the detail screen alone when it brings back a process it had ended, so
		// MainActivity has not read the login: the intent is the one the GOODS tab sends
		GoodsDetailActivity d = App.open(new Intent(app, GoodsDetailActivity.class).putExtra("pid", "1002"));
		// Opened without MainActivity, the detail still loads by the pid extra alone.
		App.waitFor(() -> d.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		GridView likers = (GridView) d.findViewById(R.id.gridView1);
		App.waitFor(() -> likers.getAdapter() != null);
		likers.performItemClick(null, 0, 0);
		Intent ta = App.nextStarted();
		assertEquals(TaActivity.class.getName() + " 2", ta.getComponent().getClassName() + " " + ta.getStringExtra("uid"));
		d.findViewById(R.id.bt_goooddetail_like).performClick();
		// With no login read, the like button sends the viewer to LoginActivity.
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}
}
