// Stand-in for the shop's server: categories, home topics, goods, likes, comments, publishing and pictures.
package cn.wellador.stubserver;

import cn.wellador.stubserver.Shop.Category;
import cn.wellador.stubserver.Shop.Comment;
import cn.wellador.stubserver.Shop.Item;
import cn.wellador.stubserver.Shop.Pic;
import cn.wellador.stubserver.Shop.Sku;
import cn.wellador.stubserver.Shop.Topic;
import cn.wellador.stubserver.Shop.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import static cn.wellador.stubserver.Shop.fail;
import static cn.wellador.stubserver.Shop.obj;
import static cn.wellador.stubserver.Shop.ok;

class GoodsApi {
	private final Shop s;

	GoodsApi(Shop s) {
		this.s = s;
	}

	/** goodcateurl: [{id,parentID,name}] */
	Object categories(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (Category c : s.categories) {
			a.put(obj("id", c.id, "parentID", c.parentId, "name", c.name));
		}
		return a;
	}

	/** homeurl: {list:[{id,pid,name,description,img_url}]}, the roots (pid "0") and their entries */
	Object home(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (Topic t : s.topics) {
			a.put(obj("id", t.id, "pid", t.pid, "name", t.name, "description", t.desc, "img_url", t.img));
		}
		return obj("list", a);
	}

	/** goodslisturl: page, pageSize, cid or condition, uid */
	Object list(Req r) throws Exception {
		String cid = r.p("cid"), key = r.p("condition").trim().toLowerCase();
		List<Item> all = new ArrayList<>();
		for (Item g : s.onSale()) {
			if (!key.isEmpty()) {
				if (!g.title.toLowerCase().contains(key)) {
					continue;
				}
			} else if (!cid.isEmpty() && !"0".equals(cid) && !cid.equals(g.cid) && !cid.equals(s.parentOf(g.cid))) {
				continue;
			}
			all.add(g);
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Item g : Shop.page(all, r, "page", out)) {
			a.put(obj("id", g.id, "title", g.title, "img_url", g.pic, "zan", s.likers(g.id).size(), "outerid", g.outerId,
					"sid", g.uid, "price", g.price, "isLike", s.likers(g.id).contains(r.p("uid")) ? 1 : 0));
		}
		return out.put("list", a);
	}

	/** goodsdetailurl/<pid>?uid= : the flat PascalCase object */
	Object detail(Req r) throws Exception {
		Item g = s.item(r.rest);
		if (g == null) {
			return fail("商品不存在");
		}
		User seller = s.user(g.uid);
		JSONArray skus = new JSONArray();
		for (Sku k : g.skus) {
			skus.put(obj("Id", k.id, "Quantity", k.quantity, "Properties", k.properties, "PropertiesName", k.propertiesName));
		}
		JSONArray photos = new JSONArray();
		for (String p : g.photos) {
			photos.put(obj("Url", p));
		}
		return obj("IsDelete", g.deleted, "OpenStatus", g.deleted ? "delete" : "onsale", "Title", g.title, "Id", g.id,
				"OuterId", g.outerId, "Pic", g.pic, "FreightPayer", g.freight, "Props", g.props, "PropsName", g.propsName,
				"Num", g.num, "IsLike", s.likers(g.id).contains(r.p("uid")), "Sid", g.uid, "ProductDesc", g.desc,
				"SaleSum", g.saleSum, "LowerBit", g.lowerBit, "ReturnBit", g.returnBit, "Skus", skus.toString(),
				"CategoryId", g.cid, "Price", g.price, "SellerId", g.uid, "Region", g.region, "SellerNick", seller.nick,
				"SellerPic", seller.pic, "WapDesc", g.wapDesc, "Photos", photos);
	}

	/** goodlikesurl: uid, pid, sid; likes or unlikes */
	Object like(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		if (s.user(r.p("uid")) == null || g == null) {
			return fail("请先登录");
		}
		if (!s.likers(g.id).remove(r.p("uid"))) {
			s.likers(g.id).add(r.p("uid"));
		}
		return obj("success", true);
	}

	/** goodlikefirendsurl: pid -> the users who like it */
	Object likers(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		JSONArray a = new JSONArray();
		if (g != null) {
			for (String uid : s.likers(g.id)) {
				User u = s.user(uid);
				a.put(obj("pic", u.pic, "nick", u.nick, "id", u.id));
			}
		}
		return obj("list", a);
	}

