/*
 * Creates one LocationClient on the application context when the process starts and keeps it in a
 * public field.
 */
package cn.wellador.tabhost;

import android.app.Application;

import com.baidu.location.LocationClient;

public class MainApplication extends Application {
	public LocationClient mLocationClient = null;

	public void onCreate() {
		mLocationClient = new LocationClient(this);
		super.onCreate();
	}

}
