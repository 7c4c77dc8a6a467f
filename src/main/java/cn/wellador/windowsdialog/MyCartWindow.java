/*
 * Builds a wrap-content, focusable cart menu popup from the carmenu layout, with the AnimBottom
 * animation and a translucent dark background. It attaches no click listeners, so any handling has
 * to be added through the content view.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.wellador.tabhost.R;

/**
 * 购物车弹窗
 */
public class MyCartWindow extends PopupWindow{
	private Context context;
	public MyCartWindow(Context context) {
		super(context);
		this.context=context;
		View view=LayoutInflater.from(context).inflate(R.layout.carmenu, null);
		this.setContentView(view);
		this.setAnimationStyle(R.style.AnimBottom);
		//设置宽高
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹窗可获得焦点
		this.setFocusable(true);
		//设置背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置背景视图
		this.setBackgroundDrawable(dw);
	}
}
