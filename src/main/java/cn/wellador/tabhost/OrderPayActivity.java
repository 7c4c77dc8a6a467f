/*
 * Opens the payment page in a WebView with JavaScript enabled, by posting the user id and the
 * order id to hostname plus gopayorder. A dialog with a redirecting message is shown whenever a
 * page starts loading and is cancelled when it finishes.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.wellador.config.CommonConfig;

import org.apache.http.util.EncodingUtils;

/**
 * 付款
 */
public class OrderPayActivity extends Activity {
	private WebView webView;
	private String url;
	private boolean isOther=true;
	private Dialog d=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_pay);
		AlertDialog.Builder b=new AlertDialog.Builder(OrderPayActivity.this);
		b.setMessage("跳转到支付页面...");
		d=b.create();
		
        // A missing "other" extra reads as false, replacing the field's initial true.
        this.isOther=this.getIntent().getBooleanExtra("other",false);
       
		webView = (WebView) this.findViewById(R.id.webView1);
		// This client is replaced by the one set below before any page is loaded.
		webView.setWebViewClient(new WebViewClient() {
		});
	url=getString(R.string.hostname)+getString(R.string.gopayorder);
		webView.getSettings().setJavaScriptEnabled(true);
		// 此处为用户ID
		String data = "uid=" + CommonConfig.globalInfo.getUid() + "&tid="
				+ this.getIntent().getStringExtra("tid");
		// For example, uid u1, tid T9 and other set to true give the body uid=u1&tid=T9&t=1.
		if(isOther){
			data+="&t=1";
		}
	    byte[] postData = EncodingUtils.getBytes(data, "BASE64");
	    Log.i("请求路径", url);
	    Log.i("请求参数", data);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				d.cancel();
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the same dialog instance again.
				d.show();
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.postUrl(url, postData);
		
	}
	
}
