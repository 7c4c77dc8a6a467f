/*
 * Shows a finished order received in the "goodsorder" extra: its shop name, address and total, and
 * its goods through GoodItemAdapter. A tap on the back view closes the screen.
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

public class OrderFinishShowActivity extends Activity implements OnClickListener {
     GoodsOrder goi;
	private RemoteImgHelper ihelper=new RemoteImgHelper();  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderfinishshow);
		 // The order is held in a local variable of the same name, so the goi field is not
		 // assigned here; a missing extra leaves the views unfilled.
		 GoodsOrder goi=(GoodsOrder) getIntent().getSerializableExtra("goodsorder");
		TextView tvname=(TextView) findViewById(R.id.tvname);
		TextView tvaddress=(TextView) findViewById(R.id.tvaddress);
		TextView tvcount=(TextView) findViewById(R.id.tvalllcount);
		ListView lv=(ListView) findViewById(R.id.listView1);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		if(goi!=null){
			tvname.setText(goi.getShopname());
			tvaddress.setText(goi.getAddress());
			tvcount.setText("￥"+goi.getAccount());
			lv.setAdapter(new GoodItemAdapter(OrderFinishShowActivity.this, R.layout.orderitemitem, R.id.textView1, goi.getGoods(), ihelper));
		}
		  
		
	}

	/**
	 * Only iv_copy is given this listener, so every click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		OrderFinishShowActivity.this.finish();		
	}

}
