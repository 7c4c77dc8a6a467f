/*
 * Shows one order received in the "goodsorder" intent extra, with its shop name, address, amount
 * and goods list, and lets the user confirm it. Confirming is refused with a toast unless the
 * order's skustate is 2. Otherwise uid and tid are posted to the confirm URL through
 * CustomCloseOrderTask. When the task calls back ShowOk, the order is handed back to the caller
 * with RESULT_OK and the screen closes.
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

public class OrderDaishouhuoShow extends Activity implements OnClickListener {
 /**
  * Set once in onCreate from the intent and read again when the confirm button is pressed.
  */
 private GoodsOrder goi=null;
 private RemoteImgHelper ihelper=new RemoteImgHelper();  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdaishouhuoshow);
		// When the extra is absent, goi stays null and the text views and list are left unfilled.
		goi=(GoodsOrder) getIntent().getSerializableExtra("goodsorder");
		TextView tvname=(TextView) findViewById(R.id.tvname);
		TextView tvaddress=(TextView) findViewById(R.id.tvaddress);
		TextView tvcount=(TextView) findViewById(R.id.tv_account);
		ListView lv=(ListView) findViewById(R.id.listView1);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		  findViewById(R.id.btcommit_order).setOnClickListener(this);
		if(goi!=null){
			tvname.setText(goi.getShopname());
			tvaddress.setText(goi.getAddress());
			tvcount.setText("￥"+goi.getAccount());
			// Each goods row is rendered by GoodItemAdapter, which is given this screen's
			// RemoteImgHelper.
			lv.setAdapter(new GoodItemAdapter(OrderDaishouhuoShow.this, R.layout.orderitemitem, R.id.textView1, goi.getGoods(), ihelper));
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_copy:
			OrderDaishouhuoShow.this.finish();
			break;
			case R.id.btcommit_order:
				if(goi.getSkustate() != 2){
					Toast.makeText(this, "系统正在审单，无法确认", 200).show();
					return;
				}
				
				CustomCloseOrderTask t=new CustomCloseOrderTask(OrderDaishouhuoShow.this, getString(R.string.comfirmorderurl), new NoticeOKInterface() {
					@Override
					public void ShowOk(Object obj) {
						Intent i = new Intent(OrderDaishouhuoShow.this, OrderDaishouhuoActivity.class);
						// The caller receives the same order back in the "goodsorder" extra along
						// with RESULT_OK.
						i.putExtra("goodsorder", goi);
						OrderDaishouhuoShow.this.setResult(Activity.RESULT_OK, i);
						OrderDaishouhuoShow.this.finish();
					}
				});
				NameValuePair uid=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
				NameValuePair tid=new BasicNameValuePair("tid", goi.getOrderid());
				t.execute(uid,tid);
				break;	
		default:
			break;
		}
		
	}

}
