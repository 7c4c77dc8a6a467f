/*
 * Holds the application key and id constants for the Baidu map SDK.
 */
package cn.wellador.baidumap;

public interface BaiduConfig {
	public final static String APPKEY="YOUR_BAIDU_APPKEY";
	public final static String APPID="YOUR_BAIDU_APPID";
}
