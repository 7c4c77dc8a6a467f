// Stand-in for the Baidu location SDK's LocationClient: the app only builds one and never asks it for a
// location, so it holds nothing and draws nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}
}
