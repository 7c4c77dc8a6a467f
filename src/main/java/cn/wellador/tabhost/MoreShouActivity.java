/*
 * Shows and edits the current user's payout account. On start it posts the user id to the pay-info
 * address and fills the real-name and account fields from the first element of the returned JSON
 * array. The save button posts the edited fields, and the password button opens a
 * ShouKuanPwdChangeWindow whose confirm button posts that window's pairs. Every request goes
 * through ShouKuanTask, which reports to ShowOk. The shared field type (1 load, 2 account change,
 * 3 password change) tells ShowOk how to read a reply, and url holds the address the next task
 * will use.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.windowsdialog.ShouKuanPwdChangeWindow;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreShouActivity extends Activity implements View.OnClickListener,
		NoticeOKInterface {
	private EditText etname, etcount, etpwd;
	/**
	 * Created on the first password-button tap and then kept, so the name and account it receives
	 * are the values at that first tap.
	 */
	private ShouKuanPwdChangeWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreshou);
		// url is also declared below with an empty default; it is set here so the first load goes
		// to the pay-info address.
		url = this.getString(R.string.getpayinfo);
		this.findViewById(R.id.imageView1).setOnClickListener(this);
		this.findViewById(R.id.imageView21).setOnClickListener(this);
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);

		this.etname = (EditText) findViewById(R.id.etname);
		this.etcount = (EditText) findViewById(R.id.etcount);
		this.etpwd = (EditText) this.findViewById(R.id.etpwd);

		BasicNameValuePair pair = new BasicNameValuePair("UserId",
				CommonConfig.globalInfo.getUid());

		// The task is built while type is still 1, so its reply is read as account info.
		new ShouKuanTask(this, "正在加载..", url, this).execute(pair);
		Log.i("用户ID", CommonConfig.globalInfo.getUid());
	}

	/**
	 * url is shared by every request: each button sets it before building its task, and btsure1
	 * reuses whatever the password button left there.
	 */
	private String url = "", accountname, name;
	private int type = 1;

	@Override
	public void ShowOk(Object obj) {
		// A null reply shows the same failure toast for all three request kinds.
		if (obj == null) {
			Toast.makeText(this, "请求失败", 100).show();
		} else {
			Log.i("获取账号信息", obj + "");
			if (type == 1) {
				try {
					// The load reply is a JSON array; only element 0 is used, and its RealName and
					// PayAccount are kept for the password window as well as shown in the fields.
					JSONArray ja = new JSONArray(obj.toString());

					if (ja.length() <= 0) {

						Toast.makeText(this, "请求失败", 100).show();

					} else {
						JSONObject jobj = ja.getJSONObject(0);
						name = jobj.getString("RealName");
						accountname = jobj.getString("PayAccount");

						etcount.setText(accountname);
						etname.setText(name);

					}
				} catch (Exception ee) {
					ee.printStackTrace();
					Toast.makeText(this, "请求失败", 100).show();
				}
			} else if (type == 2) {
				try {
					// Change replies are a JSON object with a boolean success and, on failure, a
					// message to show; a missing key falls into the catch.
					JSONObject jobj = new JSONObject(obj + "");

					if (jobj.getBoolean("success")) {

						Toast.makeText(this, "修改成功", 100).show();

					} else {

						Toast.makeText(this, jobj.getString("message"), 100)
								.show();
					}

				} catch (Exception ee) {
					ee.printStackTrace();
					Toast.makeText(this, "修改失败", 100).show();
				}
			} else if (type == 3) {
				try {
					JSONObject jobj = new JSONObject(obj + "");

					if (jobj.getBoolean("success")) {

						Toast.makeText(this, "修改成功", 100).show();
						// Only a successful password change clears and closes the window; on
						// failure it stays open for another try.
						if (window != null) {
							window.clear();
							window.dismiss();
						}

					} else {

						Toast.makeText(this, jobj.getString("message"), 100)
								.show();
					}

				} catch (Exception ee) {
					ee.printStackTrace();
					Toast.makeText(this, "修改失败", 100).show();
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		case R.id.button1:
			// type must be set before modifyinfo builds its task, because the task copies type
			// when it is created.
			type = 2;
			modifyinfo();
			break;
		case R.id.button2:
			type = 3;
			// The address is set now so that the window's confirm button (btsure1) posts to it.
			url = getString(R.string.updatepaypwd);
			if (window == null) {

				window = new ShouKuanPwdChangeWindow(name, accountname, this,
						this);
			}
			window.showAtLocation((View) findViewById(R.id.textView1),
					Gravity.TOP, 0, 0);

			break;

		case R.id.imageView21:
			type = 1;
			url = this.getString(R.string.getpayinfo);
			BasicNameValuePair pair = new BasicNameValuePair("UserId",
					CommonConfig.globalInfo.getUid());

			new ShouKuanTask(this, "正在加载..", url, this).execute(pair);
			break;
		case R.id.btsure1:
			if (window.isCan()) {
				new ShouKuanTask(this, "正在提交请求..", url, this)
						.execute(window.getPair());
			}
			break;
		case R.id.btsure3:
			if (window != null) {
				window.clear();
				window.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 修改账号信息
	 */
	private void modifyinfo() {
		// All three fields must be non-blank after trimming; otherwise nothing is sent and url
		// keeps its previous value.
		if ("".equals(etcount.getText().toString().trim())
				|| "".equals(etname.getText().toString().trim())
				|| "".equals(etpwd.getText().toString().trim())) {
			Toast.makeText(this, "不能有空项", 100).show();
		} else {

			url = getString(R.string.modifyuserpayinfo);
			NameValuePair uid = new BasicNameValuePair("userid",
					CommonConfig.globalInfo.getUid());
			NameValuePair upwd = new BasicNameValuePair("pwd", etpwd.getText()
					.toString().trim());
			NameValuePair upaycount = new BasicNameValuePair("payaccount",
					etcount.getText().toString().trim());
			NameValuePair urealName = new BasicNameValuePair("realName",
					etname.getText().toString().trim());
			new ShouKuanTask(this, "提交请求..", url, this).execute(uid, upwd,
					upaycount, urealName);
		}

	}

	/**
	 * Posts name-value pairs to one address on a background thread, showing a message dialog
	 * meanwhile, then hands the raw reply text to the callback.
	 */
	public class ShouKuanTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private Dialog d = null;
		private Context context;
		private String text = "";
		private NoticeOKInterface interf;

		private String url;
		// The type when the task was made, which ShowOk reads its reply by.
		private int kind = type;

		public ShouKuanTask(Context context, String msg, String url,
				NoticeOKInterface interf) {
			this.context = context;
			this.interf = interf;
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage(msg);
			d = b.create();
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {

			// The reply is kept in text so that onPostExecute, on the main thread, can pass it on.
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			d.cancel();

			// type is swapped to this task's kind only for the ShowOk call, then restored, so each
			// reply is parsed by the kind it was sent for. Example: a load starts with kind 1,
			// then the user taps save (type 2); when the load reply lands, ShowOk sees 1, and type
			// goes back to 2 afterwards.
			int now = type;
			type = kind;
			interf.ShowOk(text);
			type = now;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.show();

		}

	}

}
