// Stand-in for the Sina Weibo SDK's WeiboShareSDK: hands out an IWeiboShareAPI that finds no Weibo app
// and sends nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			// 没有微博客户端，注册不成功
			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppInstalled() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			// 0: 不支持任何接口
			public int getWeiboAppSupportAPI() {
				return 0;
			}

			// 什么都不发送
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				return false;
			}

			public boolean sendRequest(SendMessageToWeiboRequest request) {
				return false;
			}
		};
	}
}
