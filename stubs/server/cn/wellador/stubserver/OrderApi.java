// Stand-in for the shop's server: addresses, orders and their states, the pay page, rebates, payee accounts and the SMS gateway.
package cn.wellador.stubserver;

import cn.wellador.stubserver.Shop.Address;
import cn.wellador.stubserver.Shop.Item;
import cn.wellador.stubserver.Shop.Line;
import cn.wellador.stubserver.Shop.Order;
import cn.wellador.stubserver.Shop.Rebate;
import cn.wellador.stubserver.Shop.Sku;
import cn.wellador.stubserver.Shop.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.wellador.stubserver.Shop.fail;
import static cn.wellador.stubserver.Shop.money;
import static cn.wellador.stubserver.Shop.obj;
import static cn.wellador.stubserver.Shop.ok;

class OrderApi {
	static final String[] STATE_TEXT = { "未付款", "等待卖家发货", "等待确认收货", "交易完成", "交易关闭", "交易成功" };
	private final Shop s;

	OrderApi(Shop s) {
		this.s = s;
	}

	/** getaddressurl: uid -> [{id,mobile,addr,zipCode,isDefault ("默认" or ""),name}] */
	Object addresses(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (Address ad : s.addresses) {
			if (ad.uid.equals(r.p("uid"))) {
				a.put(obj("id", ad.id, "mobile", ad.mobile, "addr", ad.addr, "zipCode", ad.zipCode, "isDefault",
						ad.isDefault ? "默认" : "", "name", ad.name));
			}
		}
		return a;
	}

	/** getaddaddurl: uid, name, mobile, addr, zipCode, isDefault ("默认", "1" or "true"); a first address is the default */
	Object addAddress(Req r) throws Exception {
		if (s.user(r.p("uid")) == null) {
			return fail("请先登录");
		}
		for (String k : new String[] { "name", "mobile", "addr", "zipCode" }) {
			if (r.p(k).trim().isEmpty()) {
				return fail("不能有空项");
			}
		}
		Address ad = new Address();
		ad.id = s.next();
		ad.uid = r.p("uid");
		ad.name = r.p("name").trim();
		ad.mobile = r.p("mobile").trim();
		ad.addr = r.p("addr").trim();
		ad.zipCode = r.p("zipCode").trim();
		ad.isDefault = Arrays.asList("默认", "1", "true").contains(r.p("isDefault")) || addressOf(ad.uid, null) == null;
		for (Address o : s.addresses) {
			if (ad.isDefault && o.uid.equals(ad.uid)) {
				o.isDefault = false;
			}
		}
		s.addresses.add(ad);
		return ok(ad.id);
	}

