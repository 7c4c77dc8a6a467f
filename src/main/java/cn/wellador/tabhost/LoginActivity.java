package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}
}
