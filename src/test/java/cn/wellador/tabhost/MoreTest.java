/*
 * Robolectric tests of the MORE tab's screens and the phone check's SMS, run against the server
 * ServerTest provides. more() launches the app, selects the MORE radio button and takes the tab's
 * activity from MainActivity's local activity manager. The shown helper then reads each screen's
 * visible text.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.tools.AccessTokenKeeper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/** The MORE tab, its screens, and the SMS check. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTest {
	static MoreActivity more() {
		MainActivity main = App.launch();
		((RadioGroup) main.findViewById(R.id.group)).check(R.id.button5);
		// The tab's activity is fetched by its id "MORE", which the radio button's check started.
		return (MoreActivity) main.getLocalActivityManager().getActivity("MORE");
	}

	static String shown(Activity a) {
		return App.texts(a.getWindow().getDecorView());
	}

	@Test
	public void moreOpensAboutRecommendAndFeedback() {
		MoreActivity more = more();
		more.findViewById(R.id.bt_more_about).performClick();
		String about = shown(App.open(App.nextStarted()));
		assertTrue(about, about.contains("掌上小店") && about.contains("1.0"));
		more.findViewById(R.id.bt_more_tuijian).performClick();
		assertTrue(shown(App.open(App.nextStarted())).contains("推荐"));
		more.findViewById(R.id.bt_more_feed).performClick();
		Activity feed = App.open(App.nextStarted());
		feed.findViewById(R.id.bt_good_detail_cancel).performClick();
		assertTrue(feed.isFinishing());
	}

	@Test
	public void clearCacheCheckUpdateAndShareTheAppToWeChat() throws Exception {
		MoreActivity more = more();
		File qr = new File(more.getFilesDir(), "erwei/1001.jpg");
		File shop = new File(more.getFilesDir(), "dianpu/1.jpg");
		File cached = new File(more.getCacheDir(), "pic");
		// A file is put in each of three places, the files dir's erwei and dianpu folders and the
		// cache dir, so the clear is checked on all.
		for (File f : new File[] { qr, shop, cached }) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		more.findViewById(R.id.bt_more_clearcache).performClick();
		assertFalse(qr.exists() || shop.exists() || cached.exists());
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.bt_more_checkupdate).performClick();
		assertEquals("当前版本:1.0", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.bt_more_weixin).performClick();
		// bt_more_weixin sends a request with scene 0, and bt_more_weiinquan one with scene 1.
		assertEquals(0, WXAPIFactory.lastReq.scene);
		assertEquals("http://m.shop.example/", ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		assertNotNull(WXAPIFactory.lastReq.message.thumbData);
		more.findViewById(R.id.bt_more_weiinquan).performClick();
		assertEquals(1, WXAPIFactory.lastReq.scene);
	}

	@Test
	public void inviteSharesToSinaWeiboOnceAuthorised() {
		MoreActivity more = more();
		more.findViewById(R.id.bt_more_weibo).performClick();
		InviteActivity invite = App.open(App.nextStarted());
		invite.findViewById(R.id.bt_share).performClick();
		// With no token kept yet, sharing first starts the authorising screen.
		assertEquals(WBAuthActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		// the token the Sina stand-in never hands out
		Bundle token = new Bundle();
		token.putString("access_token", "t1");
		token.putString("expires_in", "3600");
		// Writing the token through AccessTokenKeeper makes the next share go through, so the
		// message's text and image can be checked.
		AccessTokenKeeper.writeAccessToken(invite, Oauth2AccessToken.parseAccessToken(token));
		((EditText) invite.findViewById(R.id.editText1)).setText("一起来逛");
		invite.findViewById(R.id.bt_share).performClick();
		WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage;
		assertEquals("一起来逛", m.textObject.text);
		assertNotNull(m.imageObject.bitmap);
	}

	@Test
	public void phoneCheckSendsTheSmsThroughTheGateway() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class);
		Activity phone = App.open(i.putExtra("phone", "13800000000"));
		assertTrue(shown(phone).contains("13800000000"));
		// The phone screen sends one SMS as it starts, so the server's count is awaited before
		// resending.
		App.waitFor(() -> server.smsMessages().size() == 1);
		phone.findViewById(R.id.bt_resend).performClick();
		App.waitFor(() -> server.smsMessages().size() == 2);
		Map<String, String> sms = server.smsMessages().get(1);
		assertEquals("13800000000", sms.get("DesMobile"));
		// The second message goes to the given number and holds a six-digit code.
		assertTrue(sms.get("Content").matches("\\d{6}"));
	}
}
