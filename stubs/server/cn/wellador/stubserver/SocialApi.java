// Stand-in for the shop's server: in-site shares, private messages, one's comments and the two weibo share posts.
package cn.wellador.stubserver;

import cn.wellador.stubserver.Shop.Comment;
import cn.wellador.stubserver.Shop.Item;
import cn.wellador.stubserver.Shop.Msg;
import cn.wellador.stubserver.Shop.Share;
import cn.wellador.stubserver.Shop.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static cn.wellador.stubserver.Shop.fail;
import static cn.wellador.stubserver.Shop.obj;
import static cn.wellador.stubserver.Shop.ok;

class SocialApi {
	private final Shop s;

	SocialApi(Shop s) {
		this.s = s;
	}

	/** goodshareuserurl: uid, pid -> the people one can share with: one's fans and the users one follows */
	Object shareUsers(Req r) throws Exception {
		LinkedHashSet<String> ids = new LinkedHashSet<>(s.fans(r.p("uid")));
		ids.addAll(s.following(r.p("uid")));
		JSONArray a = new JSONArray();
		for (String id : ids) {
			User u = s.user(id);
			a.put(obj("pic", u.pic, "nick", u.nick, "id", u.id));
		}
		return obj("list", a);
	}

	/** goodshareurl: uid, pid, userlist ("12,34,"), content */
	Object share(Req r) throws Exception {
		Item g = s.item(r.p("pid"));
		if (s.user(r.p("uid")) == null || g == null || g.deleted) {
			return fail("不能分享");
		}
		Share sh = new Share();
		sh.id = s.next();
		sh.uid = r.p("uid");
		sh.pid = g.id;
		sh.content = r.p("content");
		sh.time = System.currentTimeMillis();
		for (String id : r.p("userlist").split(",")) {
			if (s.user(id.trim()) != null) {
				sh.to.add(id.trim());
			}
		}
		s.shares.add(sh);
		return ok(sh.id);
	}

	/** allshare: uid, pageIndex, pageSize -> every share, newest first */
	Object all(Req r) throws Exception {
		return feed(r, false);
	}

	/** firendshare: the shares of the users one follows and the shares sent to one */
	Object friends(Req r) throws Exception {
		return feed(r, true);
	}

