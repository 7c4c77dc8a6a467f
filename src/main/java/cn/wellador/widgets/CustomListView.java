/*
 * ListView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest that fits a
 * MeasureSpec's size bits, so its height covers every row.
 */
package cn.wellador.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表行里的列表：高度按全部行计算，每一行都显示出来
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
