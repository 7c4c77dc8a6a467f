/*
 * Displays the goodsshare layout only; the screen has no behaviour beyond inflating it.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

public class GoodsShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsshare);
	}
}