	/** goodsrelateurl: pid, pageSize, pageIndex -> goods of the same category (or seller), itself left out */
	Object related(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		List<Item> all = new ArrayList<>();
		for (Item o : s.onSale()) {
			if (g != null && o != g && ("0".equals(g.cid) ? o.uid.equals(g.uid) : o.cid.equals(g.cid))) {
				all.add(o);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Item o : Shop.page(all, r, "pageIndex", out)) {
			a.put(obj("id", o.id, "title", o.title, "pic", o.pic));
		}
		return out.put("list", a);
	}

	/** goodcommenturl: uid, pid, content */
	Object comment(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		if (s.user(r.p("uid")) == null || g == null) {
			return fail("请先登录");
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("评论不能为空");
		}
		Comment c = new Comment();
		c.id = s.next();
		c.uid = r.p("uid");
		c.pid = g.id;
		c.content = r.p("content");
		c.time = System.currentTimeMillis();
		s.comments.add(c);
		return ok(c.id);
	}

	/** usermylike: pageIndex, pageSize, uid -> the goods the user likes */
	Object liked(Req r) throws Exception {
		List<Item> all = new ArrayList<>();
		for (Item g : s.onSale()) {
			if (s.likers(g.id).contains(r.p("uid"))) {
				all.add(g);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Item g : Shop.page(all, r, "pageIndex", out)) {
			User seller = s.user(g.uid);
			a.put(obj("id", g.id, "title", g.title, "img_url", g.pic, "zan", s.likers(g.id).size(), "uid", g.uid,
					"user_pic", seller.pic, "nick", seller.nick));
		}
		return out.put("list", a);
	}

	/** myproduct: pageIndex, pageSize, uid -> the goods the user published */
	Object published(Req r) throws Exception {
		List<Item> all = new ArrayList<>();
		for (Item g : s.onSale()) {
			if (g.uid.equals(r.p("uid"))) {
				all.add(g);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Item g : Shop.page(all, r, "pageIndex", out)) {
			a.put(obj("id", g.id, "title", g.title, "img_url", g.pic, "zan", s.likers(g.id).size()));
		}
		return out.put("list", a);
	}

	/** productdeleteurl: uid, pid; only the seller */
	Object delete(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		if (g == null || g.deleted || !g.uid.equals(r.p("uid"))) {
			return fail("不能删除该商品");
		}
		g.deleted = true;
		return ok(g.id);
	}

	/** productuplaodurl: uid, data (JSON), and pid to edit an item of one's own */
	Object publish(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		if (u == null) {
			return fail("请先登录");
		}
		Item g = new Item();
		if (!r.p("pid").isEmpty()) {
			g = s.item(r.p("pid"));
			if (g == null || g.deleted || !g.uid.equals(u.id)) {
				return fail("不能修改该商品");
			}
		}
		JSONObject d;
		double price, lower, rebate;
		int num;
		try {
			d = new JSONObject(r.p("data"));
			price = Double.parseDouble(d.optString("price"));
			lower = Double.parseDouble(d.optString("lowerBit", "1"));
			rebate = Double.parseDouble(d.optString("returnPrice", "0").isEmpty() ? "0" : d.optString("returnPrice"));
			num = Integer.parseInt(d.optString("num").trim());
		} catch (Exception e) {
			return fail("请填写好数据");
		}
		if (d.optString("title").trim().isEmpty() || price <= 0 || lower < 0 || rebate < 0 || num < 0) {
			return fail("请填写好数据");
		}
		// photos in sort order; the first is the main picture
		TreeMap<Integer, String> sorted = new TreeMap<>();
		JSONArray ph = d.optJSONArray("photos");
		for (int i = 0; ph != null && i < ph.length(); i++) {
			String img = ph.getJSONObject(i).optString("img");
			if (!img.isEmpty() && !sorted.containsValue(img)) {
				sorted.put(ph.getJSONObject(i).optInt("sort", i + 1) * 1000 + i, img);
			}
		}
		if (sorted.isEmpty()) {
			return fail("至少需要传一张图片");
		}
		List<String> photos = new ArrayList<>(sorted.values());
		if (g.id == null) {
			g.id = s.next();
			g.uid = u.id;
			g.outerId = "U" + g.id;
			s.goods.put(g.id, g);
		}
		g.title = d.getString("title").trim();
		g.price = d.getString("price").trim();
		g.lowerBit = d.optString("lowerBit", "1").trim();
		g.returnBit = d.optString("returnPrice", "0").trim().isEmpty() ? "0" : d.getString("returnPrice").trim();
		g.num = num;
		g.pic = photos.remove(0);
		g.photos = photos;
		g.freight = d.has("ems") ? "快递:" + d.optString("express") + ";平邮:" + d.optString("post") + ";ems:" + d.optString("ems") : "包邮";
		if (d.has("province")) {
			g.region = d.optString("province") + "," + d.optString("city");
		}
		g.props = d.optString("props");
		g.propsName = d.optString("propsname");
		g.desc = d.optString("desc");
		g.wapDesc = d.optString("wapdesc");
		// colour/size rows: "1:2;3:4#..." with names "1:2:颜色:X;3:4:尺码:Y#..." and counts "5;3;"
		g.skus = new ArrayList<>();
		String[] props = d.optString("skuprops").split("#"), names = d.optString("skupropsname").split("#"),
				counts = d.optString("skunum").split(";");
		for (int i = 0; i < props.length && i < names.length; i++) {
			if (props[i].isEmpty()) {
				continue;
			}
			Sku k = new Sku();
			k.id = s.next();
			k.properties = props[i];
			k.propertiesName = names[i];
			try {
				k.quantity = Integer.parseInt(counts[i].trim());
			} catch (Exception e) {
				k.quantity = 0;
			}
			g.skus.add(k);
		}
		return ok(g.id);
	}

	/**
	 * goodpicurl (multipart: imgByte file, t, uid) and picuploadurl (uid, imgByte as Base64 text for the
	 * avatar; with t, a goods picture as a file): {success, message: the picture's url}
	 */
	Object upload(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		if (u == null) {
			return fail("请先登录");
		}
		byte[] data = r.files.get("imgByte");
		if (data == null && !r.p("imgByte").isEmpty()) {
			try {
				data = Base64.getMimeDecoder().decode(r.p("imgByte"));
			} catch (IllegalArgumentException e) {
				data = null;
			}
		}
		if (data == null || data.length == 0) {
			return fail("没有图片");
		}
		String url = s.savePic(data, u.id);
		if (r.path.equals("/picuploadurl") && r.p("t").isEmpty()) {
			u.pic = url;
		}
		return ok(url);
	}

	/** goodpicdelurl: uid, path (the url of one's own uploaded picture) */
	Object deletePic(Req r) throws Exception {
		String path = r.p("path");
		int at = path.lastIndexOf("/pic/");
		Pic p = at < 0 ? null : s.pics.get(path.substring(at + 5));
		if (p == null || !r.p("uid").equals(p.owner)) {
			return fail("图片不存在");
		}
		s.pics.remove(path.substring(at + 5));
		return ok(path);
	}
}
