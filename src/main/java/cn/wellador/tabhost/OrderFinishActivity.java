/*
 * Lists the user's finished orders, fetched from the getorder URL with orderStatus TRADE_FINISHED
 * through CustomOrderAsyncTask, which reports back to this activity's ShowOk. ShowOk parses the
 * reply with JSONHelper.getOrders and appends the orders to goodsorders. It creates the inner
 * GoodsOrderAdapter on the first non-empty reply and only notifies it afterwards. The refresh
 * image clears the rows and requests the page in current again, and tapping a row opens
 * OrderFinishShowActivity with that order.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.adapter.GoodItemAdapter;
import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.CustomOrderAsyncTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 已完成订单
 */
public class OrderFinishActivity extends Activity implements OnClickListener, NoticeOKInterface {
	/**
	 * This is the backing list handed to the ArrayAdapter, so adapter.clear() on refresh empties
	 * this list as well, and new results are appended to an empty list rather than after the old
	 * orders.
	 */
	private List<GoodsOrder> goodsorders = new ArrayList<GoodsOrder>();
	private ListView lv;
	private String url = null;
	/**
	 * page is the index sent by the first load and current the one sent by refresh; both start at
	 * 1 and nothing here changes them, so each request asks for page 1 of 20 orders.
	 */
	private int page = 1;
	private int current = 1;
	private int totalpage = 1;
	private int pagesize = 20;
	private boolean isRefresh = false;
	private RemoteImgHelper ihelper = new RemoteImgHelper();
	private GoodsOrderAdapter adapter;
	private ImageView refresh, iv_loadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderfinish);
		this.findViewById(R.id.iv_copy).setOnClickListener(this);
		// Kept for refresh; initData reads the same string resource into a local.
		url = getString(R.string.getorder);
		refresh = (ImageView) this.findViewById(R.id.imageView2);
		refresh.setOnClickListener(this);
		iv_loadding = (ImageView) this.findViewById(R.id.iv_loadding);
		lv = (ListView) this.findViewById(R.id.listView1);
		initData();
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				// The item is taken from the adapter by position, so it is the order of the tapped
				// row.
				GoodsOrder goi=(GoodsOrder) arg0.getItemAtPosition(arg2);
				Intent i=new Intent(OrderFinishActivity.this, OrderFinishShowActivity.class);
				i.putExtra("goodsorder", goi);
				startActivity(i);
			}
		});
	}

	private void initData() {
		String url = getString(R.string.getorder);
		CustomOrderAsyncTask task = new CustomOrderAsyncTask(
				OrderFinishActivity.this, url, this);
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		NameValuePair np = new BasicNameValuePair("pageIndex",
				page + "");
		NameValuePair nps = new BasicNameValuePair("pageSize",
				pagesize + "");
		NameValuePair nstate = new BasicNameValuePair("orderStatus",
				GoodsOrder.OrderState.TRADE_FINISHED + "");
		task.execute(nvp, np, nps, nstate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			// The order comes from the list's current selection, not from the row that holds the
			// clicked view.
			GoodsOrder goi=(GoodsOrder) lv.getSelectedItem();
			Log.i("父控件", v.getParent()+"");
			Intent i1=new Intent(OrderFinishActivity.this, OrderFinishShowActivity.class);
			i1.putExtra("goodsorder", goi);
			startActivity(i1);
			break;
		case R.id.textView2:
			GoodsOrder goi2=(GoodsOrder) lv.getSelectedItem();
			Log.i("父控件", v.getParent()+"");
			Intent i2=new Intent(OrderFinishActivity.this, OrderFinishShowActivity.class);
			i2.putExtra("goodsorder", goi2);
			startActivity(i2);
			break;
		case R.id.iv_copy:
			OrderFinishActivity.this.finish();
			break;
		case R.id.imageView2:
			if (isRefresh) {
				Toast.makeText(OrderFinishActivity.this, "已经在加载了",
						1000).show();
			} else {
				// adapter is null until the first non-empty reply, so there is nothing to clear
				// before that.
				if(adapter!=null){
					adapter.clear();
				}
				// The loading image is hidden again at the start of ShowOk.
				iv_loadding.setVisibility(View.VISIBLE);
				CustomOrderAsyncTask task = new CustomOrderAsyncTask(
						OrderFinishActivity.this, url, this);
				NameValuePair nvp = new BasicNameValuePair("uid",
						CommonConfig.globalInfo.getUid());
				NameValuePair np = new BasicNameValuePair("pageIndex",
						current + "");
				NameValuePair nps = new BasicNameValuePair("pageSize",
						pagesize + "");
				NameValuePair nstate = new BasicNameValuePair("orderStatus",
						GoodsOrder.OrderState.TRADE_FINISHED + "");
				task.execute(nvp, np, nps, nstate);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void ShowOk(Object obj) {
		isRefresh = false;
		if (iv_loadding.getVisibility() == View.VISIBLE) {
			iv_loadding.setVisibility(View.GONE);
		}
		// A null result is shown as a load failure; a reply that parses to null or to no orders
		// gives the no-data toast instead and leaves the current rows unchanged.
		if (obj == null) {
			Toast.makeText(OrderFinishActivity.this, "加载失败稍后再试", 500)
					.show();
		} else {
			List<GoodsOrder> orders = JSONHelper.getOrders(obj.toString());
			if (orders != null && orders.size() > 0) {

				for (GoodsOrder o : orders) {
					goodsorders.add(o);
				}
				// The adapter is created once and bound to lv; later replies have already gone
				// into goodsorders, so a notify is enough.
				if (adapter == null) {
					adapter = new GoodsOrderAdapter(OrderFinishActivity.this,
							R.layout.orderitemyiwancheng, R.id.textView1,
							goodsorders, OrderFinishActivity.this);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(OrderFinishActivity.this, "暂无数据", 500).show();
			}
		}

	}

	/**
	 * Row adapter for the order list: each row shows the shop name with its goods count, the
	 * total, and a nested list of goods.
	 */
	public class GoodsOrderAdapter extends ArrayAdapter<GoodsOrder> {
		private OnClickListener listener;
		private Context context;
		private List<GoodsOrder> list;

		public GoodsOrderAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrder> list,
				OnClickListener listener) {
			super(context, resource, textViewResourceId, list);
			this.listener = listener;
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and writes the item's toString into
			// textView1, which is overwritten just below.
			View view = super.getView(position, convertView, parent);
			TextView tvname = (TextView) view.findViewById(R.id.textView1);
			TextView tvallcount = (TextView) view.findViewById(R.id.textView2);
			ListView lv = (ListView) view.findViewById(R.id.listView1);
			GoodsOrder it = getItem(position);
			// For example, a shop named A with three goods shows as A(3).
			tvname
					.setText(it.getShopname() + "(" + it.getGoods().size() + ")");
			tvallcount.setText("￥" + it.getAccount());
			// A new GoodItemAdapter is built on every call, sharing the outer activity's ihelper.
			lv.setAdapter(new GoodItemAdapter(context,
					R.layout.orderitemitem, R.id.textView1, it.getGoods(),
					ihelper));
			return view;
		}
	}
}
