/*
 * Collects the old password and the new password typed twice, and checks them on the device. Only
 * if all three are filled and the two new entries match does it post uid, password, password1 and
 * password2 to the update-password URL. The post goes through CustomModifyTask, which here gets no
 * result callback.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.https.CustomModifyTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码界面
 *
 */
public class InfoPwdActivity extends Activity implements OnClickListener {
    private EditText tx_oldpwd, tx_rpwd, tx_rppwd;
    private Button btlogin;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_info_pwd);

	tx_oldpwd = (EditText) findViewById(R.id.editText1);
	tx_rpwd = (EditText) findViewById(R.id.editText2);
	tx_rppwd = (EditText) findViewById(R.id.editText3);

	btlogin = (Button) findViewById(R.id.bt_login_reg);
	btlogin.setOnClickListener(this);
	findViewById(R.id.bt_login_back).setOnClickListener(this);
	url = getString(R.string.updatepwd);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_login_back:
	    finish();
	    // Called right after finish so that closing uses these transition animations instead of
	    // the default ones.
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	    break;
	case R.id.bt_login_reg:
	    update();
	    break;
	}
    }

    /**
     * 修改密码
     */
    private void update() {
	String oldpwd = tx_oldpwd.getText().toString();
	String tpd = tx_rpwd.getText().toString();
	String tppd = tx_rppwd.getText().toString();

	// Empty fields are checked first, so blank input never reaches the match test; for example,
	// old a, new b and repeat c shows the mismatch toast and sends nothing.
	if (("").equals(oldpwd) || ("").equals(tpd) || "".equals(tppd)) {
	    Toast.makeText(this, "请填写好信息", 100).show();
	} else if (!tpd.equals(tppd)) {
	    Toast.makeText(this, "两次密码不一样", 100).show();
	} else {
	    NameValuePair uid = new BasicNameValuePair("uid",
		    CommonConfig.globalInfo.getUid());
	    NameValuePair password = new BasicNameValuePair("password", oldpwd);
	    NameValuePair password1 = new BasicNameValuePair("password1", tpd);
	    NameValuePair password2 = new BasicNameValuePair("password2", tppd);

	    // Both new entries are sent even though they are equal at this point, and the screen stays
	    // open after the request starts.
	    new CustomModifyTask(this, url).execute(uid, password, password1,
		    password2);
	}

    }

}
