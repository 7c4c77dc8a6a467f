/*
 * Gallery subclass adding only the constructor used when inflating from layout XML.
 */
package cn.wellador.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页和详情页的图片 Gallery
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
