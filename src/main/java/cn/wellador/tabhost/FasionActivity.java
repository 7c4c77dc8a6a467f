/*
 * Screen for the recommendation tab that only shows its static layout.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推荐
 */
public class FasionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fasion);
	}
}
