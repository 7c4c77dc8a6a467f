/*
 * Shown after an order is created, keeping its id from the "orderid" extra. The close image
 * finishes the screen, and the button opens OrderPayActivity with other set to true and the id as
 * tid.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

public class OrderSuccessActivity extends Activity {
   private String orderid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersuccess);
		orderid=getIntent().getStringExtra("orderid");
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderSuccessActivity.this.finish();
				
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(OrderSuccessActivity.this, OrderPayActivity.class);
				in.putExtra("other", true);
				in.putExtra("tid", orderid);
				OrderSuccessActivity.this.startActivity(in);
				// Finishing here means that going back from the payment page skips this screen.
				OrderSuccessActivity.this.finish();
			}
		});
	}

	

}
