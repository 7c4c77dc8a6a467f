// Stand-in for the Sina Weibo SDK's WeiboAuth: only the app's sign-in settings; there is no Weibo sign-in here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
