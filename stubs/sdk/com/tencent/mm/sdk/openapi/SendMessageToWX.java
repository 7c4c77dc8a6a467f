// Stand-in for the WeChat SDK's SendMessageToWX: only holds the request fields, nothing is sent.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
