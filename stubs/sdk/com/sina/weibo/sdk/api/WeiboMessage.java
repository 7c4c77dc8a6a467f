// Stand-in for the Sina Weibo SDK's WeiboMessage: only holds the media object (always an image in this app), nothing is sent.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public ImageObject mediaObject;
}
