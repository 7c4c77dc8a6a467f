/*
 * Lets the user pick a color and a size for one goods item, choose a quantity and freight, and add
 * the result to the cart. onCreate reads a GoodDetail from the intent extra "good" and sets up
 * freight. It then runs getProperties, initData and intControl in that order: the SKU JSON is
 * parsed into listInfos, distinct color and size texts are gathered into sets, and one toggle
 * button is built per value. Selecting a button sets yanse or chima and calls getCounts, which
 * updates counts and sku. The quantity watcher keeps the typed amount within the stock, and commit
 * stores a GoodsOrderItem through CartDao before showing a dialog that leads to OrderCartActivity.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.dao.CartDao;
import cn.wellador.entity.GoodDetail;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.GoodsPropertiesInfo;
import cn.wellador.entity.LoginInfo;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.widgets.CustomButton;
import cn.wellador.widgets.CustomFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCartPropertiesActivity extends Activity implements
		OnClickListener {
	/**
	 * Stock for the current selection; it starts as the item total from gd.getCount() and is
	 * replaced by getCounts once a color is chosen.
	 */
	private int counts = 0;
	private String yanse = null;
	private String chima = null;
	/**
	 * Id of the SKU matched in getCounts; it stays empty until a match is found.
	 */
	private String sku = "";
	private List<CustomButton> btyanses = new ArrayList<CustomButton>();
	private List<CustomButton> btchimas = new ArrayList<CustomButton>();
	/**
	 * One entry per SKU object parsed from gd.getSkus(); getCounts searches it in list order.
	 */
	private List<GoodsPropertiesInfo> listInfos = new ArrayList<GoodsPropertiesInfo>();
	private GoodDetail gd;
	private ImageView ivpic;
	private Button btcommit;
	/**
	 * Set only by the image loader callback; a new instance always starts with null here, so
	 * onCreate always starts a load.
	 */
	private Drawable db;
	private ImageButton btadd, btdel, btgoback;
	private CustomFlowLayout lyyan, lychima;
	private TextView tvdesc, tvcount, tv_account, tv_good_lowt, tvfreweight;
	private EditText etcount;
	private Set<String> setYanse, setChima;
	private Dialog dialog;
	private String strfreight, stmuban[], stesm[];
	/**
	 * fcount is the freight fee stored with the order; lowerbit is set by getDiscount.
	 */
	private float fcount = 0.00f, lowerbit;
	private RadioGroup rground;
	private RadioButton[] rbs;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// These ids are wired only in initDialog, which runs after a successful add, so dialog is
		// already set when they fire.
		case R.id.imageView1:
		case R.id.button1:
			dialog.cancel();
			Intent i = new Intent(GoodsCartPropertiesActivity.this,
					OrderCartActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.button2:
			finish();
			break;
		case R.id.btgoback:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.bt_del:
			// Plus and minus act only when the selection has stock and a quantity is typed. The
			// TextWatcher keeps the result between 1 and counts.
			if (counts > 0 && etcount.getText().length() > 0) {
				int temp = Integer.parseInt(etcount.getText().toString());
				temp -= 1;
				etcount.setText(temp + "");
			}
			break;
		case R.id.bt_add:
			if (counts > 0 && etcount.getText().length() > 0) {
				int temp = Integer.parseInt(etcount.getText().toString());
				temp += 1;
				etcount.setText(temp + "");
			}
			break;
		case R.id.bt_commit:
			boolean isyanse = false;
			boolean ischima = false;
			// A group with no buttons counts as satisfied, and a group with buttons needs one
			// clicked. For example, with colors but no sizes, only a color must be chosen.
			if (!(btyanses.size() > 0) && !(btchimas.size() > 0)) {
				isyanse = true;
				ischima = true;
			} else {
				if (btyanses.size() > 0) {
					// 颜色
					for (CustomButton bt : btyanses) {
						if (bt.getClicked()) {
							isyanse = true;
							break;
						}
					}
				} else {
					isyanse = true;
				}
				if (btchimas.size() > 0) {
					for (CustomButton bt : btchimas) {
						if (bt.getClicked()) {
							ischima = true;
							break;
						}
					}
				} else {
					ischima = true;
				}
			}
			if (!(ischima & isyanse)) {
				Toast.makeText(GoodsCartPropertiesActivity.this, "请选择颜色跟尺码",
						100).show();
				return;
			}
			// Nothing is added while the current selection has zero stock, or while the quantity
			// is empty or not positive.
			if (counts != 0 && etcount.getText().length() > 0
					&& Integer.parseInt(etcount.getText().toString()) > 0) {
				// add goods
				GoodsOrderItem goi = new GoodsOrderItem();
				goi.setUserid(gd.getUser_id());
				goi.setCounts(Integer.parseInt(etcount.getText().toString()));
				goi.setSid(sku);
				goi.setName(gd.getTitle());
				goi.setPrices(Float.parseFloat(gd.getPrice()));
				goi.setProperies("颜色:" + yanse + ";尺码: " + chima);
				goi.setCateid(gd.getCatid());
				goi.setPic(gd.getPic());
				goi.setOutid(gd.getOutid());
				goi.setLowbit(lowerbit);
				goi.setId(gd.getId());
				goi.setUid(gd.getUid());
				goi.setPfee(fcount);
				LoginInfo l = new LoginInfo();
				l.setScreen_name(gd.getNick());
				l.setUid(gd.getUid());
				// addGoodsOrder reports success as a boolean; only success opens the dialog.
				if (CartDao.getInstance(GoodsCartPropertiesActivity.this)
						.addGoodsOrder(goi, l)) {
					initDialog();
				} else {
					Toast.makeText(GoodsCartPropertiesActivity.this, "加入失败", 1000)
							.show();
				}
			} else {
				Toast.makeText(GoodsCartPropertiesActivity.this, "请选择正确的数量", 1000)
						.show();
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
		setContentView(R.layout.goodspropertiescart);
		gd = (GoodDetail) getIntent().getSerializableExtra("good");
		// counts holds the overall item count until a color selection replaces it.
		counts = gd.getCount();
		rground = (RadioGroup) findViewById(R.id.radioGroup1);
		// Option labels are written as "name fee" further down, so the second space-separated
		// token is the fee. For example, "EMS 20" gives 20, and a label without a parsable second
		// token falls back to 10.
		rground.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				RadioButton radioButton = (RadioButton) arg0
						.findViewById(arg1);
				String[] st = radioButton.getText().toString().split(" ");
				try {
					fcount = Float.parseFloat(st[1]);
				} catch (Exception ee) {
					ee.printStackTrace();
					fcount = 10f;

				}
			}
		});
		// Exactly three freight options exist; the freight parsing below indexes rbs by option
		// position.
		rbs = new RadioButton[3];
		rbs[0] = (RadioButton) findViewById(R.id.radio0);
		rbs[1] = (RadioButton) findViewById(R.id.radio1);
		rbs[2] = (RadioButton) findViewById(R.id.radio2);

		lychima = (CustomFlowLayout) findViewById(R.id.ly_chima);
		lyyan = (CustomFlowLayout) findViewById(R.id.ly_yanse);
		tvdesc = (TextView) findViewById(R.id.tv_good_desc);
		ivpic = (ImageView) findViewById(R.id.iv_good_pic);
		tvcount = (TextView) findViewById(R.id.tv_count);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_good_lowt = (TextView) findViewById(R.id.tv_good_lowt);
		etcount = (EditText) findViewById(R.id.et_count);
		tvfreweight = (TextView) findViewById(R.id.tvfreweight);
		tvcount.setText("共" + counts + "件");
		tv_account.setText("￥" + gd.getPrice());
		// getDiscount also sets lowerbit, which commit stores through setLowbit.
		tv_good_lowt.setText("折扣:" + getDiscount(gd.getLowbit()));
		etcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				int temp = 0;
				// Calling setText inside this listener fires it again with the new text. An empty
				// entry only shows a message. An unparsable entry, or 0, becomes "1" while there is
				// stock. A value above the stock is clamped to counts. For example, with stock 5,
				// typing 9 sets the field to "5", and with stock 0 it sets "0".
				String t = s.toString().trim();
				if ("".equals(t)) {
					Toast.makeText(GoodsCartPropertiesActivity.this,
							"商品数量数量不能为空", 1000).show();
				} else {
					try {
						temp = Integer.parseInt(t);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					// Minus is enabled only above 1, and plus only below counts. For example, with
					// stock 3 and value 3, minus is on and plus is off.
					if (temp == 0 && counts > 0) {
						etcount.setText("1");
					} else if (temp > counts) {
						etcount.setText("" + counts);
					} else {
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
						// 控制上下
						allCount(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btadd = (ImageButton) findViewById(R.id.bt_add);
		btdel = (ImageButton) findViewById(R.id.bt_del);
		btgoback = (ImageButton) findViewById(R.id.btgoback);
		btgoback.setOnClickListener(this);
		btadd.setOnClickListener(this);
		btdel.setOnClickListener(this);
		tvdesc.setText(gd.getTitle() + "\n \uFFE5" + gd.getPrice());
		btcommit = (Button) findViewById(R.id.bt_commit);
		btcommit.setOnClickListener(this);
		if (db == null) {
			RemoteImgHelper rmimg = new RemoteImgHelper();
			// The picture URL has its "_400_500" segment replaced with "_100_100" before loading.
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
		// 运费处理
		if (gd.getFreightPayer().contains("包邮")) {
			// 包邮
			fcount = 0.0f;
			tvfreweight.setText("包邮");
		} else if (!gd.getFreightPayer().contains("模板")) {
			// 逐项解析运费选项
			int id = 0;
			stesm = gd.getFreightPayer().split(";");
			boolean iscan = false;
			for (int i = 0; i < stesm.length; i++) {
				String stts[] = stesm[i].split(":|：");
				if (stts.length < 2) {
					// 去掉组件
					rground.removeView(rbs[i]);
				} else {
					rbs[i].setText(stts[0] + " " + stts[1]);
					if (id == 0) {
						id = rbs[i].getId();
					}
					try {
						fcount = Float.parseFloat(stts[1]);
					} catch (Exception ee) {
						ee.printStackTrace();
						fcount = 10.0f;
					}
					iscan = true;
					
				}
			}
			// check selects the first valid option; when that changes the selection, the listener
			// above sets fcount from its label.
			if(iscan){
				rground.setVisibility(View.VISIBLE);
				rground.check(id);
			}else{
				fcount=10.0f;
				tvfreweight.setText(fcount+"");
				rground.setVisibility(View.GONE);
			}

		} else {
			strfreight = gd.getFreightPayer();
			// 模板
			stmuban = strfreight.split(";");
			// 抽取当前的那个
			if (stmuban.length < 3) {
				fcount = 10.0f;
			} else {
				String ss[] = stmuban[2].split(":");
				try {
					fcount = Float.parseFloat(ss[1]);
				} catch (Exception ee) {
					ee.printStackTrace();
					fcount = 10.0f;
				}

			}
			tvfreweight.setText(fcount + "");
		}
		// The order matters: initData reads the listInfos filled here, and intControl iterates the
		// sets created by initData.
		getProperties();
		initData();
		intControl();
	}

	private void intControl() {
		// HashSet iteration order is unspecified, so the button order can differ from the SKU
		// order.
		for (String syanse : setYanse) {
			LinearLayout ly = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.lybutton, null);
			CustomButton bt = (CustomButton) ly
					.findViewById(R.id.btcommitorder);
			bt.setPadding(10, 5, 5, 10);
			// Toggles this button. Selecting it clears every other selected color, so at most one
			// color stays selected. Unselecting only clears yanse; getCounts runs again on the
			// next selection.
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomButton b = (CustomButton) view;
					b.setClicked(!b.getClicked());
					if (b.getClicked()) {
						b.setBackgroundResource(R.drawable.btborderselected);
						// The padding is reapplied after each background change because a new
						// background can replace the view's padding.
						b.setPadding(10, 5, 5, 10);
						// 获取颜色
						yanse = b.getText().toString();
						// 获取当前是否有库存尺码设置
						getCounts();
						for (CustomButton cbt : btyanses) {
							if (cbt.getClicked() && !cbt.equals(b)) {
								// 其他的不等于点击的恢复原样
								cbt.setBackgroundResource(R.drawable.btborder);
								cbt.setPadding(10, 5, 5, 10);
								cbt.setClicked(false);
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
			// The button is detached from its inflated wrapper because a view can have only one
			// parent before it is added to the flow layout.
			ly.removeView(bt);
			TextView tv = new TextView(this);
			// A 20-pixel-wide empty TextView follows each button as a spacer.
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
			// Works the same way as the color handler, but for sizes and chima.
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomButton b = (CustomButton) view;
					b.setClicked(!b.getClicked());
					if (b.getClicked()) {
						b.setBackgroundResource(R.drawable.btborderselected);
						b.setPadding(10, 5, 5, 10);
						// 获取尺码
						chima = b.getText().toString();
						// 获取当前是否有库存尺码设置
						getCounts();
						for (CustomButton cbt : btchimas) {
							if (cbt.getClicked() && !cbt.equals(b)) {
								// 其他的不等于点击的恢复原样
								cbt.setBackgroundResource(R.drawable.btborder);
								cbt.setPadding(10, 5, 5, 10);
								cbt.setClicked(false);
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
	 * 获取颜色和尺码
	 */
	private void getProperties() {
		// Each array element must carry Id, Quantity, Properties and PropertiesName. listInfos is
		// cleared first, and a parse error stops the loop while keeping the entries already added.
		Log.i("kus", gd.getSkus());
		listInfos.clear();
		try {
			JSONArray ja = new JSONArray(gd.getSkus());
			if (ja != null && ja.length() > 0) {
				int index;
				GoodsPropertiesInfo gpi;
				JSONObject obj;
				for (index = 0; index < ja.length(); index++) {
					gpi = new GoodsPropertiesInfo();
					obj = ja.getJSONObject(index);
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

	// 分析数据
	private void initData() {
		if (setYanse == null) {
			setYanse = new HashSet<String>();
		}
		if (setChima == null) {
			setChima = new HashSet<String>();
		}
		// Only SKUs whose PropertiesName has at least two ";" parts contribute. The first part
		// yields the color and the second part yields the size, so single-property SKUs add no
		// buttons.
		for (GoodsPropertiesInfo g : listInfos) {

			// 颜色和尺码同时都有的
			String sv[] = g.getPvalue().split(";");
			String sk[] = g.getPname().split(";");
			if (sv != null && sv.length >= 2) {
				// The value text starts after the key's position, plus the key length, plus 4 more
				// characters. For example, a key of length 10 found at index 0 gives a value
				// starting at index 14.
				int index = sv[0].indexOf(sk[0]);
				String temp = sv[0].substring(index + sk[0].length() + 1 + 3);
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

	// 获取库存
	private void getCounts() {
		// Matching uses contains on PropertiesName, so a chosen text also matches any longer value
		// that includes it, and the first matching SKU in listInfos wins.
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
					// A size group exists but no size is picked, so stock stays 0 until a size is
					// chosen.
					if (chima == null) {
						// 需要手动选择尺码
						counts = 0;
						tvcount.setText("库存:" + counts + "件");
						break;
					} else {
						Log.i("value", g.getPvalue() + g.getCount());
						if (g.getPvalue().contains(yanse)
								&& g.getPvalue().contains(chima)) {

							counts = g.getCount();
							sku = g.getId();
							// 查询出颜色跟尺码对应的 库存
							Log.i("颜色尺码", yanse + chima + " " + counts);
							iscan = true;
							tvcount.setText("库存:" + counts + "件");
							break;
						}

					}
				}
			}
			if (!iscan) {
				counts = 0;
				tvcount.setText("库存:" + counts + "件");
			}

			// When stock is above 0, setting "1" fires the quantity watcher. Because 1 is not
			// above 1, the watcher turns minus back off and recomputes the total.
			if (counts == 0) {
				// 设置图片修改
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
			// With no color chosen, a size on its own never yields stock.
			counts = 0;
			tvcount.setText("库存:0 件");
		}
	}

	// 结算
	private void allCount(boolean istrue) {
		// The total is price times quantity. For example, price "12.5" and quantity 3 show "￥
		// 37.5". A false argument shows 0.
		float m = 0;
		if (istrue) {
			// 获取价格和数量
			float p = Float.parseFloat(gd.getPrice());
			int c = Integer.parseInt(etcount.getText().toString().trim());
			m = p * c;
		}
		tv_account.setText("￥ " + m);
	}

	private void initDialog() {
		// The dialog is built once and reused on later successful adds, and its three views route
		// back to onClick.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.myDialogTheme);
			View view = LayoutInflater.from(this).inflate(R.layout.cartaction,
					null);
			dialog.setContentView(view);
			view.findViewById(R.id.imageView1).setOnClickListener(this);
			view.findViewById(R.id.button1).setOnClickListener(this);
			view.findViewById(R.id.button2).setOnClickListener(this);
		}
		dialog.show();
	}

	/**
	 * Called once from onCreate, so lowerbit is set before any commit reads it.
	 */
	private String getDiscount(String lowbit) {
		// 获取折扣信息
		float fl = Float.parseFloat(lowbit);
		// A value of 0, or of 1 or more, means no discount, and lowerbit becomes 1. Otherwise 0.8
		// gives lowerbit 0.8 and the text "8.0折".
		if (fl >= 1 || fl == 0) {
			lowerbit = 1;
			return "无";
		} else {
			lowerbit = fl;
			return fl * 10 + "折";
		}
	}
}
