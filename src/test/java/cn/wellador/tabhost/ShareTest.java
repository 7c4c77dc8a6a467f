/*
 * Checks that a goods item's detail screen, its QR dialog and the shop's QR screen hand the right
 * data to the QQ, Qzone, Sina Weibo, Tencent Weibo and WeChat share calls. Each test logs a user
 * in through the app's own keeper, drives the screens by clicking views, and then reads what the
 * SDK classes kept in their static last-request fields, or what the server recorded. Share popups
 * are confirmed through the activity's private sharewindow field. The server comes from
 * ServerTest, which also drains background work after each test.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.tools.AccessTokenKeeper;
import cn.wellador.tools.LoginInfoKeeper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/** Shares of a goods item from its detail screen, of its QR, and of the shop's QR. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {
	/**
	 * Runs before each test so that statics left by the previous test do not leak into it.
	 */
	@Before
	public void reset() {
		CommonConfig.globalInfo = null;
		// The WeChat tests wait for lastReq to become non-null, so it must start at null or they
		// would pass on an old request.
		WXAPIFactory.lastReq = null;
	}

	/**
	 * Stores a LoginInfo with only the uid set, so the next launch sees that user as logged in.
	 */
	static void login(String uid) {
		LoginInfo info = new LoginInfo();
		info.setUid(uid);
		LoginInfoKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), info);
	}

	/** The first goods item of the GOODS tab, with its QR made. */
	static GoodsDetailActivity detail() {
		MainActivity main = App.launch();
		((RadioGroup) main.findViewById(R.id.group)).check(R.id.bt_my_open_tuku);
		// The GOODS tab loads its grid in the background, so the click must wait for an adapter
		// with at least one item.
		GridView grid = (GridView) main.getLocalActivityManager().getActivity("GOODS").findViewById(R.id.gridView1);
		App.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 0);
		grid.performItemClick(null, 0, 0);
		GoodsDetailActivity d = App.open(App.nextStarted());
		// QR shares need the picture saved as erwei/<pid>.jpg in the files dir, so detail()
		// returns only once that file exists.
		App.waitFor(() -> new File(d.getFilesDir(), "erwei/" + d.getIntent().getStringExtra("pid") + ".jpg").exists());
		return d;
	}

	static void confirm(Activity d) {
		// The assert makes a missing popup fail here, rather than as a null click on its OK
		// button.
		PopupWindow w = ReflectionHelpers.getField(d, "sharewindow");
		assertTrue(w.isShowing());
		w.getContentView().findViewById(R.id.btsok).performClick();
	}

	static String title(Activity d) {
		return ((android.widget.TextView) d.findViewById(R.id.tv_gooddetail_title)).getText().toString();
	}

	static String url(Activity d, String uid) {
		return "http://m.shop.example/product/detail/" + d.getIntent().getStringExtra("pid") + (uid == null ? "" : "?uid=" + uid);
	}

	@Test
	public void goodsSharesToQqQzoneSinaWeiboAndWeChat() {
		login("3");
		GoodsDetailActivity d = detail();
		String url = url(d, "3");
		// A QQ share carries no cflag, while the Qzone share below sets cflag to 1.
		d.findViewById(R.id.bt_goods_share_qq).performClick();
		assertEquals(url, Tencent.lastParams.getString("targetUrl"));
		assertFalse(Tencent.lastParams.containsKey("cflag"));
		d.findViewById(R.id.bt_goods_share_qqzone).performClick();
		assertEquals(url, Tencent.lastParams.getString("targetUrl"));
		assertEquals(1, Tencent.lastParams.getInt("cflag"));

		// With no Sina token saved, the button starts WBAuthActivity instead of sharing. Once a
		// token valid for 3600 seconds is written, the second tap shows the confirm popup.
		d.findViewById(R.id.bt_goods_share_weibo).performClick();
		assertEquals(WBAuthActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		Bundle token = new Bundle();
		token.putString("access_token", "t1");
		token.putString("expires_in", "3600");
		AccessTokenKeeper.writeAccessToken(d, Oauth2AccessToken.parseAccessToken(token));
		d.findViewById(R.id.bt_goods_share_weibo).performClick();
		confirm(d);
		WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage;
		assertEquals("给你推荐一个宝贝" + title(d) + url, m.textObject.text);
		assertNotNull(m.imageObject.bitmap);

		// The WeChat request is sent in the background, so the test waits for it. Scene 1 is the
		// friends-circle share, and the detail screen finishes afterwards.
		d.findViewById(R.id.bt_goods_share_weixinqu).performClick();
		confirm(d);
		App.waitFor(() -> WXAPIFactory.lastReq != null);
		assertEquals(1, WXAPIFactory.lastReq.scene);
		assertEquals(url, ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		assertEquals(title(d), WXAPIFactory.lastReq.message.title);
		assertTrue(d.isFinishing());
	}

	@Test
	public void tencentWeiboAuthorisesThenPostsTheShare() {
		GoodsDetailActivity d = detail();
		d.findViewById(R.id.bt_goods_share_tweibo).performClick();
		// Tencent Weibo without a login starts the auth screen for a result, with request code
		// 199.
		IntentForResult auth = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(199, auth.requestCode);
		WebboAuthActivity w = App.open(auth.intent);
		w.findViewById(R.id.bt_webbo_auth).performClick();
		// The auth button alone does not finish the screen; only the auth listener's success
		// callback does.
		assertFalse(w.isFinishing());
		// the sign-in the Tencent Weibo stand-in never passes by itself
		WeiboToken token = new WeiboToken();
		token.accessToken = "tk";
		token.openID = "o1";
		AuthHelper.listener.onAuthPassed("xiaoming", token);
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

		// When the auth result is fed back, the detail screen starts the publish screen. Its
		// content has no uid in the URL, because nobody is logged in here.
		shadowOf(d).receiveResult(auth.intent, Activity.RESULT_OK, null);
		Intent publish = App.nextStarted();
		assertEquals(title(d) + url(d, null), publish.getStringExtra("content"));

		d.findViewById(R.id.bt_goods_share_tweibo).performClick();
		confirm(d);
		// The post goes to the server in the background, so the test waits until exactly one post
		// is recorded.
		App.waitFor(() -> server.weiboPosts().size() == 1);
		Map<String, String> post = server.weiboPosts().get(0);
		assertEquals("tk", post.get("accesstoken"));
		assertEquals("o1", post.get("openid"));
		assertEquals("给你推荐一个宝贝" + title(d) + url(d, null), post.get("text"));
	}

	@Test
	public void qrDialogAndShopQrShareTheirPictures() {
		GoodsDetailActivity d = detail();
		d.findViewById(R.id.bt_goods_share_erwei).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		// In the QR dialog, the weibo icon without a token starts auth, the friends-circle icon
		// sends scene 1 with image bytes, and the weixin icon sends scene 0.
		qr.findViewById(R.id.iv_erwei_weibo).performClick();
		assertEquals(WBAuthActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		qr.findViewById(R.id.iv_erwei_weibo_pengyouquan).performClick();
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(1, req.scene);
		assertTrue(req.message.title.contains(title(d)));
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		qr.findViewById(R.id.iv_erwei_weixin).performClick();
		assertEquals(0, WXAPIFactory.lastReq.scene);
		assertTrue(d.isFinishing());

		// The second half logs in as user 1 and goes from the MY tab through settings to the shop
		// QR screen.
		CommonConfig.globalInfo = null;
		login("1");
		MainActivity main = App.launch();
		((RadioGroup) main.findViewById(R.id.group)).check(R.id.button4);
		Activity my = main.getLocalActivityManager().getActivity("MY");
		my.findViewById(R.id.bt_my_setting).performClick();
		Activity setting = App.open(App.nextStarted());
		setting.findViewById(R.id.button1).performClick();
		MyErweiActivity erwei = App.open(App.nextStarted());
		// Clears the request from the goods QR, so the assertion sees only the shop QR's share.
		WXAPIFactory.lastReq = null;
		erwei.findViewById(R.id.iv_erwei_weibo_pengyouquan).performClick();
		assertEquals(1, WXAPIFactory.lastReq.scene);
		assertTrue(((WXImageObject) WXAPIFactory.lastReq.message.mediaObject).imageData.length > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weChatShareOfGoodsWhosePictureIsAlreadyThumbnailSized() throws Exception {
		// meimei publishes goods whose picture is 150 by 150, the size of the WeChat thumbnail
		Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		square.eraseColor(0xffcc3300);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The picture is uploaded first, and its returned name goes into the product's photos. The
		// product upload's message is the new pid.
		String pic = new JSONObject(Social.post("goodpicurl", "uid", "1", "imgByte",
				Base64.getEncoder().encodeToString(png.toByteArray()))).getString("message");
		String pid = new JSONObject(Social.post("productuplaodurl", "uid", "1", "data",
				"{title:'方形草帽',price:'20',returnPrice:'0',num:'3',photos:[{img:'" + pic + "'}]}")).getString("message");

		// Shopper.launch logs in buyer 3 and empties the cart caches, and detail() opens the goods
		// with that pid.
		Activity d = Shopper.detail(Shopper.launch("3"), pid);
		d.findViewById(R.id.bt_goods_share_weixin).performClick();
		confirm(d);
		App.waitFor(() -> WXAPIFactory.lastReq != null);
		assertEquals(0, WXAPIFactory.lastReq.scene);
		assertEquals("方形草帽", WXAPIFactory.lastReq.message.title);
		// The thumbnail must still be non-empty when the picture is already 150 by 150.
		assertTrue(WXAPIFactory.lastReq.message.thumbData.length > 0);
	}
}
