// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that finds no WeChat app and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			// 没有微信，注册不成功
			public boolean registerApp(String appId) {
				return false;
			}

			// 没有微信，什么都不发送
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}

			// 0: 不支持任何接口，所以也不能分享到朋友圈
			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
