/*
 * Robolectric tests that drive the app's social screens: the share feed, other users' profiles,
 * follow and fan lists, in-site shares and private messages. Each test works against the shop
 * server that ServerTest provides. It seeds data by posting to server endpoints through
 * Social.post, logs in, opens a tab or screen, clicks views, and then checks adapter contents,
 * started intents, toasts, and server state read back with post. Several tests use App.hold
 * latches and finishBackgroundWork to choose when background replies arrive, so they can check
 * that a late load does not mix into a newer list. Static CommonConfig fields (globalInfo,
 * mainActivity, the new-message flag, isRefresh) are set or read directly as shared state.
 */
package cn.wellador.tabhost;

import static cn.wellador.tabhost.Social.count;
import static cn.wellador.tabhost.Social.counts;
import static cn.wellador.tabhost.Social.item;
import static cn.wellador.tabhost.Social.login;
import static cn.wellador.tabhost.Social.post;
import static cn.wellador.tabhost.Social.row;
import static cn.wellador.tabhost.Social.text;
import static cn.wellador.tabhost.Social.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.CommentShow;
import cn.wellador.entity.Goods;
import cn.wellador.entity.GoodsShare;
import cn.wellador.entity.GuanZhu;
import cn.wellador.entity.MsgInfo;
import cn.wellador.entity.MsgUser;
import cn.wellador.entity.NewGoods;
import cn.wellador.stubserver.ShopServer;

