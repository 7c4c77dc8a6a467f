/*
 * Builds a share menu from the goodsshare layout and routes its three buttons to one
 * caller-supplied listener, which tells them apart by view id. The window spans the screen width,
 * wraps its height, takes focus and uses a translucent dark background.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.wellador.tabhost.R;

/**
 * 分享
 *
 */
public class GoodShareWindow extends PopupWindow {

	/**
	 * Inflated goodsshare layout, which becomes the popup's content view once setup succeeds.
	 */
	private View mMenuView;
	private Context context;
	public GoodShareWindow(Context context,View.OnClickListener listen) {
		  super(context);
		  this.context=context;
	      try {
			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.goodsshare, null);
			
			// 设置按钮监听
			Button bt1 = (Button) mMenuView
			        .findViewById(R.id.bt_goods_share_weixin);
			bt1.setOnClickListener(listen);
			Button bt2 = (Button) mMenuView
			        .findViewById(R.id.bt_goods_share_weixinqu);
			bt2.setOnClickListener(listen);
			Button bt3 = (Button) mMenuView
			        .findViewById(R.id.bt_goods_share_zhannei);
			bt3.setOnClickListener(listen);
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明(窗口外部的颜色)
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
		} catch (Exception ee) {
			// Any failure during inflation or setup is only logged, leaving the window without the
			// settings that came after it, possibly without content.
			ee.printStackTrace();
		}
	      
	}

}