	/** the user's address of that id, or any of the user's addresses when id is null */
	private Address addressOf(String uid, String id) {
		for (Address ad : s.addresses) {
			if (ad.uid.equals(uid) && (id == null || ad.id.equals(id))) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * commitorder: data = {uid, nick, orders:[{uid, nick, mark, address, postfee, wuliu, list:[{pid, outid, skuid,
	 * sku, cateid, price, pic, count, title, user_id}]}]}. One order per entry (its own tid); a line's unit price is
	 * the posted price, as the app works it out (the goods' price times its discount). Replies {success, message:
	 * the id of the whole submission, which gopayorder takes with t=1}.
	 */
	Object commit(Req r) throws Exception {
		JSONObject d;
		try {
			d = new JSONObject(r.p("data"));
		} catch (Exception e) {
			return fail("订单数据不对");
		}
		User buyer = s.user(d.optString("uid"));
		JSONArray entries = d.optJSONArray("orders");
		if (buyer == null) {
			return fail("请先登录");
		}
		if (entries == null || entries.length() == 0) {
			return fail("商品不能为空");
		}
		// check everything before anything changes
		Map<String, Integer> wanted = new LinkedHashMap<>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			if (addressOf(buyer.id, e.optString("address")) == null) {
				return fail("请选择收货地址");
			}
			JSONArray lines = e.optJSONArray("list");
			if (lines == null || lines.length() == 0) {
				return fail("商品不能为空");
			}
			for (int j = 0; j < lines.length(); j++) {
				JSONObject l = lines.getJSONObject(j);
				Item g = s.item(l.optString("pid"));
				int count = l.optInt("count");
				if (g == null || g.deleted) {
					return fail("商品已下架");
				}
				Sku k = sku(g, l.optString("skuid"));
				wanted.merge(g.id, count, Integer::sum);
				if (k != null) {
					wanted.merge(g.id + "/" + k.id, count, Integer::sum);
				}
				if (count < 1 || wanted.get(g.id) > g.num || (k != null && wanted.get(g.id + "/" + k.id) > k.quantity)) {
					return fail(g.title + " 库存不足");
				}
			}
		}
		String batch = s.next();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			JSONArray lines = e.getJSONArray("list");
			Address ad = addressOf(buyer.id, e.optString("address"));
			Order o = new Order();
			o.tid = s.next();
			o.batch = batch;
			o.buyer = buyer.id;
			o.shop = s.item(lines.getJSONObject(0).optString("pid")).uid;
			o.address = ad.name + " " + ad.mobile + " " + ad.addr + " " + ad.zipCode;
			o.wuliu = "cod".equals(e.optString("wuliu")) ? "cod" : "fixed";
			o.state = o.wuliu.equals("cod") ? "WAIT_SELLER_SEND_GOODS" : "WAIT_BUYER_PAY";
			o.mark = e.optString("mark");
			o.postfee = money(e.optDouble("postfee", 0));
			o.time = System.currentTimeMillis();
			for (int j = 0; j < lines.length(); j++) {
				JSONObject l = lines.getJSONObject(j);
				Item g = s.item(l.optString("pid"));
				Line line = new Line();
				line.pid = g.id;
				line.title = g.title;
				line.pic = g.pic;
				line.outid = g.outerId;
				line.skuid = l.optString("skuid");
				line.sku = l.optString("sku");
				line.userId = l.optString("user_id");
				line.count = l.getInt("count");
				line.price = money(l.optDouble("price"));
				o.lines.add(line);
				stock(g, line, -1);
			}
			s.orders.add(o);
		}
		return ok(batch);
	}

	private static Sku sku(Item g, String id) {
		for (Sku k : g.skus) {
			if (k.id.equals(id)) {
				return k;
			}
		}
		return null;
	}

	/** sign -1 takes the line out of stock (sold), +1 puts it back */
	private void stock(Item g, Line line, int sign) {
		g.num += sign * line.count;
		g.saleSum -= sign * line.count;
		Sku k = sku(g, line.skuid);
		if (k != null) {
			k.quantity += sign * line.count;
		}
	}

	/** the orders with that tid, or every order of the submission with that id */
	List<Order> find(String id, boolean batch) {
		List<Order> l = new ArrayList<>();
		for (Order o : s.orders) {
			if (batch ? o.batch.equals(id) : o.tid.equals(id)) {
				l.add(o);
			}
		}
		return l;
	}

	/** moves the orders of that tid (or submission id) from one state to the next; for the test's hand */
	boolean move(String id, String from, String to) {
		boolean moved = false;
		List<Order> l = find(id, false);
		for (Order o : l.isEmpty() ? find(id, true) : l) {
			if (o.state.equals(from)) {
				o.state = to;
				moved = true;
			}
		}
		return moved;
	}

