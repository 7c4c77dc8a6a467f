// Stand-in for the shop's server: accounts, profiles and follows.
package cn.wellador.stubserver;

import cn.wellador.stubserver.Shop.Item;
import cn.wellador.stubserver.Shop.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static cn.wellador.stubserver.Shop.fail;
import static cn.wellador.stubserver.Shop.obj;
import static cn.wellador.stubserver.Shop.ok;

class UserApi {
	private final Shop s;

	UserApi(Shop s) {
		this.s = s;
	}

	/** userlogin: name, password -> {id,pic,name} */
	Object login(Req r) throws Exception {
		for (User u : s.users.values()) {
			if (u.name.equals(r.p("name")) && u.password.equals(r.p("password"))) {
				return obj("id", u.id, "pic", u.pic, "name", u.nick);
			}
		}
		return fail("用户名或密码错误");
	}

	/** usercreate: name, password -> {id,pic,name} */
	Object create(Req r) throws Exception {
		String name = r.p("name").trim();
		if (name.isEmpty() || r.p("password").isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		for (User u : s.users.values()) {
			if (u.name.equals(name)) {
				return fail("用户名已存在");
			}
		}
		User u = new User();
		u.id = s.next();
		u.name = name;
		u.password = r.p("password");
		u.nick = name;
		u.pic = s.picUrl("gray.png");
		s.users.put(u.id, u);
		return obj("id", u.id, "pic", u.pic, "name", u.nick);
	}

	/** getuinfo: uid -> [{sex,nick,desc}] */
	Object info(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		JSONArray a = new JSONArray();
		if (u != null) {
			a.put(obj("sex", u.sex, "nick", u.nick, "desc", u.desc));
		}
		return a;
	}

	/** updateUsers: nick, sex (f or m), desc, uid */
	Object update(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (r.p("nick").trim().isEmpty()) {
			return fail("昵称不能为空");
		}
		u.nick = r.p("nick").trim();
		u.sex = r.p("sex");
		u.desc = r.p("desc");
		return ok("修改成功");
	}

	/** updatepwd: uid, password (the old one), password1, password2 */
	Object password(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (!u.password.equals(r.p("password"))) {
			return fail("原密码错误");
		}
		if (r.p("password1").isEmpty() || !r.p("password1").equals(r.p("password2"))) {
			return fail("两次密码不一样");
		}
		u.password = r.p("password1");
		return ok("修改成功");
	}

	/** usermy<uid>: uid = the viewer -> {tabdata:[{pic,nick,uid,status,favourites,follow,itemCount,firend}]} */
	Object center(Req r) throws Exception {
		User u = s.user(r.rest);
		JSONArray a = new JSONArray();
		if (u != null) {
			int likes = 0, items = 0;
			for (Item g : s.onSale()) {
				likes += s.likers(g.id).contains(u.id) ? 1 : 0;
				items += g.uid.equals(u.id) ? 1 : 0;
			}
			a.put(obj("pic", u.pic, "nick", u.nick, "uid", u.id, "status", status(r.p("uid"), u.id), "favourites", likes,
					"follow", s.fans(u.id).size(), "itemCount", items, "firend", s.following(u.id).size()));
		}
		return obj("tabdata", a);
	}

	/** 2 when the viewer follows the user, else 0 */
	private int status(String viewer, String uid) {
		return s.following(viewer).contains(uid) ? 2 : 0;
	}

	/** firendcreate: uid follows createid */
	Object follow(Req r) throws Exception {
		if (s.user(r.p("uid")) == null || s.user(r.p("createid")) == null || r.p("uid").equals(r.p("createid"))) {
			return fail("不能关注");
		}
		s.follows.computeIfAbsent(r.p("uid"), k -> new LinkedHashSet<>()).add(r.p("createid"));
		return ok("已关注");
	}

	/** firenddis: uid stops following createid */
	Object unfollow(Req r) throws Exception {
		if (s.user(r.p("uid")) == null || s.user(r.p("createid")) == null) {
			return fail("不能取消关注");
		}
		s.following(r.p("uid")).remove(r.p("createid"));
		return ok("已取消关注");
	}

	/** myfans<uid>: [uid = the viewer], pageIndex, pageSize */
	Object fans(Req r) throws Exception {
		return people(s.fans(r.rest), r);
	}

	/** myfirends<uid>: the users it follows */
	Object following(Req r) throws Exception {
		return people(new ArrayList<>(s.following(r.rest)), r);
	}

	/** searchfirends: condition, pageSize, pageIndex -> users whose nick or name holds the text */
	Object search(Req r) throws Exception {
		String key = r.p("condition").trim().toLowerCase();
		List<String> ids = new ArrayList<>();
		for (User u : s.users.values()) {
			if (u.nick.toLowerCase().contains(key) || u.name.toLowerCase().contains(key)) {
				ids.add(u.id);
			}
		}
		return people(ids, r);
	}

	/** {list:[{pic,follow (fans),firend (following),status,nick,id}], page} */
	private JSONObject people(List<String> ids, Req r) throws Exception {
		JSONObject out = new JSONObject();
		JSONArray a = new JSONArray();
		for (String id : Shop.page(ids, r, "pageIndex", out)) {
			User u = s.user(id);
			a.put(obj("pic", u.pic, "follow", s.fans(id).size(), "firend", s.following(id).size(),
					"status", status(r.p("uid"), id), "nick", u.nick, "id", id));
		}
		return out.put("list", a);
	}

	/** weibousershow: uid, access_token -> {uid,description,profile_image_url,screen_name} */
	Object weiboUser(Req r) throws Exception {
		User u = s.user(r.p("uid"));
		if (u == null || r.p("access_token").isEmpty()) {
			return obj("error", "user does not exist");
		}
		return obj("uid", u.id, "description", u.desc, "profile_image_url", u.pic, "screen_name", u.nick);
	}
}
