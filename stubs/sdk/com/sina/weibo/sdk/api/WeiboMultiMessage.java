// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: only holds the text and image, nothing is sent.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
