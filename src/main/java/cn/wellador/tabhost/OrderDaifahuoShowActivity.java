/*
 * Shows one order taken from the intent extra "goodsorder": shop name, address, total, and its
 * items through GoodItemAdapter. Without that extra the views keep whatever the layout gives them.
 * The back icon only finishes the screen.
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

public class OrderDaifahuoShowActivity extends Activity implements OnClickListener{
	private GoodsOrder goi=null;
	/**
	 * Passed to GoodItemAdapter so item rows can load their images.
	 */
	private RemoteImgHelper ihelper=new RemoteImgHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获得窗口对象
		Window myWindow=this.getWindow();
		//设置Activity无标题栏
		myWindow.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdaifahuoshow);		
		// The order arrives serialized, so this is a copy of the one tapped in the list.
		goi=(GoodsOrder)getIntent().getSerializableExtra("goodsorder");
		TextView tvname=(TextView)findViewById(R.id.tvname);
		TextView tvaddress=(TextView)findViewById(R.id.tvaddress);
		TextView tvcount=(TextView)findViewById(R.id.tv_account);
		ListView lv=(ListView)findViewById(R.id.listView1);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		if(goi!=null){
			tvname.setText(goi.getShopname());
			tvaddress.setText(goi.getAddress());
			tvcount.setText("￥"+goi.getAccount());
			lv.setAdapter(new GoodItemAdapter(this,R.layout.orderitemitem,R.id.textView1, goi.getGoods(),ihelper));
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_copy:
			finish();			
			break;
		default:
			break;
		}		
	}
}
