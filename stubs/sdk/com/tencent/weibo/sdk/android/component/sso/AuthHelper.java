// Stand-in for the Tencent Weibo SDK's AuthHelper: no Tencent Weibo app here, so auth only reports
// onWeiBoNotInstalled to the registered listener and never passes; the listener is kept readable.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	public static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static boolean auth(Context context, String name) {
		listener.onWeiBoNotInstalled();
		return false;
	}
}
