/*
 * Shows one order passed in the intent under the key "goodsorder": its shop name, address, amount
 * and, through GoodItemAdapter, its list of goods. The iv_copy view closes the screen.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellador.adapter.GoodItemAdapter;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.RemoteImgHelper;

public class MoreDingdanShowActivity extends Activity implements
		OnClickListener {
	private GoodsOrder goi = null;
	private RemoteImgHelper ihelper = new RemoteImgHelper();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moredingdanshow);
		goi = (GoodsOrder) getIntent().getSerializableExtra("goodsorder");
		TextView tvname = (TextView) findViewById(R.id.tvname);
		TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
		TextView tvcount = (TextView) findViewById(R.id.tv_account);
		ListView lv = (ListView) findViewById(R.id.listView1);

		findViewById(R.id.iv_copy).setOnClickListener(this);
		findViewById(R.id.btcommit_order)
				.setOnClickListener(this);

		// Without the extra, the text views keep their layout contents and the list gets no
		// adapter.
		if (goi != null) {

			tvname.setText(goi.getShopname());
			tvaddress.setText(goi.getAddress());
			// The amount is shown after a yuan sign, for example 12.5 becomes "￥12.5".
			tvcount.setText("￥" + goi.getAccount());

			lv.setAdapter(new GoodItemAdapter(
					MoreDingdanShowActivity.this, R.layout.orderitemitem,
					R.id.textView1, goi.getGoods(), ihelper));

		}

	}

	@Override
	public void onClick(View v) {
		// Only iv_copy has a case here; clicks on btcommit_order reach the default branch.
		switch (v.getId()) {
		case R.id.iv_copy:
			this.finish();
			break;

		default:
			break;
		}
	}
}
