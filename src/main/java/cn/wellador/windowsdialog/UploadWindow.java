/*
 * Full-screen popup that reports upload progress. The caller sets the per-image text with setIndex
 * and setSucces and drives the bar with setPr.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellador.tabhost.R;

public class UploadWindow extends PopupWindow implements
		android.view.View.OnClickListener {
	private Context context;

	private ProgressBar pb;
	private TextView tv;
	public UploadWindow(Context context) {
		super(context);

		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.uploadpro,
				null);
		this.setContentView(view);
		pb=(ProgressBar)view.findViewById(R.id.progressBar2);
		tv=(TextView)view.findViewById(R.id.textView1);
		// 设置弹出窗体动画效果

		this.setAnimationStyle(R.style.AnimBottom);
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		}
	}



	/**
	 * i is shown exactly as given; the caller decides whether numbering starts at 0 or 1.
	 */
	public void setIndex(int i) {
		tv.setText("正在上传第"+i+"图片");
	}
	
	public void setSucces(int i){
		tv.setText("第"+i+"张图片上传成功");
	}
	/**
	 * Unless the layout sets another maximum, the bar's default of 100 makes pr a percentage. At
	 * 100 or more, the text is replaced by the finished message, overwriting whatever setIndex or
	 * setSucces last wrote.
	 */
	public void setPr(int pr){
		pb.setProgress(pr);
		if(pr>=100){
			tv.setText("完成");
		}
	}

}
