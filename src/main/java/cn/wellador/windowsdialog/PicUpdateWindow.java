package cn.wellador.windowsdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

/**
 * 功能：更换图片窗体
 */
public class PicUpdateWindow extends PopupWindow {

	private NoticeOKInterface interf;
	private Activity context;

	/**
	 * Same layout as MyPicChangeWindow, but all three buttons report to the activity itself.
	 * That activity must branch on the button ids and dismiss this window.
	 */
	public <A extends Activity & View.OnClickListener> PicUpdateWindow(final A context,
			NoticeOKInterface interf) {
		super(context);
		this.interf = interf;
		this.context = context;
		// Any exception here is only printed, which leaves the popup without content.
		try {
			// create a LayoutInflater instance
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// get the layout by inflater
			View view = inflater.inflate(R.layout.mychangepic, null);
			// 设置按钮监听
			Button bt = (Button) view.findViewById(R.id.bt_my_open_camera);
			Button bt2 = (Button) view.findViewById(R.id.bt_my_open_tuku);
			Button bt_4 = (Button) view
					.findViewById(R.id.bt_my_picchange_cancel);
			// 取消按钮
			bt_4.setOnClickListener(context);
			// 设置按钮监听
			bt.setOnClickListener(context);
			bt2.setOnClickListener(context);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体的背景
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			this.setContentView(view);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
