// Stand-in for the Sina Weibo SDK's WeiboShareSDK: hands out an IWeiboShareAPI that takes each request
// and keeps the last one (lastRequest) for a reader; there is no Weibo behind it, so nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static Object lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			// 没有微博客户端，注册不成功
			public boolean registerApp() {
				return false;
			}

			// 替身代替微博客户端收下请求
			public boolean isWeiboAppInstalled() {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			// 支持图文一起分享
			public int getWeiboAppSupportAPI() {
				return 10352;
			}

			// 收下请求，但什么都不发送
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				lastRequest = request;
				return false;
			}

			public boolean sendRequest(SendMessageToWeiboRequest request) {
				lastRequest = request;
				return false;
			}
		};
	}
}
