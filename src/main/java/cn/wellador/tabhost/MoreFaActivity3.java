/*
 * Form for publishing a product, with up to five pictures, text fields, and colour and size rows.
 * Pictures are picked in MoreFaPicActivity (request 100), which returns a PicInfo array "pics";
 * onActivityResult stores it in pinfos and shows the Base64 images. Colour and size rows come from
 * YansechimaWindow through the btsure1 and btsure2 cases, are kept in gpros and shown by
 * YanseAdapter, and update() writes their total quantity into the quantity field. commit() checks
 * the input, builds one JSON object and posts it with the uid through CustomAddTask, while isLoad
 * blocks a second submit.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodPro;
import cn.wellador.entity.PicInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.windowsdialog.MyPicChangeWindow;
import cn.wellador.windowsdialog.YansechimaWindow;

import com.tencent.mm.algorithm.Base64;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFaActivity3 extends Activity implements OnClickListener {
	private EditText tvjiage, tvbiaoti, tvshuliang, tvfanli, tvzhekou, tvshuxing,
			tvmiaoshu;
	private TextView tvcode;
	private String urlupload;
	/**
	 * Slot order matches pinfos and the index field: imageView2 to imageView6 are slots 0 to 4.
	 */
	private ImageView[] imgs;
	private YansechimaWindow yanWindow;// 颜色尺码窗口
	/**
	 * Backing list of ada; rows are added in onClick and removed by the adapter's delete icon, and
	 * each change is followed by update().
	 */
	private List<GoodPro> gpros = new ArrayList<GoodPro>();
	private ListView lv;
	private YanseAdapter ada;
	private Drawable drawable;

	// 文件路劲
	private String stempPath;
	/**
	 * These five strings are built again from the attributes field and gpros on each commit.
	 */
	private String pros = "";
	private String prosname = "";
	private String skus = "";
	private String skusname = "";
	private String skushu = "";

	/**
	 * Slot of the last tapped picture; open() checks it, but onActivityResult fills slots from the
	 * returned array in order.
	 */
	private int index = 0;
	private Uri tempPath = null;
	private boolean isLoad = false;// 判断是否正在提交
	private MyPicChangeWindow window;
	/**
	 * One slot per picture, null when empty; commit needs at least one slot with a non-empty URL.
	 */
	private PicInfo[] pinfos = new PicInfo[5];

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returned entries replace slots 0 to ps.length-1 in order; a null entry restores the
		// add-icon drawable, and slots past the array's end are not changed.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Parcelable[] ps = data.getParcelableArrayExtra("pics");
			if (ps != null) {
				for (int i = 0; i < ps.length; i++) {
					PicInfo pinfo = (PicInfo) ps[i];
					pinfos[i] = pinfo;
					if (pinfo == null) {
						imgs[i].setImageDrawable(drawable);
					} else {
						// The PicInfo value holds the image bytes as Base64 text; they are decoded
						// into a bitmap for the preview.
						byte[] bts = Base64.decode(pinfo.getValue());
						imgs[i].setImageBitmap(BitmapFactory.decodeByteArray(
								bts, 0, bts.length));
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	private String urldelete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morefa);
		urldelete = getString(R.string.goodpicdelurl);
		urlupload = getString(R.string.productuplaodurl);
		findViewById(R.id.imageView1).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listView1);// 设置颜色尺码
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.imageView21).setOnClickListener(this);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		View view = LayoutInflater.from(this).inflate(
				R.layout.yansechimaheader, null);
		lv.addHeaderView(view);
		drawable = getResources().getDrawable(
				R.drawable.app_panel_add_icon_normal);
		tvjiage = (EditText) findViewById(R.id.tvjiage);
		tvbiaoti = (EditText) findViewById(R.id.tvbiaoti);
		tvshuliang = (EditText) findViewById(R.id.tvshuliang);
		tvfanli = (EditText) findViewById(R.id.tvfanli);
		tvzhekou = (EditText) findViewById(R.id.tvzhekou);
		tvshuxing = (EditText) findViewById(R.id.tvshuxing);
		tvmiaoshu = (EditText) findViewById(R.id.tvmiaoshu);
		imgs = new ImageView[] { (ImageView) findViewById(R.id.imageView2),
				(ImageView) findViewById(R.id.imageView3),
				(ImageView) findViewById(R.id.imageView4),
				(ImageView) findViewById(R.id.imageView5),
				(ImageView) findViewById(R.id.imageView6) };
		for (ImageView iv : imgs) {
			iv.setOnClickListener(this);
		}
		// The adapter wraps gpros itself, so gpros.add followed by notifyDataSetChanged shows the
		// new row.
		ada = new YanseAdapter(this, R.layout.yanchicaozuo, R.id.textView1,
				gpros);
		lv.setAdapter(ada);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView1:
			MoreFaActivity3.this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.button1: {// 添加颜色
			// The window is created once and reused on later taps.
			if (yanWindow == null) {
				yanWindow = new YansechimaWindow(MoreFaActivity3.this,
						MoreFaActivity3.this);
			}
			int[] location = new int[2];
			findViewById(R.id.button1).getLocationOnScreen(location);
			yanWindow.showAtLocation((View) findViewById(R.id.button1), Gravity.TOP,
					0, 0);
			break;
		}
		case R.id.imageView2:
			index = 0;
			open();
			break;
		case R.id.imageView3:
			index = 1;
			open();
			break;
		case R.id.imageView21: {
			commit();
			break;
		}
		case R.id.imageView4:
			index = 2;
			open();
			break;
		case R.id.imageView5:
			index = 3;
			open();
			break;
		case R.id.imageView6:
			index = 4;
			open();
			break;
		// btsure1 adds the row and keeps the window open, while btsure2 also dismisses it; both
		// cases read yanWindow, so button1 must have created it first.
		case R.id.btsure1: {// 添加一行颜色尺码
			if (yanWindow.isNull()) {
				Toast.makeText(MoreFaActivity3.this, "请填写好数据",
						100).show();
			} else {
				gpros.add(yanWindow.getPro());
				ada.notifyDataSetChanged();
				update();
				Toast.makeText(MoreFaActivity3.this, "添加成功", 100)
						.show();
			}
			break;
		}
		case R.id.btsure2: {// 添加关闭
			if (yanWindow.isNull()) {
				Toast.makeText(MoreFaActivity3.this, "请填写好数据",
						100).show();
			} else {
				gpros.add(yanWindow.getPro());
				ada.notifyDataSetChanged();
				update();
				yanWindow.dismiss();
				Toast.makeText(MoreFaActivity3.this, "添加成功", 100)
						.show();
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Adds up the row counts, for example rows of 2 and 3 give "5"; this replaces any typed
	 * quantity, and with no rows it shows "0".
	 */
	private void update() {
		int count = 0;
		for (GoodPro g : gpros) {
			count += g.getCount();
		}
		tvshuliang.setText(count + "");
	}

	private void commit() {
		if (!isLoad) {// 不在提交
			boolean iscan = false;
			// A slot whose URL is the empty string counts as empty, the same as null.
			for (PicInfo s : pinfos) {
				if (s == null || "".equals(s.getUrl())) {

				} else {
					iscan = true;
					break;
				}
			}

			if (!iscan) {
				Toast.makeText(MoreFaActivity3.this, "至少需要传一张图片",
						100).show();
				return;
			}
			try {
				// The discount is rounded to two decimals and must stay below 1: "0.85" passes,
				// while "0.999" formats to "1.00" and is rejected. Empty or non-numeric text
				// throws and shows the fill-in-data toast.
				float f = Float.valueOf(tvzhekou.getText().toString());
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String dd = fnum.format(f);
				if (Float.valueOf(dd) >= 1.0f) {
					Toast.makeText(MoreFaActivity3.this, "返利折扣不能大于1",
							100).show();
					return;
				}
			} catch (Exception ee) {
				Toast.makeText(MoreFaActivity3.this, "请填写好数据",
						100).show();
				ee.printStackTrace();
				return;
			}

			// 每次提交重新拼接属性和sku
			pros = "";
			prosname = "";
			skus = "";
			skusname = "";
			skushu = "";

			// 解析商品属性
			String[] propnames = (tvshuxing.getText() + ";").toString().split(
					";|；");
			for (int i = 0; i < propnames.length; i++) {
				String n = propnames[i];
				if (!"".equals(n)) {
					pros += i + ":" + (i + 1) + ";";// id
					String[] ns = n.split(":|：");
					if (ns.length <= 1) {
						prosname += i + ":" + (i + 1) + ":" + n + ":" + n + ";";
					} else {
						prosname += i + ":" + (i + 1) + ":" + ns[0] + ":"
								+ ns[1] + ";";
					}

				}
			}
			// One entry per row with c starting at 1: the first row adds "1:2;3:4#" to skus,
			// "1:2:颜色:<colour>;3:4:尺码:<size>#" to skusname and "<count>;" to skushu, and the
			// second row uses c=2.
			int c = 0;
			int count = 0;
			for (GoodPro gp : gpros) {
				c++;
				skus += c + ":" + (c + 1) + ";" + (c + 2) + ":" + (c + 3)
						+ "#";
				skusname += c + ":" + (c + 1) + ":颜色:" + gp.getYanse() + ";"
						+ (c + 2) + ":" + (c + 3) + ":尺码:" + gp.getChima()
						+ "#";
				skushu += gp.getCount() + ";";
				count += gp.getCount();
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put("title", tvbiaoti.getText().toString());
				// num is the sum of the row counts when positive, otherwise the text of the
				// quantity field.
				if (count > 0) {
					obj.put("num", count);
				} else {
					obj.put("num", tvshuliang.getText().toString());
				}

				// Only slots with a URL are sent, and sort numbers them from 1 without gaps, so
				// filled slots 0 and 3 get sort 1 and 2.
				JSONArray aj = new JSONArray();
				int i = 1;
				for (PicInfo p : pinfos) {
					JSONObject o = new JSONObject();
					if (p != null) {
						if ("".equals(p.getUrl())) {

						} else {
							o.put("img", p.getUrl());
							o.put("sort", i);
							i++;
							aj.put(o);
						}
					}
				}
				obj.put("photos", aj);
				obj.put("returnPrice", tvfanli.getText().toString());
				obj.put("lowerBit", tvzhekou.getText().toString());
				obj.put("price", tvjiage.getText().toString());
				obj.put("props", pros);
				obj.put("propsname", prosname);
				obj.put("skuprops", skus);
				obj.put("skupropsname", skusname);
				obj.put("skunum", skushu);
				obj.put("desc", tvmiaoshu.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("商品上传", obj.toString());
			NameValuePair nu = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair npu = new BasicNameValuePair("data", obj.toString());
			// Set before the task starts and cleared in the callback after either outcome; on
			// success the result is RESULT_OK and the screen closes.
			isLoad = true;
			new CustomAddTask(MoreFaActivity3.this, urlupload,
					new NoticeOKInterface() {

						@Override
						public void ShowOk(Object obj) {
							// CustomAddTask always passes a Boolean here.
							boolean is = (Boolean) obj;
							if (is) {
								Toast.makeText(MoreFaActivity3.this, "上传成功",
										100).show();
								MoreFaActivity3.this.setResult(RESULT_OK);
								MoreFaActivity3.this.finish();
							}
							isLoad = false;
						}
					}).execute(nu, npu);

		} else {
			Toast.makeText(MoreFaActivity3.this, "正在上传", 100)
					.show();
		}
	}

	// 打开相册相机
	private void open() {
		// The picker opens only when the tapped slot is empty. It receives the whole array, so it
		// sees the pictures already chosen.
		if (pinfos[index] == null) {

			Intent in = new Intent(MoreFaActivity3.this,
					MoreFaPicActivity.class);
			in.putExtra("pics", pinfos);
			startActivityForResult(in, 100);
		}
	}

	/**
	 * Posts the product. The request succeeds when the response JSON has "success" true; otherwise
	 * error takes the server's "message", or a general text if parsing fails. onPostExecute then
	 * shows error and reports false.
	 */
	class CustomAddTask extends AsyncTask<NameValuePair, Void, Boolean> {

		/**
		 * This default message is the one shown when the post returns no text.
		 */
		String text = "", error = "系统忙，稍后再试";
		Context context;
		NoticeOKInterface interf;
		Dialog d;
		String url;

		public CustomAddTask(Context context, String url,
				NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;
			d = new Builder(context).create();
			d.setTitle("正在提交请求");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			d.dismiss();
			if (result) {
				interf.ShowOk(true);
			} else {
				Toast.makeText(context, error, 1000).show();
				interf.ShowOk(false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.show();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url, params);
			if (text == null) {
				return false;
			} else {
				try {
					JSONObject obj = new JSONObject(text);
					boolean b = obj.getBoolean("success");
					if (b) {
						return true;
					} else {
						error = obj.getString("message");
						return false;
					}

				} catch (Exception ee) {
					error = "系统出错了";
					ee.printStackTrace();
					return false;
				}

			}
		}
	}

	class YanseAdapter extends ArrayAdapter<GoodPro> {

		public YanseAdapter(Context context, int resource,
				int textViewResourceId, List<GoodPro> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may come in as convertView, so the text and the listener are set
			// again for this position each time.
			View v = super.getView(position, convertView, parent);
			final GoodPro p = this.getItem(position);
			final TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			final TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			final TextView tv3 = (TextView) v.findViewById(R.id.textView3);
			ImageView bt = (ImageView) v.findViewById(R.id.imageView1);
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ArrayAdapter.remove removes the row from gpros, the list it was built with,
					// so update() then sums the remaining rows.
					YanseAdapter.this.remove(p);
					MoreFaActivity3.this.update();
				}
			});

			tv1.setText(p.getYanse());
			tv2.setText(p.getChima());
			tv3.setText(p.getCount() + "");
			return v;
		}

	}
}
