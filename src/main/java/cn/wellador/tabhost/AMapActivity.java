package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;

/**
 * 地图
 */
public class AMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
	}
}
