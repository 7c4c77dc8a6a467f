/*
 * Screen for discounts that only shows its static layout.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 优惠
 */
public class MoreYouhuiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreyouhui);
	}
}
