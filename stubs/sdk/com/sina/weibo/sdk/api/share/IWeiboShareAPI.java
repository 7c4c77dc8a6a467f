// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: no Weibo app here, so nothing is sent.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean sendRequest(SendMessageToWeiboRequest request);
}
