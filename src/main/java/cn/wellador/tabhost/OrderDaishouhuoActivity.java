/*
 * Lists orders in the WAIT_BUYER_CONFIRM_GOODS state and lets the user open one to confirm it.
 * CustomOrderAsyncTask posts uid, page index, page size and status to the getorder URL and reports
 * to ShowOk, which appends to goodsorders, the list behind the adapter. isRefresh blocks a second
 * refresh until that reply. The tapped order is kept in goi so that a RESULT_OK from the detail
 * screen removes it from the list.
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

public class OrderDaishouhuoActivity extends Activity implements OnClickListener,NoticeOKInterface{
	private ListView lv;
	private GoodsOrderAdapter adapter;
	private List<GoodsOrder> goodsorders=new ArrayList<GoodsOrder>();
	private String url=null;
	private ImageView refresh,iv_loadding;
	private RemoteImgHelper ihelper=new RemoteImgHelper();
	/**
	 * page feeds the first load and current feeds refresh; both start at 1, with 20 orders per
	 * page.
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
		setContentView(R.layout.orderdaishouhuo);
		findViewById(R.id.iv_copy).setOnClickListener(this);
		lv=(ListView)findViewById(R.id.listView1);
		url=getString(R.string.getorder);
		refresh=(ImageView)findViewById(R.id.imageView2);
		refresh.setOnClickListener(this);
		iv_loadding=(ImageView)findViewById(R.id.iv_loadding);
		// The request starts before the adapter is built here; ShowOk builds one itself if it
		// finds none.
		initData();
		adapter=new GoodsOrderAdapter(this, R.layout.orderitemyiwancheng, R.id.textView1, goodsorders,this,ihelper);
		lv.setAdapter(adapter);		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in goi for onActivityResult; it is the same object that goodsorders holds.
				goi=(GoodsOrder)parent.getItemAtPosition(position);
				Intent i=new Intent(OrderDaishouhuoActivity.this,OrderDaishouhuoShow.class);
				i.putExtra("goodsorder", goi);			
				startActivityForResult(i, 100);
			}
		});
	}
	
	/**
	 * The order last opened; each tap overwrites it, and it is read when the detail screen
	 * returns.
	 */
	private GoodsOrder goi;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts; any other result leaves the list as it is. adapter.remove drops
		// goi from goodsorders, and it matches because goi is the very reference taken from that
		// list.
		if(resultCode==Activity.RESULT_OK){
			Toast.makeText(this, "确认成功!", 1000).show();
			if(adapter!=null){
				adapter.remove(goi);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void initData(){
		// Refresh waits until ShowOk has this result.
		isRefresh=true;
		String url=getString(R.string.getorder);
		CustomOrderAsyncTask task=new CustomOrderAsyncTask(this, url, this);
		// The uid comes from CommonConfig.globalInfo unchecked, so a logged-in user is expected.
		NameValuePair nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
		NameValuePair np=new BasicNameValuePair("pageIndex",page+"");
		NameValuePair nps=new BasicNameValuePair("pageSize",pagesize+"");
		NameValuePair nstate=new BasicNameValuePair("orderStatus", GoodsOrder.OrderState.WAIT_BUYER_CONFIRM_GOODS+"");
		task.execute(nvp,np,nps,nstate);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_copy:
			finish();
			break;
		case R.id.imageView2://刷新按钮
			if(isRefresh){
				Toast.makeText(this, "已经在加载了", 1000).show();
				return;
			}
			isRefresh=true;
			iv_loadding.setVisibility(View.VISIBLE);
			// Clearing the adapter empties goodsorders too, so the reply replaces the rows.
			if(adapter!=null) adapter.clear();
			CustomOrderAsyncTask task=new CustomOrderAsyncTask(this, url, this);
			NameValuePair nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
			NameValuePair np=new BasicNameValuePair("pageIndex",current+"");
			NameValuePair nps=new BasicNameValuePair("pageSize",pagesize+"");
			NameValuePair nstate=new BasicNameValuePair("orderStatus", GoodsOrder.OrderState.WAIT_BUYER_CONFIRM_GOODS+"");
			task.execute(nvp,np,nps,nstate);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void ShowOk(Object obj) {
		// A null result means the request failed. An empty or unparsable result shows "no data".
		// The adapter field is set in onCreate and is used for confirm and refresh.
		isRefresh=false;
		if(iv_loadding.getVisibility()==View.VISIBLE) iv_loadding.setVisibility(View.GONE);
		if(obj==null){
			Toast.makeText(this, "加载失败稍后再试", 500).show(); 
		}else{
			List<GoodsOrder> orders=JSONHelper.getOrders(obj.toString());
			// Parsed orders are appended to the shared list and the adapter is notified; with no
			// orders the rows stay as they were.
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
