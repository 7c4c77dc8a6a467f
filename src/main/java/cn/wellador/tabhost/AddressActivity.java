package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 收货地址
 */
public class AddressActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
	}
}
