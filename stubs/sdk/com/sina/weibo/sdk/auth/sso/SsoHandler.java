// Stand-in for the Sina Weibo SDK's SsoHandler: no Weibo app here, so authorize reports
// onWeiboException and no token is ever given.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("没有新浪微博客户端，无法授权"));
	}

	// 没有发起过授权，所以没有要处理的结果
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