	private JSONObject feed(Req r, boolean friends) throws Exception {
		String me = r.p("uid");
		List<Share> all = new ArrayList<>();
		for (int i = s.shares.size() - 1; i >= 0; i--) {
			Share sh = s.shares.get(i);
			boolean mine = !friends || (!sh.uid.equals(me) && (s.following(me).contains(sh.uid) || sh.to.contains(me)));
			if (mine && !s.goods.get(sh.pid).deleted) {
				all.add(sh);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Share sh : Shop.page(all, r, "pageIndex", out)) {
			Item g = s.goods.get(sh.pid);
			User u = s.user(sh.uid);
			// the id carries the sharer ("productId-userId"), who gets the rebate of a purchase
			a.put(obj("id", g.id + "-" + u.id, "title", g.title, "img_url", g.pic, "zan", s.likers(g.id).size(),
					"uid", u.id, "user_pic", u.pic, "content", sh.content, "date", "/Date(" + sh.time + ")/", "nick", u.nick));
		}
		return out.put("list", a);
	}

	/** myshare: uid, pageIndex, pageSize -> the goods one shared, with how often */
	Object mine(Req r) throws Exception {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = s.shares.size() - 1; i >= 0; i--) {
			Share sh = s.shares.get(i);
			if (sh.uid.equals(r.p("uid")) && !s.goods.get(sh.pid).deleted) {
				counts.merge(sh.pid, 1, Integer::sum);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (String pid : Shop.page(new ArrayList<>(counts.keySet()), r, "pageIndex", out)) {
			Item g = s.goods.get(pid);
			a.put(obj("id", g.id, "title", g.title, "pic", g.pic, "zan", s.likers(g.id).size(), "shareCount",
					String.valueOf(counts.get(pid)), "returnBit", g.returnBit, "lowerBit", g.lowerBit, "price", g.price,
					"saleSum", g.saleSum, "num", g.num));
		}
		return out.put("list", a);
	}

	/** commentlist: uid, pageIndex, pageSize -> the comments one wrote, newest first */
	Object comments(Req r) throws Exception {
		List<Comment> all = new ArrayList<>();
		for (int i = s.comments.size() - 1; i >= 0; i--) {
			if (s.comments.get(i).uid.equals(r.p("uid"))) {
				all.add(s.comments.get(i));
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Comment c : Shop.page(all, r, "pageIndex", out)) {
			Item g = s.goods.get(c.pid);
			a.put(obj("id", g.id, "pic", g.pic, "content", c.content, "time", Shop.time(c.time), "title", g.title));
		}
		return out.put("list", a);
	}

	/** msguserlisturl: uid, pageIndex, pageSize -> one row per person one talked with, latest talk first */
	Object talks(Req r) throws Exception {
		String me = r.p("uid");
		Map<String, Msg> last = new LinkedHashMap<>();
		for (int i = s.msgs.size() - 1; i >= 0; i--) {
			Msg m = s.msgs.get(i);
			String other = me.equals(m.from) ? m.to : me.equals(m.to) ? m.from : null;
			if (other != null && !last.containsKey(other)) {
				last.put(other, m);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (String id : Shop.page(new ArrayList<>(last.keySet()), r, "pageIndex", out)) {
			User u = s.user(id);
			Msg m = last.get(id);
			a.put(obj("id", id, "msg", m.content, "nick", u.nick, "pic", u.pic, "time", Shop.time(m.time)));
		}
		return out.put("list", a);
	}

	/** msgbyuserurl: uid, recipient, pageIndex, pageSize -> the messages between the two, newest first; status 1 = sent by uid, 2 = by recipient */
	Object thread(Req r) throws Exception {
		String me = r.p("uid"), other = r.p("recipient");
		List<Msg> all = new ArrayList<>();
		for (int i = s.msgs.size() - 1; i >= 0; i--) {
			Msg m = s.msgs.get(i);
			if ((m.from.equals(me) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me))) {
				all.add(m);
			}
		}
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (Msg m : Shop.page(all, r, "pageIndex", out)) {
			a.put(obj("content", m.content, "status", m.from.equals(me) ? 1 : 2, "time", Shop.time(m.time)));
		}
		return out.put("list", a);
	}

	/** sendmsgurl: uid, recipient, content */
	Object send(Req r) throws Exception {
		if (s.user(r.p("uid")) == null || s.user(r.p("recipient")) == null || r.p("uid").equals(r.p("recipient"))) {
			return fail("不能发送");
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("消息不能为空");
		}
		Msg m = new Msg();
		m.id = s.next();
		m.from = r.p("uid");
		m.to = r.p("recipient");
		m.content = r.p("content");
		m.time = System.currentTimeMillis();
		s.msgs.add(m);
		return ok(m.id);
	}

	/** weiboshare_upload (multipart): access_token, status, pic (file) -> the post, or {error} */
	Object weibo(Req r) throws Exception {
		if (r.p("access_token").isEmpty() || r.p("status").trim().isEmpty()) {
			return obj("error", "access_token and status are required", "error_code", 10016);
		}
		Map<String, String> post = new LinkedHashMap<>();
		post.put("id", s.next());
		post.put("text", r.p("status"));
		post.put("access_token", r.p("access_token"));
		post.put("pic", r.files.containsKey("pic") ? s.savePic(r.files.get("pic"), null) : "");
		post.put("created_at", Shop.time(System.currentTimeMillis()));
		s.weibo.add(post);
		return obj("id", post.get("id"), "text", post.get("text"), "original_pic", post.get("pic"), "created_at",
				post.get("created_at"));
	}

	/** tweiboshare_pic (form): accesstoken, openid, clientip, appkey, oauth_version, scope, format, content, pic_url */
	Object tweibo(Req r) throws Exception {
		if (r.p("accesstoken").isEmpty() || r.p("content").trim().isEmpty()) {
			return obj("error", "accesstoken and content are required", "ret", 1);
		}
		Map<String, String> post = new LinkedHashMap<>(r.params);
		post.put("id", s.next());
		post.put("text", r.p("content"));
		post.put("pic", r.p("pic_url"));
		post.put("created_at", Shop.time(System.currentTimeMillis()));
		s.weibo.add(post);
		return obj("ret", 0, "errcode", 0, "msg", "ok", "data", obj("id", post.get("id"), "time", System.currentTimeMillis() / 1000));
	}
}
