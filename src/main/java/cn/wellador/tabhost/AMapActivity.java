/*
 * Shows the last position known to the application's Baidu location client as latitude and
 * longitude, or a could-not-locate message when there is none; the back button only finishes.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;

/**
 * 地图
 */
public class AMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		findViewById(R.id.bt_amap_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 百度定位给出的当前位置
		BDLocation l = ((MainApplication) getApplication()).mLocationClient
				.getLastKnownLocation();
		TextView tv = (TextView) findViewById(R.id.tv_amap_position);
		// A null location gets the message instead of failing on l.getLatitude().
		if (l == null) {
			tv.setText("无法获取当前位置");
		} else {
			tv.setText("纬度：" + l.getLatitude() + "\n经度：" + l.getLongitude());
		}
	}
}
