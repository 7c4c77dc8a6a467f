/*
 * Offers three choices in a popup: take a photo, pick one from the gallery, or cancel. For a
 * photo, onClick builds a timestamped JPEG file on external storage and hands its Uri both to the
 * NoticeOKInterface and to the shared CommonConfig.picUri. It then starts the camera with request
 * code 2, while a gallery pick uses request code 1. Both results arrive in the Activity passed as
 * context, which must tell them apart by those codes.
 */
package cn.wellador.windowsdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.wellador.config.CommonConfig;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：选择图片窗口
 */
public class MyPicChangeWindow extends PopupWindow implements
		android.view.View.OnClickListener {

	private Context context;
	private NoticeOKInterface interf;

	/**
	 * 'IMG' is quoted so it is copied literally; the rest is the current time to the second. Two
	 * photos started within the same second therefore get the same name, and the later one
	 * overwrites the earlier file.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public MyPicChangeWindow(Context context, NoticeOKInterface interf) {
		super(context);
		this.interf = interf;
		this.context = context;
		// Any exception while building the view is printed and swallowed, which leaves the popup
		// without content.
		try {
			// create a LayoutInflater instance
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// get the layout by inflater
			View view = inflater.inflate(R.layout.mychangepic, null);
			// 设置按钮监听
			Button bt = (Button) view.findViewById(R.id.bt_my_open_camera);
			Button bt2 = (Button) view.findViewById(R.id.bt_my_open_tuku);
			Button bt_4 = (Button) view.findViewById(R.id.bt_my_picchange_cancel);
			// 取消按钮
			bt_4.setOnClickListener(this);
			// 设置按钮监听
			bt.setOnClickListener(this);
			bt2.setOnClickListener(this);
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_my_picchange_cancel:
			dismiss();
			break;
		case R.id.bt_my_open_camera:
			CommonConfig.picUri = null;
			File tempFile = new File(Environment.getExternalStorageDirectory(),
					getPhotoFileName());
			interf.ShowOk(Uri.fromFile(tempFile));
			// The camera writes into the EXTRA_OUTPUT file, and its result Intent may carry no
			// data, so the result handler reads the photo location from this shared field.
			CommonConfig.picUri = Uri.fromFile(tempFile);
			Intent intent2 = new Intent();
			intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			intent2.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent2.putExtra("result-data", true);
			((Activity) context).startActivityForResult(intent2, 2);

			break;
		case R.id.bt_my_open_tuku:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			intent.putExtra("result-data", true);
			Activity my = (Activity) context;
			my.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
}
