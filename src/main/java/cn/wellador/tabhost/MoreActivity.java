/*
 * Screen of extra actions: eight buttons go through one onClick switch to open other activities,
 * share a web page through the WeChat API, clear cached files or show the installed version name.
 * The IWXAPI is created and registered in onCreate, before any click can use it. Both share paths
 * require WeChat installed and an existing myname.jpg under the files directory's config path;
 * they differ only in the scene argument passed to WeiXinWeiBoTools.sendWebPage, 1 for invitedQ
 * and 0 for invited.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.tools.FileHelper;
import cn.wellador.tools.WeiXinWeiBoTools;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class MoreActivity extends Activity implements View.OnClickListener {

	private AlertDialog ad;

	/**
	 * WeChat SDK handle used by both share paths; created once per activity instance.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.more);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// Registration uses the same id as createWXAPI and happens before any button listener is
		// attached.
		api.registerApp("YOUR_WX_APP_ID");

		findViewById(R.id.bt_more_about).setOnClickListener(this);

		findViewById(R.id.bt_more_clearcache).setOnClickListener(this);

		findViewById(R.id.bt_more_feed).setOnClickListener(this);

		findViewById(R.id.bt_more_weibo).setOnClickListener(this);

		findViewById(R.id.bt_more_weixin).setOnClickListener(this);

		findViewById(R.id.bt_more_tuijian).setOnClickListener(this);

		findViewById(R.id.bt_more_checkupdate).setOnClickListener(this);

		findViewById(R.id.bt_more_weiinquan).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The four activity-opening cases call overridePendingTransition right after
		// startActivity, the point at which it applies to that launch.
		switch (v.getId()) {
		case R.id.bt_more_feed:

			Intent i = new Intent(this, FeedActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.bt_more_about:
			Intent i2 = new Intent(this, AboutActivity.class);
			startActivity(i2);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.bt_more_weibo:
			Intent i1 = new Intent(this, InviteActivity.class);
			startActivity(i1);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.bt_more_weiinquan:
			invitedQ();
			break;
		case R.id.bt_more_weixin:
			invited();
			break;
		case R.id.bt_more_tuijian:
			Intent i11 = new Intent(this, FasionActivity.class);
			startActivity(i11);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.bt_more_clearcache:
			clearCache();
			break;
		case R.id.bt_more_checkupdate:

			checkupdate();

			break;
		}
	}

	private void invitedQ() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_LONG).show();

		} else {
			// CONFIG_FILE_PATH is appended to the files directory without a separator, so it must
			// begin with one for the path to nest inside that directory.
			String path = this.getFilesDir().getAbsolutePath()
					+ CommonConfig.CONFIG_FILE_PATH + "/myname.jpg";

			File file = new File(path);
			if (!file.exists()) {
				String tip = "没有找到对应的二维码图片";
				// The toast includes the full path that was checked.
				Toast.makeText(this, tip + " path = " + path, Toast.LENGTH_LONG).show();
			} else {
				String url = "http://m.shop.example/";
				// Scene argument 1 is the only difference from invited.
				WeiXinWeiBoTools
						.sendWebPage(
								api,
								"马云又开始惆怅了！O2O改写电商模式，示例商城APP让买卖更亲近，指尖上的商机，你不能错过",
								"即拍即卖，一键推广，在线支付!掌上示例商城，桶桶金，轻松挣",
								url,
								getResources().getDrawable(
										R.drawable.weiwei_desk1), 1, this);
			}
		}
	}

	private void checkupdate() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			// Flags 0 asks only for basic package info, enough for versionName; nothing is fetched
			// over the network.
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pi.versionName;
		Toast.makeText(MoreActivity.this, "当前版本:" + version, 1000).show();
	}

	private void clearCache() {
		Toast.makeText(MoreActivity.this, "正在清除缓存", 1000).show();

		// Deletes the two CommonConfig paths through FileHelper and then the app cache, with one
		// toast before and one after.
		FileHelper.deleteFile(CommonConfig.ERWEI_DIANPU_PATH,
				MoreActivity.this);
		FileHelper.deleteFile(CommonConfig.ERWEI_PATH, MoreActivity.this);
		FileHelper.deleteCache(MoreActivity.this);
		Toast.makeText(MoreActivity.this, "清除完毕", 1000).show();
	}

	/**
	 * Same checks and message as invitedQ, sent with scene argument 0.
	 */
	private void invited() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_LONG).show();

		} else {
			String path = this.getFilesDir().getAbsolutePath()
					+ CommonConfig.CONFIG_FILE_PATH + "/myname.jpg";

			File file = new File(path);
			if (!file.exists()) {
				String tip = "没有找到对应的二维码图片";
				Toast.makeText(this, tip + " path = " + path, Toast.LENGTH_LONG).show();
			} else {
				String url = "http://m.shop.example/";
				WeiXinWeiBoTools
						.sendWebPage(
								api,
								"马云又开始惆怅了！O2O改写电商模式，示例商城APP让买卖更亲近，指尖上的商机，你不能错过",
								"即拍即卖，一键推广，在线支付!掌上示例商城，桶桶金，轻松挣",
								url,
								getResources().getDrawable(
										R.drawable.weiwei_desk1), 0, this);
			}
		}
	}

}
