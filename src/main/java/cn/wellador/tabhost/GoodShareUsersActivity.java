/*
 * Lets the user pick friends to share a product with and posts the pick with a message. onCreate
 * reads the product id from the "pid" extra and starts GoodShareUserTask, which posts uid and pid
 * and, on success, fills the list through GoodShareUserAdapter. On failure or an empty result,
 * imageView1 is shown and tapping it runs the task again. Row clicks and the menu items keep each
 * GuanZhu flag and hmChecked in step. The confirm button calls share(), which needs non-empty text
 * and at least one ticked uid before ShareTask posts them.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GuanZhu;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.tools.JSONHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoodShareUsersActivity extends Activity implements
		View.OnClickListener {
	private ListView lv;
	private ImageView iv;
	private List<GuanZhu> list;
	private GoodShareUserAdapter adapter;
	private RemoteImgHelper imgHelper = new RemoteImgHelper();
	private String pid;
	private EditText dt;
	/**
	 * Maps uid to ticked state. share() reads only this map, which is filled for every user when
	 * the adapter is made and follows each row click, redraw and menu tick.
	 */
	private HashMap<String, Boolean> hmChecked = new HashMap<String, Boolean>();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.good_share_users, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The item flags and hmChecked change together, so rows that are not drawn count too.
		case R.id.m_all:
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					GuanZhu gz = adapter.getItem(i);
					gz.setIschecked(true);
					hmChecked.put(gz.getUid(), true);
					adapter.notifyDataSetChanged();

				}
			}
			break;

		case R.id.m_cancel:
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					GuanZhu gz = adapter.getItem(i);
					gz.setIschecked(false);
					hmChecked.put(gz.getUid(), false);
					adapter.notifyDataSetChanged();

				}
			}
			break;

		default:
			break;
		}

		return(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodshareusers);
		iv = (ImageView) this.findViewById(R.id.imageView1);
		pid = this.getIntent().getStringExtra("pid");

		lv = (ListView) this.findViewById(R.id.lv_goodshare_user);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap on the row flips the box here, and the new state is then copied to the
				// item and to hmChecked.
				CheckBox cb = (CheckBox) arg1.findViewById(R.id.checkBox1);
				cb.setChecked(!cb.isChecked());
				GuanZhu gz = (GuanZhu) arg0.getItemAtPosition(arg2);
				gz.setIschecked(cb.isChecked());
				hmChecked.put(gz.getUid(), cb.isChecked());
			}
		});

		dt = (EditText) this.findViewById(R.id.et_count); // 分享内容
		ImageView iv_share_back = (ImageView) findViewById(R.id.iv_share_back);
		ImageView iv_share_confirm = (ImageView) findViewById(R.id.iv_share_confirm);

		iv_share_back.setOnClickListener(this);
		iv_share_confirm.setOnClickListener(this);
		iv.setOnClickListener(this);
		new GoodShareUserTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			// Tapping imageView1, shown only after a failed or empty load, retries the load.
			new GoodShareUserTask(this).execute();
			break;
		case R.id.iv_share_back:
			finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		case R.id.iv_share_confirm:
			share();
			break;
		}

	}

	private void share() {
		if (!dt.getText().toString().equals("")) {
			int count = 0;
			String skey = "";
			Set<java.util.Map.Entry<String, Boolean>> sets = hmChecked
					.entrySet();
			// Joins every uid whose value is true, each followed by a comma. For example, ticked
			// uids 3 and 7 give "3,7,", in HashMap order rather than list order. count only
			// decides whether any user was ticked.
			for (java.util.Map.Entry<String, Boolean> entry : sets) {
				if (entry.getValue()) {
					count++;
					skey += entry.getKey() + ",";
				}
			}
			if (count == 0) {
				Toast.makeText(this, "请选择要分享的用户", 1000).show();
			} else { // 提交到服务器分享
				new ShareTask(this).execute(skey
						.substring(0, skey.length() - 0));
			}

		} else {
			Toast.makeText(this, "分享内容不能为空", 1000).show();
		}
	}

	public class GoodShareUserAdapter extends ArrayAdapter<GuanZhu> {

		private List<GuanZhu> list;

		// 构造函数实现
		public GoodShareUserAdapter(Context context, int resource,
				int textViewResourceId, List<GuanZhu> objects) {
			// super keeps objects as its backing data, and list holds the same reference. Every
			// user's starting flag from the server goes into hmChecked here, so share() also sees
			// users that were never scrolled into view.
			super(context, resource, textViewResourceId, objects);
			list = objects;
			for (GuanZhu gz : objects) {
				hmChecked.put(gz.getUid(), gz.getIschecked());
			}
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Only a fresh row is built by ArrayAdapter from goodsshareuseritem. A recycled row
			// keeps its children, which are all reset below for this position.
			if (convertView == null) {
				convertView = super.getView(position, convertView, parent);
			}
			GuanZhu gz = getItem(position);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_share_user);
			TextView tv = (TextView) convertView
					.findViewById(R.id.tv_share_username);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The box is drawn from the item's flag, not from the recycled view's old state, and
			// hmChecked is refreshed to the same value.
			cb.setChecked(gz.getIschecked());

			hmChecked.put(gz.getUid(), gz.getIschecked());

			cb.setClickable(false); // 设置不可选的
			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				}
			});

			tv.setText(gz.getUsername());
			// A drawable already on the item is used; otherwise the picture address from getPic()
			// is handed to imgHelper.
			if (gz.getDrawable() != null) {
				iv.setImageDrawable(gz.getDrawable());
			} else {
				imgHelper.loadImage(iv, gz.getPic(), null);
			}
			return convertView;
		}

	}

	public class GoodShareUserTask extends AsyncTask<String, Void, Boolean> {

		private Dialog d = null;
		String text;

		/**
		 * The dialog is only built here. onPreExecute shows it and onPostExecute cancels it
		 * whatever the result.
		 */
		public GoodShareUserTask(Context context) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在加载...");
			d = b.create();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			d.cancel();
			if (result) {
				list = JSONHelper.getShareUser(text);
				if (list.size() > 0) {
					if (adapter == null) {
						adapter = new GoodShareUserAdapter(
								GoodShareUsersActivity.this,
								R.layout.goodsshareuseritem,
								R.id.tv_share_username, list);
					}
					lv.setAdapter(adapter);
				} else {
					// Showing imageView1 gives the user a retry button, wired in onClick.
					iv.setVisibility(View.VISIBLE);
					Toast.makeText(GoodShareUsersActivity.this, "暂无可用于分享的好友", 100)
							.show();
				}
			} else {
				iv.setVisibility(View.VISIBLE);

				Toast.makeText(GoodShareUsersActivity.this, "网络连接失败，稍后加载", 1000)
						.show();
			}

		}

		@Override
		protected void onPreExecute() {
			iv.setVisibility(View.GONE);
			d.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			String url = getResources().getString(R.string.goodshareuserurl);
			NameValuePair nvuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair nvpid = new BasicNameValuePair("pid", pid);
			text = CustomHttpClientConnection.PostFromWebByHttpClient(
					GoodShareUsersActivity.this, url, nvuid, nvpid);
			if (text != null) {
				Log.i("用户信息", text);
			}
			// Any non-null response counts as success here. JSONHelper.getShareUser parses it
			// afterwards on the UI thread.
			return text == null ? false : true;
		}

	}

	public class ShareTask extends AsyncTask<String, Void, Boolean> {

		private Dialog d = null;

		public ShareTask(Context context) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在提交...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean b;
			String url = getResources().getString(R.string.goodshareurl);
			NameValuePair nvuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair nvpid = new BasicNameValuePair("pid", pid);
			// userlist is the comma-joined uid string built in share(), and content is read from
			// the message box at post time.
			NameValuePair nvuserlist = new BasicNameValuePair("userlist",
					arg0[0]);
			Log.i("用户", arg0[0]);
			NameValuePair nvcontent = new BasicNameValuePair("content", dt
					.getText().toString());
			String text = CustomHttpClientConnection.PostFromWebByHttpClient(
					GoodShareUsersActivity.this, url, nvuid, nvpid, nvuserlist,
					nvcontent);
			// The share counts as done only when the reply is JSON with a true success field. A
			// null reply, bad JSON or a missing field all give false.
			if (text == null) {
				b = false;
			} else {
				try {
					b = (new JSONObject(text)).getBoolean("success");
				} catch (Exception ex) {
					b = false;
				}

			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is cancelled before either branch, so it does not stay up after the post
			// returns.
			d.cancel();
			if (result) {
				Toast.makeText(GoodShareUsersActivity.this, "分享成功", 100).show();
				CommonConfig.isShare = true; // 设置为已分享
				finish();
				GoodShareUsersActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			} else {
				Toast.makeText(GoodShareUsersActivity.this, "分享提交失败", 100).show();
			}

		}

		@Override
		protected void onPreExecute() {
			d.show();
		}

	}

}
