/*
 * Shows a list of the user's orders fetched from the server, and opens one order in detail when
 * its row is tapped. onCreate makes sure the static login info is set, then starts a TodayTask
 * that posts uid, pageIndex and pageSize to the URL in R.string.todayorder. The task shows a
 * loading dialog, posts in the background and hands the raw response text, or null, to ShowOk on
 * the UI thread. ShowOk parses the orders, appends them to goodsorders and creates the adapter on
 * first use. The refresh button empties the list and requests page 1 again.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.wellador.adapter.GoodsOrderAdapter;
import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreDingdanActivity extends Activity implements NoticeOKInterface,
		OnClickListener {
	/**
	 * ShowOk appends to this list and the adapter is created over it, so later appends need only
	 * notifyDataSetChanged.
	 */
	private List<GoodsOrder> goodsorders = new ArrayList<GoodsOrder>();
	private ListView lv;
	private GoodsOrderAdapter adapter;
	private RemoteImgHelper ihelper = new RemoteImgHelper();
	private boolean isRefresh = false;
	private String url = "";
	/**
	 * The pageIndex parameter is built from this field; ShowOk overwrites it and totalpage from
	 * the response, and refresh resets both to 1.
	 */
	private int page = 1;// 第一页
	private int totalpage = 1;// 共计多少页

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moredingdan);
		url = getString(R.string.todayorder);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.imageView21).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped GoodsOrder is passed under the key "goodsorder", which
				// MoreDingdanShowActivity reads back with getSerializableExtra.
				GoodsOrder goi = (GoodsOrder) parent
						.getItemAtPosition(position);
				Intent i = new Intent(MoreDingdanActivity.this,
						MoreDingdanShowActivity.class);
				i.putExtra("goodsorder", goi);
				startActivityForResult(i, 100);
			}
		});
		// The static login info may be unset here. Try initLoginInfo once, and send the user to
		// MainActivity only if it is still unset; in that case no request is made and this screen,
		// whose refresh needs the login info, closes.
		if (CommonConfig.globalInfo == null) {
			CommonConfig.initLoginInfo(getApplicationContext());
		}
		if (CommonConfig.globalInfo == null) {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		} else {
			// Request parameters are the logged-in uid, the current page as text (1 on first load)
			// and a fixed page size of 20.
			NameValuePair uid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair npage = new BasicNameValuePair("pageIndex",
					page + "");
			NameValuePair npagesize = new BasicNameValuePair("pageSize", "20");
			new TodayTask(MoreDingdanActivity.this, url,
					MoreDingdanActivity.this).execute(uid, npage, npagesize);
		}
	}

	@Override
	public void ShowOk(Object obj) {
		Log.i("今日订单", obj + "");
		if (obj == null) {
			Toast.makeText(MoreDingdanActivity.this, "加载失败稍后再试",
					500).show();
		} else {
			List<GoodsOrder> orders = JSONHelper.getTodayOrders(obj.toString());// 得到订单
			int[] pages = JSONHelper.getPageAndRecords(obj.toString());// 得到记录0是第几页1是总共多少页
			page = pages[0];
			totalpage = pages[1];
			// An empty page shows a no-data toast and leaves rows already in the list untouched.
			if (orders.size() <= 0) {
				Toast.makeText(MoreDingdanActivity.this, "暂无数据",
						500).show();
			} else {
				if (orders != null && orders.size() > 0) {
					for (GoodsOrder o : orders) {
						goodsorders.add(o);
					}
					// The adapter is created and attached on the first non-empty response; later
					// responses only refresh it.
					if (adapter == null) {
						adapter = new GoodsOrderAdapter(
								MoreDingdanActivity.this,
								R.layout.orderitemyiwancheng, R.id.textView1,
								goodsorders, MoreDingdanActivity.this, ihelper);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(MoreDingdanActivity.this, "暂无数据",
							500).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			this.finish();
			break;
		case R.id.imageView21:// 刷新
			// Paging is reset and the current rows are removed before page 1 is requested again,
			// so the new rows do not add to the old ones.
			page = 1;
			totalpage = 1;
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			NameValuePair uid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair npage = new BasicNameValuePair("pageIndex",
					page + "");
			NameValuePair npagesize = new BasicNameValuePair("pageSize", "20");
			new TodayTask(MoreDingdanActivity.this, url,
					MoreDingdanActivity.this).execute(uid, npage, npagesize);
			break;
		default:
			break;
		}
	}

	/**
	 * One-shot task: the dialog is built in the constructor, shown in onPreExecute and cancelled
	 * after the result has been passed to interf.
	 */
	class TodayTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private Context context;
		private String url;
		private NoticeOKInterface interf;
		private String text;
		Dialog d = null;

		public TodayTask(Context context, String url, NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;

			Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在加载...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			// The response is kept in a field so that onPostExecute can pass it on; a null
			// response gives false.
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);
			return text == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// interf.ShowOk runs before the dialog is cancelled, so the dialog stays up while the
			// list is updated.
			interf.ShowOk(text);
			d.cancel();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			d.show();
		}
	}
}
