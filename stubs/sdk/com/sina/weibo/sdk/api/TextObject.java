// Stand-in for the Sina Weibo SDK's TextObject: only holds the text, nothing is sent.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
