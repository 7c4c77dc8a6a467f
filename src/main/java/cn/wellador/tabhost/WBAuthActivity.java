/*
 * Runs Sina Weibo single sign-on as soon as the screen opens and saves the token it returns.
 * onCreate builds the WeiboAuth and SsoHandler and starts authorization. The result comes back
 * through onActivityResult, which hands it to the handler, and the handler then calls the inner
 * AuthListener. A valid token is stored through AccessTokenKeeper, and the activity then closes
 * itself.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import cn.wellador.tabhost.R;
import cn.wellador.tools.AccessTokenKeeper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBAuthActivity extends Activity {
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wbauth);

		// The last argument is the comma-separated list of permission scopes requested from the
		// user.
		mWeiboAuth = new WeiboAuth(this, "YOUR_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		mSsoHandler = new SsoHandler(WBAuthActivity.this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarding the result lets the SDK finish a sign-on that went through another app;
		// without it, AuthListener would not be called on that path.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid token leaves the activity open, so the user sees the error toast and
			// stays on this screen.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
				Toast.makeText(WBAuthActivity.this, "授权成功", Toast.LENGTH_LONG).show();
				WBAuthActivity.this.finish();
			} else {
				Toast.makeText(WBAuthActivity.this, "code 错误", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

		@Override
		public void onCancel() {

		}
	}

}
