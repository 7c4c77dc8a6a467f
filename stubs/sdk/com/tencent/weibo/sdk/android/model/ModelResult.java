// Stand-in for the Tencent Weibo SDK's ModelResult: the result the app reads in its HttpCallback;
// the stand-ins never make one.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private boolean expires;
	private boolean success;
	private String error_message;

	public boolean isExpires() {
		return expires;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getError_message() {
		return error_message;
	}
}
