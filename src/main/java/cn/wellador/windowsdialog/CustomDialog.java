/*
 * Shows a product's QR image, inflated from a caller-given layout, and offers three share targets.
 * onCreate registers the WeChat API and decodes the image file named after the product id. It also
 * extends gurl with that id and, for a live session, the uid. onClick then either shares the
 * decoded bitmap to Sina Weibo or opens WBAuthActivity when the stored token is not valid. Its
 * other two branches send the image path to WeChat through WeiXinWeiBoTools. Both share paths
 * depend on onCreate having run first.
 */
package cn.wellador.windowsdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodDetail;
import cn.wellador.tabhost.R;
import cn.wellador.tabhost.WBAuthActivity;
import cn.wellador.tools.AccessTokenKeeper;
import cn.wellador.tools.FileHelper;
import cn.wellador.tools.WeiXinWeiBoTools;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class CustomDialog extends Dialog implements View.OnClickListener{
	private Bitmap bitmap=null;
	private String pictureDir=null;
	private Context context;
	private GoodDetail gd;
	/**
	 * Base address; onCreate appends the product id and, while CommonConfig.globalInfo exists and
	 * has not timed out, "?uid=" plus the uid, e.g. id 42 and uid 7 give base + "42?uid=7".
	 */
	private String gurl="http://m.shop.example/product/detail/";
	/**
	 * Layout inflated as the dialog content; it must contain imageView1 and the three share icons,
	 * or findViewById returns null and the listener calls throw.
	 */
	private int resource;
	private String text;
	private IWXAPI api;
	public CustomDialog(String text, Context context,int theme, int resource,GoodDetail gd) {
		super(context, theme);
		this.context=context;
		this.gd=gd;
		this.resource=resource;
		this.text=text;
	}
	public CustomDialog(String text, Context context, int resource,GoodDetail gd) {
		super(context);
		this.context=context;
		this.gd=gd;
		this.text=text;
		this.resource=resource;
	}
    /**
     * Null until onCreate has decoded the file; it stays null when the path is null or the file
     * cannot be decoded.
     */
    public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//微信
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		View view=View.inflate(context, resource, null);
		ImageView iv=(ImageView)view.findViewById(R.id.imageView1);
		ImageView ivweibo=(ImageView)view.findViewById(R.id.iv_erwei_weibo);
		ivweibo.setOnClickListener(this);
		view.findViewById(R.id.iv_erwei_weixin).setOnClickListener(this);
		view.findViewById(R.id.iv_erwei_weibo_pengyouquan).setOnClickListener(this);
		Log.i("新浪微博分享我二维码", ""+ivweibo);
		// Path of "<id>.jpg" from FileHelper; the same path is later handed to WeChat unchanged.
		pictureDir=FileHelper.getErweiPath(context, gd.getId()+".jpg");
		if (pictureDir != null) {
			bitmap=BitmapFactory.decodeFile(pictureDir);
			iv.setImageBitmap(bitmap);
		}
		gurl+=gd.getId();
		if (CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()) {
			gurl+="?uid="+gd.getUid();
		}		
		this.setContentView(view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_erwei_weibo:
			// A valid stored token shares the bitmap directly; otherwise the authorization screen
			// is opened and the share is not retried here.
			if(AccessTokenKeeper.readAccessToken(context).isSessionValid()) {
				WeiXinWeiBoTools.ShareToSinaWeibo(context, bitmap);
			}else{
				Intent in=new Intent(context,WBAuthActivity.class);
				context.startActivity(in);
			}
			
			break;
		case R.id.iv_erwei_weixin:
			String title="给你推荐一个宝贝"+gd.getTitle()+"只要扫一扫就行了,";
			WeiXinWeiBoTools.sendImagePath(api, title, title, pictureDir, 0);
			((Activity)context).finish();
			break;
		case R.id.iv_erwei_weibo_pengyouquan:
			String pyqtitle="给大家推荐一个宝贝"+gd.getTitle()+"只要扫一扫就行了,";
			// Same call as the WeChat branch with a different title and last argument 1 instead of
			// 0, and without finishing the activity.
			WeiXinWeiBoTools.sendImagePath(api, pyqtitle, pyqtitle, pictureDir, 1);
			break;
		default:
			break;
		}
	}
}
