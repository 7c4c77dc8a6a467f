// Stand-in for the shop's server: everything it knows, kept in memory; the seed comes from stubs/server/shop-data.json.
package cn.wellador.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Shop {
	/** the seed file and the placeholder pictures, relative to the working directory (the project root) */
	static final String DIR = "stubs/server";
	static final String[] STATES = { "WAIT_BUYER_PAY", "WAIT_SELLER_SEND_GOODS", "WAIT_BUYER_CONFIRM_GOODS",
			"TRADE_FINISHED", "TRADE_CLOSED", "TRADE_SUCCESS" };

	static class User {
		String id, name, password, nick, pic, sex = "", desc = "";
		String payPwd, realName = "", payAccount = "";
	}

	static class Category {
		int id, parentId;
		String name;
	}

	static class Topic {
		String id, pid, name, desc, img;
	}

	static class Sku {
		String id, properties, propertiesName;
		int quantity;
	}

	/** a goods item */
	static class Item {
		String id, uid, cid = "0", title, price, lowerBit = "1", returnBit = "0", outerId, props = "", propsName = "";
		String freight = "包邮", region = "", desc = "", wapDesc = "", pic;
		List<String> photos = new ArrayList<>();
		List<Sku> skus = new ArrayList<>();
		int num, saleSum;
		boolean deleted;
	}

	static class Comment {
		String id, uid, pid, content;
		long time;
	}

	static class Share {
		String id, uid, pid, content;
		List<String> to = new ArrayList<>();
		long time;
	}

	static class Msg {
		String id, from, to, content;
		long time;
	}

	static class Address {
		String id, uid, name, mobile, addr, zipCode;
		boolean isDefault;
	}

	static class Line {
		String pid, title, pic, outid, sku, skuid, userId;
		int count;
		double price; // unit price
	}

	static class Order {
		String tid, batch, buyer, shop, address, wuliu, mark, state;
		double postfee;
		long time;
		List<Line> lines = new ArrayList<>();
	}

	static class Rebate {
		String id, uid, buyer, tid, pid, title, pic;
		double rate, real;
		long time;
	}

	static class Pic {
		byte[] data;
		String owner; // null for the placeholder pictures
	}

	final String base;
	private int seq = 5000;

	final List<Category> categories = new ArrayList<>();
	final List<Topic> topics = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Item> goods = new LinkedHashMap<>();
	final Map<String, Set<String>> likes = new LinkedHashMap<>(); // pid -> uids, in the order liked
	final Map<String, Set<String>> follows = new LinkedHashMap<>(); // uid -> the uids it follows
	final List<Comment> comments = new ArrayList<>();
	final List<Share> shares = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Address> addresses = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Rebate> rebates = new ArrayList<>();
	final Map<String, Pic> pics = new LinkedHashMap<>();
	final List<Map<String, String>> sms = new ArrayList<>();
	final List<Map<String, String>> weibo = new ArrayList<>();

	Shop(String base) throws Exception {
		this.base = base;
		File[] files = new File(DIR, "pic").listFiles();
		if (files != null) {
			for (File f : files) {
				Pic p = new Pic();
				p.data = Files.readAllBytes(f.toPath());
				pics.put(f.getName(), p);
			}
		}
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DIR, "shop-data.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray a = seed.getJSONArray("categories");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Category c = new Category();
			c.id = o.getInt("id");
			c.parentId = o.getInt("parentID");
			c.name = o.getString("name");
			categories.add(c);
		}
		a = seed.getJSONArray("topics");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Topic t = new Topic();
			t.id = o.getString("id");
			t.pid = o.getString("pid");
			t.name = o.getString("name");
			t.desc = o.getString("description");
			t.img = picUrl(o.getString("img"));
			topics.add(t);
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.name = o.getString("name");
			u.password = o.getString("password");
			u.nick = o.getString("nick");
			u.pic = picUrl(o.getString("pic"));
			u.sex = o.optString("sex");
			u.desc = o.optString("desc");
			u.payPwd = o.optString("payPwd", null);
			u.realName = o.optString("realName");
			u.payAccount = o.optString("payAccount");
			users.put(u.id, u);
		}
		a = seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Item g = new Item();
			g.id = o.getString("id");
			g.uid = o.getString("uid");
			g.cid = o.getString("cid");
			g.title = o.getString("title");
			g.price = o.getString("price");
			g.lowerBit = o.getString("lowerBit");
			g.returnBit = o.getString("returnBit");
			g.num = o.getInt("num");
			g.saleSum = o.getInt("saleSum");
			g.outerId = o.getString("outerId");
			g.props = o.getString("props");
			g.propsName = o.getString("propsName");
			g.freight = o.getString("freight");
			g.region = o.getString("region");
			g.desc = o.getString("desc");
			g.wapDesc = o.getString("wapDesc");
			g.pic = picUrl(o.getString("pic"));
			JSONArray ph = o.getJSONArray("photos");
			for (int j = 0; j < ph.length(); j++) {
				g.photos.add(picUrl(ph.getString(j)));
			}
			JSONArray sk = o.getJSONArray("skus");
			for (int j = 0; j < sk.length(); j++) {
				JSONObject so = sk.getJSONObject(j);
				Sku s = new Sku();
				s.id = so.getString("id");
				s.quantity = so.getInt("quantity");
				s.properties = so.getString("properties");
				s.propertiesName = so.getString("propertiesName");
				g.skus.add(s);
			}
			goods.put(g.id, g);
		}
	}

	/** a new id for anything created while running */
	String next() {
		return String.valueOf(++seq);
	}

	String picUrl(String name) {
		return base + "/pic/" + name;
	}

	/** keeps an uploaded picture and returns its url */
	String savePic(byte[] data, String owner) {
		boolean png = data.length > 1 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
		String name = "up" + next() + (png ? ".png" : ".jpg");
		Pic p = new Pic();
		p.data = data;
		p.owner = owner;
		pics.put(name, p);
		return picUrl(name);
	}

	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** the goods item of a pid, which may come as "productId-userId" */
	Item item(String pid) {
		if (pid == null) {
			return null;
		}
		int dash = pid.indexOf('-');
		return goods.get(dash > 0 ? pid.substring(0, dash) : pid);
	}

	/** goods not deleted, newest first */
	List<Item> onSale() {
		List<Item> l = new ArrayList<>();
		for (Item g : goods.values()) {
			if (!g.deleted) {
				l.add(g);
			}
		}
		Collections.reverse(l);
		return l;
	}

	String parentOf(String cid) {
		for (Category c : categories) {
			if (String.valueOf(c.id).equals(cid)) {
				return String.valueOf(c.parentId);
			}
		}
		return "";
	}

	Set<String> likers(String pid) {
		return likes.computeIfAbsent(pid, k -> new LinkedHashSet<>());
	}

	Set<String> following(String uid) {
		return follows.getOrDefault(uid, Collections.emptySet());
	}

	List<String> fans(String uid) {
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
			if (e.getValue().contains(uid)) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	/** the unit price a buyer pays: Price times LowerBit when LowerBit is a discount (between 0 and 1) */
	static double unitPrice(Item g) {
		double p = Double.parseDouble(g.price);
		double lb = Double.parseDouble(g.lowerBit);
		return money(lb > 0 && lb < 1 ? p * lb : p);
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	/** one page of a list, 1-based pageIndex; puts page = the NEXT page number and totalPage into out */
	static <T> List<T> page(List<T> all, Req r, String indexName, JSONObject out) throws Exception {
		int size = r.num("pageSize", 20);
		if (size < 1) {
			size = 20;
		}
		int index = Math.max(1, r.num(indexName, 1));
		out.put("page", obj("page", index + 1, "totalPage", (all.size() + size - 1) / size));
		int from = Math.min(all.size(), (index - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(String message) throws Exception {
		return obj("success", true, "message", message);
	}

	static JSONObject fail(String message) throws Exception {
		return obj("success", false, "message", message);
	}
}
