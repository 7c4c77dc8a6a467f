/*
 * Robolectric tests for the cart: added lines merge by goods and group by shop, and deleting or
 * clearing lines removes them along with any shop left empty.
 */
package cn.wellador.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.LoginInfo;

@RunWith(RobolectricTestRunner.class)
public class CartDaoTest {
	private CartDao dao;

	@Before
	public void setUp() throws Exception {
		// Clears the static singleton so each test gets a CartDao built on its own application.
		Field f = CartDao.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		dao = CartDao.getInstance(RuntimeEnvironment.getApplication());
	}

	private static GoodsOrderItem item(String pid, String sid, String shop, int counts, float price) {
		GoodsOrderItem i = new GoodsOrderItem();
		i.setId(pid);
		i.setSid(sid);
		// The shop's id travels in the item's uid field.
		i.setUid(shop);
		i.setCounts(counts);
		i.setPrices(price);
		i.setName("goods " + pid);
		return i;
	}

	private static LoginInfo shop(String uid) {
		LoginInfo l = new LoginInfo();
		l.setUid(uid);
		l.setScreen_name("shop " + uid);
		return l;
	}

	@Test
	public void sameSkuMergesQuantityAndLinesGroupByShop() {
		assertTrue(dao.addGoodsOrder(item("1", "11", "s1", 2, 10f), shop("s1")));
		assertTrue(dao.addGoodsOrder(item("1", "11", "s1", 3, 10f), shop("s1")));
		// Goods 2 is added once with sid "" and once with "null"; the count below shows both are
		// treated as one line, 1 + 4 = 5.
		assertTrue(dao.addGoodsOrder(item("2", "", "s1", 1, 5f), shop("s1")));
		assertTrue(dao.addGoodsOrder(item("2", "null", "s1", 4, 5f), shop("s1")));
		assertTrue(dao.addGoodsOrder(item("3", "31", "s2", 1, 7f), shop("s2")));

		List<GoodsOrder> orders = dao.getOrder();
		assertEquals(2, orders.size());
		GoodsOrder first = orders.get(0);
		assertEquals("s1", first.getShopid());
		assertEquals("shop s1", first.getShopname());
		assertEquals(2, first.getGoods().size());
		// Goods 1: 2 + 3 merged into 5.
		assertEquals(5, first.getGoods().get(0).getCounts());
		assertEquals(5, first.getGoods().get(1).getCounts());
		// line totals of checked lines: 5*10 + 5*5
		assertEquals(75f, first.getAccount(), 0.001f);
	}

	@Test
	public void deletingTheLastLineOfAShopDropsTheShop() {
		GoodsOrderItem a = item("1", "11", "s1", 1, 10f);
		dao.addGoodsOrder(a, shop("s1"));
		dao.addGoodsOrder(item("3", "31", "s2", 1, 7f), shop("s2"));
		assertTrue(dao.deleteGoodsItem(a));
		List<GoodsOrder> orders = dao.getOrder();
		// Removing s1's only line drops the whole s1 order.
		assertEquals(1, orders.size());
		assertEquals("s2", orders.get(0).getShopid());

		// Clearing every remaining order's lines leaves an empty cart.
		assertTrue(dao.clearGoodsItem(orders));
		assertTrue(dao.getOrder().isEmpty());
	}
}
