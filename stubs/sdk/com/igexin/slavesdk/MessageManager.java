// Stand-in for the Getui push SDK's MessageManager: there is no push service here, so initialize keeps
// nothing and no message ever arrives.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static MessageManager instance;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	// 没有推送服务，什么都不做
	public void initialize(Context context) {
	}
}
