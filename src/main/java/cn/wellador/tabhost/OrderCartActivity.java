/*
 * Shows the shopping cart as a list of shop groups, each with a nested list of its items, and lets
 * the user uncheck, delete or clear items before checking out. The cart is read from CartDao once
 * in onCreate into goodsorders, and the outer adapter shares that list, so every removal edits it,
 * notifies an adapter and calls setAccount to redraw the total. Single-item deletes go to CartDao
 * first and change memory only when that succeeds. Checkout copies the groups whose isHasChild()
 * is true into ShopCart and opens the order form, or sends a logged-out user to login instead.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.dao.CartDao;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.ShopCart;

import java.util.ArrayList;
import java.util.List;

public class OrderCartActivity extends Activity implements OnClickListener{
	private Button btcommit_order;
	private List<GoodsOrder> goodsorders=new ArrayList<GoodsOrder>();
	private ListView lv;
	private TextView tv_account;
	private GoodsOrderItemAdapter adapter;
	/**
	 * One image loader serves every item row; it is cleared whenever this screen closes itself.
	 */
	private RemoteImgHelper ihelper=new RemoteImgHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获得窗口对象
		Window myWindow=this.getWindow();
		//设置Activity无标题栏
		myWindow.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordercart);
		tv_account=(TextView)findViewById(R.id.tv_account);
		btcommit_order=(Button)findViewById(R.id.btcommit_order);
		btcommit_order.setOnClickListener(this);		
		lv=(ListView)findViewById(R.id.customListView1);
		this.findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Clears the image helper before closing, as checkout does, then slides back with
            	// the reverse animation.
            	ihelper.clear();
            	finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
		//清空
		this.findViewById(R.id.imageView21).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty cart. Otherwise it wipes the stored cart and then the
                // in-memory list; the adapter holds this same list, so it must be notified, and
                // setAccount then shows "0.0".
                if(goodsorders.size()>0){
                	CartDao.getInstance(OrderCartActivity.this).clear();
                	Toast.makeText(OrderCartActivity.this,"购物车已清空",100).show();
                	goodsorders.clear();
                	if(adapter!=null) adapter.notifyDataSetChanged();
                	setAccount();
                }
            }
        });
		// Replaces the initial empty list with the stored cart; the filtering below and the
		// adapter both work on this list.
		goodsorders =CartDao.getInstance(this).getOrder();
		//如果已经登陆
		if(CommonConfig.authInfo!=null && !CommonConfig.authInfo.getTimeout()){
			// Drops groups whose shop id equals the logged-in user's id. The i-- keeps the index
			// on the element that shifted into the removed slot, so [own, own, other] loses both
			// own groups instead of skipping the second.
			for(int i=0;i<goodsorders.size();i++){
				GoodsOrder or=goodsorders.get(i);
				//如果是自己的商品,不显示
				if(or.getShopid().equals(CommonConfig.authInfo.getUid())){
					goodsorders.remove(or);
					i--;
				}
			}
		}
		
		// super.getView fills textView2 of caritem from the group; the row binding then overwrites
		// it with the group total.
		adapter=new GoodsOrderItemAdapter(this,R.layout.caritem,R.id.textView2,goodsorders);
		lv.setAdapter(adapter);
		setAccount();
	}
	/**
	 * 提交订单
	 */
	@Override
	public void onClick(View v) {
		//如果没有登陆
		if(CommonConfig.globalInfo==null || CommonConfig.globalInfo.timeOut()){
			// With no globalInfo, or one that has timed out, this opens login and leaves the cart
			// screen and its data as they are.
			Intent i=new Intent(this,LoginActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in,R.anim.left_out);
		}else{
			// ShopCart is emptied first so it holds only this checkout's groups; groups whose
			// isHasChild() is false are not passed on.
			ShopCart.clearOrder();
			for(GoodsOrder go:goodsorders){
				if(go.isHasChild()){
					ShopCart.addCart(go);
				}
			}
			Intent i=new Intent(this, GoodsOrderFormCartActivity.class);
			startActivity(i);
			// The cart finishes after starting the form, so going back from the form does not
			// return here.
			ihelper.clear();
			finish();
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
		}
	}
	/**
	 * 删除商品
	 * */
	public boolean removeG(GoodsOrderItem item){
		// Walks the groups in order and removes the first item equal to item from the first group
		// that holds it. If a scanned group is then empty it is dropped, the outer adapter is
		// notified and false is returned. If the item was removed and its group still has items,
		// the scan stops and true is returned; true is also returned when nothing matched. E.g.
		// for group [x], removeG(x) drops the group and returns false; for [x, y], x goes and true
		// tells the caller to notify the item adapter.
		for(int i=0;i<goodsorders.size();i++){
			GoodsOrder goo=goodsorders.get(i);
			boolean isbreak=false;
			for(int c=0;c<goo.getGoods().size();c++){
				GoodsOrderItem goii=goo.getGoods().get(c);
				if(goii.equals(item)){
					goo.getGoods().remove(goii);
					isbreak=true;
					break;
				}
			}
			if(goo.getGoods().isEmpty()){
				goodsorders.remove(goo);
				adapter.notifyDataSetChanged();
				return false;
			}else if(isbreak){
				break;
			}
		}
		return true;
	}
	/**
	 * 计算
	 * */
	private void setAccount(){
		Log.i("计算价格", "计算价格");
		// Sums what each checked item is charged over every group. For example, 2 × 9.5 at 0.8
		// plus 1 × 3 gives "18.2".
		float account=0;
		for(GoodsOrder go:goodsorders){
			for(GoodsOrderItem goii:go.getGoods()){
				if(goii.isChecked()){
					Log.i("计算价格", "true");
					account+=goii.getAllcounts();
				}
			}
		}
		// Float concatenation gives text such as "0.0" when nothing is checked.
		tv_account.setText(account+"");
	}
	/**
	 * Binds one shop group per row: shop name with item count, group total, and a nested ListView
	 * of its items.
	 */
	public class GoodsOrderItemAdapter extends ArrayAdapter<GoodsOrder>{
		private List<GoodsOrder> list;
		private Context context;
		public GoodsOrderItemAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrder> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context=context;
			this.list=objects;
		}		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=super.getView(position, convertView, parent);
			final TextView tvname=(TextView)view.findViewById(R.id.textView1);
			TextView tvallcount=(TextView)view.findViewById(R.id.textView2);			
			CheckBox cb=(CheckBox)view.findViewById(R.id.checkBox1);
			// The group checkbox is set checked on every bind, and its listener does nothing, so
			// it never changes item checks or the total.
			cb.setChecked(true);
			ListView lv=(ListView)view.findViewById(R.id.customListView1);
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
		        @Override 
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
		        	
		        } 
		    });
			GoodsOrder it=getItem(position);
			tvname.setText(it.getShopname()+"("+it.getGoods().size()+")");
			tvallcount.setText("￥"+it.getAccount());
			// A new item adapter is built on each bind over the list getGoods() returns, so after
			// the outer adapter is notified the nested list shows the group's current items.
			lv.setAdapter(new OrderGoodItemAdapter(context,R.layout.cartitemitem,R.id.textView1,it.getGoods()));
			return view;
		}	
	}
	/**
	 * Binds one cart item: thumbnail, name, properties, price line, a checkbox that drives the
	 * total, and a delete icon.
	 */
	public class OrderGoodItemAdapter extends ArrayAdapter<GoodsOrderItem>{
		private Context context;
		public OrderGoodItemAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrderItem> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context=context;
		}		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=super.getView(position, convertView, parent);
			final GoodsOrderItem item=getItem(position);
			TextView tvname=(TextView)view.findViewById(R.id.textView1);
			TextView tvtip=(TextView)view.findViewById(R.id.textView3);
			TextView tvsku=(TextView)view.findViewById(R.id.textView2);
			final ImageView imageView1=(ImageView)view.findViewById(R.id.imageView1);			
			// Loads the picture after swapping "_400_500" in its URL for "_100_100"; the callback
			// sets the drawable only when one arrives, and imageView1 is final so the callback can
			// reach it.
			ihelper.loadImage(item.getPic().replace("_400_500", "_100_100"),true,new NoticeOKInterface() {				
				@Override
				public void ShowOk(Object obj) {
					if(obj!=null) imageView1.setImageDrawable((Drawable) obj);					
				}
			});
			ImageView ivclose=(ImageView)view.findViewById(R.id.imageView2);
			ivclose.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The stored cart changes first; memory and the total change only if that
					// delete succeeds, otherwise a toast reports failure. True from removeG means
					// only this item list changed; false means the outer adapter was already
					// notified.
					if(CartDao.getInstance(OrderCartActivity.this).deleteGoodsItem(item)){
						if(removeG(item)){
							notifyDataSetChanged();
						}
						setAccount();
					}else{
						Toast.makeText(context, "删除失败", 100).show();
					}
				}
			});
			tvsku.setText(item.getProperies());
			tvname.setText(item.getName());
			CheckBox cb=(CheckBox)view.findViewById(R.id.checkBox1);
			cb.setChecked(item.isChecked());
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
		        @Override 
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
		        	// Stores the check on the item itself, which setAccount reads, then recomputes
		        	// the total.
		        	item.setChecked(isChecked);
		        	setAccount();
		        } 
		    });			
			// The current price is prices times getLowbit(), as the totals count it.
			tvtip.setText(String.format("原价:￥%s,现价：￥%s,数量:%s", item.getPrices(),item.getPrices()*item.getLowbit(),item.getCounts()));
			return view;
		}	
	}
}
