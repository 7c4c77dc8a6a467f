// Stand-in for the Tencent Weibo SDK's HttpCallback: the request callback the app implements.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
