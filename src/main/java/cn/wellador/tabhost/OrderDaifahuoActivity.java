/*
 * Lists the user's orders in the WAIT_SELLER_SEND_GOODS state, fetched from the getorder URL by
 * CustomOrderAsyncTask with uid, page index, page size and status. The task reports through
 * ShowOk, which appends the parsed orders to goodsorders, the list the adapter was built on.
 * isRefresh is set when a request starts and cleared in ShowOk, so the refresh button is refused
 * while one is pending. Tapping an order opens its detail screen with the order as a serializable
 * extra.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.wellador.adapter.GoodsOrderAdapter;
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

public class OrderDaifahuoActivity extends Activity implements OnClickListener,NoticeOKInterface{
	private ListView lv;
	private List<GoodsOrder> goodsorders=new ArrayList<GoodsOrder>();
	private String url=null;
	private GoodsOrderAdapter adapter;
	private ImageView refresh,iv_loadding;
	private RemoteImgHelper ihelper=new RemoteImgHelper();
	/**
	 * page feeds the first load and current feeds refresh; both start at 1, and 20 orders are
	 * asked for per page.
	 */
	private int page=1,current=1,totalpage=1,pagesize=20;
	private boolean isRefresh=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获得窗口对象
		Window myWindow=this.getWindow();
		//设置Activity无标题栏
		myWindow.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdaifahuo);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		lv=(ListView)findViewById(R.id.listView1);
		url=getString(R.string.getorder);
		refresh=(ImageView)findViewById(R.id.imageView2);
		refresh.setOnClickListener(this);
		iv_loadding=(ImageView)findViewById(R.id.iv_loadding);
		// The request is started before the adapter exists; ShowOk creates the adapter itself if
		// it is still null when results arrive.
		initData();
		adapter=new GoodsOrderAdapter(this, R.layout.orderitemyiwancheng, R.id.textView1, goodsorders,this,ihelper);
		lv.setAdapter(adapter);		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked order is passed whole under "goodsorder", the key
				// OrderDaifahuoShowActivity reads.
				GoodsOrder goi=(GoodsOrder)parent.getItemAtPosition(position);
				Intent i=new Intent(OrderDaifahuoActivity.this,OrderDaifahuoShowActivity.class);
				i.putExtra("goodsorder", goi);
				startActivityForResult(i, 100);
			}
		});
	}
	private void initData(){
		// Refresh waits until ShowOk has this result.
		isRefresh=true;
		String url=getString(R.string.getorder);
		CustomOrderAsyncTask task=new CustomOrderAsyncTask(this, url, this);
		// The uid is read from CommonConfig.globalInfo without a null check, so this screen
		// expects a logged-in user.
		NameValuePair nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
		NameValuePair np=new BasicNameValuePair("pageIndex",page+"");
		NameValuePair nps=new BasicNameValuePair("pageSize",pagesize+"");
		NameValuePair nstate=new BasicNameValuePair("orderStatus", GoodsOrder.OrderState.WAIT_SELLER_SEND_GOODS+"");
		task.execute(nvp,np,nps,nstate);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_copy:
			finish();
			break;
		case R.id.imageView2:
			if(isRefresh){
				Toast.makeText(this, "已经在加载了", 1000).show();
				return;
			}
			isRefresh=true;
			iv_loadding.setVisibility(View.VISIBLE);
			// Clearing the adapter also empties goodsorders, the list it wraps, so the reply
			// replaces the rows instead of adding to them.
			if(adapter!=null) adapter.clear();
			CustomOrderAsyncTask task=new CustomOrderAsyncTask(this, url, this);
			NameValuePair nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
			NameValuePair np=new BasicNameValuePair("pageIndex",current+"");
			NameValuePair nps=new BasicNameValuePair("pageSize",pagesize+"");
			NameValuePair nstate=new BasicNameValuePair("orderStatus", GoodsOrder.OrderState.WAIT_SELLER_SEND_GOODS+"");
			task.execute(nvp,np,nps,nstate);
			break;
		default:
			break;
		}
	}
	@Override
	public void ShowOk(Object obj) {
		// Reset before the reply is checked, so a failed or empty reply still lets refresh run
		// again.
		isRefresh=false;
		if(iv_loadding.getVisibility()==View.VISIBLE) iv_loadding.setVisibility(View.GONE);
		if(obj==null){
			Toast.makeText(this, "加载失败稍后再试", 500).show(); 
		}else{
			// Parsed orders are appended; a null or empty list shows "暂无数据" and leaves the rows
			// unchanged.
			List<GoodsOrder> orders=JSONHelper.getOrders(obj.toString());
			if(orders!=null &&orders.size()>0){
				for(GoodsOrder o:orders){
					goodsorders.add(o);
				}
				if(adapter==null){
					adapter=new GoodsOrderAdapter(this, R.layout.orderitemyiwancheng, R.id.textView1, goodsorders,this,ihelper);
					lv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(this, "暂无数据", 500).show(); 
			}
		}
	}
}
