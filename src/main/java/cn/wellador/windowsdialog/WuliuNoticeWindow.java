/*
 * Full-screen confirmation popup with OK and cancel buttons, shown with the Animleft animation
 * style.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.wellador.tabhost.R;

public class WuliuNoticeWindow extends PopupWindow {

	
	private Context context;
	

	
	/**
	 * Both buttons report to the caller's listener. That listener must tell btok from btcancle and
	 * dismiss the window itself, because nothing here calls dismiss.
	 */
	public WuliuNoticeWindow(Context context,View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.notice, null);
		this.setContentView(view);
		this.context=context;

		view.findViewById(R.id.btok).setOnClickListener(listener);
		view.findViewById(R.id.btcancle).setOnClickListener(listener);
		// 设置弹出窗体动画效果
		
		this.setAnimationStyle(R.style.Animleft);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

}
