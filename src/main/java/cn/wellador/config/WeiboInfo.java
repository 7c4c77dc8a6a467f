/*
 * Static holder for the current Weibo auth info, user and code. Instance creates authInfo if it is
 * missing and marks it timed out when the private "authinfo" preferences hold no access_token.
 */
package cn.wellador.config;

import android.content.Context;

import cn.wellador.entity.SinaAuthInfo;
import cn.wellador.entity.WeiboUserInfo;

public class WeiboInfo {
	/**
	 * 当前用户的登录信息
	 */
	public static SinaAuthInfo authInfo;

	/**
	 * 当前用户
	 */
	public static WeiboUserInfo wuserInfo;

	public static String code;
	private static WeiboInfo instance = null;
	public static WeiboInfo Instance(Context context) {
		if (instance == null) {
			if (WeiboInfo.authInfo == null) {
				WeiboInfo.authInfo = new SinaAuthInfo();
			}
			if (context.getSharedPreferences("authinfo", Context.MODE_PRIVATE)
					.getString("access_token", null) == null) {
				authInfo.setTimeout(true);
			}
		}
		return instance;
	}

}
