/*
 * Lets the signed-in user edit nickname, sex and description. On creation it posts the current uid
 * to the user-info URL in a background task, then fills the form from the first object of the
 * returned JSON array. The sex field is the shared selection state: the two sex labels and the
 * loaded data both set it, and it is drawn by swapping two prepared drawables. Saving posts nick,
 * sex, desc and uid through CustomModifyTask with this activity as its callback. ShowOk then
 * copies the form into CommonConfig.globalInfo, persists a LoginInfo built from it and closes the
 * screen.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomModifyTask;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.LoginInfoKeeper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改用户信息界面
 *
 */
public class InfoModifyActivity extends Activity implements OnClickListener,
		NoticeOKInterface {
	private EditText dtdes, dtname;
	private TextView tvgirl, tvboy;
	private Drawable dselected, dselect;// 选中的图片,没有选中的图片
	/**
	 * Defaults to "f" so a save made before the load finishes still sends a sex value; only "f"
	 * and "m" are ever assigned.
	 */
	private String sex = "f";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infomodify);
		// Must run before loadData, because the task's result handler and the click handler both
		// pass these drawables to setCompoundDrawables.
		initDrawable();
		initView();
		// Runs last because the task's result handler writes into the views that initView looks
		// up.
		loadData();
	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		new UserTask(this, getString(R.string.getuinfo)).execute(nvp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btgoback:
			finish();
			break;
		case R.id.btsave:
			save();
			break;
		case R.id.tvgirl:
			// Which of the two shared drawables each label carries is the only visible mark of the
			// choice; the sex field is what gets saved.
			tvgirl.setCompoundDrawables(dselected, null, null, null);
			tvboy.setCompoundDrawables(dselect, null, null, null);

			sex = "f";
			break;
		case R.id.tvboy:
			tvgirl.setCompoundDrawables(dselect, null, null, null);
			tvboy.setCompoundDrawables(dselected, null, null, null);
			sex = "m";
			break;
		}

	}

	/**
	 * 初始化drawable
	 */
	private void initDrawable() {
		dselected = getResources().getDrawable(R.drawable.sex_selected);// 初始化，选中的图片
		dselect = getResources().getDrawable(R.drawable.sex_selectbox);// 初始化，未选中的图片

		// setCompoundDrawables draws a drawable only within bounds already set, so each one is
		// sized once here to its minimum dimensions.
		dselected.setBounds(0, 0, dselected.getMinimumWidth(),
				dselected.getMinimumHeight());
		dselect.setBounds(0, 0, dselect.getMinimumWidth(),
				dselect.getMinimumHeight());
	}

	/**
	 * 完成界面初始化
	 */
	private void initView() {
		tvgirl = (TextView) findViewById(R.id.tvgirl);
		tvboy = (TextView) findViewById(R.id.tvboy);

		dtname = (EditText) findViewById(R.id.editText1);
		dtdes = (EditText) findViewById(R.id.editText2);

		tvgirl.setOnClickListener(this);
		tvboy.setOnClickListener(this);
		findViewById(R.id.btgoback).setOnClickListener(this);// 返回按钮
		findViewById(R.id.btsave).setOnClickListener(this);// 保存

	}

	/**
	 * 保存数据
	 */
	private void save() {
		String url = getString(R.string.updateUsers);

		// 需要提交的数据
		NameValuePair name = new BasicNameValuePair("nick", dtname.getText()
				.toString());
		NameValuePair uid = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		NameValuePair sec = new BasicNameValuePair("sex", sex);
		NameValuePair desc = new BasicNameValuePair("desc",
				dtdes.getText().toString());

		// Passing this as the third argument registers the NoticeOKInterface whose ShowOk
		// completes the save; the parameters go out in the order nick, sex, desc, uid.
		new CustomModifyTask(this, url, this).execute(name, sec, desc, uid);
	}

	/**
	 * 修改成功，关闭当前界面
	 */
	@Override
	public void ShowOk(Object obj) {
		setResult(Activity.RESULT_OK);
		// The saved nickname, sex and desc are written back to globalInfo and kept below.
		CommonConfig.globalInfo.setScreen_name(dtname.getText().toString());
		CommonConfig.globalInfo.setSex(sex);
		CommonConfig.globalInfo.setDesc(dtdes.getText().toString());
		// 保存用户信息
		LoginInfo li = new LoginInfo();
		li.setAccess_time(CommonConfig.globalInfo.getAccess_time());
		li.setDesc(CommonConfig.globalInfo.getDesc());
		li.setExpires_in(CommonConfig.globalInfo.getExpires_in());
		li.setPic(CommonConfig.globalInfo.getPic());
		li.setPic_path(CommonConfig.globalInfo.getPic_path());
		li.setScreen_name(CommonConfig.globalInfo.getScreen_name());
		li.setSex(CommonConfig.globalInfo.getSex());
		li.setType(CommonConfig.globalInfo.getType());
		li.setUid(CommonConfig.globalInfo.getUid());
		LoginInfoKeeper.writeAccessToken(this, li);
		finish();
	}

	/**
	 * An inner class, so its result handler can set the outer sex field and views directly; the
	 * Boolean result is always true and is never read.
	 */
	class UserTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private Dialog progressDialog = null;
		private Context context;
		private String url;
		private String text;

		public UserTask(Context context, String url) {
			this.context = context;
			this.url = url;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("正在加载...");
			// The loading dialog is built here, on the UI thread from loadData, then shown in
			// onPreExecute and cancelled when the result arrives.
			progressDialog = builder.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);
			// Concatenating with "" logs a null response as the text null.
			Log.i("用户信息", text + "");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			// 返回数据集合
			try {
				// An empty array, a body that is not an array, or a missing sex, nick or desc key
				// throws and lands in the catch; fields already set before the failing key keep
				// their new values.
				JSONObject obj = new JSONArray(text).getJSONObject(0);
				// Any value other than "f" selects the male option.
				if ("f".equals(obj.getString("sex"))) {
					sex = "f";
					tvgirl.setCompoundDrawables(dselected, null, null, null);
					tvboy.setCompoundDrawables(dselect, null, null, null);
				} else {
					tvgirl.setCompoundDrawables(dselect, null, null, null);
					tvboy.setCompoundDrawables(dselected, null, null, null);
					sex = "m";
				}
				dtname.setText(obj.getString("nick"));
				dtdes.setText(obj.getString("desc"));
			} catch (Exception ex) {
				Toast.makeText(context, "加载失败，稍后刷新", 100).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
	}
}
