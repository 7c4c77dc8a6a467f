/*
 * Builds a wrap-content order menu popup from the mymoreorder layout and forwards taps on its
 * eight entries to one listener that tells them apart by view id. It uses the AnimBottom animation
 * style, takes focus and has a transparent background.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.wellador.tabhost.R;

/**
 * 我的订单更多点击弹窗
 */
public class MoreWindow extends PopupWindow{
	private Context context;
	private View.OnClickListener listener;
	public MoreWindow(Context context,View.OnClickListener listener) {
		// Uses the no-argument PopupWindow constructor; the context is used here only to inflate
		// the layout.
		super();
		this.context=context;
		this.listener=listener;
		// Each of the eight ids must exist in mymoreorder, or findViewById returns null and the
		// setOnClickListener call throws.
		View view=LayoutInflater.from(context).inflate(R.layout.mymoreorder, null);
		view.findViewById(R.id.lyyiwancheng).setOnClickListener(listener);
		view.findViewById(R.id.lydaifahuo).setOnClickListener(listener);
		view.findViewById(R.id.lydaifukuan).setOnClickListener(listener);
		view.findViewById(R.id.lydaishouhuo).setOnClickListener(listener);
		view.findViewById(R.id.lysaoyisao).setOnClickListener(listener);
		view.findViewById(R.id.lysongliwu).setOnClickListener(listener);
		view.findViewById(R.id.lyshezhi).setOnClickListener(listener);
		view.findViewById(R.id.lyfabu).setOnClickListener(listener);
		this.setContentView(view);
		this.setAnimationStyle(R.style.AnimBottom);
		//设置宽高
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹窗可获得焦点
		this.setFocusable(true);
		//设置背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		//设置背景视图
		this.setBackgroundDrawable(dw);
	}
}
