// Stand-in for the Sina Weibo SDK's ImageObject: holds the image path; nothing is sent, so a bitmap is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public String imagePath;

	// 不发送，所以不保存图片
	public void setImageObject(Bitmap bitmap) {
	}
}
