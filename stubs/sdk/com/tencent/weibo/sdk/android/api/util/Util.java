// Stand-in for the Tencent Weibo SDK's Util: saved values go to the platform's SharedPreferences,
// the local address comes from java.net, and no SDK config file is shipped.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Properties;

public class Util {

	private static final String PREFS_NAME = "ANDROID_SDK";

	public static void saveSharePersistent(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	// 没有保存过时返回 ""
	public static String getSharePersistent(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	// 第一个不是回环的IPv4地址，没有时返回null
	public static String getLocalIPAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 没有SDK的配置文件，所以每个属性(如APP_KEY)都是null
	public static Properties getConfig() {
		return new Properties();
	}
}
