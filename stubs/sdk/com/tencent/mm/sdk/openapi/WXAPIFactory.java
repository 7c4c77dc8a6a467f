// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that takes each request and keeps the
// last one (lastReq) for a reader; there is no WeChat behind it, so nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			// 没有微信，注册不成功
			public boolean registerApp(String appId) {
				return false;
			}

			// 收下请求，但没有微信，什么都不发送
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return false;
			}

			// 0: 不支持任何接口，所以也不能分享到朋友圈
			public int getWXAppSupportAPI() {
				return 0;
			}

			// 替身代替微信收下请求
			public boolean isWXAppInstalled() {
				return true;
			}
		};
	}
}
