/*
 * Shows a product's picture-and-text description in a WebView. onCreate builds the views through
 * initView, wraps the "desc" intent extra in a small HTML page and loads it, keeping the wrapped
 * page in text for the refresh button. The WebViewClient swaps the refresh icon to a loading image
 * when a page starts and back when it finishes.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class GoodDetailPicActivity extends Activity implements OnClickListener {

	private WebView wbView;
	private ImageView iv_back,iv_refresh;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gooddetailpic);
		initView();
		 text = getIntent().getStringExtra("desc");
		 // If the extra is missing, string concatenation puts the word null into the body. The
		 // style keeps html and body at full width and height and lets images keep their natural
		 // size.
		 text = "<html><head><style type='text/css'>html,body{width:100%;height:100%}img{width:auto;height:auto;}</style></head><body>"+text+"</body></html>";
		 Log.i("图文详情", text);
		 
		  wbView.getSettings().setDefaultTextEncodingName("utf-8");
		 Log.i("图文详情", text);
		 wbView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
	}

	private void initView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_good_detail_pic_back);
		iv_refresh = (ImageView) this.findViewById(R.id.iv_good_detail_pic_refresh);
		iv_back.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		wbView = (WebView) findViewById(R.id.webView1);
		WebSettings ws = wbView.getSettings();
		ws.setLoadsImagesAutomatically( true );
		ws.setBuiltInZoomControls(true);
		 wbView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					iv_refresh.setImageDrawable(getResources().getDrawable(
							R.drawable.tmall_icon_bar_refresh));
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					iv_refresh.setImageDrawable(getResources().getDrawable(
							R.drawable.tmall_icon_bar_refresh_loading));

				}

			});
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_good_detail_pic_back:
			finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.iv_good_detail_pic_refresh:
			// Reloads the page kept in text rather than reading the intent extra again, so the
			// wrapper is not added twice.
			wbView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
			break;

		default:
			break;
		}

	}

}
