// Stand-in for the Tencent Weibo SDK's WeiboToken: only holds the token fields; the stand-in never hands one out.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String omasKey;
}
