/*
 * Shows a popup menu of twelve entries from the mymoreorder layout and turns each tap into
 * navigation. The constructor inflates the layout, wires every entry to this window's onClick, and
 * sets the popup's size, animation, focus and background. onClick then switches on the tapped
 * view's id. Most entries start an activity from the stored context, but the settings and fabu
 * entries cast that context to Activity, so the window must be built with an Activity for those
 * two to work.
 */
package cn.wellador.windowsdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.wellador.tabhost.MoreDingdanActivity;
import cn.wellador.tabhost.MoreFaActivity;
import cn.wellador.tabhost.MoreFanliActivity;
import cn.wellador.tabhost.MoreShouActivity;
import cn.wellador.tabhost.MoreSongActivity;
import cn.wellador.tabhost.MoreYouhuiActivity;
import cn.wellador.tabhost.OrderDaifahuoActivity;
import cn.wellador.tabhost.OrderDaishouhuoActivity;
import cn.wellador.tabhost.OrderFinishActivity;
import cn.wellador.tabhost.OrderWeifukuanActivity;
import cn.wellador.tabhost.R;

import com.google.zxing.CaptureActivity;

public class MyMoreWindow extends PopupWindow implements
		android.view.View.OnClickListener {
	/**
	 * onClick uses this to launch every entry; two entries cast it to Activity, which throws
	 * ClassCastException if another kind of Context was passed.
	 */
	private Context context;

	public MyMoreWindow(Context context) {
		super(context);

		this.context = context;
		// With a null root, the layout's own root size params are ignored, so the popup's size
		// comes only from setWidth and setHeight below.
		View view = LayoutInflater.from(context).inflate(R.layout.mymoreorder,
				null);
		this.setContentView(view);
		// Each id registered here needs a matching case in onClick; an id without one would still
		// be clickable but would do nothing.
		view.findViewById(R.id.lyyiwancheng).setOnClickListener(this);
		view.findViewById(R.id.lydaifahuo).setOnClickListener(this);
		view.findViewById(R.id.lydaifukuan).setOnClickListener(this);
		view.findViewById(R.id.lydaishouhuo).setOnClickListener(this);
		view.findViewById(R.id.lysaoyisao).setOnClickListener(this);
		view.findViewById(R.id.lysongliwu).setOnClickListener(this);
		view.findViewById(R.id.lyshezhi).setOnClickListener(this);
		view.findViewById(R.id.lyfabu).setOnClickListener(this);
		view.findViewById(R.id.lyshoukuan).setOnClickListener(this);
		view.findViewById(R.id.lydingdan).setOnClickListener(this);
		view.findViewById(R.id.lyfanli).setOnClickListener(this);
		view.findViewById(R.id.lyyouhui).setOnClickListener(this);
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
		// 0xb0000000 is ARGB with alpha 0xb0, which is 176 of 255 or about 69% opaque black. It is
		// set together with setFocusable(true) so the popup can close on the back key or a touch
		// outside it.
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View arg0) {
		// No entry calls dismiss(), so the popup stays showing behind the launched screen until it
		// is closed some other way.
		switch (arg0.getId()) {
		case R.id.lydaifukuan:
			Intent i1 = new Intent(context, OrderWeifukuanActivity.class);
			context.startActivity(i1);
			break;
		case R.id.lydaifahuo:
			Intent i2 = new Intent(context, OrderDaifahuoActivity.class);
			context.startActivity(i2);
			break;
		case R.id.lydaishouhuo:
			Intent i = new Intent(context, OrderDaishouhuoActivity.class);
			context.startActivity(i);
			break;
		case R.id.lyyiwancheng:
			Intent i5 = new Intent(context, OrderFinishActivity.class);
			context.startActivity(i5);
			break;
		case R.id.lysongliwu:
			Intent i3 = new Intent(context, MoreSongActivity.class);
			context.startActivity(i3);
			break;

		case R.id.lysaoyisao:
			// Started with plain startActivity, so no result from the capture screen comes back
			// through this window.
			Intent intent = new Intent(context, CaptureActivity.class);
			context.startActivity(intent);
			break;
		case R.id.lyyouhui:
			Intent i6 = new Intent(context, MoreYouhuiActivity.class);
			context.startActivity(i6);
			break;
		case R.id.lydingdan:
			Intent i7 = new Intent(context, MoreDingdanActivity.class);
			context.startActivity(i7);
			break;
		case R.id.lyfanli:
			Intent i8 = new Intent(context, MoreFanliActivity.class);
			context.startActivity(i8);
			break;
		case R.id.lyshoukuan:
			Intent intent9 = new Intent(context, MoreShouActivity.class);
			context.startActivity(intent9);
			break;
		// Opens the settings as the MY tab's own settings button does, with its extras and result.
		case R.id.lyshezhi:
			((Activity) context).findViewById(R.id.bt_my_setting).performClick();
			break;
		// This entry waits for a result, with request code 200. The context must therefore be
		// an Activity, and that Activity's onActivityResult receives requestCode 200.
		case R.id.lyfabu:
			Intent i11 = new Intent(context, MoreFaActivity.class);
			((Activity) context).startActivityForResult(i11, 200);
			break;
		}
	}

}
