/*
 * Lists cart orders grouped by shop. Each row shows the shop name with its item count, the postage
 * and the total. Each row also embeds a ListView whose GoodItemAdapter renders that shop's items
 * and shares this adapter's image helper.
 */
package cn.wellador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellador.entity.GoodsOrder;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.tabhost.R;

import java.util.List;

public class GoodsOrderAdapter extends ArrayAdapter<GoodsOrder>{
	private Context context;
	private int resource;
	private RemoteImgHelper ihelper;
	public GoodsOrderAdapter(Context context, int resource,
			int textViewResourceId, List<GoodsOrder> list,View.OnClickListener onclick,RemoteImgHelper ihelper) {
		super(context, resource, textViewResourceId,list);
		this.context = context;
		this.resource = resource;
		this.ihelper=ihelper;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and a new nested adapter is built for it below.
		View view = LayoutInflater.from(context).inflate(resource, null);
		TextView tvname = (TextView) view
				.findViewById(R.id.textView1);
		TextView tvfee = (TextView) view
				.findViewById(R.id.textView3);
		TextView tvallcount=(TextView)view.findViewById(R.id.textView2);
		ListView lv=(ListView)view.findViewById(R.id.listView1);
		GoodsOrder it = this.getItem(position);
		// Postage is shown as a number only when it is positive; 0 or a negative fee shows the
		// free-shipping label instead.
		tvfee.setText(it.getPostFee()>0?(""+it.getPostFee()):"免运费");
		tvname.setText(it.getShopname()+"("+it.getGoods().size()+")");
		tvallcount.setText("￥"+it.getAccount());
		// The nested rows use the orderitemitem layout and read the shop's goods list directly.
		lv.setAdapter(new GoodItemAdapter(context, R.layout.orderitemitem, R.id.textView1, it.getGoods(), ihelper));
		return view;
	}
}
