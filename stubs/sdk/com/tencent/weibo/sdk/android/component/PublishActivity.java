// Stand-in for the Tencent Weibo SDK's PublishActivity: there is no Tencent Weibo here, so nothing is
// published; it only says so, and back closes it.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PublishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("无法发布腾讯微博");
		setContentView(tv);
	}
}