/** Other users' profiles, follows, the share feed, in-site shares and messages. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends ServerTest {
	/**
	 * Walks from the feed to another user's profile and checks following, his fan list, the
	 * message button and a desktop shortcut back to the profile.
	 */
	@Test
	public void otherProfileFollowsMessagesAndMakesAShortcut() throws Exception {
		String him = Social.seller("him", 2);
		// An empty userlist makes this a public share, so it shows in user 1's feed.
		post("goodshareurl", "uid", him, "pid", "1001", "userlist", "", "content", "看看");
		login("1", "美美小店");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		// The adapter always ends with a load-more row, so a count above 1 means at least one
		// share has arrived.
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// Tapping the sharer's avatar on the first row, not the row itself, is what opens his
		// profile.
		row(lv, 0).findViewById(R.id.imageView1).performClick();
		TaActivity ta = App.open(App.nextStarted());
		GridView gv = (GridView) ta.findViewById(R.id.gv_my_like);
		count(gv, 2);
		assertEquals("him 0 2 0 0", counts(ta));

		ta.findViewById(R.id.btguan).performClick();
		App.waitFor(() -> "取消关注".equals(text(ta, R.id.btguan)));
		// Following is checked on the server: user 1 must now appear in his fans list.
		assertTrue(post("myfans" + him).contains("\"id\":\"1\""));
		ta.findViewById(R.id.ly_fenxi).performClick();
		MyGuanzhuActivity hisFans = App.open(App.nextStarted());
		ListView fans = (ListView) hisFans.findViewById(R.id.lv_my_guanzhu);
		count(fans, 2);
		// On another user's fan list the row button refuses with a no-permission toast instead of
		// unfollowing.
		row(fans, 0).findViewById(R.id.bt_my_guanzhu_cancel).performClick();
		assertEquals("对不起，你无权限操作", ShadowToast.getTextOfLatestToast());
		// A second tap on the same button unfollows, and the server list drops user 1 again.
		ta.findViewById(R.id.btguan).performClick();
		App.waitFor(() -> "加关注".equals(text(ta, R.id.btguan)));
		assertFalse(post("myfans" + him).contains("\"id\":\"1\""));

		ta.findViewById(R.id.bt_he_mess).performClick();
		Intent msg = App.nextStarted();
		// The message screen gets the profile's uid and nick as extras, compared here in one
		// joined string.
		assertEquals(MyMsgActivity.class.getName() + " " + him + " him",
				msg.getComponent().getClassName() + " " + msg.getStringExtra("uid") + " " + msg.getStringExtra("nick"));

		// the desktop shortcut opens the app on this profile
		ta.findViewById(R.id.btshoucang).performClick();
		// The shortcut is sent as a broadcast, so the newest broadcast intent carries its name and
		// target.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("him", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		App.open((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		// The shortcut's target forwards only after a delay, so the main looper is advanced 3 s;
		// the next screen needs another 1 s before the profile starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		App.open(App.nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MyActivity profile = App.open(App.nextStarted());
		// The profile opened from the shortcut shows him, not the logged-in user, including his
		// share count of 2.
		App.waitFor(() -> "him".equals(text(profile, R.id.tv_my_username)) && "2".equals(text(profile, R.id.tv_my_fenxiang)));
	}

	/**
	 * Checks the feed's three views (all, friends, mine), its paging, and where row and avatar
	 * taps lead.
	 */
	@Test
	public void feedShowsFriendsMineAndAllSharesPaged() throws Exception {
		String me = user("reader"), friend = user("friend");
		// me follows friend, so friend's share belongs in the friends view.
		post("firendcreate", "uid", me, "createid", friend);
		post("goodshareurl", "uid", friend, "pid", "1002", "userlist", "", "content", "朋友说好");
		// Ten shares by user 2 fill a whole page of the all view.
		for (int i = 0; i < 10; i++) {
			post("goodshareurl", "uid", "2", "pid", "2002", "userlist", "", "content", "数码" + i);
		}
		post("goodshareurl", "uid", me, "pid", "2001", "userlist", "", "content", "我的");
		post("goodshareurl", "uid", me, "pid", "2001", "userlist", "", "content", "又一次");
		login(me, "reader");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		// 13 shares exist, but one page holds 10; the 11th row is the load-more row.
		count(lv, 11);
		// The newest share comes first: 又一次 was posted last.
		assertEquals("又一次", ((Goods) lv.getItemAtPosition(0)).getSharecontent());
		// Tapping the load-more row asks for page 2, so the count grows past 11.
		item(lv, 10).performClick();
		App.waitFor(() -> lv.getAdapter().getCount() > 11);

		lv.performItemClick(row(lv, 0), 0, 0);
		Intent detail = App.nextStarted();
		// The detail screen's pid is the goods id joined with the sharer's uid by a hyphen, here
		// 2001-me.
		assertEquals(GoodsDetailActivity.class.getName() + " 2001-" + me,
				detail.getComponent().getClassName() + " " + detail.getStringExtra("pid"));
		row(lv, 0).findViewById(R.id.imageView1).performClick();
		// Tapping one's own avatar opens one's own profile (MyActivity), not TaActivity.
		assertEquals(MyActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		feed.findViewById(R.id.radio0).performClick();
		// The friends view holds friend's one share plus the load-more row.
		App.waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getItemAtPosition(0) instanceof Goods
				&& "朋友说好".equals(((Goods) lv.getItemAtPosition(0)).getSharecontent()));
		feed.findViewById(R.id.radio1).performClick();
		App.waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getItemAtPosition(0) instanceof GoodsShare);
		// The mine view groups shares by goods: me shared 2001 twice, so one GoodsShare row shows
		// a share count of 2.
		assertEquals("分享次数：2", ((TextView) row(lv, 0).findViewById(R.id.tvfenxiang)).getText().toString());
	}

	/**
	 * Checks fan-list paging and the follow toggle on one's own list, then the user search from
	 * that list.
	 */
	@Test
	public void followListsPageAndToggleOnOnesOwnAndSearchFindsUsers() throws Exception {
		String me = user("popular");
		for (int i = 0; i < 21; i++) {
			// 21 users follow me, one more than a page of this list.
			post("firendcreate", "uid", user("fan" + i), "createid", me);
		}
		// me follows user 2, which is why the search below shows user 2 with 1 fan.
		post("firendcreate", "uid", me, "createid", "2");
		login(me, "popular");
		MyActivity my = Social.tab(R.id.button4, "MY");
		App.waitFor(() -> "21".equals(text(my, R.id.tv_my_fenxi)));
		my.findViewById(R.id.ly_fenxi).performClick();
		MyGuanzhuActivity fans = App.open(App.nextStarted());
		ListView lv = (ListView) fans.findViewById(R.id.lv_my_guanzhu);
		// 20 fans plus the load-more row.
		count(lv, 21);
		item(lv, 20).findViewById(R.id.lycontainer).performClick();
		// The second page adds the 21st fan, so the count becomes 22.
		count(lv, 22);
		item(lv, 21).findViewById(R.id.lycontainer).performClick();
		// Asking again after the last page shows a no-more-data toast and adds nothing.
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		TextView follow = (TextView) row(lv, 0).findViewById(R.id.bt_my_guanzhu_cancel);
		// me does not follow the first fan back, so on its own list the button offers to follow.
		assertEquals("加关注", follow.getText().toString());
		follow.performClick();
		App.waitFor(() -> "取消关注".equals(follow.getText().toString()));
		String fan = ((GuanZhu) lv.getItemAtPosition(0)).getUid();
		// Following back is checked on the server in me's friends list.
		assertTrue(post("myfirends" + me).contains("\"id\":\"" + fan + "\""));

		((TextView) fans.findViewById(R.id.editText1)).setText("数码");
		// The search icon takes the text typed into editText1 and opens SearchFirendsActivity.
		fans.findViewById(R.id.imageView1).performClick();
		SearchFirendsActivity search = App.open(App.nextStarted());
		ListView found = (ListView) search.findViewById(R.id.listView1);
		count(found, 1);
		// The one match is user 2, with me as its single fan.
		assertEquals("数码之家\n粉丝 1   关注 0\n", App.texts(row(found, 0)));
		row(found, 0).findViewById(R.id.iv_my_guanzhu_item).performClick();
		Intent ta = App.nextStarted();
		// Tapping the result's avatar opens user 2's profile.
		assertEquals(TaActivity.class.getName() + " 2", ta.getComponent().getClassName() + " " + ta.getStringExtra("uid"));
	}

	/**
	 * Shares a liked goods to a follower and checks both the sharer's all view and the follower's
	 * friends view.
	 */
	@Test
	public void goodsSharedInSiteShowInTheFollowersFeed() throws Exception {
		String me = user("sharer"), fan = user("follower");
		post("firendcreate", "uid", fan, "createid", me);
		// me likes goods 1003, so it shows in the like grid on me's profile.
		post("goodlikesurl", "uid", me, "pid", "1003");
		login(me, "sharer");
		MyActivity my = Social.tab(R.id.button4, "MY");
		GridView gv = (GridView) my.findViewById(R.id.gv_my_like);
		count(gv, 1);
		gv.performItemClick(row(gv, 0), 0, 0);
		GoodsDetailActivity detail = App.open(App.nextStarted());
		App.waitFor(() -> "垂坠长裙".equals(text(detail, R.id.tv_gooddetail_title)));
		detail.findViewById(R.id.bt_goods_share_zhannei).performClick();
		GoodShareUsersActivity share = App.open(App.nextStarted());
		ListView users = (ListView) share.findViewById(R.id.lv_goodshare_user);
		// Only follower follows me, so the in-site share list holds one user.
		count(users, 1);
		assertEquals("follower", text(share, R.id.tv_share_username));
		share.findViewById(R.id.iv_share_confirm).performClick();
		// Confirming with no text is refused before users are checked.
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) share.findViewById(R.id.et_count)).setText("好看的裙子");
		// Users start ticked, so this tap unticks the only one and the confirm is refused for lack
		// of users.
		users.performItemClick(row(users, 0), 0, 0);
		share.findViewById(R.id.iv_share_confirm).performClick();
		assertEquals("请选择要分享的用户", ShadowToast.getTextOfLatestToast());
		// Ticking the user again lets the share go through, and the screen finishes.
		users.performItemClick(row(users, 0), 0, 0);
		share.findViewById(R.id.iv_share_confirm).performClick();
		App.waitFor(() -> share.isFinishing());
		// the sharer's feed, first opened after the share, shows each share once
		MainActivity main = CommonConfig.mainActivity;
		main.findViewById(R.id.button3).performClick();
		ListView all = (ListView) main.getLocalActivityManager().getActivity("DONGTAI").findViewById(R.id.lv_good_shareds);
		// n is the size of the server's first all-share page, which sets the expected count: n
		// shares plus the load-more row.
		int n = new JSONObject(post("allshare", "pageSize", "10")).getJSONArray("list").length();
		count(all, n + 1);
		long settle = System.currentTimeMillis() + 1000;
		// After a further second the count must not have grown, which would happen if the share
		// were added twice.
		App.waitFor(() -> System.currentTimeMillis() > settle);
		assertEquals(n + 1, all.getAdapter().getCount());

		login(fan, "follower");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		App.waitFor(() -> lv.getAdapter() != null);
		// The follower's friends view shows the new share with the goods title and the typed text.
		feed.findViewById(R.id.radio0).performClick();
		count(lv, 2);
		assertTrue(App.texts(row(lv, 0)).contains("垂坠长裙\n好看的裙子\n"));
	}

	/**
	 * Checks conversation paging, the comments view, and one thread's older-page loading and
	 * sending.
	 */
	@Test
	public void conversationsCommentsAndAThreadWithOlderPagesAndSending() throws Exception {
		String me = user("talker"), pal = user("pal");
		for (int i = 0; i < 10; i++) {
			// Ten different senders give me ten conversations.
			post("sendmsgurl", "uid", user("p" + i), "recipient", me, "content", "hi");
		}
		for (int i = 0; i < 12; i++) {
			// Twelve messages alternate: even ones go from pal to me, odd ones from me to pal, so
			// m11 is the newest and was sent by me.
			post("sendmsgurl", "uid", i % 2 == 0 ? pal : me, "recipient", i % 2 == 0 ? me : pal, "content", "m" + i);
		}
		post("goodcommenturl", "uid", me, "pid", "1002", "content", "很舒服");
		login(me, "talker");
		MsgListActivity list = Social.messages();
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		// 11 conversations exist; a page holds 10 plus the load-more row, and pal's comes first as
		// the newest.
		count(lv, 11);
		assertTrue(App.texts(row(lv, 0)).matches("pal\n.*\nm11\n"));
		item(lv, 10).findViewById(R.id.lycontainer).performClick();
		count(lv, 12);
		list.findViewById(R.id.radio0).performClick();
		App.waitFor(() -> lv.getItemAtPosition(0) instanceof CommentShow);
		// A comment row ends with the comment text and the goods title.
		assertTrue(App.texts(row(lv, 0)).endsWith("\n很舒服\n纯棉短袖T恤\n"));
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("1002", App.nextStarted().getStringExtra("pid"));
		list.findViewById(R.id.radio1).performClick();
		App.waitFor(() -> lv.getItemAtPosition(0) instanceof MsgUser);
		lv.performItemClick(row(lv, 0), 0, 0);

		MyMsgActivity talk = App.open(App.nextStarted());
		assertEquals("与pal私信", text(talk, R.id.tv_mymsg_title));
		ListView msgs = (ListView) talk.findViewById(R.id.lv_msg);
		// The thread shows its newest 10 messages, m2 to m11, below a load-older row at position
		// 0.
		count(msgs, 11);
		assertEquals("m2 m11", content(msgs, 1) + " " + content(msgs, 10));
		item(msgs, 0).performClick();
		// Tapping the top row loads the two older messages, so m0 moves to position 1 and the
		// count reaches 13.
		count(msgs, 13);
		assertEquals("m0 m11", content(msgs, 1) + " " + content(msgs, 12));

		TextView box = (TextView) talk.findViewById(R.id.et_count);
		box.setText("你好");
		talk.findViewById(R.id.bt_msg_send).performClick();
		// A sent message is appended at the end and stored on the server under the pair.
		App.waitFor(() -> msgs.getAdapter().getCount() == 14 && "你好".equals(content(msgs, 13)));
		assertTrue(post("msgbyuserurl", "uid", pal, "recipient", me).contains("你好"));
		box.setText(" ");
		// Blank text is refused with a toast, and the list keeps its 14 rows.
		talk.findViewById(R.id.bt_msg_send).performClick();
		App.waitFor(() -> ShadowToast.showedToast("提交失败"));
		assertEquals(14, msgs.getAdapter().getCount());
	}

	/**
	 * With globalInfo null nobody is logged in: following must go to login, but the shortcut still
	 * works.
	 */
	@Test
	public void aLoggedOutViewerIsSentToLoginAndCanStillMakeAShortcut() throws Exception {
		CommonConfig.globalInfo = null;
		GoodsActivity goods = Social.tab(R.id.bt_my_open_tuku, "GOODS");
		GridView gv = (GridView) goods.findViewById(R.id.gridView1);
		App.waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		String liker = user("liker");
		// Liker likes the first goods on the goods tab, so the detail screen's liker grid shows
		// him.
		post("goodlikesurl", "uid", liker, "pid", ((NewGoods) gv.getItemAtPosition(0)).getId());
		gv.performItemClick(row(gv, 0), 0, 0);
		GoodsDetailActivity detail = App.open(App.nextStarted());
		GridView likers = (GridView) detail.findViewById(R.id.gridView1);
		count(likers, 1);
		likers.performItemClick(row(likers, 0), 0, 0);
		TaActivity ta = App.open(App.nextStarted());
		// Liker has no shares, so his profile shows the no-more-data tip.
		App.waitFor(() -> "没有更多数据".equals(text(ta, R.id.tv_my_tip_error)));
		assertEquals("liker", text(ta, R.id.tv_my_username));
		ta.findViewById(R.id.btguan).performClick();
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		ta.findViewById(R.id.btshoucang).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("liker", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	/**
	 * Reads a thread row's text; the position must hold a MsgInfo, not the load-older row at 0.
	 */
	private static String content(ListView lv, int position) {
		return ((MsgInfo) lv.getItemAtPosition(position)).getContent();
	}

	/**
	 * Shares three times to a 12-user list and checks on the server which friends got each share.
	 */
	@Test
	public void inSiteShareReachesEveryTickedUserOfAListLongerThanTheScreen() throws Exception {
		String me = user("announcer");
		List<String> friends = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			friends.add(user("reader" + i));
			// me follows all 12 users, so each appears in the in-site share list.
			post("firendcreate", "uid", me, "createid", friends.get(i));
		}
		login(me, "announcer");
		GoodsActivity goods = Social.tab(R.id.bt_my_open_tuku, "GOODS");
		GridView gv = (GridView) goods.findViewById(R.id.gridView1);
		App.waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		gv.performItemClick(row(gv, 0), 0, 0);
		GoodsDetailActivity detail = App.open(App.nextStarted());
		App.waitFor(() -> !"".equals(text(detail, R.id.tv_gooddetail_title)));
		// everyone starts ticked; then none but the first; then all again
		shareInSite(detail, "人人有份", false);
		// The m_cancel menu item unticks everyone, so only the user ticked afterwards receives
		// this share.
		shareInSite(detail, "只给一人", true, R.id.m_cancel);
		// m_cancel followed by m_all ticks everyone again.
		shareInSite(detail, "再给大家", false, R.id.m_cancel, R.id.m_all);
		String first = post("firendshare", "uid", friends.get(0), "pageSize", "10");
		String last = post("firendshare", "uid", friends.get(11), "pageSize", "10");
		assertTrue(first.contains("人人有份") && first.contains("只给一人") && first.contains("再给大家"));
		// The 12th user, last on the list, gets the first and third shares but not the one meant
		// only for the first.
		assertTrue(last.contains("人人有份") && !last.contains("只给一人") && last.contains("再给大家"));
	}

	/** Opens the in-site share of a goods detail, taps the menu items, ticks the first user if asked, and shares text. */
	private static void shareInSite(GoodsDetailActivity detail, String text, boolean tickFirst, int... menu) {
		// Each call reopens the share screen from the same detail, so every share starts from the
		// list's default ticks.
		detail.findViewById(R.id.bt_goods_share_zhannei).performClick();
		GoodShareUsersActivity share = App.open(App.nextStarted());
		ListView users = (ListView) share.findViewById(R.id.lv_goodshare_user);
		// All 12 users must be loaded before menu items or rows are clicked.
		count(users, 12);
		for (int item : menu) {
			// Menu items are clicked in the order given, so m_cancel then m_all ends with everyone
			// ticked.
			shadowOf(share).clickMenuItem(item);
		}
		if (tickFirst) {
			users.performItemClick(row(users, 0), 0, 0);
		}
		((TextView) share.findViewById(R.id.et_count)).setText(text);
		share.findViewById(R.id.iv_share_confirm).performClick();
		// The screen finishes only after a successful share, so waiting for that means the share
		// was sent.
		App.waitFor(share::isFinishing);
	}

	@Test
	public void aNewMessageReloadsTheOpenThreadOnTheMainThreadUntilTheThreadCloses() throws Exception {
		String me = user("waiter"), pal = user("caller");
		post("sendmsgurl", "uid", pal, "recipient", me, "content", "在吗");
		login(me, "waiter");
		MsgListActivity list = Social.messages();
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		// One conversation with caller plus the load-more row.
		count(lv, 2);
		lv.performItemClick(row(lv, 0), 0, 0);
		// The thread is built through a controller so it can be paused, stopped and destroyed
		// later.
		ActivityController<MyMsgActivity> talk = Robolectric.buildActivity(MyMsgActivity.class, App.nextStarted()).setup();
		ListView msgs = (ListView) talk.get().findViewById(R.id.lv_msg);
		// One message plus the load-older row.
		count(msgs, 2);
		// a new message comes and the push sets the flag, which the open thread checks each second from 5 s on
		post("sendmsgurl", "uid", pal, "recipient", me, "content", "在");
		CommonConfig.setNewmsg(true);
		// Real time has to pass for the thread's timed check, so this sleeps past the 5 s start.
		Thread.sleep(6500);
		// The check has not cleared the flag off the main thread; it is still set until the main
		// thread runs the reload while count waits.
		assertTrue(CommonConfig.isNewmsg());
		count(msgs, 3);
		// The reload clears the flag.
		assertFalse(CommonConfig.isNewmsg());
		// once the thread is closed, it no longer reloads
		talk.pause().stop().destroy();
		post("sendmsgurl", "uid", pal, "recipient", me, "content", "人呢");
		CommonConfig.setNewmsg(true);
		// Long enough for more than one check had the thread still been running.
		Thread.sleep(2500);
		// The flag is reset so it cannot leak into later work, and the count shows no reload
		// happened.
		CommonConfig.setNewmsg(false);
		finishBackgroundWork();
		assertEquals(3, msgs.getAdapter().getCount());
	}

	/**
	 * Checks that a search screen restored without a login sends the avatar tap to login.
	 */
	@Test
	public void aSearchAfterTheAppRestartedOnItSendsTheMessageIconToLogin() throws Exception {
		login("1", "美美小店");
		MyActivity my = Social.tab(R.id.button4, "MY");
		my.findViewById(R.id.ly_guanzhu).performClick();
		MyGuanzhuActivity following = App.open(App.nextStarted());
		((TextView) following.findViewById(R.id.editText1)).setText("数码");
		// The search intent is taken from the following list while logged in and only opened after
		// the login is gone.
		following.findViewById(R.id.imageView1).performClick();
		Intent search = App.nextStarted();
		// Android brings the app back on this screen after its process ended: FlashActivity read no login
		CommonConfig.globalInfo = null;
		SearchFirendsActivity found = App.open(search);
		ListView lv = (ListView) found.findViewById(R.id.listView1);
		count(lv, 1);
		// Tapping the result's avatar without a login opens LoginActivity instead of the profile.
		row(lv, 0).findViewById(R.id.imageView1).performClick();
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	/**
	 * Taps the likes, message and shortcut buttons before the profile's counts arrive, and checks
	 * the like grid is filled only once.
	 */
	@Test
	public void aProfileTappedBeforeItsCountsArriveShowsOneListOnly() throws Exception {
		String him = Social.seller("swift", 2);
		post("goodlikesurl", "uid", him, "pid", "1001");
		post("goodshareurl", "uid", him, "pid", "1001", "userlist", "", "content", "快来");
		login("1", "美美小店");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		row(lv, 0).findViewById(R.id.imageView1).performClick();
		Intent profile = App.nextStarted();
		// the profile's counts come slowly: the likes are tapped before they do
		CountDownLatch slow = App.hold();
		TaActivity ta = App.open(profile);
		try {
			ta.findViewById(R.id.ly_like).performClick();
			ta.findViewById(R.id.bt_he_mess).performClick();
			ta.findViewById(R.id.btshoucang).performClick();
		} finally {
			// Released in finally so a failing tap cannot leave background work blocked.
			slow.countDown();
		}
		finishBackgroundWork();
		// Both counts and the grid are checked after all work has finished, so a second fill of
		// the grid would show in the count.
		assertEquals("swift 1 2 0 0", counts(ta));
		GridView gv = (GridView) ta.findViewById(R.id.gv_my_like);
		assertEquals(2, gv.getAdapter().getCount());
	}

	/**
	 * Checks that a like made from another user's profile, opened by its shortcut, does not switch
	 * that profile to the logged-in user.
	 */
	@Test
	public void anotherUsersProfileOpenedFromItsShortcutStaysHisAfterALike() throws Exception {
		String him = user("pinned");
		post("goodlikesurl", "uid", him, "pid", "1002");
		post("goodshareurl", "uid", him, "pid", "1002", "userlist", "", "content", "收藏我");
		login("1", "美美小店");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		row(lv, 0).findViewById(R.id.imageView1).performClick();
		TaActivity ta = App.open(App.nextStarted());
		App.waitFor(() -> "pinned".equals(text(ta, R.id.tv_my_username)));
		ta.findViewById(R.id.btshoucang).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		App.open((Intent) sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		App.open(App.nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The profile is built through a controller so it can be paused and resumed around the
		// detail screen.
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, App.nextStarted()).setup();
		MyActivity profile = c.get();
		GridView gv = (GridView) profile.findViewById(R.id.gv_my_like);
		count(gv, 1);
		// The shortcut shows pinned's profile with his single like.
		assertEquals("pinned 1 0 0 0", counts(profile));
		// a like on the goods detail asks the profiles to refresh on return
		gv.performItemClick(row(gv, 0), 0, 0);
		// Pausing first makes the later resume run the refresh that isRefresh asks for.
		c.pause();
		GoodsDetailActivity detail = App.open(App.nextStarted());
		App.waitFor(() -> !"".equals(text(detail, R.id.tv_gooddetail_title)));
		detail.findViewById(R.id.bt_goooddetail_like).performClick();
		// The like sets CommonConfig.isRefresh, which the profile reads on resume.
		App.waitFor(() -> CommonConfig.isRefresh);
		c.resume();
		finishBackgroundWork();
		// After the refresh the profile still shows pinned's counts, not user 1's.
		assertEquals("pinned 1 0 0 0", counts(profile));
	}

	/**
	 * Checks that a conversation page arriving after the view was switched away and back does not
	 * add to the fresh list.
	 */
	@Test
	public void conversationsSwitchedAwayAndBackWhileAPageLoadsShowOnlyTheNewLoad() throws Exception {
		String me = user("busy");
		for (int i = 0; i < 11; i++) {
			post("sendmsgurl", "uid", user("q" + i), "recipient", me, "content", "hello" + i);
		}
		login(me, "busy");
		MsgListActivity list = Social.messages();
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		// 11 conversations: a page of 10 plus the load-more row.
		count(lv, 11);
		// the next page is asked for, then comments and conversations are tapped before it comes
		item(lv, 10).findViewById(R.id.lycontainer).performClick();
		// The tab switches happen before the page-2 reply, which is only let through by
		// finishBackgroundWork.
		list.findViewById(R.id.radio0).performClick();
		list.findViewById(R.id.radio1).performClick();
		finishBackgroundWork();
		assertEquals(11, lv.getAdapter().getCount());
		// The fresh list starts with the newest conversation, hello10.
		assertEquals("hello10", ((MsgUser) lv.getItemAtPosition(0)).getContent());
	}

	/**
	 * Checks that comments loaded after a failed first load are shown and the loading view is
	 * hidden.
	 */
	@Test
	public void commentsLoadedAfterAFailedLoadAreShown() throws Exception {
		login("1", "美美小店");
		MyActivity my = Social.tab(R.id.button4, "MY");
		finishBackgroundWork();
		my.findViewById(R.id.bt_my_mess).performClick();
		Intent messages = App.nextStarted();
		// the network is down while the list opens, and back when comments are tapped
		server.stop();
		// The list opens while the server is down, so its first load fails with a toast.
		MsgListActivity list = App.open(messages);
		App.waitFor(() -> ShadowToast.showedToast("加载失败，稍后点击页面刷新"));
		// The server is restarted on 8866, the port used before, and a comment is seeded for the
		// retry.
		server = ShopServer.start(8866);
		post("goodcommenturl", "uid", "1", "pid", "1002", "content", "好看");
		list.findViewById(R.id.radio0).performClick();
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		App.waitFor(() -> lv.getAdapter() != null && lv.getItemAtPosition(0) instanceof CommentShow);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ly_msg).getVisibility());
		// The retry shows the list layout and hides the loading layout.
		assertEquals(View.GONE, list.findViewById(R.id.ly_loadding).getVisibility());
	}

	/**
	 * Checks that switching to the friends view while page 2 of the all view loads leaves only the
	 * friends' shares.
	 */
	@Test
	public void aFeedTabTappedWhileTheNextPageLoadsShowsOnlyItsOwnShares() throws Exception {
		String me = user("switcher"), friend = user("buddy");
		post("firendcreate", "uid", me, "createid", friend);
		post("goodshareurl", "uid", friend, "pid", "1002", "userlist", "", "content", "朋友的");
		for (int i = 0; i < 20; i++) {
			post("goodshareurl", "uid", "2", "pid", "2002", "userlist", "", "content", "更多" + i);
		}
		login(me, "switcher");
		DongtaiActivity feed = Social.tab(R.id.button3, "DONGTAI");
		ListView lv = (ListView) feed.findViewById(R.id.lv_good_shareds);
		// 21 shares: a page of 10 plus the load-more row.
		count(lv, 11);
		item(lv, 10).performClick();
		feed.findViewById(R.id.radio0).performClick();
		finishBackgroundWork();
		// The friends view holds buddy's one share plus the load-more row; page 2 of the all view
		// is not mixed in.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("朋友的", ((Goods) lv.getItemAtPosition(0)).getSharecontent());
	}

	/**
	 * Checks that a thread whose create-time reply is shown before its resume-time reply still
	 * ends on the newest page, once.
	 */
	@Test
	public void aThreadWhoseFirstReplyShowsBeforeTheResumeRequestStillShowsTheNewestPage() throws Exception {
		String me = user("opener"), pal = user("chatty");
		for (int i = 0; i < 12; i++) {
			post("sendmsgurl", "uid", pal, "recipient", me, "content", "n" + i);
		}
		login(me, "opener");
		MsgListActivity list = Social.messages();
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		count(lv, 2);
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent thread = App.nextStarted();
		// the thread asks for its newest page when made and again when resumed; the first reply is shown in between
		CountDownLatch first = App.hold();
		ActivityController<MyMsgActivity> c = Robolectric.buildActivity(MyMsgActivity.class, thread).create();
		CountDownLatch second = App.hold();
		c.start().resume().visible();
		first.countDown();
		ListView msgs = (ListView) c.get().findViewById(R.id.lv_msg);
		// The first reply shows the newest 10 of 12 messages plus the load-older row.
		count(msgs, 11);
		second.countDown();
		finishBackgroundWork();
		assertEquals(11, msgs.getAdapter().getCount());
		// After the second reply the thread still shows n2 to n11 at the same positions, with no
		// duplicate rows.
		assertEquals("n2 n11", content(msgs, 1) + " " + content(msgs, 10));
	}
}
