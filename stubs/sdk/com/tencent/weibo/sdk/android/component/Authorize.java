// Stand-in for the Tencent Weibo SDK's Authorize screen: there is no Tencent Weibo sign-in here, so it
// only says so, and back closes it without a result.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("无法登录腾讯微博");
		setContentView(tv);
	}
}
