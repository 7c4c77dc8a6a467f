/*
 * Children are measured first, then place() runs the same wrapping pass twice: in onMeasure to
 * size the layout and in onLayout to position the children within the width finally given.
 */
package cn.wellador.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.wellador.tabhost.R;

/**
 * 流式布局：子 View 从左到右排，一行放不下就换行。
 * 间距取 FlowLayout 的 horizontalSpacing / verticalSpacing 属性
 */
public class CustomFlowLayout extends ViewGroup {
	private int horizontalSpacing;
	private int verticalSpacing;

	public CustomFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// An unspecified width means unlimited room, so every child stays on one row.
			width = Integer.MAX_VALUE;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int[] size = place(width, false);
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec),
				resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** 按宽度 width 排列子 View，layout 为 true 时摆放，返回所需的宽和高 **/
	private int[] place(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// 放不下就换行
			if (x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + cw, y + ch);
			}
			maxWidth = Math.max(maxWidth, x + cw);
			x += cw + horizontalSpacing;
			rowHeight = Math.max(rowHeight, ch);
		}
		// maxWidth is taken before spacing is added, so no trailing gap counts; the height
		// includes the last row.
		return new int[] { maxWidth + getPaddingRight(),
				y + rowHeight + getPaddingBottom() };
	}
}
