/*
 * Shows the feed screen without a title bar; the cancel button closes it with the left-in,
 * right-out transition, and the share button is wired to onClick but does nothing there.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class FeedActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.feed);
		
		
		findViewById(R.id.bt_good_detail_cancel).setOnClickListener(this);
	
		findViewById(R.id.bt_share).setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_share:
			// 分享
			break;
		case R.id.bt_good_detail_cancel:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}
}
