/*
 * Shows a checkout screen for the checked items of the shopping cart, grouped per shop, and
 * submits them as one order. onCreate binds the views and starts AddressTask to fetch the user's
 * addresses, picking the one whose status is "默认" or else opening AddressActivity; initData then
 * filters the cart and fills the nested list adapters. The per-shop adapter writes each delivery
 * choice and note straight into its GoodsOrder, which okcommit later turns into JSON. commit
 * requires a chosen address and shows WuliuNoticeWindow first when any shop uses "cod";
 * OrderCommitTask posts the order, clears the cart and finishes the activity on success.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.dao.CartDao;
import cn.wellador.entity.Address;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;
import cn.wellador.tools.ShopCart;
import cn.wellador.windowsdialog.WuliuNoticeWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderFormCartActivity extends Activity implements
		OnClickListener {
	private TextView tvnameaddress,tv_account;
	private ListView lvorder;
	private Button btcommit;
	private ImageButton goback;
	/**
	 * Full address list from the server, handed to AddressActivity so the user can pick another
	 * entry.
	 */
	private ArrayList<Address> addresss;
	/**
	 * Selected delivery address; it stays null until a "默认" entry is found or AddressActivity
	 * returns one, and commit refuses to submit while it is null.
	 */
	private Address ads;
	private List<GoodsOrder> goodsorders;
    /**
     * Written by OrderCommitTask.doInBackground from the server's success message and read in
     * onPostExecute as the "tid" extra for OrderPayActivity.
     */
    private String orderid;
    private EditText tvmark;
    /**
     * Created on the first commit that finds a "cod" order and reused on later commits.
     */
    private WuliuNoticeWindow notice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsorderfromcart);
		initView();
		// The address request runs in the background while initData below fills the list, so the
		// address label can be set after the order list is already shown.
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		new AddressTask(GoodsOrderFormCartActivity.this,
				getResources().getString(R.string.getaddressurl),
				new NoticeOKInterface() {

					@Override
					public void ShowOk(Object obj) {
						addresss = JSONHelper.getAddress(obj.toString());
						if (addresss.size() > 0) {
							for (Address ad : addresss) {
								if ("默认".equals(ad.getStatus())) {
									ads = ad;
									tvnameaddress.setText(ad.getUsername()
											+ "\n" + ad.getPhone() + "\n"
											+ ad.getShengfen() + "");
									break;
								}
							}
						}
						// Reached both when the list is empty and when no entry has status "默认";
						// it uses request code 100, the same as the address label click, so
						// onActivityResult handles both paths alike.
						if (ads == null) {
							Intent i = new Intent(
									GoodsOrderFormCartActivity.this,
									AddressActivity.class);
							i.putParcelableArrayListExtra("address", addresss);
							startActivityForResult(i, 100);
						}
					}
				}).execute(nvp);

		initData();
	}

	/**
	 * Keeps only checked goods: unchecked items are removed from each shop order, then orders
	 * whose isHasChild() is false are removed, and the rest is shown and totalled.
	 */
	private void initData() {
		goodsorders = ShopCart.getCart();

		for (int i = 0; i < goodsorders.size(); i++) {
			GoodsOrder goo = goodsorders.get(i);
			for (int c = 0; c < goo.getGoods().size(); c++) {
				GoodsOrderItem goii = goo.getGoods().get(c);
				if (!goii.isChecked()) {
					goo.getGoods().remove(goii);
					// step back so the item that moved into this slot is checked too
					c--;
				}
			}
			if (!goo.isHasChild()) {
				goodsorders.remove(goo);
				// Same reason as c--: the next order has shifted into index i and must not be
				// skipped.
				i--;
			}
		}
		GoodsBuyFormcartAdapter ad = new GoodsBuyFormcartAdapter(
				GoodsOrderFormCartActivity.this, R.layout.goodbuyorderitemformcart,
				R.id.textView1, goodsorders);
		lvorder.setAdapter(ad);
		// Sums goods and postage over the remaining orders, e.g. accounts 30 and 20 with postfees
		// 5 and 8 show "50.0￥  运费：13.0".
		float f = 0, fp = 0;
		for (int i = 0; i < goodsorders.size(); i++) {
			GoodsOrder goo = goodsorders.get(i);
			f += goo.getAccount();
			fp += goo.getPostfee();
		}
		tv_account.setText(f + "￥  运费：" + fp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order_goback:
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.tvorder_username:
			final Intent i = new Intent(GoodsOrderFormCartActivity.this,
					AddressActivity.class);
			i.putParcelableArrayListExtra("address", addresss);
			startActivityForResult(i, 100);
			break;
		case R.id.btcommit_order: {
			try {
				commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
        // The activity is passed to WuliuNoticeWindow as its second argument; btok dismisses the
        // popup and submits, while btcancle only dismisses it, leaving the order unsent so
        // delivery choices can be changed.
        case R.id.btok:notice.dismiss();
            okcommit();
        break;
        case  R.id.btcancle: {
            notice.dismiss();
        }
            break;

		}
	}

    /**
     * Builds the payload: the current user's uid and nick at the top, then an "orders" array with
     * one object per shop holding shop id as uid, shop name as nick, note, address id, delivery
     * type, postage and its item list. The whole JSON goes out as the single "data" form field;
     * any exception while building it ends in a "系统出错" toast instead of a request.
     */
    private void okcommit(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", CommonConfig.globalInfo.getUid());
            obj.put("nick", CommonConfig.globalInfo.getScreen_name());
            JSONArray array = new JSONArray();
            for (GoodsOrder order : goodsorders) {
                JSONObject subobj = new JSONObject();
                subobj.put("uid", order.getShopid());
                subobj.put("nick", order.getShopname());
                subobj.put("mark", order.getMark());
                subobj.put("address", ads.getId());
                subobj.put("wuliu", order.getWuliu());
                subobj.put("postfee", order.getPostfee());
                JSONArray jarray = new JSONArray();
                for (GoodsOrderItem goitem : order.getGoods()) {
                    // initData already removed unchecked items, so this check repeats that filter.
                    if (goitem.isChecked()) {
                        JSONObject subsubobj = new JSONObject();
                        subsubobj.put("pid", goitem.getId());
                        subsubobj.put("outid", goitem.getOutid());
                        subsubobj.put("skuid", goitem.getSid());
                        subsubobj.put("sku", goitem.getProperies());
                        subsubobj.put("cateid", goitem.getCateid());
                        // Sent as a string holding prices multiplied by lowbit, the same product
                        // the item row shows as 现价.
                        subsubobj.put("price", ""
                                + goitem.getPrices()
                                * goitem.getLowbit());
                        subsubobj.put("pic", goitem.getPic());
                        subsubobj.put("count", goitem.getCounts());
                        subsubobj.put("title", goitem.getName());
                        subsubobj.put("user_id", goitem.getUserid());
                        jarray.put(subsubobj);
                    }
                    subobj.put("list", jarray);
                }
                array.put(subobj);
            }
            obj.put("orders", array);
            Log.i("订单详情", obj.toString());
            NameValuePair nvp = new BasicNameValuePair("data",
                    obj.toString());
            String url = getString(R.string.commitorder);
            new OrderCommitTask(url,
                    GoodsOrderFormCartActivity.this).execute(nvp);
        } catch (Exception ee) {
            ee.printStackTrace();
            Toast.makeText(GoodsOrderFormCartActivity.this,"系统出错",100).show();
        }
    }



	/**
	 * Only the first "cod" order is needed to show the popup, so the loop breaks there and
	 * submission waits for the btok click; with no cod order it submits at once. Without an
	 * address it only prompts with a toast.
	 */
	private void commit() throws JSONException {
		if (ads != null) {
            boolean iscod = false;
            for (GoodsOrder order : goodsorders) {
                if (order.getWuliu().equals("cod")) {
                    if(notice == null){
                        notice = new WuliuNoticeWindow(GoodsOrderFormCartActivity.this,GoodsOrderFormCartActivity.this);
                    }
                    // The popup is anchored to the address label's window and centred on screen.
                    notice.showAtLocation((View) findViewById(R.id.tvorder_username),Gravity.CENTER, 0, 0);
                    iscod = true;
                    break;
                }
            }
           if(!iscod){
               okcommit();
           }
		} else {
			Toast.makeText(GoodsOrderFormCartActivity.this, "请选择收货地址", 100).show();
		}
	}

	private void clear() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 100 changes the selection, so backing out of
		// AddressActivity keeps the previous address. If the "ad" extra is absent, ads becomes
		// null, the label keeps its old text and commit will ask for an address again.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			ads = data.getParcelableExtra("ad");
			if (ads != null) {
				tvnameaddress.setText(ads.getUsername() + "\n"
						+ ads.getPhone() + "\n" + ads.getShengfen() + "");
			}
		}
	}

	private void initView() {
		tvnameaddress = (TextView) findViewById(R.id.tvorder_username);
		tv_account = (TextView) findViewById(R.id.tv_account);
		lvorder = (ListView) findViewById(R.id.lv_orderlist);
		btcommit = (Button) findViewById(R.id.btcommit_order);
		goback = (ImageButton) findViewById(R.id.bt_order_goback);
		tvnameaddress.setOnClickListener(this);
		btcommit.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	/**
	 * Posts the given pairs to url; text carries the response from the background thread to
	 * onPostExecute.
	 */
	class AddressTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private Context context;
		private String url;
		private NoticeOKInterface interf;
		private String text;

		public AddressTask(Context context, String url,
				NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			Log.i("地址信息0", "" + url);
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, arg0);
			Log.i("地址信息0", "" + text);
			// Success means only that a response arrived; parsing it is left to the ShowOk
			// callback, which runs on the UI thread.
			return text == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				interf.ShowOk(text);
			} else {
				Toast.makeText(context, "加载失败", 1000).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * One row per shop order, each holding a nested ListView of that shop's items.
	 */
	class GoodsBuyFormcartAdapter extends ArrayAdapter<GoodsOrder> {

		public GoodsBuyFormcartAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrder> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused, so each row's
			// listeners are bound to the GoodsOrder at this position.
			View v = LayoutInflater.from(GoodsOrderFormCartActivity.this).inflate(
					R.layout.goodbuyorderitemformcart, null);
			final GoodsOrder go = getItem(position);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_add_edit_show);
			TextView tv_count = (TextView) v.findViewById(R.id.textView2);
			TextView cou = (TextView) v.findViewById(R.id.textView3);
			TextView tvpostfee = (TextView) v.findViewById(R.id.tvpostfee);

			cou.setText("￥" + go.getAccount());
			tv_name.setText(go.getShopname());
			tv_count.setText("共" + go.getCount() + "件");
			tvpostfee.setText(go.getPostfee() + "");
			RadioGroup rp = (RadioGroup) v.findViewById(R.id.radioGroup1);
			rp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					// radio0 maps to "cod"; any other checked id maps to "fixed", the value
					// OrderCommitTask checks before opening OrderPayActivity.
					if (arg1 == R.id.radio0) {
						go.setWuliu("cod");
					} else {
						go.setWuliu("fixed");
					}
				}

			});
			EditText mark = (EditText) v.findViewById(R.id.editText1);
			mark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// The note is copied on every text change, so the GoodsOrder always holds the
					// current text when okcommit reads it.
					go.setMark(arg0.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});

			ListView lv = (ListView) v.findViewById(R.id.listView1);
			// The nested adapter wraps the same go.getGoods() list that okcommit iterates.
			GoodsOrderFormCartItemAdapter ad = new GoodsOrderFormCartItemAdapter(
					GoodsOrderFormCartActivity.this, R.layout.orderitemitem, R.id.textView1,
					go.getGoods());
			lv.setAdapter(ad);
			return v;
		}
	}

	class GoodsOrderFormCartItemAdapter extends ArrayAdapter<GoodsOrderItem> {
		private Context context;

		public GoodsOrderFormCartItemAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrderItem> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.orderitemitem, null);

			GoodsOrderItem item = getItem(position);
			TextView tvname = (TextView) view.findViewById(R.id.textView1);
			TextView tvtip = (TextView) view.findViewById(R.id.textView2);
			final ImageView iv = (ImageView) view.findViewById(R.id.iv_copy);
			RemoteImgHelper ihelper = new RemoteImgHelper();
			// The picture loads asynchronously from the URL with "_400_500" replaced by
			// "_100_100"; the callback sets the drawable only when one was returned.
			ihelper.loadImage(item.getPic().replace("_400_500", "_100_100"),
					false, new NoticeOKInterface() {

						@Override
						public void ShowOk(Object obj) {
							if (obj != null) {
								iv.setImageDrawable((Drawable) obj);
							}
						}
					});

			tvname.setText(item.getName());
			// Shows the original price, the price multiplied by lowbit as the current price, and
			// the item count.
			tvtip.setText(String.format("原价:￥%s,现价：￥%s,数量:%s", item
					.getPrices(), item.getPrices()
					* item.getLowbit(), item.getCounts()));
			return view;
		}

	}

	/**
	 * The progress dialog is built in the constructor, shown in onPreExecute and cancelled in
	 * onPostExecute, so the task must be created and executed on the UI thread.
	 */
	class OrderCommitTask extends AsyncTask<NameValuePair, Void, Boolean> {
		private String url;
		private Context context;
		private String error = "订单提交失败";
		private AlertDialog ad = null;

		public OrderCommitTask(String url, Context context) {
			this.context = context;
			this.url = url;
			ad = new AlertDialog.Builder(context).create();
			ad.setMessage("正在提交订单");

		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			String text = CustomHttpClientConnection.PostFromWebByHttpClient(
					context, url, arg0);
			Log.i("订单返回信息", text + "");
			// The response is expected as JSON with a boolean "success" and a "message" that holds
			// the order id on success and the error text otherwise; a null response or a parse
			// failure keeps the default error text.
			if (text == null) {
				return false;
			} else {
				try {
					JSONObject obj = new JSONObject(text);
					if (obj.getBoolean("success")) {
						orderid = obj.getString("message");
						return true;
					} else {
						error = obj.getString("message");
						return false;
					}
				} catch (Exception ee) {
					ee.printStackTrace();
					return false;
				}
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			ad.cancel();
			if (result) {
                boolean isFixed = false;
                // isFixed becomes true if any one order uses "fixed", even when others use "cod".
                for(GoodsOrder order : goodsorders){
                    if("fixed".equals(order.getWuliu())){
                        isFixed = true;
                    }
                }
                // The submitted items are cleared from the cart. If any order uses "fixed", the
                // user goes on to OrderPayActivity with the order id. The activity finishes in
                // both cases.
                CartDao.getInstance(context).clearGoodsItem(goodsorders);
                if(isFixed){
                    Intent i = new Intent(context,OrderPayActivity.class);
                    i.putExtra("tid",orderid);
                    i.putExtra("other",true);
                    context.startActivity(i);
                }else{
                    Toast.makeText(context, "订单已提交成功", 100).show();
                }
                ((Activity)context).finish();
			} else {
				Toast.makeText(context, error, 100).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ad.show();
		}
	}
}
