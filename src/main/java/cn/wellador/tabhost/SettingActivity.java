/*
 * Settings screen that routes button taps to the map, password change, profile edit, QR-code and
 * logout screens, or to a home-screen shortcut request. The shortcut uses the "name", "uid" and
 * "bt" (icon bitmap) values from the launching intent. Profile editing is started for a result.
 * When it succeeds, this screen returns result code 10 to its caller. Logout returns RESULT_OK.
 * The back button returns `result`.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.tools.LoginInfoKeeper;

public class SettingActivity extends Activity implements OnClickListener {
	/**
	 * Icon for the shortcut, read once from the "bt" extra in onCreate.
	 */
	private Bitmap bt;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used for InfoModifyActivity below. Only an OK result from it
		// closes this screen, with code 10.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				setResult(10);
				finish();
			}
		}
	}

	/**
	 * Nothing here assigns it after its declaration, so the back button always returns 0.
	 */
	private int result = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		ImageButton bt_settingback = (ImageButton) this
				.findViewById(R.id.bt_my_setting_back);
		bt_settingback.setOnClickListener(this);
		findViewById(R.id.bt_my_setting_exit).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.bt_my_setting_edit).setOnClickListener(this);
		findViewById(R.id.bt_my_setting_update).setOnClickListener(this);
		findViewById(R.id.btl).setOnClickListener(this);
		bt = (Bitmap) getIntent().getParcelableExtra("bt");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btl:
			Intent i = new Intent(this, AMapActivity.class);
			startActivity(i);
			break;
		case R.id.bt_my_setting_back:
			setResult(result);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.bt_my_setting_update:
			// 修改密码
			i = new Intent(this, InfoPwdActivity.class);
			startActivity(i);
			break;
		case R.id.bt_my_setting_edit:
			// 编辑资料
			i = new Intent(this, InfoModifyActivity.class);
			startActivityForResult(i, 100);
			break;
		case R.id.bt_my_setting_exit:
			// 安全退出
			new LoginInfoKeeper();

			// Logout clears both the in-memory uid and the stored login info before returning
			// RESULT_OK.
			CommonConfig.globalInfo.setUid(null);
			LoginInfoKeeper.clear(this);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.button1:
			i = new Intent(this,MyErweiActivity.class);
			i.putExtra("uid", getIntent().getStringExtra("uid"));
			startActivity(i);
			break;
		case R.id.button2:
			try {
				// Asks the launcher to add a shortcut named by the "name" extra, with icon `bt`.
				// The shortcut targets FlashActivity with the "uid" extra and my=false. Any
				// exception while building or sending the request only produces a failure toast.
				Intent shortcutintent = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				// 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
				shortcutintent.putExtra("duplicate", false);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ""
						+ getIntent().getStringExtra("name"));
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bt);
				Intent itarget = new Intent(getApplicationContext(),
						FlashActivity.class);
				itarget.addCategory(Intent.CATEGORY_LAUNCHER);
				itarget.putExtra("uid", getIntent().getStringExtra("uid"));
				itarget.putExtra("my", false);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, itarget);
				sendBroadcast(shortcutintent);
			} catch (Exception ee) {
				ee.printStackTrace();
				Toast.makeText(this, "创建快捷方式失败", 500).show();
			}
			break;
		default:
			break;
		}
	}
}
