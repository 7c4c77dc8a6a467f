/*
 * Screen whose one button starts Tencent Weibo authorization through WeiXinWeiBoTools; when that
 * reports back, the screen finishes with RESULT_OK.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.WeiXinWeiBoTools;

/**
 * 腾讯微博授权
 */
public class WebboAuthActivity extends Activity implements View.OnClickListener, NoticeOKInterface {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbo_auth);
		findViewById(R.id.bt_webbo_auth).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 授权通过后 auth 保存 ACCESS_TOKEN 等，再回调 ShowOk
		WeiXinWeiBoTools.auth(0L, "YOUR_TENCENT_WEIBO_APP_SECRET", this, this);
	}

	@Override
	public void ShowOk(Object obj) {
		// The callback value is not checked: any call counts as success to the caller.
		setResult(RESULT_OK);
		finish();
	}
}
