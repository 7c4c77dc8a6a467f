/*
 * Renders one cart line item per row. Each call inflates a fresh row from the layout resource and
 * fills in the name, the price and quantity, and the property text. It also asks the shared
 * RemoteImgHelper for a thumbnail, which a callback sets on the row's image view when it arrives.
 * The list passed to the constructor is also handed to ArrayAdapter, which supplies getItem.
 */
package cn.wellador.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

import java.util.List;

public class GoodItemAdapter extends ArrayAdapter<GoodsOrderItem> {
	private List<GoodsOrderItem> objects;
	private int resource;
	private Context context;
	private RemoteImgHelper ihelper;
	public GoodItemAdapter(Context context, int resource,
			int textViewResourceId, List<GoodsOrderItem> objects,
			RemoteImgHelper ihelper) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		this.resource = resource;
		this.ihelper = ihelper;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new row view instead of recycling one.
		View view = LayoutInflater.from(context).inflate(resource, null);
		GoodsOrderItem item = this.getItem(position);
		TextView tvname = (TextView) view.findViewById(R.id.textView1);
		TextView tvtip = (TextView) view.findViewById(R.id.textView2);
		TextView tvsku=(TextView) view.findViewById(R.id.textView3);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_copy);
		// The picture URL has its "_400_500" size segment swapped for "_100_100" before loading. A
		// null result leaves the image view unchanged.
		ihelper.loadImage(item.getPic().replace("_400_500", "_100_100"), true,
				new NoticeOKInterface() {

					@Override
					public void ShowOk(Object obj) {
						if (obj != null) {
							iv.setImageDrawable((Drawable) obj);
						}
					}
				});
		// Names longer than 16 characters are cut to the first 15 plus "...", so a 20-character
		// name shows 15 characters and the ellipsis. A name of exactly 16 characters is shown
		// whole.
		tvname.setText(item.getName().length()>16?(item.getName().substring(0,15)+"..."):item.getName());
		tvtip.setText(String.format("价格:￥%s,数量:%s",
				item.getPrices(), item.getCounts()));
		// Every literal "null" substring is removed from the property text before display.
		String it=item.getProperies().replace("null", "");
		if("".equals(it))
		{
			it="";
		}
		tvsku.setText(it);
		return view;
	}
}
