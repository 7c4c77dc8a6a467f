package cn.wellador.tabhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.wellador.config.CommonConfig;
import cn.wellador.dao.CartDao;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.NewGoods;
import cn.wellador.tools.LoginInfoKeeper;
import cn.wellador.tools.ShopCart;

/** A buyer going through the goods, cart and order screens as the app opens them. */
class Shopper {
	/** logs uid in (null: nobody) the way the app keeps a login, empties the cart caches, and launches */
	static MainActivity launch(String uid) {
		Context c = RuntimeEnvironment.getApplication();
		LoginInfo li = new LoginInfo();
		li.setUid(uid);
		li.setScreen_name("买家" + uid);
		LoginInfoKeeper.clear(c);
		LoginInfoKeeper.writeAccessToken(c, uid == null ? null : li);
		CommonConfig.globalInfo = null;
		ShopCart.clearOrder();
		ShopCart.goodsOrder = null;
		ReflectionHelpers.setStaticField(CartDao.class, "instance", null);
		return App.launch();
	}

	/** as user 3, opens that goods' detail and taps a button (add to cart or buy now): the SKU picker it starts */
	static Activity picker(String pid, int button) {
		detail(launch("3"), pid).findViewById(button).performClick();
		return App.open(App.nextStarted());
	}

	/** taps the goods of that pid in the GOODS tab: its detail screen, loaded */
	static Activity detail(MainActivity main, String pid) {
		main.findViewById(R.id.bt_my_open_tuku).performClick();
		GridView gv = (GridView) main.getCurrentActivity().findViewById(R.id.gridView1);
		App.waitFor(() -> gv.getCount() > 0);
		for (int i = 0; i < gv.getCount(); i++) {
			if (((NewGoods) gv.getItemAtPosition(i)).getId().equals(pid)) gv.performItemClick(null, i, 0);
		}
		Activity d = App.open(App.nextStarted());
		App.waitFor(() -> d.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		return d;
	}

	/** taps button (bt_buy, bt_addcart) on a detail screen, picks colour, size and count, and commits */
	static Activity pick(Activity detail, int button, String colour, String size, int count) {
		detail.findViewById(button).performClick();
		Activity p = App.open(App.nextStarted());
		find(p.getWindow().getDecorView(), colour).performClick();
		find(p.getWindow().getDecorView(), size).performClick();
		((EditText) p.findViewById(R.id.et_count)).setText("" + count);
		p.findViewById(R.id.bt_commit).performClick();
		return p;
	}

	/** the shown view whose text is t */
	static View find(View v, String t) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(t)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), t);
			if (f != null) return f;
		}
		return null;
	}

	/** waits for the app to start an activity; its intent */
	static Intent started() {
		Intent[] next = { null };
		App.waitFor(() -> (next[0] = App.nextStarted()) != null);
		return next[0];
	}

	/** waits for a checkout's address; where there is no default one it meets AddressActivity and adds one */
	static void address(Activity co) {
		TextView tv = (TextView) co.findViewById(R.id.tvorder_username);
		Intent[] next = { null };
		App.waitFor(() -> tv.getText().length() > 0 || (next[0] = App.nextStarted()) != null);
		if (next[0] != null) add(co, next[0], "王小明", "13800000000", "杭州市西湖路1号", "310000");
	}

	/** the position of the order tid in an order list, or -1 */
	static int row(ListView lv, String tid) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (((GoodsOrder) lv.getItemAtPosition(i)).getOrderid().equals(tid)) return i;
		}
		return -1;
	}

	/** fills the address screen's new-address form, saves, and hands the result back to the checkout */
	static Activity add(Activity co, Intent in, String... fields) {
		Activity a = App.open(in);
		a.findViewById(R.id.bt_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.etname, R.id.etphone, R.id.tvaddress, R.id.tvpost };
		for (int i = 0; i < ids.length; i++) ((EditText) d.findViewById(ids[i])).setText(fields[i]);
		d.findViewById(R.id.btsave).performClick();
		if (fields[3].isEmpty()) return a;
		App.waitFor(a::isFinishing);
		shadowOf(co).receiveResult(in, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	/** commits a checkout (cash on delivery through the notice's 确定) and waits for it to close */
	static void commit(Activity co) {
		co.findViewById(R.id.btcommit_order).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (w != null && w.isShowing()) w.getContentView().findViewById(R.id.btok).performClick();
		App.waitFor(co::isFinishing);
	}

	/** opens one of the MY tab's order lists (lydaifukuan, lydaifahuo, lydaishouhuo, lyyiwancheng), loaded */
	static Activity orders(MainActivity main, int entry) {
		main.findViewById(R.id.button4).performClick();
		main.getCurrentActivity().findViewById(entry).performClick();
		ShadowToast.reset();
		Activity l = App.open(App.nextStarted());
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		App.waitFor(() -> lv.getCount() > 0 || "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		return l;
	}

	/** seller 2 publishes shoes (5 in stock, 黑色 M) whose express fee is written with its unit; gives their pid */
	static String wordedFreightShoes() throws Exception {
		return new JSONObject(Social.post("productuplaodurl", "uid", "2", "data", "{title:'运动鞋',price:'20',num:'5',returnPrice:'0',"
				+ "photos:[{img:'x.png'}],express:'12元',post:'6',ems:'20',"
				+ "skuprops:'1:11;2:21',skupropsname:'1:11:颜色:黑色;2:21:尺码:M',skunum:'5;'}")).getString("message");
	}
}
