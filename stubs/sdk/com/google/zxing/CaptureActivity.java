// Stand-in for the zxing camera scanner screen CaptureActivity: there is no camera here, so it only says
// so, and back closes it. It opens no camera device and uses no app resources.
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有相机，无法扫一扫");
		setContentView(tv);
	}
}
