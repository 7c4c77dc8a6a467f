package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
