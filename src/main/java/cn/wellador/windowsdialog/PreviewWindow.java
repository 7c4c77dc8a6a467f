/*
 * Shows a Base64-encoded image in a popup with a size label and frees the image when the popup
 * closes. setImg decodes the text into a Bitmap and displays it. Tapping imageView1 runs clear,
 * which detaches and recycles that Bitmap, and then dismisses the window.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.wellador.tabhost.R;

import com.tencent.mm.algorithm.Base64;

public class PreviewWindow extends PopupWindow implements
		android.view.View.OnClickListener {
	private Context context;
	private ImageView ivshow;
	private TextView tvshow;
	private Bitmap bm;

	public PreviewWindow(Context context) {
		super(context);

		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.preview,
				null);
		this.setContentView(view);
		view.findViewById(R.id.imageView1).setOnClickListener(this);
		ivshow = (ImageView) view.findViewById(R.id.imageView2);
		tvshow = (TextView) view.findViewById(R.id.textView1);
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
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imageView1:
			clear();
			dismiss();
			break;
		}
	}

	/**
	 * The drawable is removed before recycle so the ImageView never draws a recycled Bitmap. The
	 * null and isRecycled checks cover closing before any setImg, and closing twice.
	 */
	private void clear() {
		ivshow.setImageDrawable(null);
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}

	}

	public void setImg(String value) {
		byte[] bts = Base64.decode(value);
		// Integer division rounds down and then 1 is added, so 500 bytes shows 1kb and 2048 bytes
		// shows 3kb.
		tvshow.setText((bts.length / 1024 + 1) + "kb");
		// BitmapFactory returns null if the bytes are not a decodable image; the view then shows
		// nothing, and clear skips the recycle.
		bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
		LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ivshow.setLayoutParams(ls);
		ivshow.setImageBitmap(bm);
	}

}
