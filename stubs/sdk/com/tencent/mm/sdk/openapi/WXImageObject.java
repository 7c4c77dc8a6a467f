// Stand-in for the WeChat SDK's WXImageObject: only holds the image bytes, nothing is sent.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
