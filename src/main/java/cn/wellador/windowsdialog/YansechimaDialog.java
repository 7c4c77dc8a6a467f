/*
 * Dialog that shows a product's saved QR image and offers three share targets. onCreate inflates
 * the caller's layout, registers with the WeChat SDK, loads the image file named after the product
 * id, and builds the product link. onClick then either posts to Weibo through ShareWeiboFileTask
 * or sends the image to WeChat friends or the WeChat timeline. Login state in CommonConfig decides
 * whether the link carries a uid and whether Weibo sharing is allowed.
 */
package cn.wellador.windowsdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodDetail;
import cn.wellador.https.ShareWeiboFileTask;
import cn.wellador.tabhost.R;
import cn.wellador.tools.CreateQRImage;
import cn.wellador.tools.FileHelper;
import cn.wellador.tools.WeiXinWeiBoTools;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YansechimaDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private IWXAPI api;
	private CreateQRImage c;
	private GoodDetail gd;
	/**
	 * Prefix of the product link; onCreate appends the product id and, for a logged-in user, a uid
	 * query.
	 */
	private String gurl = "http://m.shop.example/product/detail/";
	private Bitmap bitmap = null;
	private String pictureDir = null;
	private int resource;
	private String text;

	public YansechimaDialog(String text, Context context, int theme,int resource,
			GoodDetail gd) {
		super(context, theme);
		this.context = context;
		this.gd = gd;
		this.resource=resource;
		this.text=text;
	}

	public YansechimaDialog(String text, Context context,int resource, GoodDetail gd) {
		super(context);
		this.context = context;
		this.gd = gd;
		this.text=text;
		this.resource=resource;
	}

	public Bitmap getBitmap(){
		return bitmap;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		// resource is the caller's layout id. It must contain imageView1 and the three share
		// ImageViews, or the lookups return null and the calls below throw.
		View view=View.inflate(context, resource, null);
		ImageView iv = ((ImageView) view
				.findViewById(R.id.imageView1));
		ImageView ivweibo=((ImageView) view
				.findViewById(R.id.iv_erwei_weibo));
		ivweibo.setOnClickListener(this);
		((ImageView) view
				.findViewById(R.id.iv_erwei_weixin)).setOnClickListener(this);
		((ImageView) view
				.findViewById(R.id.iv_erwei_weibo_pengyouquan)).setOnClickListener(this);

		Log.i("新浪微博分享我二维码", ivweibo+"");
		pictureDir = FileHelper.getErweiPath(context, gd.getId() + ".jpg");
		// If no path is found, bitmap stays null, so getBitmap returns null and the share actions
		// receive a null path.
		if (pictureDir != null) {
			bitmap = BitmapFactory.decodeFile(pictureDir);
			iv.setImageBitmap(bitmap);
		}
		// Example: id 42 and uid 7 give the prefix followed by 42?uid=7 while the session is
		// valid, or just the prefix followed by 42 otherwise.
		gurl += gd.getId();
		if (CommonConfig.globalInfo != null
				&& !CommonConfig.globalInfo.timeOut()) {
			gurl += "?uid=" + gd.getUid();
		}
		setContentView(view);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_erwei_weibo:
			if (CommonConfig.globalInfo != null
					&& !CommonConfig.globalInfo.timeOut()) {
				String url = context.getResources().getString(R.string.weiboshare_upload);
				NameValuePair nuid = new BasicNameValuePair("access_token", CommonConfig.authInfo.getAccess_token());
				NameValuePair npid = new BasicNameValuePair("status", gd.getTitle()+" "+gurl);
				// The local file path is sent as the pic value, not the image bytes;
				// CommonConfig.authInfo must already be set for the token above.
				NameValuePair npic = new BasicNameValuePair("pic", pictureDir);
				ShareWeiboFileTask swt = new ShareWeiboFileTask(url,context);
				swt.execute(nuid,npid,npic);
				
			}else{
				Toast.makeText(context, "对不起,先微博登录", 1000).show();
			}
			break;
		// After sending to friends, this case finishes the hosting screen, so context must be an
		// Activity; the timeline case leaves the screen open.
		case R.id.iv_erwei_weixin:
			String title = "给你推荐一个宝贝" + gd.getTitle()
					+ "只要扫一扫就行了,";
			// 0: 分享给微信好友
			WeiXinWeiBoTools.sendImagePath(api, title,
					title, pictureDir,
					0);
			((Activity) context).finish();
			break;
		case R.id.iv_erwei_weibo_pengyouquan:
			String timeline = "给大家推荐一个宝贝" + gd.getTitle()
					+ "只要扫一扫就行了,";
			// 1: 分享到朋友圈
			WeiXinWeiBoTools.sendImagePath(api, timeline,
					timeline, pictureDir,
					1);
			break;
		}
	}

}
