// Stand-in for the WeChat SDK's WXMediaMessage: only holds the message fields, nothing is sent.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	// 文本、图片、网页对象的共同类型
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
