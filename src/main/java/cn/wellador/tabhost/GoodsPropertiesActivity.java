/*
 * Shows a product's purchase-options screen. It builds color and size choice buttons from the
 * product's SKU JSON, works out a freight fee from the freight text, and keeps the quantity field
 * within the stock of the chosen combination. onCreate reads the "good" extra, settles freight,
 * then runs getProperties, initData and intControl in that order, since each fills what the next
 * reads. Picking a value calls getCounts, which sets counts and sku and resets the quantity; the
 * text watcher then enables the +/- buttons and refreshes the total. Commit checks the selection,
 * quantity and login, then hands a single item to ShopCart and opens GoodsOrderActivity.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodDetail;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.GoodsPropertiesInfo;
import cn.wellador.entity.LoginInfo;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.ShopCart;
import cn.wellador.widgets.CustomButton;
import cn.wellador.widgets.CustomFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsPropertiesActivity extends Activity implements
		OnClickListener {

	private ImageButton btadd, btdel, btgoback;
	private EditText etcount;
	private TextView tvcount;
	private TextView tvdesc, tvfreweight;
	private ImageView ivpic;
	private String strfreight;
	/**
	 * Upper bound for the quantity field: the product total from onCreate, then replaced by
	 * getCounts with the stock of the selected combination.
	 */
	private int counts = 0;
	private CustomFlowLayout lychima, lyyan;
	/**
	 * Text of the currently selected color and size buttons, or null when none is selected; commit
	 * swaps null for a default label.
	 */
	private String yanse = null, chima = null;
	/**
	 * One button per distinct value; an empty list means the product has no such property, and
	 * commit then treats it as already chosen.
	 */
	private List<CustomButton> btyanses = new ArrayList<CustomButton>();
	private List<CustomButton> btchimas = new ArrayList<CustomButton>();
	private Set<String> setYanse, setChima;
	private List<GoodsPropertiesInfo> listInfos = new ArrayList<GoodsPropertiesInfo>();
	private String stesm[], stmuban[];
	private Drawable db;
	/**
	 * Freight fee copied into the order item; every parse failure in this class falls back to 10.
	 */
	private float fcount = 0;
	private RadioGroup rground;
	private RadioButton[] rbs;
	private Button btcommit;
	private GoodDetail gd;
	private TextView tv_account;
	private TextView tv_good_lowt;
	/**
	 * Id of the SKU entry matched by getCounts; it is not set anywhere else.
	 */
	private String sku;
	/**
	 * Discount factor written by getDiscount and copied into the order item.
	 */
	private float lowerbit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btgoback:
			finish();
			super.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		case R.id.bt_commit:
			boolean isyanse = false;
			boolean ischima = false;
			// With no color or size buttons at all, both properties count as chosen.
			if (btyanses.size() <= 0 && btchimas.size() <= 0) {
				isyanse = true;
				ischima = true;
			} else {
				if (btyanses.size() > 0) {
					for (CustomButton cb : btyanses) {
						if (cb.getClicked()) {
							isyanse = true;
							break;
						}
					}
				} else {
					isyanse = true;
				}
				if (btchimas.size() > 0) {
					for (CustomButton cb : btchimas) {
						if (cb.getClicked()) {
							ischima = true;
							break;
						}
					}
				} else {
					ischima = true;
				}
			}
			if (ischima & isyanse) {
				// The typed quantity must be from 1 to counts.
				if (counts != 0 && etcount.getText().length() > 0
						&& ((Integer.parseInt(etcount.getText().toString())) > 0)
						&& Integer.parseInt(etcount.getText().toString()) <= counts) {
					// A missing or timed-out login sends the buyer to LoginActivity without
					// building an order.
					if (CommonConfig.globalInfo == null
							|| CommonConfig.globalInfo.timeOut()) {
						Intent i = new Intent(GoodsPropertiesActivity.this,
								LoginActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
						break;
					} else {
						// The buyer may not order a product whose uid matches their own.
						if (CommonConfig.globalInfo.getUid().equals(
								gd.getUid())) {
							Toast.makeText(GoodsPropertiesActivity.this,
									"自己的商品不能购买", 100).show();
							break;
						}
					}
					GoodsOrderItem item = new GoodsOrderItem();
					item.setUserid(gd.getUser_id());
					item.setCounts(Integer.parseInt(etcount.getText()
							.toString()));
					item.setSid(sku);
					item.setPfee(fcount);
					item.setName(gd.getTitle());
					item.setPrices(Float.parseFloat(gd.getPrice()));
					if (yanse == null) {
						yanse = "默认";
					}
					if (chima == null) {
						chima = "默认";
					}
					item.setProperies("颜色:" + yanse + ";尺码: "
							+ chima);
					item.setCateid(gd.getCatid());
					item.setPic(gd.getPic());
					item.setId(gd.getId());
					item.setOutid(gd.getOutid());
					item.setLowbit(lowerbit);
					// Seller identity built from the product's uid and nick, handed to the cart
					// alongside the item.
					LoginInfo info=new LoginInfo();
					info.setUid(gd.getUid());
					info.setScreen_name(gd.getNick());
					// 立即购买只买这一件，不接着上一次的订单
					ShopCart.goodsOrder = null;
					ShopCart.addGoodsOrder(item,info);

					Intent i = new Intent(GoodsPropertiesActivity.this,
							GoodsOrderActivity.class);
					i.putExtra("cart", true);
					startActivity(i);
					// Finishing here means going back from the order screen skips this one.
					finish();
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);

				} else {
					Toast.makeText(GoodsPropertiesActivity.this, "请选择正确的数量",
							100).show();
					return;
				}
			} else {
				Toast.makeText(GoodsPropertiesActivity.this, "请选择颜色跟尺码",
						100).show();
				return;
			}
			break;

		case R.id.bt_del:
			// Upper and lower bounds are kept by the watcher enabling or disabling these buttons,
			// not checked here; an empty quantity is left for the buyer to type.
			if (counts > 0 && etcount.getText().length() > 0) {
				int temp = Integer.parseInt(etcount.getText().toString());
				temp--;
				etcount.setText(temp + "");
			}
			break;
		case R.id.bt_add:
			if (counts > 0 && etcount.getText().length() > 0) {
				int temp = Integer.parseInt(etcount.getText().toString());
				temp++;
				etcount.setText(temp + "");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsproperties);
		// Every later step reads gd, so the "good" extra has to be present.
		gd = (GoodDetail) getIntent().getSerializableExtra("good");
		rground = (RadioGroup) findViewById(R.id.radioGroup1);
		rground.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton temp = (RadioButton) group
						.findViewById(checkedId);
				// Radio text has the form "label fee" (see the loop below), so the part after the
				// space is the fee.
				String[] st = temp.getText().toString().split(" ");
				try {
					fcount = Float.parseFloat(st[1]);
				} catch (Exception ee) {
					ee.printStackTrace();
					fcount = 10;
				}

			}
		});
		counts = gd.getCount();
		// Exactly three freight choices exist in the layout; unused ones are removed below.
		rbs = new RadioButton[] {
				(RadioButton) findViewById(R.id.radio0),
				(RadioButton) findViewById(R.id.radio1),
				(RadioButton) findViewById(R.id.radio2) };
		lychima = (CustomFlowLayout) findViewById(R.id.ly_chima);
		lyyan = (CustomFlowLayout) findViewById(R.id.ly_yanse);
		tvdesc = (TextView) findViewById(R.id.tv_good_desc);
		ivpic = (ImageView) findViewById(R.id.iv_good_pic);
		tvcount = (TextView) findViewById(R.id.tv_count);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_good_lowt = (TextView) findViewById(R.id.tv_good_lowt);
		tvfreweight = (TextView) findViewById(R.id.tvfreweight);
		etcount = (EditText) findViewById(R.id.et_count);
		tvcount.setText("共" + counts + "件");
		tv_account.setText("￥" + gd.getPrice());
		// getDiscount also sets lowerbit as a side effect.
		tv_good_lowt.setText("折扣:" + getDiscount(gd.getLowbit()));
		etcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field only shows a toast and leaves the buttons and total as they were.
				String t = s.toString().trim();
				int temp = 0;
				if ("".equals(t)) {
					Toast.makeText(GoodsPropertiesActivity.this, "商品数量数量不能为空",
							1000).show();

				} else {

					try {
						// Text that is not a number leaves temp at 0, so nothing below runs.
						temp = Integer.parseInt(t);
					} catch (Exception ee) {
						ee.printStackTrace();
					}

					// For counts 5: quantity 1 disables minus and enables plus, 3 enables both, 5
					// enables minus and disables plus.
					if (temp != 0 && temp <= counts) {
						if (temp > 1 && temp <= counts) {
							btdel.setImageResource(R.drawable.tmall_button_order_quantity_dec_icon);
							btdel.setEnabled(true);
						} else {
							btdel.setImageResource(R.drawable.tmall_button_order_quantity_dec_icon_invalide);
							btdel.setEnabled(false);

						}
						if (temp < counts) {
							btadd.setImageResource(R.drawable.tmall_button_order_quantity_inc_icon);
							btadd.setEnabled(true);
						} else {
							btadd.setImageResource(R.drawable.tmall_button_order_quantity_inc_icon_invalide);
							btadd.setEnabled(false);
						}
						allCount(true);
					}
				}

			}
		});
		btadd = (ImageButton) findViewById(R.id.bt_add);
		btdel = (ImageButton) findViewById(R.id.bt_del);
		btgoback = (ImageButton) findViewById(R.id.btgoback);
		btgoback.setOnClickListener(this);
		btadd.setOnClickListener(this);
		btdel.setOnClickListener(this);
		tvdesc.setText(gd.getTitle() + "\n ￥" + gd.getPrice());

		btcommit = (Button) findViewById(R.id.bt_commit);
		btcommit.setOnClickListener(this);
		// db starts null on every new instance, so the image is requested remotely; the callback
		// only keeps the returned drawable.
		if (db == null) {
			RemoteImgHelper rmimg = new RemoteImgHelper();
			// The picture URL has its "_400_500" size token replaced with "_100_100".
			rmimg.loadImage(ivpic,
					gd.getPic().replace("_400_500", "_100_100"), true,
					new RemoteCallBack() {

						@Override
						public void Show(Object source, Object to) {
							db = (Drawable) to;
						}
					});
		} else {
			ivpic.setImageDrawable(db);
		}
		Log.i("物流", gd.getFreightPayer());
		// Freight text containing the free-shipping marker means a zero fee and no choices.
		if (gd.getFreightPayer().contains("包邮")) {
			fcount = 0;
			tvfreweight.setText("包邮");
		} else {
			// Non-template text is read as ";"-separated "name:fee" pairs, with an ASCII or
			// full-width colon. For example, "EMS:20;Post:10" labels two radio buttons "EMS 20"
			// and "Post 10".
			if (!gd.getFreightPayer().contains("模板")) {
				stesm = gd.getFreightPayer().split(";");
				int id = 0;

				boolean iscan = false;
				for (int i = 0; i < stesm.length; i++) {

					String[] stts = stesm[i].split(":|：");
					if (stts.length < 2) {
						// An entry without a fee drops the radio button at the same position.
						rground.removeView(rbs[i]);
					} else {
						rbs[i].setText(stts[0] + " " + stts[1]);
						try {
							fcount = Float.parseFloat(stts[1]);
						} catch (Exception ee) {
							ee.printStackTrace();
							fcount = 10;
						}
						if (id == 0) {
							id = rbs[i].getId();
						}
						iscan = true;

					}
				}
				if (iscan) {
					rground.setVisibility(View.VISIBLE);
					// Checking the first valid button fires the listener above, so fcount ends up
					// as that button's fee, not the last one parsed in the loop.
					rground.check(id);
				} else {
					// No usable entry: fixed fee of 10 and the choices are hidden.
					fcount = 10;
					tvfreweight.setText(fcount + "");
					rground.setVisibility(View.GONE);
				}
			} else {
				strfreight = gd.getFreightPayer();
				// Template text: the fee is the part after ":" in the third ";" field; fewer than
				// three fields gives 10.
				stmuban = strfreight.split(";");
				if (stmuban.length < 3) {
					fcount = 10;
				} else {
					String[] ss = stmuban[2].split(":");

					try {
						fcount = Float.parseFloat(ss[1]);
					} catch (Exception ee) {
						ee.printStackTrace();
						fcount = 10;
					}
				}
				tvfreweight.setText(fcount + "");
			}
		}
		// Order matters: listInfos feeds the value sets, and those sets feed the buttons.
		getProperties();
		initData();
		intControl();

	}

	/**
	 * Creates one toggle button per distinct color, then per size. Because the values come from
	 * HashSets, the buttons appear in no fixed order.
	 */
	private void intControl() {
		for (String syanse : setYanse) {
			LinearLayout ly = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.lybutton, null);
			CustomButton bt = (CustomButton) ly
					.findViewById(R.id.btcommitorder);
			// Padding is set again after each background change, because a new background resource
			// can replace the padding.
			bt.setPadding(10, 5, 5, 10);
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomButton b = (CustomButton) v;
					// Tapping a selected button clears the choice; tapping an unselected one
					// selects it, unselects the others in its group and recomputes stock.
					b.setClicked(!b.getClicked());
					if (b.getClicked()) {
						b.setBackgroundResource(R.drawable.btborderselected);
						b.setPadding(10, 5, 5, 10);
						yanse = b.getText().toString();
						getCounts();
						for (CustomButton cbt : btyanses) {
							if (cbt.getClicked()) {
								if (!cbt.equals(b)) {
									cbt.setBackgroundResource(R.drawable.btborder);
									cbt.setPadding(10, 5, 5, 10);
									cbt.setClicked(false);
								}
							}
						}
					} else {
						b.setBackgroundResource(R.drawable.btborder);
						b.setPadding(10, 5, 5, 10);
						yanse = null;
					}
				}
			});
			bt.setText(syanse);
			// The button is detached from its inflated wrapper, since a view that still has a
			// parent cannot be added to another layout.
			ly.removeView(bt);
			// A blank 20-pixel TextView spaces the buttons apart in the flow layout.
			TextView tv = new TextView(this);
			tv.setWidth(20);
			lyyan.addView(bt);
			lyyan.addView(tv);
			btyanses.add(bt);
		}
		for (String schima : setChima) {
			LinearLayout ly = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.lybutton, null);
			CustomButton bt = (CustomButton) ly
					.findViewById(R.id.btcommitorder);
			bt.setPadding(10, 5, 5, 10);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomButton b = (CustomButton) v;
					b.setClicked(!b.getClicked());
					if (b.getClicked()) {
						b.setBackgroundResource(R.drawable.btborderselected);
						b.setPadding(10, 5, 5, 10);
						chima = b.getText().toString();
						getCounts();
						for (CustomButton cbt : btchimas) {
							if (cbt.getClicked()) {
								if (!cbt.equals(b)) {
									cbt.setBackgroundResource(R.drawable.btborder);
									cbt.setPadding(10, 5, 5, 10);
									cbt.setClicked(false);
								}
							}
						}
					} else {
						b.setBackgroundResource(R.drawable.btborder);
						b.setPadding(10, 5, 5, 10);
						chima = null;
					}

				}
			});
			bt.setText(schima);
			ly.removeView(bt);
			TextView tv = new TextView(this);
			tv.setWidth(20);
			lychima.addView(bt);
			lychima.addView(tv);
			btchimas.add(bt);

		}
	}

	/**
	 * Fills listInfos from the SKU JSON array, using each object's Id, Quantity, Properties and
	 * PropertiesName fields. A parse failure stops the loop but keeps the entries read so far;
	 * malformed or empty input leaves the list empty, so no choice buttons are built.
	 */
	private void getProperties() {
		Log.i("kus", gd.getSkus());
		listInfos.clear();
		try {

			JSONArray ja = new JSONArray(gd.getSkus());

			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {

					GoodsPropertiesInfo gpi = new GoodsPropertiesInfo();
					JSONObject obj = ja.getJSONObject(i);
					gpi.setId(obj.getString("Id"));
					gpi.setCount(obj.getInt("Quantity"));
					gpi.setPname(obj.getString("Properties"));
					gpi.setPvalue(obj.getString("PropertiesName"));
					listInfos.add(gpi);
				}
			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * The first ";"-part of each SKU's value text supplies a color and the second a size; entries
	 * with fewer than two parts are skipped.
	 */
	private void initData() {
		if (setYanse == null) {
			setYanse = new HashSet<String>();
		}
		if (setChima == null) {
			setChima = new HashSet<String>();
		}
		for (GoodsPropertiesInfo g : listInfos) {
			int index;
			String temp;
			String[] sv = g.getPvalue().split(";");
			String[] sk = g.getPname().split(";");
			if (sv != null && sv.length >= 2) {
				index = sv[0].indexOf(sk[0]);
				// The value starts after the matching name plus four more characters.
				temp = sv[0].substring(index + sk[0].length() + 1 + 3);
				Log.i("颜色", temp);
				if (!setYanse.contains(temp)) {
					setYanse.add(temp);
				}
				index = sv[1].indexOf(sk[1]);
				temp = sv[1].substring(index + sk[1].length() + 1 + 3);
				Log.i("尺码", temp);
				if (!setChima.contains(temp)) {
					setChima.add(temp);
				}
			}
		}
	}

	/**
	 * Recomputes counts, sku and the stock label from the current selection. No color chosen, or
	 * sizes present but none chosen, gives a stock of 0.
	 */
	private void getCounts() {
		counts = 0;
		if (yanse != null) {
			boolean iscan = false;
			for (GoodsPropertiesInfo g : listInfos) {
				if (btchimas.size() <= 0) {
					if (g.getPvalue().contains(yanse)) {
						counts = g.getCount();
						sku = g.getId();
						tvcount.setText("库存:" + counts + "件");
						break;
					}
				} else {
					if (chima == null) {
						counts = 0;

						tvcount.setText("库存:" + counts + "件");
						break;
					} else {
						Log.i("value", g.getPvalue() + g.getCount());
						// The first SKU whose value text contains both chosen texts supplies the
						// stock and the id.
						if (g.getPvalue().contains(yanse)
								&& g.getPvalue().contains(chima)) {
							counts = g.getCount();
							sku = g.getId();
							Log.i("颜色尺码",
									yanse + chima + " " + counts);
							iscan = true;
							tvcount.setText("库存:" + counts + "件");
							break;
						}
					}
				}
			}
			if (iscan == false) {
				counts = 0;

				tvcount.setText("库存:" + counts + "件");
			}
			// Zero stock disables both buttons; otherwise the quantity resets to 1, and through
			// the watcher this disables minus again and refreshes the total.
			if (counts == 0) {
				btadd.setEnabled(false);
				btdel.setEnabled(false);
				btadd.setImageResource(R.drawable.tmall_button_order_quantity_inc_icon_invalide);
				btdel.setImageResource(R.drawable.tmall_button_order_quantity_dec_icon_invalide);
			} else {
				btadd.setEnabled(true);
				btdel.setEnabled(true);

				btadd.setImageResource(R.drawable.tmall_button_order_quantity_inc_icon);
				btdel.setImageResource(R.drawable.tmall_button_order_quantity_dec_icon);

				etcount.setText("1");

			}
		} else {
			counts = 0;

			tvcount.setText("库存:0 件");
		}

	}

	/**
	 * Shows price times quantity, e.g. price "12.5" with quantity 3 gives "￥ 37.5"; false shows 0.
	 * The watcher calls it only after the quantity has parsed within range.
	 */
	private void allCount(boolean istrue) {
		float m = 0;
		if (istrue) {
			float p = Float.parseFloat(gd.getPrice());
			int c = Integer.parseInt(etcount.getText().toString().trim());
			m = p * c;
		}

		tv_account.setText("￥ " + m);
	}

	/**
	 * Also sets lowerbit for the order: 0.85 gives "8.5折" and 0.85, while 0 or anything from 1 up
	 * gives "无" and 1.
	 */
	private String getDiscount(String lowbit) {
		float fl = Float.parseFloat(lowbit);
		String s = null;
		if (fl >= 1 || fl == 0) {
			s = "无";
			lowerbit = 1;
		} else {
			s = (fl * 10) + "折";
			lowerbit = fl;
		}
		return s;
	}

}
