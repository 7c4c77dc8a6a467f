/*
 * Shows a bundled QR code image with an editable message and shares both to Sina Weibo. When the
 * stored Weibo access token is still valid, the share goes through WeiXinWeiBoTools; otherwise the
 * Weibo authorization screen opens instead.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import cn.wellador.config.CommonConfig;
import cn.wellador.https.ShareWeiboFileTask;
import cn.wellador.tools.AccessTokenKeeper;
import cn.wellador.tools.WeiXinWeiBoTools;

import java.io.File;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 推荐给好友
 * 
 */
public class InviteActivity extends Activity implements OnClickListener {
	private File file;
	/**
	 * Holds the decoded QR bitmap so that the image displayed and the image shared are the same
	 * object.
	 */
	private Bitmap bit;
	private String path = "";
	private EditText et = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite);
		findViewById(R.id.bt_good_detail_cancel).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		et = (EditText) findViewById(R.id.editText1);
		bit = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode);
		iv.setImageBitmap(bit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_good_detail_cancel:
			finish();
			// Applied right after finish so that closing uses these transition animations.
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.bt_share:

			// 当前 Token 是否有效
			if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
				WeiXinWeiBoTools.ShareToSinaWeibo(this, et.getText().toString(),bit);
			} else {// 进入授权界面进行授权
				Intent in = new Intent(this, WBAuthActivity.class);
				startActivity(in);
			}
			break;

		}

	}

	/**
	 * 分享到微博
	 */
	private void share() {
		NameValuePair npic = new BasicNameValuePair("pic", path);
		String url = getResources().getString(R.string.weiboshare_upload);

		NameValuePair nuid = new BasicNameValuePair("access_token",
				CommonConfig.authInfo.getAccess_token());
		NameValuePair npid = new BasicNameValuePair("status", et.getText()
				.toString());
		ShareWeiboFileTask swt = new ShareWeiboFileTask(url, this);
		swt.execute(nuid, npid, npic);

	}
}
