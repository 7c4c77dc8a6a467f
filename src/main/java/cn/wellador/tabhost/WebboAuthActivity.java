package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 腾讯微博授权
 */
public class WebboAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbo_auth);
	}
}
