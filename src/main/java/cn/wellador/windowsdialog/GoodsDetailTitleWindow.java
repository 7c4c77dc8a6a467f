/*
 * Builds a full-screen share panel for a product. It holds an editable text prefilled with the
 * product title, a thumbnail loaded asynchronously, and two buttons wired to the caller's
 * listener. getText returns the user's final text, and getBitmap returns the thumbnail once it has
 * arrived.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.wellador.entity.GoodDetail;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

/**
 * 商品详情分享
 */
public class GoodsDetailTitleWindow extends PopupWindow{

	private ImageView iv;
	private Context context;
	private EditText etcontent;
	private View.OnClickListener listener;
	/**
	 * Loader used once in the constructor; its callback fills iv.
	 */
	private RemoteImgHelper he=new RemoteImgHelper();
	public GoodsDetailTitleWindow(Context context,View.OnClickListener listener,GoodDetail gd) {
		super(context);
		this.context=context;
		this.listener=listener;
		View view=LayoutInflater.from(context).inflate(R.layout.shares, null);
		this.setContentView(view);
		etcontent=(EditText)view.findViewById(R.id.editText1);
		etcontent.setText("给你推荐一个宝贝"+gd.getTitle());
		iv=(ImageView)view.findViewById(R.id.imageView1);
		// Requests the smaller variant by rewriting the size token in the picture address, e.g.
		// "a_400_500.jpg" becomes "a_100_100.jpg"; an address without the token is loaded
		// unchanged.
		he.loadImage(gd.getPic().replace("_400_500", "_100_100"), false, new NoticeOKInterface() {
			
			@Override
			public void ShowOk(Object obj) {
				// The delivered object is cast to Drawable, so the loader must pass one.
				iv.setImageDrawable((Drawable) obj);
			}
		});
		view.findViewById(R.id.btsok).setOnClickListener(listener);
		view.findViewById(R.id.btsc).setOnClickListener(listener);
		this.setAnimationStyle(R.style.Animleft);
		//设置宽高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹窗可获得焦点
		this.setFocusable(true);
		//设置背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置背景视图
		this.setBackgroundDrawable(dw);
	}
	/**
	 * Returns the text as currently edited, not the original prefill.
	 */
	public String getText(){
		return etcontent.getText().toString();
	}
	/**
	 * Casts whatever iv currently holds, so it works only once a BitmapDrawable is set; before the
	 * thumbnail arrives the layout's own drawable, possibly null, is what gets cast.
	 */
	public Bitmap getBitmap(){
		BitmapDrawable bd=(BitmapDrawable)iv.getDrawable();
		return bd.getBitmap();
	}
}
