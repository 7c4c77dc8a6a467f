/*
 * Searches users by the text in the search box and lists them with avatar, name and follower and
 * following counts. The search runs once on open, seeded from the "key" extra, and again whenever
 * the search button is pressed, which resets to page 1. getData sends the trimmed text, page size
 * and page index to InitDataTask. That task POSTs them, then stores page info from the reply and
 * replaces the list adapter. Tapping an avatar opens either the viewer's own page or another
 * user's page, depending on login state. Tapping the message icon opens messaging, or the login
 * screen when no valid login exists.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GuanZhu;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFirendsActivity extends Activity {
	/**
	 * Both are overwritten with the first two values that JSONHelper.getPageAndRecords returns for
	 * each non-empty reply.
	 */
	public int totalPage = 1;
	public int page = 1;
	private EditText et;
	public GuanZhuItemAdapter ada;
	private ImageView search;
	private ListView lv;
	public List<GuanZhu> lists;
	public String url;
	private RemoteImgHelper rih = new RemoteImgHelper();
	/**
	 * Sent as "pageSize" with every request.
	 */
	private String pagesize = "20";

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_firends);
		et = (EditText) findViewById(R.id.editText1);
		et.setText(getIntent().getStringExtra("key"));
		// The clear icon: it hides while the box is blank and empties the box when tapped.
		search = (ImageView) findViewById(R.id.imageView2);
		lv = (ListView) findViewById(R.id.listView1);
		findViewById(R.id.imageView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.imageView3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						page = 1;
						getData();
					}
				});
		findViewById(R.id.imageView2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text of only spaces counts as empty, matching the trimmed value getData sends.
				if ("".equals(et.getText().toString().trim())) {
					search.setVisibility(View.GONE);
				} else
					search.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.url = getString(R.string.searchfirends);
		getData();
	}

	/**
	 * Reads the current box text and `page` at call time, so callers must set `page` first.
	 */
	private void getData() {
		NameValuePair n = new BasicNameValuePair("condition", et.getText()
				.toString().trim());
		Log.i("参数", n.getValue());
		Log.i("参数", page + "");
		NameValuePair nsize = new BasicNameValuePair("pageSize", pagesize);
		NameValuePair nindex = new BasicNameValuePair("pageIndex", page + "");
		new InitDataTask(this, url).execute(n, nsize, nindex);
	}

	/**
	 * Shows a modal "searching" dialog from onPreExecute until onPostExecute. doInBackground
	 * always returns true, so whether anything changes depends only on the reply text.
	 */
	class InitDataTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private Context context;
		private String text = null;
		String url;
		private AlertDialog d;

		public InitDataTask(Context context, String url) {
			this.context = context;
			this.url = url;
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在搜索...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);
			Log.i("text", "text" + text);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			d.cancel();
			// A null or empty reply leaves the current list and page fields untouched.
			if (result && text != null && !"".equals(text)) {
				int[] pages = JSONHelper.getPageAndRecords(text);
				page = pages[0];
				totalPage = pages[1];
				lists = JSONHelper.getGuanzhus(text);
				// A fresh adapter replaces the old one each time, so results are never appended
				// across pages.
				ada = new GuanZhuItemAdapter(SearchFirendsActivity.this,
						R.layout.my_guanzhu_item, R.id.tv_my_guanzhu_username, lists);
				lv.setAdapter(ada);
			}
		}

		@Override
		protected void onPreExecute() {
			d.show();
		}
	}

	/**
	 * Builds each row from s_guanzhu_item, with click handlers that capture the row's GuanZhu.
	 */
	public class GuanZhuItemAdapter extends ArrayAdapter<GuanZhu> implements
			NoticeOKInterface {
		private Context context;
		private List<GuanZhu> objects;

		public GuanZhuItemAdapter(Context context, int resource,
				int textViewResourceId, List<GuanZhu> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			this.objects = objects;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new view is inflated for every row without reusing the recycled view, so every
			// handler and image load is set up again each time.
			View view = LayoutInflater.from(context).inflate(
					R.layout.s_guanzhu_item, null);
			final GuanZhu gz = getItem(arg0);
			final ImageView iv = (ImageView) view
					.findViewById(R.id.iv_my_guanzhu_item);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it;
					// With no login, or an expired one, every user opens in TaActivity with
					// my=false. A logged-in user who taps their own uid gets MyActivity with
					// my=true instead.
					if (CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()) {
						it = new Intent(SearchFirendsActivity.this,
								TaActivity.class);
						it.putExtra("uid", gz.getUid());
						it.putExtra("my", false);
					} else {
						if (CommonConfig.globalInfo.getUid().equals(
								gz.getUid())) {
							it = new Intent(SearchFirendsActivity.this,
									MyActivity.class);
							it.putExtra("uid", gz.getUid());
							it.putExtra("my", true);
						} else {
							it = new Intent(SearchFirendsActivity.this,
									TaActivity.class);
							it.putExtra("uid", gz.getUid());
							it.putExtra("my", false);
						}
					}
					it.putExtra("nick", gz.getUsername());
					startActivity(it);
				}
			});
			final ImageView ivc = (ImageView) view
					.findViewById(R.id.imageView1);
			ivc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Messaging requires a valid login, so without one only the login screen
					// opens.
					if (CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()) {
						Intent i = new Intent(SearchFirendsActivity.this,
								LoginActivity.class);
						startActivity(i);
					} else {
						Intent it = new Intent(SearchFirendsActivity.this,
								MyMsgActivity.class);
						it.putExtra("uid", gz.getUid());
						it.putExtra("pic", gz.getPic());
						it.putExtra("nick", gz.getUsername());
						startActivity(it);
					}
				}
			});
			// The loaded image is cached on the GuanZhu. When loading yields null, the nopic
			// fallback is cached too, so that row is not fetched again.
			if (gz.getDrawable() == null) {
				rih.loadImage(gz.getPic(), true, new NoticeOKInterface() {

					@Override
					public void ShowOk(Object obj) {
						Drawable dw = (Drawable) obj;
						if (dw == null) {
							dw = getResources().getDrawable(R.drawable.nopic);
						}
						iv.setImageDrawable(dw);
						gz.setDrawable(dw);
					}
				});
			} else {
				iv.setImageDrawable(gz.getDrawable());
			}
			TextView username = (TextView) view
					.findViewById(R.id.tv_my_guanzhu_username);
			username.setText(gz.getUsername());
			TextView detail = (TextView) view
					.findViewById(R.id.tv_my_guangzhu_detail);
			detail.setText("粉丝 " + gz.getFenxicount() + "   关注 "
					+ gz.getGuanzhucount());
			return view;
		}

		@Override
		public void ShowOk(Object obj) {

		}
	}
}
