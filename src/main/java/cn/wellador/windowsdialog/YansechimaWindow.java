/*
 * A full-screen popup that collects a product's size, colour and quantity as text and turns them
 * into a GoodPro. The caller's click listener is attached to two confirm buttons, and the third
 * button only dismisses the window. Calling isNull before getPro guards against empty input,
 * because getPro parses the quantity with Integer.parseInt and then clears all three fields.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.wellador.entity.GoodPro;
import cn.wellador.tabhost.R;

/*
 * 商品的尺码，颜色  ，数量录入
 */
public class YansechimaWindow extends PopupWindow {
	private Context context;
	private OnClickListener listener;
	private EditText tvchima;
	private EditText tvyanse;
	private EditText tvshuliang;

	/**
	 * Reads all three fields before clearing them, so the next entry starts blank; a second call
	 * with no new input would parse an empty quantity and throw NumberFormatException.
	 */
	public GoodPro getPro() {
		String chima = tvchima.getText().toString();
		String yanse = tvyanse.getText().toString();
		String shuliang = tvshuliang.getText().toString();
		GoodPro p = new GoodPro();
		p.setChima(chima);
		p.setYanse(yanse);
		p.setCount(Integer.parseInt(shuliang));
		tvchima.setText("");
		tvyanse.setText("");
		tvshuliang.setText("");
		return p;
	}

	/**
	 * Values are trimmed, so a field holding only spaces counts as empty; returns true if any one
	 * of the three is empty.
	 */
	public boolean isNull() {
		String chima = tvchima.getText().toString().trim();
		String yanse = tvyanse.getText().toString().trim();
		String shuliang = tvshuliang.getText().toString().trim();
		if (chima.equals("") || yanse.equals("") || shuliang.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public YansechimaWindow(Context context, OnClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.yansechima,
				null);
		// 设置窗体的内容
		this.setContentView(view);
		tvchima = (EditText) view.findViewById(R.id.tvchima);
		tvyanse = (EditText) view.findViewById(R.id.tvyanse);
		tvshuliang = (EditText) view.findViewById(R.id.tvshuliang);
		View btsure1 = view.findViewById(R.id.btsure1);
		View btsure2 = view.findViewById(R.id.btsure2);
		View btsure3 = view.findViewById(R.id.btsure3);
		// Both confirm buttons share the caller's listener, which must tell them apart by view id.
		btsure1.setOnClickListener(listener);
		btsure2.setOnClickListener(listener);
		btsure3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YansechimaWindow.this.dismiss();
			}
		});
		// 设置动画效果
		this.setAnimationStyle(R.style.Animleft);
		// 设置窗体的大小，宽度和高度都填充整个屏幕
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置窗体可以获取到焦点
		this.setFocusable(true);
		// ARGB value: alpha 0xb0 over black gives a translucent, dimmed backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 为窗体设置背景颜色
		this.setBackgroundDrawable(dw);

	}

}
