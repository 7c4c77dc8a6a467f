/*
 * Lets the user confirm an order for one shop: it loads the user's addresses, lists the order's
 * goods with prices, and posts the order as JSON. onCreate wires the views, starts an AddressTask
 * that picks the default address or else opens AddressActivity for one (request code 100, answered
 * in onActivityResult), and fills the list from the cart order. The commit button checks goods and
 * address; with radio0 it first shows a WuliuNoticeWindow whose OK button calls okcommit,
 * otherwise okcommit runs at once. okcommit turns the checked items into a JSON "data" parameter
 * that OrderCommitTask posts, and the chosen wuliu value stored in go decides the screen shown
 * after success.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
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

public class GoodsOrderActivity extends Activity implements OnClickListener

{
	private TextView tvnameaddress, tv_account;
	private ListView lvorder;
	private Button btcommit;
	private ImageButton goback;
	private ArrayList<Address> addresss;
	private Address ads;
	private TextView tvname,tvcounts;
	private EditText tvmark;
	/**
	 * The order being confirmed; filled from ShopCart.goodsOrder in initData when isCart is true.
	 */
	private GoodsOrder go;
	private boolean isCart;
	private WuliuNoticeWindow notice;
	/**
	 * One image helper shared by every list row for thumbnail loading.
	 */
	private RemoteImgHelper ihlper = new RemoteImgHelper();
	private RadioGroup rp;
	private TextView tvpostfee;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsorder);
		tvpostfee=(TextView) findViewById(R.id.tvpostfee);
		initView();

		// The address request posts only the user id.
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		rp = (RadioGroup) findViewById(R.id.radioGroup1);
		new AddressTask(this, getResources().getString(R.string.getaddressurl),
				new NoticeOKInterface()
				{
					@Override
					public void ShowOk(Object obj)
					{
						// The first address whose status equals the default marker becomes ads and
						// is shown as three lines: user name, phone and shengfen.
						addresss = JSONHelper.getAddress(obj.toString());
						if (addresss.size() > 0)
						{
							for (Address ad : addresss)
							{
								if ("默认".equals(ad.getStatus()))
								{
									ads = ad;
									tvnameaddress.setText(ad.getUsername()
											+ "\n" + ad.getPhone() + "\n"
											+ ad.getShengfen());
									break;
								}
							}
						}
						// Reached when the list is empty or no entry is marked default; the user
						// then picks an address in AddressActivity and the choice returns through
						// onActivityResult.
						if (ads == null)
						{
							Intent i = new Intent(GoodsOrderActivity.this,
									AddressActivity.class);
							i.putParcelableArrayListExtra("address", addresss);
							startActivityForResult(i, 100);
						}
					}
				}).execute(nvp);

		// Defaults to true, so a launch without the "cart" extra takes the cart order.
		isCart = getIntent().getBooleanExtra("cart", true);
		initData();
	}

	private void initData()
	{
		if (isCart)
		{
			go = ShopCart.goodsOrder;
		}
		tvname.setText(go.getShopname());
		tvcounts.setText("共 " + go.getCount() + " 件");
		// The total line shows the account followed by the postage, and tvpostfee repeats the
		// postage alone.
		tv_account.setText(go.getAccount() + "￥  运费：" + go.getPostfee());
		GoodsBuyAdapter d = new GoodsBuyAdapter(this, R.layout.goodbuyorderitem,
				R.id.textView1, go.getGoods());
		lvorder.setAdapter(d);
		tvpostfee.setText(go.getPostfee()+"");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The back-key case breaks without action, so every key event still reaches the default
		// handling below.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK:
				{
					break;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_order_goback:
			{
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			}
			case R.id.tvorder_username:
			{
				Intent i = new Intent(this, AddressActivity.class);
				i.putParcelableArrayListExtra("address", addresss);
				startActivityForResult(i, 100);
				break;
			}
			case R.id.btcommit_order:
			{
				try
				{
					// A JSONException from commit is only logged.
					commit();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
			// These ids are not wired in initView; they belong to the notice window built in
			// commit, which is handed this activity.
			case R.id.btok:
			{
				notice.dismiss();
				okcommit();
				break;
			}
			case R.id.btcancle:
			{
				notice.dismiss();
				break;
			}
		}
	}

	private void okcommit()
	{
		try
		{
			// Builds {uid, nick, orders:[{uid: shop id, nick: shop name, mark, address, postfee,
			// wuliu, list:[items]}]}, always with a single shop entry.
			JSONObject obj = new JSONObject();
			obj.put("uid", CommonConfig.globalInfo.getUid());
			obj.put("nick", CommonConfig.globalInfo.getScreen_name());
			JSONArray jarray = new JSONArray();
			JSONObject subobj = new JSONObject();
			subobj.put("uid", go.getShopid());
			subobj.put("nick", go.getShopname());
			subobj.put("mark", tvmark.getText().toString());
			subobj.put("address", ads.getId());
			subobj.put("postfee", go.getPostfee());
			// radio0 maps to "cod" and any other choice to "fixed"; go keeps the same value so
			// OrderCommitTask can choose the follow-up screen.
			if (rp.getCheckedRadioButtonId() == R.id.radio0)
			{
				subobj.put("wuliu", "cod");
				go.setWuliu("cod");
			} else
			{
				go.setWuliu("fixed");
				subobj.put("wuliu", "fixed");
			}
			JSONArray jsubarray = new JSONArray();
			boolean ischecked = false;
			for (int i = 0; i < lvorder.getCount(); i++)
			{
				// Only checked rows are sent. ischecked ends true when at least one row was checked;
				// otherwise nothing is posted.
				GoodsOrderItem goitem = (GoodsOrderItem) lvorder
						.getAdapter().getItem(i);
				if (goitem.isChecked())
				{
					JSONObject subsubobj = new JSONObject();
					subsubobj.put("pid", goitem.getId());
					subsubobj.put("outid", goitem.getOutid());
					subsubobj.put("skuid", goitem.getSid());
					subsubobj.put("sku", goitem.getProperies());
					subsubobj.put("cateid", goitem.getCateid());
					// Sent as a string: the unit price times lowbit, the same product the row
					// shows as the current price.
					subsubobj.put("price", goitem.getPrices()
							* goitem.getLowbit() + "");
					subsubobj.put("pic", goitem.getPic());
					subsubobj.put("count", goitem.getCounts());
					subsubobj.put("title", goitem.getName());
					subsubobj.put("user_id", goitem.getUserid());
					jsubarray.put(subsubobj);
					ischecked=goitem.isChecked();
				}
			}
			if(ischecked)
			{
				subobj.put("list", jsubarray);
				jarray.put(subobj);
				obj.put("orders", jarray);
				Log.i("订单详情", obj.toString());
				NameValuePair nvp = new BasicNameValuePair("data",
						obj.toString());
				String url = getString(R.string.commitorder);
				new OrderCommitTask(url, this).execute(nvp);
			}else
			{
				Toast.makeText(this, "商品不能为空", 300).show();
			}
		} catch (Exception ee)

		{
			// Any exception while building the JSON is only logged, and no request is sent.
			ee.printStackTrace();
		}
	}

	private void commit() throws JSONException
	{
		// Checks run in order: a non-empty list, then a chosen address with a non-blank label,
		// then the delivery option.
		if (lvorder.getCount() <= 0)
		{
			Toast.makeText(this, "商品不能为空", 100).show();
		} else
		{
			if (ads == null || tvnameaddress.getText().toString().trim().equals(""))
			{
				Toast.makeText(this, "地址不能为空", 100).show();
			} else
			{
				if (rp.getCheckedRadioButtonId() == R.id.radio0)
				{
					// The notice window is built once and reused on later taps.
					if (notice == null)
					{
						notice = new WuliuNoticeWindow(this, this);
					}
					notice.showAtLocation((View) findViewById(R.id.radioGroup1),
							Gravity.CENTER, 0, 0);
				} else
				{
					okcommit();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK answer to request 100 is used; if the "ad" extra is absent ads becomes null
		// while the label keeps its old text, so commit then rejects the order.
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			ads = data.getParcelableExtra("ad");
			if (ads != null)
			{
				tvnameaddress.setText(ads.getUsername() + "\n"
						+ ads.getPhone() + "\n" + ads.getShengfen());
			}
		}
	}

	private void initView()
	{
		tvnameaddress = (TextView) findViewById(R.id.tvorder_username);
		tv_account = (TextView) findViewById(R.id.tv_account);
		lvorder = (ListView) findViewById(R.id.lv_orderlist);
		btcommit = (Button) findViewById(R.id.btcommit_order);
		goback = (ImageButton) findViewById(R.id.bt_order_goback);
		tvname = (TextView) findViewById(R.id.tvname);
		tvcounts=(TextView) findViewById(R.id.tv_c);
		tvmark = (EditText) findViewById(R.id.editText1);

		tvnameaddress.setOnClickListener(this);
		btcommit.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	/**
	 * Posts the given pairs to url on a background thread; any non-null reply counts as success
	 * and the raw text goes to the callback on the UI thread, where it is parsed.
	 */
	class AddressTask extends AsyncTask<NameValuePair, Void, Boolean>
	{

		private String url;
		private String text;
		private Context context;
		private NoticeOKInterface interf;

		@Override
		protected void onPostExecute(Boolean result)
		{

			if (result)
			{
				interf.ShowOk(text);
			} else
			{
				Toast.makeText(context, "加载失败", 1000).show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		public AddressTask(Context context, String url, NoticeOKInterface interf)
		{
			this.context = context;
			this.url = url;
			this.interf = interf;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params)
		{
			Log.i("地址信息0", "" + url);
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);
			Log.i("地址信息0", "" + text);
			if (text == null)
			{
				return false;
			} else
			{
				return true;
			}
		}

	}

	/**
	 * The base ArrayAdapter inflates each row and fills textView1; getView then overwrites that
	 * text and fills the remaining views.
	 */
	class GoodsBuyAdapter extends ArrayAdapter<GoodsOrderItem>
	{

		public GoodsBuyAdapter(Context context, int resource,
				int textViewResourceId, List<GoodsOrderItem> objects)
		{
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = super.getView(position, convertView, parent);
			final GoodsOrderItem goi = this.getItem(position);
			final CheckBox cb=(CheckBox) v.findViewById(R.id.checkBox1);
			// The checkbox is hidden, yet okcommit sends only items whose checked flag is set, and
			// the listener below keeps that flag matched to the box.
			cb.setVisibility(View.GONE);
			final ImageView iv_copy = (ImageView) v.findViewById(R.id.iv_copy);
			// Thumbnail URL comes from swapping "_400_500" for "_100_100", e.g. "a_400_500.jpg"
			// becomes "a_100_100.jpg"; a null drawable shows the placeholder image.
			ihlper.loadImage(goi.getPic().replace("_400_500", "_100_100"),
					true, new NoticeOKInterface()
					{

						@Override
						public void ShowOk(Object obj)
						{
							if (obj != null)
							{
								iv_copy.setImageDrawable((Drawable) obj);
							} else
							{
								iv_copy.setImageResource(R.drawable.weiwei_desk1);
							}

						}
					});
			cb.setChecked(true);
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					goi.setChecked(cb.isChecked());
				}
			});
			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			TextView tv3 = (TextView) v.findViewById(R.id.textView3);
			TextView tv4 = (TextView) v.findViewById(R.id.textView4);
			tv1.setText(goi.getName());
			tv2.setText(goi.getProperies());
			tv3.setText(" 原价：" + goi.getPrices() + "  现价："
					+ goi.getPrices() * goi.getLowbit());
			tv4.setText(" 数量:" + goi.getCounts());
			return v;
		}

	}

	/**
	 * On a true "success" the reply's "message" is the order id stored in orderid; on a false one
	 * it is the error text shown in the toast; other failures keep the default error text.
	 */
	class OrderCommitTask extends AsyncTask<NameValuePair, Void, Boolean>
	{
		private String url;
		private Context context;
		private String error = "订单提交失败";
		private Dialog d = null;

		public OrderCommitTask(String url, Context context)
		{
			this.context=context;
			this.url=url;
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在提交订单...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params)
		{
			String text = CustomHttpClientConnection
					.PostFromWebByHttpClient(context, url, params);
			Log.i("订单返回信息",""+text);
			Boolean b;
			if (text == null)
			{
				b = false;
			} else
			{
				try
				{
					JSONObject obj = new JSONObject(text);
					if (obj.getBoolean("success"))
					{
						orderid = obj.getString("message");
						b = true;
					} else
					{
						error = obj.getString("message");
						b = false;
					}
				} catch (Exception ee)
				{
					ee.printStackTrace();
					b = false;

				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			d.cancel();
			if (result)
			{
				// "fixed" opens OrderPayActivity with the order id as "tid" and closes this
				// screen; the other option shows a toast and closes after 1000 ms through a
				// Handler created on the UI thread.
				if (go.getWuliu().equals("fixed"))
				{
					Intent i = new Intent(context,
							OrderPayActivity.class);
					i.putExtra("tid", orderid);
					i.putExtra("other", true);
					context.startActivity(i);
				    ((Activity)context).finish();
				} else
				{
					Toast.makeText(context, "订单提交成功", 100).show();
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
						    ((Activity)context).finish();
						}
					}, 1000);
				}

			} else
			{
				Toast.makeText(context, error, 100).show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			d.show();
		}
	}

	/**
	 * Written by OrderCommitTask on its background thread and read in its onPostExecute.
	 */
	private String orderid;
}
