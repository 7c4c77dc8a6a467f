/*
 * Shows one unpaid order passed in under "goodsorder" (shop name, address, total and goods list)
 * and offers three actions: close, cancel or pay. Cancelling posts the user id, order id and a
 * fixed reason through CustomCloseOrderTask. When that task reports success, the same order goes
 * back to the caller with RESULT_OK. Paying opens OrderPayActivity with the order id, unless the
 * order's getWuliu() value is "cod".
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.adapter.GoodItemAdapter;
import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.CustomCloseOrderTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderWeifukuanShowActivity extends Activity implements OnClickListener {

	/**
	 * Set once in onCreate from the launching intent and read again by the cancel and pay
	 * handlers.
	 */
	private GoodsOrder goi = null;
	private RemoteImgHelper ihelper = new RemoteImgHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderweifukuanshow);
		goi = (GoodsOrder) getIntent().getSerializableExtra("goodsorder");
		TextView tvname = (TextView) findViewById(R.id.tvname);
		TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
		TextView tvcount = (TextView) findViewById(R.id.tv_account);
		ListView lv = (ListView) findViewById(R.id.listView1);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.btcommit_order).setOnClickListener(this);
		// The views stay empty when no order extra was supplied.
		if (goi != null) {
			tvname.setText(goi.getShopname());
			tvaddress.setText(goi.getAddress());
			tvcount.setText("￥" + goi.getAccount());
			lv.setAdapter(new GoodItemAdapter(this, R.layout.orderitemitem,
					R.id.textView1, goi.getGoods(), ihelper));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_copy:
			finish();
			break;
		case R.id.button1:
			// 取消订单
			CustomCloseOrderTask t = new CustomCloseOrderTask(this,
					getString(R.string.closeorderurl), new NoticeOKInterface() {
						@Override
						public void ShowOk(Object obj) {
							Intent i = new Intent(OrderWeifukuanShowActivity.this,
									OrderWeifukuanActivity.class);
							i.putExtra("goodsorder", goi);
							setResult(RESULT_OK, i);
							finish();
						}
					});
			NameValuePair uid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair tid = new BasicNameValuePair("tid", goi.getOrderid());
			NameValuePair reson = new BasicNameValuePair("reason", "选错了");
			t.execute(uid, tid, reson);
			break;
		case R.id.btcommit_order:
			// 立即付款
			if ("cod".equals(goi.getWuliu())) {
				Toast.makeText(this, "该订单为货到付款", 200).show();
			} else {
				Intent i = new Intent(this,OrderPayActivity.class);
				i.putExtra("tid", goi.getOrderid());
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
