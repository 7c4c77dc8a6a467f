/*
 * Logs in or registers from one form: both buttons post name and password through CustomAsyncTask,
 * which calls ShowOk with a LoginInfo or null. The pressed button sets error first, so a failure
 * toast matches the action. A success becomes the global login, is saved, starts the avatar
 * download and switches the main screen's tab before closing.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.https.CustomAsyncTask;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.FileRemoteHelper;
import cn.wellador.tools.LoginInfoKeeper;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */
public class LoginActivity extends Activity implements OnClickListener,
		NoticeOKInterface {
	private EditText tx_loginname, tx_loginpwd;
	/**
	 * Set on each click before the request starts; ShowOk reads it when the result is null.
	 */
	private String error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		tx_loginname = (EditText) findViewById(R.id.tx_loginname);
		tx_loginpwd = (EditText) findViewById(R.id.tx_loginpwd);
		findViewById(R.id.bt_login_back).setOnClickListener(this);
		findViewById(R.id.bt_login_login).setOnClickListener(this);
		findViewById(R.id.bt_login_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.bt_login_login:
			error = "登录失败，用户名或密码错误";
			login(getString(R.string.userlogin));
			break;
		case R.id.bt_login_reg:
			error = "注册失败，用户名已存在";
			login(getString(R.string.usercreate));
			break;
		}
	}

	/**
	 * 登录或注册：都以 name, password 提交，返回 {id,pic,name}
	 */
	private void login(String url) {
		String name = tx_loginname.getText().toString().trim();
		// The name is trimmed but the password is not, so spaces in a password are sent as typed.
		String pwd = tx_loginpwd.getText().toString();
		if ("".equals(name) || "".equals(pwd)) {
			Toast.makeText(this, "请输入用户名和密码", 1000).show();
		} else {
			new CustomAsyncTask(this, this, url, 1).execute(
					new BasicNameValuePair("name", name),
					new BasicNameValuePair("password", pwd));
		}
	}

	/**
	 * 登录结果：null 为失败
	 */
	@Override
	public void ShowOk(Object obj) {
		if (obj == null) {
			Toast.makeText(this, error, 1000).show();
			return;
		}
		CommonConfig.globalInfo = (LoginInfo) obj;
		// 头像存为 mypic/<uid>.jpg，启动时 CommonConfig.initLoginInfo 读它
		CommonConfig.globalInfo.setPic_path(CommonConfig.globalInfo.getUid() + ".jpg");
		// pic_path is set just above, so the saved login carries it.
		LoginInfoKeeper.writeAccessToken(this, CommonConfig.globalInfo);
		new FileRemoteHelper(this, CommonConfig.globalInfo.getPic()).execute(CommonConfig.globalInfo);
		// 从主界面的标签来的，登录后回到那个标签
		String where = getIntent().getStringExtra("where");
		// Only when opened from a main-screen tab and the main activity is known; "my" selects
		// button4, any other value button3.
		if (where != null && CommonConfig.mainActivity != null) {
			((RadioGroup) CommonConfig.mainActivity.findViewById(R.id.group))
					.check("my".equals(where) ? R.id.button4 : R.id.button3);
		}
		setResult(RESULT_OK);
		finish();
	}
}
