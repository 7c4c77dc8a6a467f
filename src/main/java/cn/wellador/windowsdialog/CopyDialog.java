/*
 * Dialog with two clickable items, copy name and copy link, both wired in onCreate to the caller's
 * one listener, which tells them apart by view id.
 */
package cn.wellador.windowsdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.wellador.tabhost.R;

/**
 * 复制商品名称/链接的对话框，点击交给调用者的 listener 处理
 */
public class CopyDialog extends Dialog {
	private View.OnClickListener listener;

	public CopyDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy);
		findViewById(R.id.tv_d_copyname).setOnClickListener(listener);
		findViewById(R.id.tv_d_copylink).setOnClickListener(listener);
	}
}
