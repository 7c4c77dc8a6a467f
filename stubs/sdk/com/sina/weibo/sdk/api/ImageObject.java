// Stand-in for the Sina Weibo SDK's ImageObject: holds the image path or the bitmap it is given; nothing is sent.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public String imagePath;
	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
