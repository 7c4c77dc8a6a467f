/*
 * Lists unpaid orders, fetched with orderStatus WAIT_BUYER_PAY through CustomOrderAsyncTask and
 * shown in ShowOk, which appends them to goodsorders and creates the adapter on the first
 * non-empty reply. A tap opens OrderWeifukuanShowActivity for a result, and RESULT_OK removes that
 * order with a cancel-success toast. A long press opens a dialog whose positive button closes the
 * order on the server through CustomCloseOrderTask and removes the row when the task calls back.
 * goi records which order the user last tapped or long-pressed and is read later by both removal
 * paths. isRefresh is set before each request and cleared in ShowOk, which blocks overlapping
 * loads.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.wellador.adapter.GoodsOrderAdapter;
import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.CustomCloseOrderTask;
import cn.wellador.https.CustomOrderAsyncTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 未付款订单
 */
public class OrderWeifukuanActivity extends Activity implements
		OnClickListener, DialogInterface.OnClickListener, NoticeOKInterface {
	/**
	 * List handed to the adapter when it is first created; each reply is appended to it.
	 */
	private List<GoodsOrder> goodsorders = new ArrayList<GoodsOrder>();
	private RemoteImgHelper ihelper = new RemoteImgHelper();
	private ListView lv;
	private String url = null;
	/**
	 * Built on the first long press and reused afterwards.
	 */
	private AlertDialog ad = null;
	/**
	 * Set by a tap or long press and read later, so it must still name that order when the result
	 * or the close callback arrives.
	 */
	private GoodsOrder goi = null;
	private ImageView refresh, goback, iv_loadding;
	/**
	 * current is sent by refresh and page by the first load; both stay 1, so requests ask for the
	 * first 20 orders.
	 */
	private int current = 1;
	private int page = 1;
	private int totalpage = 1;
	private int pagesize = 20;
	private boolean islong = false;
	private boolean isRefresh = false;
	private GoodsOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderweifukuan);
		refresh = (ImageView) this.findViewById(R.id.imageView2);
		refresh.setOnClickListener(this);
		goback = (ImageView) this.findViewById(R.id.iv_copy);
		iv_loadding = (ImageView) this.findViewById(R.id.iv_loadding);
		goback.setOnClickListener(this);
		url = getString(R.string.getorder);
		lv = (ListView) this.findViewById(R.id.listView1);
		initData();
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Kept so onActivityResult knows which row to remove.
				goi = (GoodsOrder) arg0.getItemAtPosition(arg2);
				Intent i = new Intent(OrderWeifukuanActivity.this,
						OrderWeifukuanShowActivity.class);
				i.putExtra("goodsorder", goi);
				// The request code is not checked on return; any RESULT_OK counts.
				startActivityForResult(i,100);
			}
		});

		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// the dialog acts on the long-pressed order
				goi = (GoodsOrder) arg0.getItemAtPosition(arg2);
				OrderWeifukuanActivity.this.cancleDialog();
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("取消订单", "取消订单");
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Toast.makeText(OrderWeifukuanActivity.this, "取消成功!", 1000).show();
			if(adapter!=null){
				// adapter is null if no orders were ever loaded, though no row can be tapped then
				// either.
				adapter.remove(goi);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// The negative button only resets the flag and hides the dialog.
		case DialogInterface.BUTTON_NEGATIVE:
			islong = false;
			ad.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Items can only be long-pressed after ShowOk has set the adapter, so the list has one
			// here. The row goes once the server has closed the order, as on the detail screen.
			final GoodsOrderAdapter adapter = (GoodsOrderAdapter) lv.getAdapter();
			CustomCloseOrderTask t = new CustomCloseOrderTask(this,
					getString(R.string.closeorderurl), new NoticeOKInterface() {
						@Override
						public void ShowOk(Object obj) {
							adapter.remove(goi);
							adapter.notifyDataSetChanged();
						}
					});
			// The close request sends uid, the order id as tid, and a fixed reason string.
			t.execute(new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid()),
					new BasicNameValuePair("tid", goi.getOrderid()),
					new BasicNameValuePair("reason", "选错了"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imageView2:
			if (isRefresh) {
				Toast.makeText(OrderWeifukuanActivity.this, "已经在加载了",
						1000).show();
			} else {
				// Set before the request so that a second tap shows the already-loading toast
				// until ShowOk clears it.
				isRefresh = true;
				iv_loadding.setVisibility(View.VISIBLE);
				// Old rows are cleared from the adapter before the reload.
				if(adapter!=null){
					adapter.clear();
				}
					CustomOrderAsyncTask task = new CustomOrderAsyncTask(
							OrderWeifukuanActivity.this, url, this);
					NameValuePair nvp = new BasicNameValuePair("uid",
							CommonConfig.globalInfo.getUid());
					NameValuePair np = new BasicNameValuePair("pageIndex",
							current + "");
					NameValuePair nps = new BasicNameValuePair("pageSize",
							pagesize + "");
					NameValuePair nstate = new BasicNameValuePair("orderStatus",
							GoodsOrder.OrderState.WAIT_BUYER_PAY + "");
					task.execute(nvp, np, nps, nstate);
			
			}
			break;
		case R.id.iv_copy:
			OrderWeifukuanActivity.this.finish();
			break;
		default:
			break;
		}

	}

	private void initData() {
		// Refresh waits until ShowOk has this result.
		isRefresh = true;
		CustomOrderAsyncTask task = new CustomOrderAsyncTask(
				OrderWeifukuanActivity.this, url, this);
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		NameValuePair np = new BasicNameValuePair("pageIndex", page + "");
		NameValuePair nps = new BasicNameValuePair("pageSize", pagesize + "");
		NameValuePair nstate = new BasicNameValuePair("orderStatus",
				GoodsOrder.OrderState.WAIT_BUYER_PAY + "");
		task.execute(nvp, np, nps, nstate);
	}

	private void cancleDialog() {
		if (ad == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					OrderWeifukuanActivity.this);
			builder.setTitle("订单操作");
			// Both buttons report to this activity's DialogInterface onClick, which tells them
			// apart by which.
			builder.setPositiveButton("取消订单", OrderWeifukuanActivity.this);
			builder.setNegativeButton("关闭", OrderWeifukuanActivity.this);
			ad = builder.create();
		}
		ad.show();
	}

	@Override
	public void ShowOk(Object obj) {
		isRefresh = false;
		if (iv_loadding.getVisibility() == View.VISIBLE) {
			iv_loadding.setVisibility(View.GONE);
		}
		// null means the request failed; a reply with no parsed orders shows the no-data toast and
		// leaves the list as it is.
		if (obj == null) {
			Toast.makeText(OrderWeifukuanActivity.this, "加载失败稍后再试", 500)
					.show();
		} else {
			List<GoodsOrder> orders = JSONHelper.getOrders(obj.toString());
			if (orders != null && orders.size() > 0) {

				for (GoodsOrder o : orders) {
					goodsorders.add(o);
				}
				// The first non-empty reply binds the adapter; later ones only notify it, since
				// the orders are already in goodsorders.
				if (adapter == null) {
					adapter = new GoodsOrderAdapter(
							OrderWeifukuanActivity.this,
							R.layout.orderitemyiwancheng, R.id.textView1,
							goodsorders, this, ihelper);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(OrderWeifukuanActivity.this, "暂无数据", 500).show();
			}
		}

	}
}
