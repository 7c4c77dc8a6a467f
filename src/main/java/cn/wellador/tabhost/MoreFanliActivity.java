/*
 * Shows the signed-in user's records in a list, fetched from the server twenty at a time: page 1
 * on create and again when the refresh icon is tapped. FanliTask posts the UserId, pageIndex and
 * pageSize fields in the background and hands the raw reply to ShowOk on the UI thread. ShowOk
 * parses the items and page numbers and appends the items to the list that backs ReturnBitAdapter.
 * The adapter is created on the first non-empty reply and only notified after that.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.ReturnBit;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreFanliActivity extends Activity implements NoticeOKInterface, OnClickListener {

	private ReturnBitAdapter adapter;
	private ListView lv;
	private boolean isRefresh = false;
	private List<ReturnBit> list = new ArrayList<ReturnBit>();
	private String url = "";
	/**
	 * page and totalpage are overwritten by the first and second numbers parsed from each reply.
	 */
	private int page = 1;
	private int totalpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morefanli);

		url = getString(R.string.getreturnurl);

		lv = (ListView) this.findViewById(R.id.listView1);

		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.imageView21).setOnClickListener(this);

		NameValuePair uid = new BasicNameValuePair("UserId", CommonConfig.globalInfo.getUid());
		NameValuePair npage = new BasicNameValuePair("pageIndex", page + "");
		NameValuePair npagesize = new BasicNameValuePair("pageSize", "20");
		Log.i("用户", uid.getName() + "-" + uid.getValue());
		new FanliTask(this, url, this).execute(uid, npage, npagesize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		case R.id.imageView21:
			// Refresh resets paging and empties the adapter before reloading page 1; ArrayAdapter
			// works on the list it was given, so clear also empties list and prevents duplicate
			// rows.
			page = 1;
			totalpage = 1;
			
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			NameValuePair uid = new BasicNameValuePair("UserId", CommonConfig.globalInfo.getUid());
			NameValuePair npage = new BasicNameValuePair("pageIndex", page + "");
			NameValuePair npagesize = new BasicNameValuePair("pageSize", "20");
			Log.i("用户", uid.getName() + "-" + uid.getValue());
			new FanliTask(this, url, this).execute(uid, npage, npagesize);
			break;
		}

	}

	@Override
	public void ShowOk(Object obj) {
		// A null reply means the request failed or returned nothing; an empty item list shows a
		// no-data toast and leaves the existing rows.
		if (obj == null) {
			Toast.makeText(this, "加载失败稍后再试", 500).show();
		} else {
			List<ReturnBit> orders = JSONHelper.getReturnBits(obj.toString());

			int[] pages = JSONHelper.getPageAndRecords(obj.toString());
			this.page = pages[0];
			this.totalpage = pages[1];

			if (orders.size() <= 0) {
				Toast.makeText(this, "暂无数据", 500).show();
				return;
			}
			if (orders != null && orders.size() > 0) {
				// New items are appended, so rows from earlier replies stay until a refresh clears
				// them.
				for (ReturnBit o : orders) {
					list.add(o);
				}

				if (adapter == null) {
					adapter = new ReturnBitAdapter(this, R.layout.returnbititem, R.id.tvtitle, list);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, "暂无数据", 500).show();
			}
		}
	}

	class FanliTask extends AsyncTask<NameValuePair, Void, Boolean> {

		private Dialog d = null;
		private Context context;
		private NoticeOKInterface interf;
		private String text;
		private String url;

		public FanliTask(Context context, String url, NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在加载...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			Log.i("测试返利路径", url + "");
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context, this.url, arg0);
			Log.i("测试返利内容", text + "");
			// Only a null reply counts as failure; any other text, even an error body, is passed
			// on.
			if (text == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// ShowOk runs even on failure, receiving null and showing its failure toast.
			interf.ShowOk(text);
			d.cancel();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.show();
		}
	}

	public class ReturnBitAdapter extends ArrayAdapter<ReturnBit> {

		public ReturnBitAdapter(Context context, int id, int textViewResourceId, List<ReturnBit> orderList) {
			super(context, id, textViewResourceId, orderList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super inflates returnbititem and puts the item's toString in tvtitle, which is
			// overwritten below.
			View v = super.getView(position, convertView, parent);
			// The listener is attached again on each call because rows are recycled, and each row
			// must toggle its own content view.
			final View vh = v.findViewById(R.id.lyheader);
			final View vc = v.findViewById(R.id.lycontent);
			// tapping the header toggles the details
			vh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					vc.setVisibility(vc.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				}
			});

			ReturnBit rbit = getItem(position);
			TextView tvtitle = (TextView) v.findViewById(R.id.tvtitle);
			TextView tvrate = (TextView) v.findViewById(R.id.tvrate);

			TextView tvbuy = (TextView) v.findViewById(R.id.tvbuy);
			TextView tvtime = (TextView) v.findViewById(R.id.tvordertime);
			TextView tvorderrate = (TextView) v.findViewById(R.id.tvorderrate);

			tvtitle.setText(rbit.getTitle());
			// Prices are shown with a yuan sign after the number.
			tvrate.setText(rbit.getRatePrice() + "￥");
			tvbuy.setText(rbit.getNick());
			tvtime.setText(rbit.getCreateTime());
			tvorderrate.setText(rbit.getRealPrice() + "￥");
			rbit.getRealPrice();

			return v;
		}
	}

}
