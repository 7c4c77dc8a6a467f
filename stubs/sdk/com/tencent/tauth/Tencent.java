// Stand-in for the QQ SDK's Tencent: keeps the last share's params (lastParams) for a reader; no QQ app
// here, so nothing is shared and the listener is never called.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Bundle lastParams;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	// 收下参数；没有QQ，不分享，也不回调
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastParams = params;
	}
}
