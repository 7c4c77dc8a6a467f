/*
 * Screen that only shows the error layout when the network is unavailable.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 网络不可用时显示
 */
public class ErrorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error);
	}
}
