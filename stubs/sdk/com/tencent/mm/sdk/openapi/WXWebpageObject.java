// Stand-in for the WeChat SDK's WXWebpageObject: only holds the page url, nothing is sent.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