	/** gopayorder: uid, tid [, t=1 when tid is the id of a whole submission] -> an HTML page; nothing gets paid */
	Object payPage(Req r) throws Exception {
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body><h3>订单支付</h3>");
		double due = 0;
		int shown = 0;
		for (Order o : find(r.p("tid"), "1".equals(r.p("t")))) {
			if (!o.buyer.equals(r.p("uid"))) {
				continue;
			}
			shown++;
			int st = Arrays.asList(Shop.STATES).indexOf(o.state);
			h.append("<div><p>订单号 ").append(o.tid).append(" · ").append(esc(s.user(o.shop).nick)).append(" · ")
					.append("cod".equals(o.wuliu) ? "货到付款" : "在线支付").append(" · <b>").append(STATE_TEXT[st]).append("</b></p><ul>");
			for (Line l : o.lines) {
				h.append("<li>").append(esc(l.title)).append(" ").append(esc(l.sku)).append(" ￥").append(l.price)
						.append(" × ").append(l.count).append("</li>");
			}
			double total = total(o);
			h.append("</ul><p>运费 ￥").append(o.postfee).append("，合计 ￥").append(total).append("</p></div>");
			if (o.state.equals("WAIT_BUYER_PAY")) {
				due += total;
			}
		}
		if (shown == 0) {
			h.append("<p>没有找到订单</p>");
		} else {
			h.append("<p>待付款 ￥").append(money(due)).append("</p><p>支付服务暂不可用，订单仍为未付款。</p>");
		}
		return h.append("</body></html>").toString();
	}

	private static double total(Order o) {
		double t = o.postfee;
		for (Line l : o.lines) {
			t += l.price * l.count;
		}
		return money(t);
	}

	private static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** getorder: uid, pageIndex, pageSize, orderStatus (an OrderState name) -> the buyer's orders, one row per line */
	Object buyerOrders(Req r) throws Exception {
		List<Order> all = new ArrayList<>();
		for (int i = s.orders.size() - 1; i >= 0; i--) {
			Order o = s.orders.get(i);
			if (o.buyer.equals(r.p("uid")) && o.state.equals(r.p("orderStatus"))) {
				all.add(o);
			}
		}
		return rows(all, r, false);
	}

