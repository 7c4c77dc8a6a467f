/*
 * Follows orders from the goods detail screen through checkout, payment and the order lists, as
 * shoppers of the server on port 8866. Shopper performs each step (launch as a uid or logged out,
 * open a detail, pick colour, size and count, fill the address, commit), and App opens the intent
 * each step starts. shown flattens a screen's text so that one contains check covers many fields.
 * Order state is moved with server.markPaid and markShipped and read back with orderState, so list
 * moves are checked against the server. PostedWebView replaces WebView where the pay page is
 * needed.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.entity.Address;
import cn.wellador.entity.GoodsOrder;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTest {
	/**
	 * All text under the activity's decor view as one string, for contains checks across several
	 * views.
	 */
	private static String shown(Activity a) {
		return App.texts(a.getWindow().getDecorView());
	}

	@Test
	public void buyNowNeedsALoginRefusesOwnGoodsAndOrdersOnlyThisItem() {
		// Logged out (null), buying sends the shopper to the login screen instead of checkout.
		Shopper.pick(Shopper.detail(Shopper.launch(null), "1001"), R.id.bt_buy, "红色", "M", 1);
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		// uid 1 sells 1001, so the same buy only shows a toast and starts nothing.
		Shopper.pick(Shopper.detail(Shopper.launch("1"), "1001"), R.id.bt_buy, "红色", "M", 1);
		assertEquals("自己的商品不能购买", ShadowToast.getTextOfLatestToast());
		assertEquals(null, App.nextStarted());

		MainActivity main = Shopper.launch("3");
		Shopper.pick(Shopper.detail(main, "1001"), R.id.bt_buy, "红色", "M", 2);
		String order = shown(App.open(App.nextStarted()));
		// Two at the discounted 109.65 each give the total 219.3 checked here.
		assertTrue(order, order.contains("碎花连衣裙\n颜色:红色;尺码: M") && order.contains("共 2 件") && order.contains("219.3￥"));
		// a later buy-now orders its own item only
		Shopper.pick(Shopper.detail(main, "1002"), R.id.bt_buy, "黑色", "L", 1);
		order = shown(App.open(App.nextStarted()));
		assertTrue(order, order.contains("纯棉短袖T恤") && order.contains("共 1 件") && !order.contains("碎花"));
	}

	@Test
	public void checkoutWithoutADefaultAddressOpensTheAddressScreen() {
		// uid 2 has no address yet, so checkout starts the address screen with an empty address
		// list.
		Activity d = Shopper.detail(Shopper.launch("2"), "1002");
		Shopper.pick(d, R.id.bt_buy, "白色", "M", 1);
		Activity co = App.open(App.nextStarted());
		Intent in = Shopper.started();
		assertEquals(0, in.getParcelableArrayListExtra("address").size());
		// An empty zip code is refused with a toast and the address screen stays open. Once all
		// four fields are set, the new address shows on the checkout screen.
		Activity a = Shopper.add(co, in, "李数码", "13900000000", "深圳市南山路2号", "");
		assertEquals("不能有空项", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Shopper.add(co, in, "李数码", "13900000000", "深圳市南山路2号", "518000");
		assertTrue(shown(co).contains("李数码\n13900000000\n深圳市南山路2号"));
		Shopper.commit(co);

		// the next checkout has it as the default; its name line opens the screen to pick it
		Shopper.pick(d, R.id.bt_buy, "白色", "M", 1);
		co = App.open(App.nextStarted());
		Shopper.address(co);
		// Tapping the name line opens the address list, where the saved address now carries the
		// default mark. Picking row 0 finishes that screen with RESULT_OK and the Address in the
		// ad extra, whose getShengfen holds the street line.
		co.findViewById(R.id.tvorder_username).performClick();
		a = App.open(App.nextStarted());
		ListView lv = (ListView) a.findViewById(R.id.lv_ads);
		assertTrue(shown(a).contains("李数码\n13900000000\n默认\n深圳市南山路2号"));
		lv.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("深圳市南山路2号", ((Address) shadowOf(a).getResultIntent().getParcelableExtra("ad")).getShengfen());
	}

	@Test
	public void buyNowOrderReachesTheServerAtTheDiscountedPrice() {
		MainActivity main = Shopper.launch("3");
		Shopper.pick(Shopper.detail(main, "1001"), R.id.bt_buy, "红色", "M", 2);
		Activity co = App.open(App.nextStarted());
		Shopper.address(co);
		Shopper.commit(co);
		// cash on delivery waits to be shipped: 2 × ￥129 at 8.5折, postage 10 apart
		String list = shown(Shopper.orders(main, R.id.lydaifahuo));
		// The row reads shop with uid, total, postage, then each item with unit price and count.
		// 109.65 × 2 = 219.3, and the postage 10.0 is not in that total.
		assertTrue(list, list.contains("美美小店(1)\n￥219.3\n10.0\n碎花连衣裙\n价格:￥109.65,数量:2"));
	}

	/** buys one 垂坠长裙 on line: the intent of the pay page it opens */
	private static Intent buyOnline(Activity detail) {
		// With radio1 selected, commit ends on OrderPayActivity instead of the order lists; its
		// tid extra names the order to pay.
		Shopper.pick(detail, R.id.bt_buy, "黑色", "M", 1);
		Activity co = App.open(App.nextStarted());
		Shopper.address(co);
		co.findViewById(R.id.radio1).performClick();
		Shopper.commit(co);
		Intent pay = App.nextStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/** keeps what the app posts to its WebView, which Robolectric does not load */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Static so that the test can read what the last postUrl call sent; each post overwrites
		 * both fields.
		 */
		static String url;
		static byte[] body;

		/**
		 * Replaces WebView.postUrl while this shadow is configured: nothing is loaded, and the url
		 * and body are only kept.
		 */
		@Implementation
		protected void postUrl(String u, byte[] b) {
			url = u;
			body = b;
		}
	}

	@Test
	@Config(shadows = PostedWebView.class)
	public void payingOnlineOpensThePayPageAndTheOrderStaysUnpaid() throws Exception {
		MainActivity main = Shopper.launch("3");
		Intent pay = buyOnline(Shopper.detail(main, "1003"));
		App.open(pay);
		String body = new String(PostedWebView.body, StandardCharsets.UTF_8);
		// The pay page is posted to port 8866 with the form fields uid, tid and t.
		assertEquals("http://127.0.0.1:8866/gopayorder", PostedWebView.url);
		assertEquals("uid=3&tid=" + pay.getStringExtra("tid") + "&t=1", body);
		// The captured body is posted again with HttpURLConnection to get the page the WebView
		// would have shown; that page must still report the order as unpaid.
		HttpURLConnection c = (HttpURLConnection) new URL(PostedWebView.url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(PostedWebView.body);
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("垂坠长裙") && page.contains("待付款 ￥231.0") && page.contains("仍为未付款"));

		// Reads the order id from the unpaid list. After markPaid, the same id must be found in
		// the waiting-to-ship list.
		ListView lv = (ListView) Shopper.orders(main, R.id.lydaifukuan).findViewById(R.id.listView1);
		String tid = ((GoodsOrder) lv.getItemAtPosition(0)).getOrderid();
		assertTrue(server.markPaid(pay.getStringExtra("tid")));
		lv = (ListView) Shopper.orders(main, R.id.lydaifahuo).findViewById(R.id.listView1);
		assertTrue(Shopper.row(lv, tid) >= 0);
	}

	/** opens row i of an order list, does what click (a view id, or 0) asks there, and hands its result back */
	private static Activity show(Activity list, int i, int click) {
		// Tapping a row starts the detail screen, which App.open then brings up.
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		lv.performItemClick(null, i, 0);
		Intent in = App.nextStarted();
		Activity s = App.open(in);
		if (click != 0) {
			s.findViewById(click).performClick();
			App.waitFor(s::isFinishing);
			// Robolectric does not pass a finished activity's result to the activity that started
			// it, so the list gets it here with the intent it started. The row changes the tests
			// check depend on this result.
			shadowOf(list).receiveResult(in, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		}
		return s;
	}

	@Test
	public void orderListsFollowOrdersFromUnpaidToFinished() {
		MainActivity main = Shopper.launch("3");
		Activity d = Shopper.detail(main, "1003");
		// Three online buys of 1003; the first one's tid is kept to be paid later.
		String paid = buyOnline(d).getStringExtra("tid");
		buyOnline(d);
		buyOnline(d);
		// the newest order is cancelled from its detail screen, the next by a long press
		Activity l = Shopper.orders(main, R.id.lydaifukuan);
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		// Row 0 is the newest order; its id is read before cancelling so that orderState can check
		// it afterwards.
		String closed = ((GoodsOrder) lv.getItemAtPosition(0)).getOrderid();
		int n = lv.getCount();
		show(l, 0, R.id.button1);
		assertEquals(n - 1, lv.getCount());
		assertEquals("TRADE_CLOSED", server.orderState(closed));
		closed = ((GoodsOrder) lv.getItemAtPosition(0)).getOrderid();
		// Final copies for the lambda below, since lv and n are assigned again later in this
		// method.
		ListView unpaid = lv;
		int left = n - 2;
		// The long-click listener is called directly and the dialog's positive button confirms the
		// cancel. The count drops only after the request returns, hence the wait.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> unpaid.getCount() == left);
		assertEquals("TRADE_CLOSED", server.orderState(closed));

		// With the two newer orders closed, the one left comes from the first buy. It is then
		// paid, and its detail in the waiting-to-ship list shows the address.
		String tid = ((GoodsOrder) lv.getItemAtPosition(0)).getOrderid();
		server.markPaid(paid);
		l = Shopper.orders(main, R.id.lydaifahuo);
		lv = (ListView) l.findViewById(R.id.listView1);
		assertTrue(shown(show(l, Shopper.row(lv, tid), 0)).contains("王小明 13800000000 杭州市西湖路1号 310000"));

		server.markShipped(paid);
		l = Shopper.orders(main, R.id.lydaishouhuo);
		lv = (ListView) l.findViewById(R.id.listView1);
		n = lv.getCount();
		// Confirming receipt from the detail screen takes the order out of the waiting-to-receive
		// list and makes it TRADE_FINISHED on the server.
		show(l, Shopper.row(lv, tid), R.id.btcommit_order);
		assertEquals(n - 1, lv.getCount());
		assertEquals("TRADE_FINISHED", server.orderState(tid));

		l = Shopper.orders(main, R.id.lyyiwancheng);
		lv = (ListView) l.findViewById(R.id.listView1);
		assertTrue(shown(show(l, Shopper.row(lv, tid), 0)).contains("垂坠长裙"));
	}

	@Test
	public void orderSuccessOpensThePayPage() {
		Shopper.launch("3");
		// The success screen is built directly with an orderid extra. Its button hands that id on
		// as tid with other set to true, and the screen finishes.
		Activity a = Robolectric.buildActivity(OrderSuccessActivity.class,
				new Intent().putExtra("orderid", "5001")).setup().get();
		a.findViewById(R.id.button1).performClick();
		Intent pay = App.nextStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5001", pay.getStringExtra("tid"));
		assertTrue(pay.getBooleanExtra("other", false) && a.isFinishing());
	}

	@Test
	public void buyNowPickerRefusesAnEmptyOrTooLargeCountAndTakesAWordedFreight() throws Exception {
		String pid = Shopper.wordedFreightShoes();
		Activity p = Shopper.picker(pid, R.id.bt_buy);
		EditText count = (EditText) p.findViewById(R.id.et_count);
		// Colour and size are chosen by finding the views that show their text.
		Shopper.find(p.getWindow().getDecorView(), "黑色").performClick();
		Shopper.find(p.getWindow().getDecorView(), "M").performClick();
		// an emptied count is left for the buyer to type, and a count above the stock (5) is refused
		count.setText("");
		// add and del on an empty count leave it empty rather than filling in a number.
		p.findViewById(R.id.bt_add).performClick();
		p.findViewById(R.id.bt_del).performClick();
		assertEquals("", count.getText().toString());
		// Both an empty count and 6 are refused and start nothing. The toast record is reset
		// before each tap so that the check reads that tap's toast.
		for (String c : new String[] { "", "6" }) {
			count.setText(c);
			ShadowToast.reset();
			p.findViewById(R.id.bt_commit).performClick();
			assertEquals("请选择正确的数量", ShadowToast.getTextOfLatestToast());
			assertEquals(null, App.nextStarted());
		}
		// 5 equals the stock and is taken.
		count.setText("5");
		p.findViewById(R.id.bt_commit).performClick();
		String order = shown(App.open(App.nextStarted()));
		assertTrue(order, order.contains("运动鞋\n颜色:黑色;尺码: M") && order.contains("共 5 件"));
	}

	@Test
	public void orderListRefreshWaitsForTheLoadItHas() throws Exception {
		MainActivity main = Shopper.launch("3");
		Shopper.pick(Shopper.detail(main, "1001"), R.id.bt_buy, "白色", "L", 1);
		Activity co = App.open(App.nextStarted());
		Shopper.address(co);
		Shopper.commit(co);
		main.findViewById(R.id.button4).performClick();
		// the app's requests wait behind this one, so the list's first load is still on its way
		CountDownLatch hold = App.hold();
		main.getCurrentActivity().findViewById(R.id.lydaifahuo).performClick();
		Activity l = App.open(App.nextStarted());
		// The countDown sits in finally so that a failed check cannot leave the app's requests
		// held for the rest of the run.
		try {
			// The refresh button, tapped while the first load is held, must answer with a toast
			// instead of starting a second load.
			l.findViewById(R.id.imageView2).performClick();
			assertEquals("已经在加载了", ShadowToast.getTextOfLatestToast());
		} finally {
			hold.countDown();
		}
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		finishBackgroundWork();
		assertTrue(lv.getCount() > 0);
		// As many distinct order ids as rows: a refresh that overlaps a load must not add its rows
		// twice.
		assertEquals(lv.getCount(), tids(lv).size());
		// a second tap while the refresh is out waits for it too
		l.findViewById(R.id.imageView2).performClick();
		l.findViewById(R.id.imageView2).performClick();
		finishBackgroundWork();
		assertTrue(lv.getCount() > 0);
		assertEquals(lv.getCount(), tids(lv).size());
	}

	/** the order ids a list shows, each once */
	private static Set<String> tids(ListView lv) {
		// The HashSet drops repeats, so its size falls below the row count exactly when some order
		// is listed twice.
		Set<String> tids = new HashSet<>();
		for (int i = 0; i < lv.getCount(); i++) tids.add(((GoodsOrder) lv.getItemAtPosition(i)).getOrderid());
		return tids;
	}
}
