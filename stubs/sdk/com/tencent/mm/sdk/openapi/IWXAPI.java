// Stand-in for the WeChat SDK's IWXAPI: no WeChat app here, so nothing is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();
}