	/** todayorder: uid, pageIndex, pageSize -> today's orders of the seller's goods; price is the unit price */
	Object sellerOrders(Req r) throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		List<Order> all = new ArrayList<>();
		for (int i = s.orders.size() - 1; i >= 0; i--) {
			Order o = s.orders.get(i);
			if (o.shop.equals(r.p("uid")) && o.time >= c.getTimeInMillis()) {
				all.add(o);
			}
		}
		return rows(all, r, true);
	}

	/** {orders:[{list:{tid,postfee,skustatus,address,uid,nick,wuliu,title,pid,outid,pic,count,price,sku}}], page} */
	private JSONObject rows(List<Order> all, Req r, boolean unitPrice) throws Exception {
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Order o : Shop.page(all, r, "pageIndex", out)) {
			for (Line l : o.lines) {
				// the buyer's list takes price = line total + the order's postage, and works the unit price back
				double price = unitPrice ? l.price : money(l.price * l.count + o.postfee);
				a.put(obj("list", obj("tid", o.tid, "postfee", o.postfee, "skustatus", Arrays.asList(Shop.STATES).indexOf(o.state),
						"address", o.address, "uid", o.shop, "nick", s.user(o.shop).nick, "wuliu", o.wuliu, "title", l.title,
						"pid", l.pid, "outid", l.outid, "pic", l.pic, "count", l.count, "price", price, "sku", l.sku)));
			}
		}
		return out.put("orders", a);
	}

	/** closeorderurl: uid, tid, reason; an unpaid order of the buyer */
	Object close(Req r) throws Exception {
		for (Order o : find(r.p("tid"), false)) {
			if (o.buyer.equals(r.p("uid")) && o.state.equals("WAIT_BUYER_PAY")) {
				o.state = "TRADE_CLOSED";
				o.mark = o.mark + " 取消原因:" + r.p("reason");
				for (Line l : o.lines) {
					stock(s.goods.get(l.pid), l, 1);
				}
				return ok(o.tid);
			}
		}
		return fail("该订单不能取消");
	}

	/** comfirmorderurl: uid, tid; the buyer confirms receipt; the sharers named in the lines get their rebates */
	Object confirm(Req r) throws Exception {
		for (Order o : find(r.p("tid"), false)) {
			if (o.buyer.equals(r.p("uid")) && o.state.equals("WAIT_BUYER_CONFIRM_GOODS")) {
				o.state = "TRADE_FINISHED";
				for (Line l : o.lines) {
					Item g = s.goods.get(l.pid);
					double rate = money(Double.parseDouble(g.returnBit) * l.count);
					if (s.user(l.userId) != null && !l.userId.equals(o.buyer) && rate > 0) {
						Rebate b = new Rebate();
						b.id = s.next();
						b.uid = l.userId;
						b.buyer = o.buyer;
						b.tid = o.tid;
						b.pid = l.pid;
						b.title = l.title;
						b.pic = l.pic;
						b.rate = rate;
						b.real = money(l.price * l.count);
						b.time = System.currentTimeMillis();
						s.rebates.add(b);
					}
				}
				return ok(o.tid);
			}
		}
		return fail("该订单不能确认收货");
	}

	/** getreturnurl: UserId, pageIndex, pageSize -> {orders:[{list:{buyerId,buyerPic,createTime,id,tid,nick,pic,pid,ratePrice,realPrice,title}}]} */
	Object rebates(Req r) throws Exception {
		List<Rebate> all = new ArrayList<>();
		for (int i = s.rebates.size() - 1; i >= 0; i--) {
			if (s.rebates.get(i).uid.equals(r.p("UserId"))) {
				all.add(s.rebates.get(i));
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Rebate b : Shop.page(all, r, "pageIndex", out)) {
			User u = s.user(b.buyer);
			a.put(obj("list", obj("buyerId", u.id, "buyerPic", u.pic, "createTime", Shop.time(b.time), "id", b.id, "tid", b.tid,
					"nick", u.nick, "pic", b.pic, "pid", b.pid, "ratePrice", String.valueOf(b.rate), "realPrice",
					String.valueOf(b.real), "title", b.title)));
		}
		return out.put("orders", a);
	}

	/** getpayinfo: UserId -> [{RealName, PayAccount}] */
	Object payInfo(Req r) throws Exception {
		User u = s.user(r.p("UserId"));
		JSONArray a = new JSONArray();
		if (u != null) {
			a.put(obj("RealName", u.realName, "PayAccount", u.payAccount));
		}
		return a;
	}

	/** modifyuserpayinfo: userid, pwd, payaccount, realName; the first save sets the pay password */
	Object savePayInfo(Req r) throws Exception {
		User u = s.user(r.p("userid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (r.p("pwd").isEmpty() || r.p("payaccount").trim().isEmpty() || r.p("realName").trim().isEmpty()) {
			return fail("不能有空项");
		}
		if (u.payPwd != null && !u.payPwd.equals(r.p("pwd"))) {
			return fail("支付密码错误");
		}
		u.payPwd = r.p("pwd");
		u.payAccount = r.p("payaccount").trim();
		u.realName = r.p("realName").trim();
		return ok("修改成功");
	}

	/** updatepaypwd: userid, oldpwd, pwd */
	Object payPassword(Req r) throws Exception {
		User u = s.user(r.p("userid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (u.payPwd == null) {
			return fail("还没有设置支付密码");
		}
		if (!u.payPwd.equals(r.p("oldpwd"))) {
			return fail("原支付密码错误");
		}
		if (r.p("pwd").isEmpty()) {
			return fail("密码不能为空");
		}
		u.payPwd = r.p("pwd");
		return ok("修改成功");
	}

	/** /QxtSms/QxtFirewall (query in GBK): OperID, OperPass, DesMobile, Content, ContentType, ... -> kept, answered in XML */
	Object sms(Req r) throws Exception {
		boolean good = !r.p("DesMobile").isEmpty() && !r.p("Content").isEmpty();
		String id = "";
		if (good) {
			Map<String, String> m = new LinkedHashMap<>(r.params);
			id = s.next();
			m.put("id", id);
			m.put("time", Shop.time(System.currentTimeMillis()));
			s.sms.add(m);
		}
		return new ShopServer.Reply("text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>"
				+ (good ? "0" : "1") + "</code><msgid>" + id + "</msgid></response>").getBytes("UTF-8"));
	}
}
