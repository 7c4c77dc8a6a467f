// Stand-in for the WeChat SDK's WXTextObject: only holds the text, nothing is sent.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
