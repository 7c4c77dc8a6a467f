// Stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest: only holds the request fields, nothing is sent.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
