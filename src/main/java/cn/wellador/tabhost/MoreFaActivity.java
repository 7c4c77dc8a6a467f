/*
 * Runs a product-publishing form: up to five photos, colour and size rows, shipping, location and
 * price fields. Each photo slot is filled from the gallery or the camera, compressed to a Base64
 * JPEG and then sent one by one by CustomPicAsyncTask, which stores each returned server path.
 * Colour and size rows from YansechimaWindow go into a list shared with YanseAdapter, and their
 * counts set the quantity field. commit() checks the form, builds one JSON object with encoded
 * property and SKU strings, and posts it with CustomAddTask. The shared index field picks the
 * photo slot that picking, uploading and deleting act on.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.CityInfo;
import cn.wellador.entity.GoodPro;
import cn.wellador.https.CustomAddTask;
import cn.wellador.https.CustomDelPicAsyncTask;
import cn.wellador.https.CustomHttpURLConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.windowsdialog.AdDialog;
import cn.wellador.windowsdialog.PicUpdateWindow;
import cn.wellador.windowsdialog.UploadWindow;
import cn.wellador.windowsdialog.YansechimaWindow;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFaActivity extends Activity implements OnClickListener,
		NoticeOKInterface, OnLongClickListener {

	/**
	 * Adapter for the colour and size rows; it is built over gpros itself, so its changes and
	 * gpros's changes are the same list.
	 */
	private YanseAdapter ada;
	/**
	 * Rows added from the colour and size window; their counts are summed by update() and encoded
	 * into the SKU strings by commit().
	 */
	private List<GoodPro> gpros = new ArrayList<GoodPro>();
	private PicUpdateWindow window;
	/**
	 * Picture upload endpoint read from resources in onCreate and handed to CustomPicAsyncTask.
	 */
	private String url = "";
	// 删除图片的路径
	private String urldelete, urlupload;
	private YansechimaWindow yanWindow;
	private EditText tvjiage;
	private TextView tvcode;
	private EditText tvbiaoti, tvshuliang, tvfanli, tvzhekou, tvshuxing,
			tvmiaoshu;
	private ListView lv;
	private Drawable drawable, bgdrawable;
	private String pros = "", prosname = "", skus = "", skusname = "",
			skushu = "";
	/**
	 * Photo slot (0 to 4) last chosen by a click or long click, or set by the upload task; gallery
	 * and camera results, the upload callback and delete() all write to imgs[index] and the three
	 * arrays at this slot.
	 */
	private int index = 0;
	/**
	 * Uri of the camera output file, set before the camera starts; onActivityResult prefers it
	 * over tempFilePath.
	 */
	private Uri tempPath = null;
	private UploadWindow uploadWindow;
	private AdDialog adwindow;
	private RadioGroup rg = null;
	private TableLayout tb = null;
	private EditText tvems, tvpost, tvpress, tvwapmiaoshu;
	private TextView textView7;

	@Override
	public void ShowOk(Object obj) {
		// Anything calling this must pass a Uri or null, since the cast throws otherwise.
		tempPath = (Uri) obj;
	}

	/**
	 * Parallel arrays with one element per image slot: the local file path, the compressed Base64
	 * JPEG, and the server path returned after upload. A slot counts as uploaded only when its
	 * listurl element is non-null and non-empty.
	 */
	private String[] listpath = new String[5], listvalue = new String[5],
			listurl = new String[5];
	private ImageView[] imgs;

	/**
	 * 拍照临时文件路径
	 */
	private static String tempFilePath;
	/**
	 * True while a commit request is in flight, so a second tap only shows a toast; the
	 * CustomAddTask callback clears it whether or not the request succeeded.
	 */
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morefa);
		textView7 = (TextView) findViewById(R.id.textView7);
		// The location dialog is built once and reused; its result becomes this text, which
		// commit() later splits on commas into province and city.
		textView7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adwindow == null) {
					adwindow = new AdDialog(MoreFaActivity.this,
							new NoticeOKInterface() {
								@Override
								public void ShowOk(Object obj) {
									if (obj == null) {
										textView7.setText("");
									} else {
										textView7.setText(obj.toString());
									}
								}
							});
				}
				adwindow.show();
			}
		});
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		tb = (TableLayout) findViewById(R.id.tableLayout1);
		// Free shipping hides the fee table; the other choice shows it, and commit() then requires
		// all three fee fields.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.radio0:// 包邮
					tb.setVisibility(View.GONE);
					break;

				case R.id.radio1:// 不包邮
					tb.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		// 删除url
		urldelete = this.getString(R.string.goodpicdelurl);
		urlupload = this.getString(R.string.productuplaodurl);
		// 返回事件监听
		findViewById(R.id.imageView1).setOnClickListener(this);

		lv = (ListView) findViewById(R.id.listView1);

		// 颜色尺码选择窗
		findViewById(R.id.button1).setOnClickListener(this);

		// 确定提交事件监听
		findViewById(R.id.imageView21).setOnClickListener(this);

		// 颜色尺码列表头
		View v = LayoutInflater.from(this).inflate(R.layout.yansechimaheader,
				null);
		// 属性添加头部
		lv.addHeaderView(v);

		url = this.getString(R.string.goodpicurl);

		drawable = getResources()
				.getDrawable(R.drawable.app_panel_add_icon_normal);
		bgdrawable = getResources()
				.getDrawable(R.drawable.tmall_address_box_checked);
		findViewById(R.id.button2).setOnClickListener(this);
		tvjiage = (EditText) findViewById(R.id.tvjiage);
		tvbiaoti = (EditText) findViewById(R.id.tvbiaoti);
		tvshuliang = (EditText) findViewById(R.id.tvshuliang);
		tvfanli = (EditText) findViewById(R.id.tvfanli);
		tvzhekou = (EditText) findViewById(R.id.tvzhekou);
		tvshuxing = (EditText) findViewById(R.id.tvshuxing);
		tvmiaoshu = (EditText) findViewById(R.id.tvmiaoshu);
		tvwapmiaoshu = (EditText) findViewById(R.id.tvwapmiaoshu);
		tvems = (EditText) findViewById(R.id.tvems);
		tvpost = (EditText) findViewById(R.id.tvpost);
		tvpress = (EditText) findViewById(R.id.tvpress);

		// The list header was added before setAdapter, an order that older ListView versions
		// require.
		ada = new YanseAdapter(this, R.layout.yanchicaozuo, R.id.textView1,
				gpros);
		lv.setAdapter(ada);

		// Order matters: position i in this array is slot i in listpath, listvalue and listurl,
		// matching the index values set in onClick and onLongClick.
		imgs = new ImageView[] { (ImageView) findViewById(R.id.imageView2),
				(ImageView) findViewById(R.id.imageView3),
				(ImageView) findViewById(R.id.imageView4),
				(ImageView) findViewById(R.id.imageView5),
				(ImageView) findViewById(R.id.imageView6) };

		for (ImageView iv : imgs) {
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(this);
		}

		// Created here and recreated in onClick if ever null; the activity is both its context and
		// its listener.
		yanWindow = new YansechimaWindow(this, this);
	}

	/**
	 * Maps cities to their names in the same order.
	 */
	private List<String> ttListCityInfo(List<CityInfo> citys) {
		List<String> listp = new ArrayList<String>();
		for (CityInfo c : citys) {
			listp.add(c.getName());
		}
		return listp;
	}

	/**
	 * Returns the child list of the first city whose name matches exactly, or null when none
	 * matches.
	 */
	private List<CityInfo> searchCity(List<CityInfo> cts, String name) {
		List<CityInfo> list = null;
		for (CityInfo cinfo : cts) {
			if (cinfo.getName().equals(name)) {
				list = cinfo.getChildname();
				break;
			}
		}
		return list;
	}

	@Override
	public void onClick(View arg0) {
		// Besides the views registered in onCreate, this also handles the bt_my_* and btsure* ids,
		// which onCreate does not register itself.
		switch (arg0.getId()) {
		case R.id.imageView1:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.button1:
			if (yanWindow == null) {
				yanWindow = new YansechimaWindow(this, this);
			}

			int[] location = new int[2];
			findViewById(R.id.button1).getLocationOnScreen(location);

			// Opens the colour and size picker anchored to the button at the top with no offset.
			yanWindow.showAtLocation((View) findViewById(R.id.button1), Gravity.TOP,
					0, 0);
			break;
		case R.id.button2:// 上传商品图片
			upload();
			break;
		case R.id.imageView2:// 拍照,选择加号
			index = 0;
			open();
			break;
		case R.id.imageView3:// 拍照,选择加号
			index = 1;
			open();
			break;
		// Gallery pick; request code 1 selects the gallery branch in onActivityResult, and the
		// slot is whatever index the thumbnail click set.
		case R.id.bt_my_open_tuku:
			if (window != null) {
				window.dismiss();
			}
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			i.putExtra("result-data", true);
			this.startActivityForResult(i, 1);
			break;
		case R.id.imageView21:// 确定提交
			commit();
			break;

		case R.id.imageView4:// 拍照,选择加号
			index = 2;
			open();
			break;
		case R.id.imageView5:// 拍照,选择加号
			index = 3;
			open();
			break;
		case R.id.imageView6:// 拍照,选择加号
			index = 4;
			open();
			break;
		case R.id.bt_my_picchange_cancel:
			window.dismiss();
			break;
		// Camera capture into a timestamped file in external storage. The path is kept both as
		// tempPath and as the static tempFilePath, which onSaveInstanceState persists. Request
		// code 2 selects the camera branch in onActivityResult.
		case R.id.bt_my_open_camera:
			if (window != null) {
				window.dismiss();
			}
			CommonConfig.picUri = null;
			File tempFile = new File(Environment.getExternalStorageDirectory(),
					getPhotoFileName());
			tempFilePath = tempFile.getAbsolutePath();
			tempPath = Uri.fromFile(tempFile);
			Intent ii = new Intent();
			ii.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			ii.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			ii.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			ii.putExtra("result-data", false);
			startActivityForResult(ii, 2);
			break;
		case R.id.btsure1:// yanWindow

			// Both add the row and refresh the quantity. btsure1 keeps the picker open for more
			// entries; btsure2 closes it.
			if (yanWindow.isNull()) {
				Toast.makeText(this, "请填写好数据", 100).show();
			} else {
				// Appends the window's row, redraws the list and recomputes the quantity field
				// from all rows.
				gpros.add(yanWindow.getPro());
				ada.notifyDataSetChanged();
				update();
				Toast.makeText(this, "添加成功", 100).show();
			}
			break;
		case R.id.btsure2:// yanWindow

			if (yanWindow.isNull()) {
				Toast.makeText(this, "请填写好数据", 100).show();
			} else {
				gpros.add(yanWindow.getPro());
				ada.notifyDataSetChanged();
				update();
				yanWindow.dismiss();
				Toast.makeText(this, "添加成功", 100).show();
			}
			break;
		}
	}

	/**
	 * Starts an upload only if at least one slot has a local path. The task itself skips slots
	 * that already have a server path, so pressing again sends only new photos.
	 */
	private void upload() {
		boolean is = false;
		for (String st : listpath) {
			if (st != null && !"".equals(st)) {
				is = true;
				break;
			}
		}
		if (is) {
			if (uploadWindow == null) {
				uploadWindow = new UploadWindow(this);
			}
			uploadWindow.showAtLocation((View) findViewById(R.id.imageView1),
					Gravity.TOP, 0, 0);
			// The callback runs on the background thread once per sent slot, after the task has
			// set index to that slot. A null result clears that slot's server path.
			new CustomPicAsyncTask(this, url, new NoticeOKInterface() {

				@Override
				public void ShowOk(Object obj) {
					if (obj == null) {
						listurl[index] = null;
					} else {
						listurl[index] = obj.toString();
					}
				}
			}).execute();
		}

	}

	/**
	 * Gives IMG_ followed by date and time digits and .jpg, so captures taken in different seconds
	 * get distinct files.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Sums the counts of all rows into the quantity field, e.g. rows of 3 and 5 give "8"; with no
	 * rows it writes "0".
	 */
	private void update() {
		int count = 0;
		for (GoodPro g : gpros) {
			count += g.getCount();
		}
		tvshuliang.setText(count + "");
	}

	/**
	 * Any result other than RESULT_OK, such as a cancelled pick, leaves the slot unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0代表拍照或者选择照片失败
		if (resultCode == RESULT_OK) {
			// 加载
			switch (requestCode) {
			case 1:// 图库选择照片
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// 获取照片路径
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						Cursor cursor = getContentResolver().query(uri,
								filePathColumn, null, null, null);
						// With no cursor, no row or no file path, the pick is dropped and the slot
						// stays as it was.
						if (cursor == null || !cursor.moveToFirst())
							break;
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor
								.getString(columnIndex); // 路径
						if (picturePath == null)
							break;
						listpath[index] = picturePath;
						// 压缩
						listvalue[index] = this.compress(listpath[index], 800,
								800);

						// The preview is decoded from the compressed Base64 data, so it shows
						// exactly the image that will be uploaded.
						byte[] bts = Base64
								.decode(listvalue[index], Base64.DEFAULT);

						imgs[index].setImageBitmap(BitmapFactory
								.decodeByteArray(bts, 0, bts.length));
					}
				}
				break;
			case 2:// 拍照
				// The camera writes to the file given as EXTRA_OUTPUT, so the path comes from the
				// saved tempPath or, after the activity was recreated, from the restored
				// tempFilePath. The returned intent is not used.
				if (tempPath != null || tempFilePath != null) {
					String picturePath = "";

					if (tempPath != null) {
						picturePath = tempPath.getPath();
					} else {
						picturePath = tempFilePath;
					}
					listpath[index] = picturePath;

					imgs[index].setImageBitmap(BitmapFactory
							.decodeFile(picturePath));

					// 压缩
					listvalue[index] = this.compress(listpath[index], 800, 800);

					byte[] bts = Base64
							.decode(listvalue[index], Base64.DEFAULT);

					imgs[index].setImageBitmap(BitmapFactory
							.decodeByteArray(bts, 0, bts.length));
				}
				break;
			}

		}

	}

	/**
	 * Restores the camera file path saved under "pic" and reloads the login info whose uid the
	 * upload, commit and delete requests send.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tempFilePath = Util.getSharePersistent(getApplicationContext(), "pic");
		CommonConfig.globalInfo = CommonConfig
				.initLoginInfo(getApplicationContext(), true);
	}

	/**
	 * Saves the pending camera file path to persistent storage so the camera branch can still find
	 * the photo if the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Util.saveSharePersistent(getApplicationContext(), "pic", tempFilePath);
	}

	/**
	 * Validation runs in order: at least one uploaded photo, all fees when shipping is charged, a
	 * location of at least two comma-separated parts, and a discount below 1. An empty or
	 * non-numeric discount throws inside the try, which shows the generic "fill in data" toast and
	 * stops.
	 */
	private void commit() {
		if (!isLoad) {

			boolean iscan = false;
			for (String value : listurl) {
				if (value != null && !"".equals(value)) {
					iscan = true;
					break;
				}
			}

			if (!iscan) {
				Toast.makeText(this, "至少需要传一张图片", 100).show();
				return;
			}

			String[] st = null;
			try {

				if (rg.getCheckedRadioButtonId() == R.id.radio1) {

					String te = tvems.getText().toString().trim();
					String tp = tvpost.getText().toString().trim();
					String tpr = tvpress.getText().toString().trim();
					if (te.equals("") || tp.equals("") || tpr.equals("")) {
						Toast.makeText(this, "请填写好运费", 100).show();
						return;
					}

				}

				// A location text such as "A,B" gives province A and city B; text without a comma
				// gives one part and is rejected.
				st = textView7.getText().toString().split(",");

				if (st == null || st.length < 2) {
					Toast.makeText(this, "请选择好商品所在地", 100).show();
					return;
				}

				// The discount is rounded to two decimals before the check, so 0.994 becomes 0.99
				// and passes, while 0.996 rounds to 1.00 and is rejected.
				float f = Float.valueOf(tvzhekou.getText().toString());
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String dd = fnum.format(f);
				if (Float.valueOf(dd) >= 1.00) {
					Toast.makeText(this, "返利折扣不能大于1", 100).show();
					return;
				}

			} catch (Exception ee) {
				Toast.makeText(this, "请填写好数据", 100).show();
				ee.printStackTrace();
				return;
			}

			// Resets the encoded strings so that a second commit after a failed request does not
			// append to the first attempt's output.
			pros = prosname = skus = skusname = skushu = "";
			// Properties are split on ASCII or full-width semicolons and each on an ASCII or
			// full-width colon. For "颜色:红;材质：棉", pros becomes "0:1;1:2;" and prosname becomes
			// "0:1:颜色:红;1:2:材质:棉;". A part with no colon, such as "棉", is used as both name and
			// value. Empty parts are skipped but still use up a position number.
			String[] propnames = (tvshuxing.getText() + ";").toString().split(
					";|；");
			for (int propIndex = 0; propIndex < propnames.length; propIndex++) {
				String n = propnames[propIndex];
				if (!"".equals(n)) {
					pros += "" + propIndex + ":" + (propIndex + 1) + ";";
					String[] ns = n.split(":|：");
					if (ns.length <= 1) {// 没有：
						prosname += "" + propIndex + ":" + (propIndex + 1)
								+ ":" + n + ":" + n + ";";
					} else {
						prosname += "" + propIndex + ":" + (propIndex + 1)
								+ ":" + ns[0] + ":" + ns[1] + ";";
					}
				}
			}
			// Each row c, counting from 1, adds "c:c+1;c+2:c+3#" to skus; for two rows this gives
			// "1:2;3:4#2:3;4:5#". skusname carries the same ids with the colour and size labels,
			// and skushu lists the counts joined by ";".
			int c = 0;
			int count = 0;
			for (GoodPro gp : gpros) {
				c++;
				skus += "" + c + ":" + (c + 1) + ";" + (c + 2) + ":"
						+ (c + 3) + "#";
				skusname += "" + c + ":" + (c + 1) + ":颜色:" + gp.getYanse() + ";"
						+ (c + 2) + ":" + (c + 3) + ":尺码:" + gp.getChima() + "#";
				skushu += "" + gp.getCount() + ";";
				count += gp.getCount();
			}

			JSONObject obj = new JSONObject();
			try {
				obj.put("title", tvbiaoti.getText().toString());
				// The sum of the row counts overrides the quantity field; with no rows or zero
				// counts, the typed quantity text is sent instead.
				if (count > 0) {
					obj.put("num", count);
				} else {
					obj.put("num", tvshuliang.getText().toString());
				}
				// Only non-empty server paths are sent, numbered from 1 in slot order, so gaps
				// close up: paths in slots 0 and 3 get sort 1 and 2.
				JSONArray aj = new JSONArray();
				int sort = 1;
				for (String path : listurl) {
					JSONObject photo = new JSONObject();
					if (path != null) {
						if ("".equals(path)) {
							continue;
						}
						photo.put("img", path);
						photo.put("sort", sort++);
						aj.put(photo);
						Log.i("图片", photo.toString());
					}
				}

				if (rg.getCheckedRadioButtonId() == R.id.radio1) {
					obj.put("ems", tvems.getText().toString());
					obj.put("post", tvpost.getText().toString());
					obj.put("express", tvpress.getText().toString());
				}

				// Always true at this point, since validation already returned when there were
				// fewer than two parts.
				if (st.length >= 2) {
					obj.put("province", st[0]);
					obj.put("city", st[1]);
				}
				obj.put("wapdesc", tvwapmiaoshu.getText().toString());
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
			// Set just before the request so a tap during the round trip is refused. On success
			// the callback sets RESULT_OK for the caller and finishes; on failure the form stays
			// open for another try.
			isLoad = true;
			new CustomAddTask(MoreFaActivity.this, urlupload,
					new NoticeOKInterface() {

						@Override
						public void ShowOk(Object obj) {
							boolean is = (Boolean) obj;
							if (is) {
								Toast.makeText(MoreFaActivity.this, "上传成功", 100)
										.show();
								setResult(RESULT_OK);
								finish();
							}
							MoreFaActivity.this.isLoad = false;
						}
					}).execute(nu, npu);
		} else {
			Toast.makeText(this, "正在上传", 100).show();
		}
	}

	/**
	 * The photo source window is shared by all five slots; its buttons come back to onClick, which
	 * uses the index set just before.
	 */
	private void open() {
		if (window == null) {
			window = new PicUpdateWindow(MoreFaActivity.this, this);
		}
		window.showAtLocation((View) findViewById(R.id.imageView6),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 删除事件处理
	@Override
	public boolean onLongClick(View arg0) {
		// A long click picks the slot and asks the server to delete its uploaded picture.
		switch (arg0.getId()) {
		case R.id.imageView2:
			index = 0;
			delete();
			break;
		case R.id.imageView3:
			index = 1;
			delete();
			break;
		case R.id.imageView4:
			index = 2;
			delete();
			break;
		case R.id.imageView5:
			index = 3;
			delete();
			break;
		case R.id.imageView6:
			index = 4;
			delete();
			break;
		}
		// Returning true consumes the long click, so the normal click, which would open the photo
		// source window, does not also fire.
		return true;
	}

	/**
	 * Sends uid and the slot's server path to the delete endpoint. Only a JSON reply with success
	 * true resets the thumbnail to the add icon and clears the slot in all three arrays; a null
	 * reply, a false flag or unparsable text shows an error toast and leaves the slot as it was.
	 */
	private void delete() {
		if (listpath == null || "".equals(listpath))
			return;
		CustomDelPicAsyncTask task = new CustomDelPicAsyncTask(
				MoreFaActivity.this, urldelete, new NoticeOKInterface() {
					@Override
					public void ShowOk(Object obj) {
						if (obj == null) {
							Toast.makeText(MoreFaActivity.this, "图片删除错误", 100)
									.show();
						} else {
							try {
								JSONObject jsonobj = new JSONObject(obj
										.toString());
								if (jsonobj.getBoolean("success")) {
									imgs[index]
											.setImageDrawable(drawable);
									listpath[index] = null;
									listvalue[index] = null;
									listurl[index] = null;
									imgs[index].setBackgroundDrawable(null);
								} else {
									Toast.makeText(MoreFaActivity.this,
											"图片删除错误", 100).show();
								}
							} catch (Exception ex) {
								Toast.makeText(MoreFaActivity.this, "图片删除错误",
										100).show();
								ex.printStackTrace();
							}
						}
					}
				});
		NameValuePair nvp = new BasicNameValuePair("uid",
				CommonConfig.globalInfo.getUid());
		NameValuePair nvpd = new BasicNameValuePair("path", listurl[index]);
		task.execute(nvp, nvpd);

	}

	/**
	 * Uploads pending slots one after another on a background thread, reporting progress to the
	 * upload window and each returned server path through interf.
	 */
	class CustomPicAsyncTask extends AsyncTask<NameValuePair, Integer, Boolean> {

		private Context context;
		private String url;
		private String text;
		private NoticeOKInterface interf;

		/**
		 * The number of values encodes the message: one value is the 1-based slot now uploading,
		 * two are bytes sent and total giving a percentage (512 of 2048 gives 25), and three mark
		 * the slot in the first value as done.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int l = values.length;
			if (l == 2) {
				uploadWindow.setPr((values[0] * 100 / values[1]));
			} else if (l == 3) {
				uploadWindow.setSucces(values[0]);
			} else if (l == 1) {
				uploadWindow.setIndex(values[0]);
			}
		}

		public CustomPicAsyncTask(Context context, String url,
				NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			NameValuePair nuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair typeParam = new BasicNameValuePair("t", "t");

			for (int i = 0; i < listpath.length; i++) {

				// A slot is sent only if it has a local path and no server path yet, so uploaded
				// slots are not sent again.
				if (listpath[i] != null && !"".equals(listpath[i])
						&& listurl[i] == null) {
					NameValuePair imgByte = new BasicNameValuePair("imgByte",
							listvalue[i]);
					// Decodes the Base64 data only to learn its byte length, the total for
					// percentage progress.
					final byte[] btotals = com.tencent.mm.algorithm.Base64
							.decode(listvalue[i]);
					// Announces the slot and resets the bar to 0% before the connection reports
					// its bytes.
					publishProgress(i + 1);
					publishProgress(0, 1);
					text = CustomHttpURLConnection
							.PostFromWebByHttpURLConnectionFile(context, url,
									new NoticeOKInterface() {
										@Override
										public void ShowOk(Object obj) {
											int progress = Integer.parseInt(obj
													.toString());
											publishProgress(progress,
													btotals.length);
										}
									}, imgByte, typeParam, nuid);

					try {
						JSONObject resp = new JSONObject(text);
						if (resp.getBoolean("success")) {
							Log.i("成功", resp.getString("message"));
							// Index is set to the sent slot before the callback, which writes
							// listurl[index].
							index = i;
							interf.ShowOk(resp.getString("message"));
							publishProgress(i + 1, 0, 0);
						} else {
							interf.ShowOk(null);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
						interf.ShowOk(null);
					}
				}

			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Marks every slot that has a server path with the checked background, then closes the
			// progress window; the result is always true.
			for (int i = 0; i < 5; i++)
				if (listurl[i] != null) {
					imgs[i].setBackgroundDrawable(bgdrawable);
				}
			if (uploadWindow != null)
				uploadWindow.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 图片压缩成Base64字符串
	 * 
	 * @param filePath
	 * @param width
	 * @param height
	 * @return
	 */
	private String compress(String filePath, int width, int height) {
		// 压缩图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, so the first bitmap returned is not used.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;

		int sheight = options.outHeight;
		int swidth = options.outWidth;
		// Example: a 3264 by 2448 photo against 800 by 800 gives width ratio round(4.08) = 4 and
		// height ratio round(3.06) = 3. The smaller ratio, 3, is raised to 4, so the decoded image
		// is about 816 by 612. Images within both limits keep a sample size of 1.
		if (sheight > height || swidth > width) {
			final int heightRatio = Math.round((float) sheight
					/ (float) height);
			final int widthRatio = Math.round((float) swidth / (float) width);

			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
			inSampleSize++;
		}

		BitmapFactory.Options optionss = new BitmapFactory.Options();
		optionss.inSampleSize = inSampleSize;
		optionss.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(filePath, optionss);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 80;
		// After a first encoding at quality 100, the image is re-encoded at 80, then 60, and so
		// on, until it is no more than 200 whole kilobytes. Integer division means anything under
		// 201 KB, such as 205,000 bytes, stops the loop.
		while (baos.size() / 1024 > 200) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality = quality - 20;
		}
		Log.i("压缩小李牛逼", baos.size() / 1024 + "kb");
		bitmap.recycle();
		System.gc();
		// Returns the JPEG as Base64 text; the bitmap is recycled first, so only the string
		// survives.
		String st = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		baos.reset();
		return st;
	}

	/**
	 * List rows for the colour and size entries; each row shows colour, size and count, with an
	 * icon that removes the row.
	 */
	class YanseAdapter extends ArrayAdapter<GoodPro> {

		public YanseAdapter(Context context, int resource,
				int textViewResourceId, List<GoodPro> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The superclass inflates or reuses the row, so the remove listener is replaced each
			// time the row is bound.
			View v = super.getView(position, convertView, parent);
			final GoodPro p = this.getItem(position);
			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			TextView tv3 = (TextView) v.findViewById(R.id.textView3);
			ImageView bt = (ImageView) v.findViewById(R.id.imageView1);
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removing through the adapter also removes from gpros, since the adapter
					// wraps that list, and the quantity field is then recomputed.
					YanseAdapter.this.remove(p);
					update();
				}
			});

			tv1.setText(p.getYanse());
			tv2.setText(p.getChima());
			tv3.setText(p.getCount() + "");
			return v;
		}

	}
}
