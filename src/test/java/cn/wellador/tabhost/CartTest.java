/*
 * Robolectric tests of the shopping cart, run against the server ServerTest provides. Goods go
 * into the cart through Shopper's detail and picker screens, and the cart screen that the add
 * dialog starts is opened with App. Each test checks lines, ticks, deletion, clearing, totals or
 * checkout through the text App.texts gathers from the window. Because that text keeps view order,
 * one contains check can match a shop header, its sum and its lines together.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough to show every shop's row without scrolling
public class CartTest extends ServerTest {
	/** adds goods to the cart; the last one goes on to the cart screen from the dialog */
	private static Activity add(MainActivity main, String... pidColourSizeCount) {
		String[] g = pidColourSizeCount;
		// Arguments come in groups of four (product id, colour, size, count), so the length must
		// be a multiple of four or g[i + 3] runs past the end.
		for (int i = 0; i < g.length; i += 4) {
			Shopper.pick(Shopper.detail(main, g[i]), R.id.bt_addcart, g[i + 1], g[i + 2], Integer.parseInt(g[i + 3]));
			// Every group but the last clicks button2 and stays on the detail; the last clicks
			// button1, which starts the cart. With 12 strings, i = 0 and 4 click button2 and i = 8
			// clicks button1.
			ShadowDialog.getLatestDialog().findViewById(i + 4 < g.length ? R.id.button2 : R.id.button1).performClick();
		}
		// The cart activity is built from the intent that the final dialog click sent.
		return App.open(App.nextStarted());
	}

	/** the cart line (or checkout row) that shows text t */
	private static View line(Activity a, String t) {
		// The line is taken as the grandparent of the view showing t, so checkBox1, imageView2 and
		// radio1 are found only while the row layout keeps its text exactly two levels down.
		return (View) Shopper.find(a.getWindow().getDecorView(), t).getParent().getParent();
	}

	private static String shown(Activity a) {
		return App.texts(a.getWindow().getDecorView());
	}

	@Test
	public void cartGroupsLinesByShopTicksDeletesClearsAndTotals() {
		MainActivity main = Shopper.launch("3");
		// a count above the stock (10) is cut to it
		Activity cart = add(main, "2002", "黑色", "标准版", "1", "1001", "红色", "M", "99", "1002", "黑色", "L", "1");
		TextView total = (TextView) cart.findViewById(R.id.tv_account);
		// totals count each line at its current price: 109.65 × 10 + 59, 199 at 8折
		assertTrue(shown(cart).contains("数码之家(1)\n￥159.2\n蓝牙降噪耳机"));
		assertTrue(shown(cart).contains("美美小店(2)\n￥1155.5\n碎花连衣裙\n颜色:红色;尺码: M\n原价:￥129.0,现价：￥109.65,数量:10\n纯棉短袖T恤"));
		// 1096.5 + 59 = 1155.5 for one shop and 159.2 for the other make 1314.7.
		assertEquals("1314.7", total.getText().toString());

		// All lines start ticked, since 1314.7 counted each one; unticking the earphones takes
		// their 159.2 off.
		line(cart, "蓝牙降噪耳机").findViewById(R.id.checkBox1).performClick();
		assertEquals("1155.5", total.getText().toString());
		// deleting a line keeps the other shop, unticked as it is
		line(cart, "纯棉短袖T恤").findViewById(R.id.imageView2).performClick();
		// The row leaves only after the deletion's background work, so the test waits before
		// reading the total: 1155.5 − 59 = 1096.5.
		App.waitFor(() -> !shown(cart).contains("纯棉"));
		assertEquals("1096.5", total.getText().toString());
		assertTrue(shown(cart).contains("数码之家(1)"));

		cart.findViewById(R.id.imageView21).performClick();
		assertEquals("0.0", total.getText().toString());
		// The cart is opened afresh from the main screen's tabs, so its empty list shows the
		// clearing outlasts the screen that did it.
		main.findViewById(R.id.button4).performClick();
		main.getCurrentActivity().findViewById(R.id.ivcart).performClick();
		assertEquals(0, ((android.widget.ListView) App.open(App.nextStarted()).findViewById(R.id.customListView1)).getCount());
	}

	@Test
	public void cartCheckoutOrdersEachShopAndTakesTheOrderedLinesOut() {
		MainActivity main = Shopper.launch("3");
		Activity cart = add(main, "1001", "红色", "M", "1", "1002", "黑色", "L", "1", "2002", "白色", "标准版", "2");
		line(cart, "纯棉短袖T恤").findViewById(R.id.checkBox1).performClick();
		cart.findViewById(R.id.btcommit_order).performClick();
		Activity co = App.open(App.nextStarted());
		Shopper.address(co);
		assertFalse(shown(co).contains("纯棉"));
		// 109.65 for one dress plus 2 × 159.2 for the earphones gives 428.05; the unticked
		// T-shirt's 59 is left out.
		assertTrue(shown(co), shown(co).contains("428.05￥"));
		line(co, "数码之家").findViewById(R.id.radio1).performClick();
		Shopper.commit(co);
		Intent pay = App.nextStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());

		// After radio1 was chosen on the 数码之家 row, that shop's order is listed under lydaifukuan,
		// while the other shop's order is under lydaifahuo.
		String list = shown(Shopper.orders(main, R.id.lydaifahuo));
		assertTrue(list, list.contains("美美小店(1)\n￥109.65\n10.0\n碎花连衣裙"));
		list = shown(Shopper.orders(main, R.id.lydaifukuan));
		assertTrue(list, list.contains("数码之家(1)\n￥318.4\n8.0\n蓝牙降噪耳机"));
		main.getCurrentActivity().findViewById(R.id.ivcart).performClick();
		String left = shown(App.open(App.nextStarted()));
		// Only the line left out of the checkout remains in the cart.
		assertTrue(left, left.contains("美美小店(1)\n￥59.0\n纯棉短袖T恤") && !left.contains("碎花") && !left.contains("数码"));
	}

	@Test
	public void cartPickerTakesAnEmptyOrStocklessCountAndAWordedFreight() throws Exception {
		String pid = Shopper.wordedFreightShoes();
		Activity p = Shopper.picker(pid, R.id.bt_addcart);
		EditText count = (EditText) p.findViewById(R.id.et_count);
		// a colour without its size has no stock yet: a typed count goes to 0
		Shopper.find(p.getWindow().getDecorView(), "黑色").performClick();
		count.setText("2");
		assertEquals("0", count.getText().toString());
		Shopper.find(p.getWindow().getDecorView(), "M").performClick();
		// Once a size is also chosen, the count becomes 1.
		assertEquals("1", count.getText().toString());
		// an emptied count is left for the buyer to type; nothing is added
		count.setText("");
		p.findViewById(R.id.bt_add).performClick();
		p.findViewById(R.id.bt_del).performClick();
		p.findViewById(R.id.bt_commit).performClick();
		assertEquals("", count.getText().toString());
		assertEquals("请选择正确的数量", ShadowToast.getTextOfLatestToast());
		count.setText("2");
		p.findViewById(R.id.bt_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Activity cart = App.open(App.nextStarted());
		// The shoes reach the cart even though their freight is given in words.
		assertTrue(shown(cart), shown(cart).contains("数码之家(1)\n￥40.0\n运动鞋\n颜色:黑色;尺码: M"));
	}
}
