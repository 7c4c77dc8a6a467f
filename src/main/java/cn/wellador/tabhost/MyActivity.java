/*
 * Shows a user's profile page, either the signed-in user's or another user's picked by the "uid"
 * extra, with a header picture, name, four counters and a grid of goods. The grid switches between
 * liked goods (type 1) and the user's own shared goods (type 2) and pages with a "more" button.
 * onCreate calls initUserInfo, whose UserInfoTask reply feeds showTagInfo, which calls xiHuan,
 * which starts a GoodItemTask whose reply goes to showOk. These steps share the page, totalpage,
 * type and loads fields and the goods list. Changing the picture goes through request codes 1 or
 * 2, then a crop (code 3), then showPic, which compresses and uploads the photo.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Goods;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.UserInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomPicAsyncTask;
import cn.wellador.https.CustomPostTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.CreateGoodQRImage;
import cn.wellador.tools.JSONHelper;
import cn.wellador.windowsdialog.MyMoreWindow;
import cn.wellador.windowsdialog.MyPicChangeWindow;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener, AbsListView.OnScrollListener, NoticeOKInterface {

	private ImageView iv_pic;
	private ImageView iv_my_pic_radius;
	protected TextView tv_fensi;
	protected TextView tv_fengxiang;
	private TextView tv_my_username;
	private TextView tv_like;
	protected TextView tv_guanzhu;
	private Drawable dliked;
	private Drawable dlike;
	private Drawable dpic;
	/**
	 * Page index sent with the next "more" request; xiHuan and fenxiang reset it to 1, and showOk
	 * and showTagInfo overwrite it from the reply.
	 */
	private int page;
	/**
	 * Page total from the last reply; the "more" button stops asking once page exceeds it.
	 */
	private int totalpage;
	private GridView gv_like;
	private TextView tvtip;
	/**
	 * Uri handed in through ShowOk; request code 2 crops the image from it.
	 */
	private Uri tempPath;
	private MyPicChangeWindow window = null;
	private MyMoreWindow moreWindow=null;
	private Button iv_more_loadding;
	private LoginInfo userinfo;
	/**
	 * Cached 114x114 header icon; createShortIcon only builds it while it is null, and onResume
	 * nulls it so a changed picture is picked up.
	 */
	private Bitmap bt;
	private AlertDialog adialog = null;
	private String myurl = "http://m.shop.example/me/";
	private String surl = "http://m.shop.example/me/";
	private String tturl = "http://m.shop.example/home/index?uid=";
	/**
	 * tturl plus the uid; the settings button encodes it into the QR image.
	 */
	private String turl;
	/**
	 * Set when settings returns RESULT_OK so the next onResume reloads the page.
	 */
	private boolean isRefresh = false;
	private RemoteImgHelper imgHelper = new RemoteImgHelper();
	private GoodItemAdapter ad;
	/**
	 * Backing list shared with the adapter: showOk appends to it, and ad.clear() empties it,
	 * because ArrayAdapter works on the list it was given.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private String uid = "";
	/**
	 * True when the page shows the signed-in user; liking goods and changing the picture only work
	 * then.
	 */
	private boolean my = true;
	/**
	 * Items asked per page; a reply with fewer items hides the "more" button.
	 */
	private int pagesize = 20;
	private int[] counts = new int[8];
	/**
	 * Current tab: 1 means liked goods, 2 means shared goods. It picks the parser in showOk, the
	 * URL for "more", and whether long press and the like icon apply.
	 */
	private int type = 1;
	/**
	 * Goods item last long-pressed; the dialog buttons act on it.
	 */
	private Goods gd;
	private ImageView iv_more;
	private ImageView ivcart;
	/** Counts the tab loads; a goods reply asked for before the latest one is dropped. */
	private int loads;
	/**
	 * Reloads the page when any of three flags is set: this activity's own, the parent
	 * MainActivity's, or CommonConfig's. It then clears each flag that was set, so the reload
	 * happens once per request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean is = false;
		if (this.getParent() instanceof MainActivity) {
			MainActivity m = (MainActivity) this.getParent();
			is = m.isRefresh;
		}
		
		if (isRefresh || is||CommonConfig.isRefresh) {

			// For the user's own page the uid is read again from global info, so the page follows
			// the signed-in account if it changed.
			if (my)
				uid = CommonConfig.globalInfo.getUid();
			if (ad != null) {
				ad.clear();
				ad.notifyDataSetChanged();
			}
			myurl = surl + uid;
			turl = tturl + uid;
			// Clearing the cached icon makes createShortIcon redraw it from the refreshed picture.
			bt = null;
			initUserInfo();
			isRefresh = false;
			if (CommonConfig.isRefresh) {
				CommonConfig.isRefresh = false;
			}
			if (is) {
				MainActivity m = (MainActivity) this.getParent();
				m.isRefresh = false;
			}
		}
	}

	/**
	 * Handles a goods page reply. It stores page and totalpage, parses the goods with the parser
	 * for the current type, appends them to goods, and builds the adapter on first use; later it
	 * only notifies the adapter.
	 */
	public void showOk(String text) {
		int[] pages = JSONHelper.getPageAndRecords(text);
		this.page = pages[0];
		this.totalpage = pages[1];
		List<Goods> gdds;
		if (type == 1) {
			gdds = JSONHelper.getGoods(text);
		} else {
			gdds = JSONHelper.getMyGoods(text);
		}
		// An empty or unparsable reply leaves the list untouched, shows a toast and sets the tip
		// text, but leaves the tip's visibility as it was.
		if (gdds != null && gdds.size() > 0) {
			for (Goods g : gdds) {
				goods.add(g);
			}
			if (ad == null) {
				ad = new GoodItemAdapter(type, MyActivity.this,
						R.layout.goodxihuanitem, R.id.tv_likegood_itemcount,
						goods);
				gv_like.setAdapter(ad);
			} else {
				ad.notifyDataSetChanged();
			}
			// With pagesize 20, a reply of 13 items hides the "more" button and a reply of 20
			// shows it.
			if (gdds.size() < pagesize) {
				iv_more_loadding.setVisibility(View.GONE);
			} else {
				iv_more_loadding.setVisibility(View.VISIBLE);
			}
			tvtip.setVisibility(View.INVISIBLE);
		} else {
			Toast.makeText(MyActivity.this, "暂无数据", 500).show();
			tvtip.setText("没有更多数据");
		}
	}

	/**
	 * Fills the four header counters from the user-info reply and then loads the liked tab. That
	 * makes the liked tab the default view after every user-info load.
	 */
	private void showTagInfo(int[] intes, int[] pages) {
		this.page = pages[0];
		this.totalpage = pages[1];

		tv_like = (TextView) findViewById(R.id.tv_my_like);
		tv_guanzhu = (TextView) findViewById(R.id.tv_my_guanzhu);
		tv_fengxiang = (TextView) findViewById(R.id.tv_my_fenxiang);
		tv_fensi = (TextView) findViewById(R.id.tv_my_fenxi);
		// counts keeps a different order from the labels: counts[1] gets the value shown in
		// tv_fengxiang and counts[2] the one shown in tv_fensi.
		counts[0] = intes[0];
		counts[1] = intes[2];
		counts[2] = intes[1];
		counts[3] = intes[3];
		tv_like.setText(intes[0] + "");
		tv_fensi.setText(intes[1] + "");
		tv_fengxiang.setText(intes[2] + "");
		tv_guanzhu.setText(intes[3] + "");
		xiHuan();
	}

	/**
	 * For the user's own page it fills picture and name from global info right away; for either
	 * page it then starts UserInfoTask to fetch the server copy.
	 */
	private void initUserInfo() {

		if (my) {
			userinfo = new LoginInfo();

			// A picture drawable cached in global info is reused. Otherwise it is downloaded, and
			// the callback stores it globally so later loads skip the download.
			if (CommonConfig.globalInfo.getDrawable() != null) {
				iv_pic.setImageDrawable(CommonConfig.globalInfo.getDrawable());
				userinfo.setDrawable(CommonConfig.globalInfo.getDrawable());
				dpic = CommonConfig.globalInfo.getDrawable();
			} else {
				RemoteImgHelper ih = new RemoteImgHelper();
				ih.loadImage(iv_pic, CommonConfig.globalInfo.getPic(),
						new RemoteCallBack() {

							@Override
							public void Show(Object source, Object to) {
								CommonConfig.globalInfo.setDrawable((Drawable) to);
								userinfo.setDrawable((Drawable) to);
								dpic = CommonConfig.globalInfo.getDrawable();
							}
						});
			}
			tv_my_username
					.setText(CommonConfig.globalInfo.getScreen_name());
			userinfo.setScreen_name(CommonConfig.globalInfo.getScreen_name());
			userinfo.setUid(uid);
		}

		// Runs for both own and other users' pages, since the counters and the goods load come
		// from this task's reply.
		new UserInfoTask().execute();
	}

	/**
	 * Fetches profile data for uid. onPostExecute parses the counters, which start the goods load
	 * through showTagInfo, and the name and picture.
	 */
	public class UserInfoTask extends
			AsyncTask<String, Void, Boolean> {
		String text = "";

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The viewed uid is appended to the URL. Both branches post the signed-in uid as the
			// "uid" parameter and differ only in their log lines.
			String url = MyActivity.this.getResources()
					.getString(R.string.usermy)
					+ MyActivity.this.uid;
			if (MyActivity.this.my) {

				NameValuePair np = new BasicNameValuePair(
						"uid",
						CommonConfig.globalInfo.getUid());
				text = CustomHttpClientConnection.PostFromWebByHttpClient(
											   MyActivity.this, url, np);
				Log.i("我得中心url", url);

			} else {
				NameValuePair np = new BasicNameValuePair(
						"uid",
						CommonConfig.globalInfo.getUid());
				text = CustomHttpClientConnection.PostFromWebByHttpClient(
											   MyActivity.this, url, np);

				Log.i("他人中心url", url);
				Log.i("他人中心参数", np.getName() + "=" + np.getValue());
			}

			Log.i("用户细腻", text + "");
			// A null reply becomes false, and onPostExecute then skips all parsing, so the page
			// keeps what initUserInfo set.
			if (text == null) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				int[] pgs = JSONHelper.getPageAndRecords(text);
				int[] its = JSONHelper.getUserInfoCenterInfo(text);
				showTagInfo(its, pgs);
				// Replaces the LoginInfo built in initUserInfo. If parsing gives null, the name
				// and picture set there stay.
				userinfo = JSONHelper.getUserInfo(text);
				if (userinfo != null) {
					tv_my_username.setText(userinfo.getScreen_name());

					// A parsed user without a drawable has the picture downloaded into iv_pic; the
					// callback keeps it on the user and in dpic.
					if (userinfo.getDrawable() == null) {

						iv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);

						Log.i("下载链接", userinfo.getPic() + "");
						RemoteImgHelper ih = new RemoteImgHelper();
						ih.loadImage(iv_pic, userinfo.getPic(),
								new RemoteCallBack() {

									@Override
									public void Show(Object source, Object to) {
										userinfo.setDrawable((Drawable) to);
										MyActivity.this.dpic = (Drawable) to;
									}
								});
					} else {
						iv_pic.setImageDrawable(userinfo.getDrawable());
						dpic = userinfo.getDrawable();
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {

			// The loading tip is only made visible when the "more" button is hidden, but its text
			// is set either way.
			if (iv_more_loadding.getVisibility() == View.GONE) {
				tvtip.setVisibility(View.VISIBLE);
			}
			tvtip.setText("正在加载数据....");

		}

	}

	/**
	 * Switches to the liked tab: it colours the tabs, resets to page 1 and type 1, empties the
	 * grid, and requests the first page for uid.
	 */
	private void xiHuan() {
		tv_like.setTextColor(getResources().getColor(R.color.light_red));
		tv_fengxiang.setTextColor(getResources().getColor(R.color.cblack));
		page = 1;
		type = 1;
		// Bumping loads makes any GoodItemTask started before this switch drop its reply, so an
		// older page cannot land in the new tab's list.
		loads++;
		// The adapter is only null before the first non-empty reply; until then there is nothing
		// to clear.
		if (ad != null) {
			ad.clear();
			ad.notifyDataSetChanged();
		}

		String url = getResources().getString(R.string.usermylike);
		NameValuePair nvpa = new BasicNameValuePair("pageIndex", "" + page);
		NameValuePair nvtpa = new BasicNameValuePair("pageSize", ""
										 + pagesize);
		NameValuePair nvuid = new BasicNameValuePair("uid", uid);
		new GoodItemTask(url).execute(new NameValuePair[] { nvpa, nvtpa,
				nvuid });
	}

	/**
	 * Switches to the shared-goods tab the same way xiHuan does, with type 2 and the product URL.
	 */
	private void fenxiang() {
		tv_fengxiang.setTextColor(getResources().getColor(R.color.light_red));
		tv_like.setTextColor(getResources().getColor(R.color.cblack));
		page = 1;
		type = 2;
		loads++;
		if (ad != null) {
			ad.clear();
			ad.notifyDataSetChanged();
		}
		String url = getResources().getString(R.string.myproduct);
		NameValuePair nvpa = new BasicNameValuePair("pageIndex", "" + page);
		NameValuePair nvtpa = new BasicNameValuePair("pageSize", ""
										 + pagesize);
		NameValuePair nvuid = new BasicNameValuePair("uid", uid);
		Log.i("我得产品", uid);
		Log.i("我page", page + "");
		new GoodItemTask(url).execute(new NameValuePair[] { nvpa, nvtpa,
				nvuid });
	}

	/**
	 * Grid adapter over the activity's goods list. It loads item pictures through the activity's
	 * shared RemoteImgHelper and handles the like toggle on the user's own page.
	 */
	public class GoodItemAdapter extends ArrayAdapter<Goods> {

		private Context context;

		private List<Goods> goods;

		public List<Goods> getGoods() {
			return goods;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}

		/**
		 * The type argument is not kept; getView reads the activity's type field at draw time, so
		 * a tab switch affects rows without a new adapter.
		 */
		public GoodItemAdapter(int type, Context context, int resource,
							   int textViewResourceId, List<Goods> goods) {
			super(context, resource, textViewResourceId, goods);

			this.goods = goods;
			this.context = context;

		}

		/**
		 * Inflates a row for the item, shows its picture, shows its like count, and hides the like
		 * icon on the shared tab.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(context).inflate(
					R.layout.goodxihuanitem, null);

			final ImageView iv = (ImageView) v
					.findViewById(R.id.iv_xihuangood_item);

			final Goods gi = goods.get(position);
			// The first draw downloads the picture and the callback caches it on the Goods item,
			// so later draws of that item set it directly.
			if (gi.getDrawable() == null) {
				imgHelper.loadImage(iv, gi.getPic(), new RemoteCallBack() {

					@Override
					public void Show(Object source, Object to) {
						gi.setDrawable((Drawable) to);
					}
				});
			} else {
				iv.setImageDrawable(gi.getDrawable());
			}

			final TextView tv = (TextView) v
					.findViewById(R.id.tv_likegood_itemcount);
			final ImageView lk = (ImageView) v
					.findViewById(R.id.iv_xihuangood_like);
			if (type == 2) {
				lk.setVisibility(View.GONE);
			}
			tv.setText(getItem(position).getZan() + "");

			lk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clicks on other users' pages do nothing.
					if (my) {
						String url = MyActivity.this.getResources().getString(
												  R.string.goodlikesurl);

						CustomPostTask glt = new CustomPostTask(
												 MyActivity.this,
												 new NoticeOKInterface() {

													 @Override
													 public void ShowOk(Object obj) {
														 // toggle the like state and adjust both counters
														 if (gi.isLike()) {
															 lk.setImageDrawable(dlike);
															 tv.setText(""
																		+ (Integer.parseInt(tv.getText().toString()) - 1));
															 gi.setLike(false);
															 tv_like.setText(""
																			 + (Integer.parseInt(tv_like.getText()
																								 .toString()) - 1));
														 } else {
															 lk.setImageDrawable(dliked);
															 tv.setText(""
																		+ (Integer.parseInt(tv.getText().toString()) + 1));
															 gi.setLike(true);
															 tv_like.setText(""
																			 + (Integer.parseInt(tv_like.getText()
																								 .toString()) + 1));

														 }
													 }
												 }, url);
						// The like request carries the signed-in uid, the item id as "pid" and a
						// fixed "sid" value.
						NameValuePair nuid = new BasicNameValuePair(
							"uid",
							CommonConfig.globalInfo.getUid());
						NameValuePair npid = new BasicNameValuePair("pid",
								gi.getId());
						NameValuePair nsid = new BasicNameValuePair("sid", "a");
						glt.execute(new NameValuePair[] { nuid, npid, nsid });
					}
				}
			});

			return v;
		}
	}

	/**
	 * Posts one goods-page request off the UI thread and passes the reply text to showOk. A null
	 * reply or an exception shows a busy message instead.
	 */
	public class GoodItemTask extends
			AsyncTask<NameValuePair, Void, Boolean> {
		private String text;
		private String url;
		/**
		 * Copies loads when the task is created. xiHuan and fenxiang bump loads before creating
		 * their task, so only tasks created after the latest switch keep this value.
		 */
		private int load = loads;

		public GoodItemTask(String url) {
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			Log.i("我喜欢请求的链接", url);
			try {
				text = CustomHttpClientConnection.PostFromWebByHttpClient(MyActivity.this, url,
									   arg0);

				Log.i("我喜欢请求的链接", text + "");
			} catch (Exception ee) {
				ee.printStackTrace();
				text = null;
			}
			if (text == null)
				return false;
			else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// A stale task returns here. "More" requests do not bump loads, so their replies are
			// kept unless the tab changed in the meantime.
			if (load != loads)
				return;
			if (result) {
				showOk(text);
			} else {
				tvtip.setVisibility(View.VISIBLE);
				tvtip.setText("系统忙，稍后再试...");
			}

		}

		@Override
		protected void onPreExecute() {

			if (iv_more_loadding.getVisibility() == View.GONE) {
				tvtip.setVisibility(View.VISIBLE);
				tvtip.setText("正在加载...");
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * Reads the "my" extra, which defaults to false. The uid comes from global info for the user's
	 * own page and from the "uid" extra otherwise. It then wires the header, tabs and grid and
	 * starts initUserInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my);
		dliked = getResources().getDrawable(R.drawable.liked);
		dlike = getResources().getDrawable(R.drawable.like);
		// A missing "my" extra therefore means another user's page, which needs the "uid" extra.
		my = this.getIntent().getBooleanExtra("my", false);

		if (my) {
			uid = CommonConfig.globalInfo.getUid();
			Log.i("我的ID", uid + "");
		} else {
			uid = this.getIntent().getStringExtra("uid");
			Log.i("他的ID", uid);
		}
		myurl = surl + uid;
		turl = tturl + uid;
		Button btsetting = (Button) findViewById(R.id.bt_my_setting);
		Button btmessage = (Button) findViewById(R.id.bt_my_mess);
		btsetting.setOnClickListener(this);
		btmessage.setOnClickListener(this);
		
		iv_more=(ImageView) findViewById(R.id.iv_more);
		ivcart=(ImageView) findViewById(R.id.ivcart);
		
		iv_more.setOnClickListener(this);
		ivcart.setOnClickListener(this);
		
		window = new MyPicChangeWindow(MyActivity.this, MyActivity.this);
		iv_pic = (ImageView) findViewById(R.id.my_pic);
		iv_my_pic_radius = (ImageView) findViewById(R.id.iv_my_pic_radius);
		iv_my_pic_radius.setOnClickListener(this);

		iv_more_loadding = (Button) findViewById(R.id.iv_more_loadding);
		iv_more_loadding.setOnClickListener(this);
		tv_my_username = (TextView) findViewById(R.id.tv_my_username);
		tvtip = (TextView) findViewById(R.id.tv_my_tip_error);
		tv_like = (TextView) findViewById(R.id.tv_my_like);
		tv_fengxiang = (TextView) findViewById(R.id.tv_my_fenxiang);

		LinearLayout ly_like = (LinearLayout) findViewById(R.id.ly_like);
		ly_like.setOnClickListener(this);
		LinearLayout ly_fenxi = (LinearLayout) findViewById(R.id.ly_fenxi);
		ly_fenxi.setOnClickListener(this);
		LinearLayout ly_fenxiang = (LinearLayout) findViewById(R.id.ly_fenxiang);
		ly_fenxiang.setOnClickListener(this);
		LinearLayout ly_guanzhu = (LinearLayout) findViewById(R.id.ly_guanzhu);
		ly_guanzhu.setOnClickListener(this);

		gv_like = (GridView) findViewById(R.id.gv_my_like);
		// Tapping a grid item opens its detail page with the item id as "pid".
		gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
									long arg3) {
				Goods gd = (Goods) arg0.getItemAtPosition(positon);
				Intent it = new Intent(MyActivity.this, GoodsDetailActivity.class);
				it.putExtra("pid", gd.getId());
				startActivity(it);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		gv_like.setOnScrollListener(this);

		// Long press returns false on the liked tab, so the event is not consumed there.
		gv_like.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {

				// only the user's own shared goods can be edited or deleted
				if (type == 2) {
					gd = (Goods) arg0.getItemAtPosition(arg2);
					createDialog();
					return true;
				}
				return false;
			}
		});

		initUserInfo();
	}

	/**
	 * Builds the edit/delete/close dialog once and reuses it. This activity handles all three
	 * buttons, and gd decides which item they affect.
	 */
	protected void createDialog() {

		if (adialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("商品操作");

			builder.setPositiveButton("修改商品", MyActivity.this);
			builder.setNeutralButton("删除商品", MyActivity.this);
			builder.setNegativeButton("关闭", MyActivity.this);
			adialog = builder.create();
		}
		adialog.show();
	}

	/**
	 * Request 100 is the settings page, 200 adds to the shared counter, 1 is a picked image, 2 is
	 * the camera image at tempPath, and 3 is the crop result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri uri;
		switch (requestCode) {
		// RESULT_OK marks the page for reload and sends the parent MainActivity home. Result code
		// 10 only refreshes the shown name from global info.
		case 100:
			if(resultCode==RESULT_OK){
				MainActivity m=(MainActivity)this.getParent();
				this.isRefresh=true;
				m.goHome();
			}else if (resultCode == 10) {
				tv_my_username
						.setText(CommonConfig.globalInfo.getScreen_name());
			}
			break;
		// Adds one to the shared counter and reloads the list only when the shared tab is showing.
		case 200:
			if (resultCode == RESULT_OK) {
				tv_fengxiang.setText((Integer.parseInt(tv_fengxiang.getText()
						.toString()) + 1)
						+ "");
				if (type==2) {	
					fenxiang();
				}
			}
			break;
		// A picked image arrives as the data Uri; with no data nothing is cropped.
		case 1:
			if (data == null) {
				break;
			}
			uri = data.getData();
			Log.i("推按路径", uri + "");
			if (uri != null) {
				startPhotoZoom(uri);
			}
			break;
		// The camera writes to tempPath, so no result data is needed here.
		case 2:
			if (tempPath != null) {
				startPhotoZoom(tempPath);
			}
			break;
		case 3:
			if (data != null)
				showPic(data);
			break;
		}
	}

	/**
	 * Dispatches clicks for the "more" button, picture, menus, settings, tabs, follow lists, cart
	 * and order shortcuts.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_more_loadding:
			// Example: after a reply with page 3 and totalpage 2 the toast shows and nothing is
			// sent; with page 2 and totalpage 2 a request for page 2 goes out.
			if (page > totalpage) {
				Toast.makeText(this, "已无更多数据", 500).show();
			} else {

				String url;
				if (type == 1) {
					url = getResources().getString(R.string.usermylike);
				} else {
					url = getResources().getString(R.string.myproduct);

				}
				Log.i("pageIndex", page + "");
				NameValuePair nvpa = new BasicNameValuePair("pageIndex", page
						+ "");
				NameValuePair nvtpa = new BasicNameValuePair("pageSize",
						pagesize + "");
				NameValuePair nvuid = new BasicNameValuePair("uid", uid);
				Log.i("我得产品", uid);
				Log.i("我page", page + "");
				new GoodItemTask(url).execute(new NameValuePair[] { nvpa, nvtpa,
						nvuid });
			}
			break;
		case R.id.iv_my_pic_radius:
			if (my) {
				if (window == null) {
					window = new MyPicChangeWindow(MyActivity.this, MyActivity.this);
				}
				// Only the user's own picture opens the change window, anchored to the bottom
				// centre of the page layout.
				window.showAtLocation((View) findViewById(R.id.layout_my),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.iv_more:
			if(moreWindow==null){
				moreWindow=new MyMoreWindow(MyActivity.this);
			}
			
			// The y offset is minus the window height plus 10, which places the window relative to
			// the iv_more icon.
			moreWindow.showAtLocation((View) findViewById(R.id.iv_more), Gravity.RIGHT, 0, -moreWindow.getHeight()+10);
			
			break;
		case R.id.bt_my_mess:

			Intent intent = new Intent(MyActivity.this, MsgListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);

			break;
		case R.id.bt_my_setting:

			// createShortIcon must run first so bt exists for the QR image and the settings
			// extras.
			createShortIcon();
			CreateGoodQRImage cimg = new CreateGoodQRImage(uid + ".jpg",
										  MyActivity.this);
			cimg.createQRImageBit(turl, CommonConfig.ERWEI_DIANPU_PATH, bt);
			Intent intent1 = new Intent(MyActivity.this, SettingActivity.class);
			intent1.putExtra("uid", uid);
			intent1.putExtra("bt", bt);
			intent1.putExtra("name", tv_my_username.getText() + "");
			startActivityForResult(intent1, 100);

			break;
		case R.id.ly_like:
			xiHuan();
			break;
		case R.id.ly_fenxiang:
			fenxiang();
			break;
		case R.id.ly_guanzhu:
			intent = new Intent(MyActivity.this, MyGuanzhuActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("my", my);
			intent.putExtra("fenxitype", UserInfo.FenxiType.MYGUANZHU);
			startActivity(intent);
			break;
		case R.id.ly_fenxi:
			intent = new Intent(MyActivity.this, MyGuanzhuActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("my", my);
			intent.putExtra("fenxitype", UserInfo.FenxiType.MYFENXI);
			startActivity(intent);
			break;
		case R.id.ivcart:
			Intent intent2 = new Intent(MyActivity.this, OrderCartActivity.class);
			startActivity(intent2);
			break;
		case R.id.lydaifukuan:
			Intent i=new Intent(this, OrderWeifukuanActivity.class);
			
			startActivity(i);
			break;
		case R.id.lydaifahuo:
			Intent i1=new Intent(this, OrderDaifahuoActivity.class);
			startActivity(i1);
			break;
		case R.id.lydaishouhuo:
			Intent i2=new Intent(this, OrderDaishouhuoActivity.class);
			startActivity(i2);
			break;
		case R.id.lyyiwancheng:
			Intent i3=new Intent(this, OrderFinishActivity.class);
			startActivity(i3);
			break;
		}
	}

	/**
	 * Draws iv_pic's current drawable into a bitmap of its intrinsic size and scales it to 114x114
	 * into bt. It only does this while bt is null.
	 */
	private void createShortIcon() {

		if (bt == null) {
			Drawable drawable = iv_pic.getDrawable();
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			// Non-opaque drawables get ARGB_8888 to keep transparency; opaque ones use the smaller
			// RGB_565.
			Bitmap bitmap = Bitmap.createBitmap(width, height,
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			DisplayMetrics dm = new DisplayMetrics();
			// Every branch scales to 114 by 114, so the icon size does not depend on the screen
			// width.
			if (dm.widthPixels < 480 && dm.widthPixels < 800) {
				bt = Bitmap.createScaledBitmap(bitmap, 114, 114, true);
			} else if (dm.widthPixels >= 320 && dm.widthPixels >= 480) {
				bt = Bitmap.createScaledBitmap(bitmap, 114, 114, true);
			} else {
				bt = Bitmap.createScaledBitmap(bitmap, 114, 114, true);
			}
			// The full-size bitmap is freed once the scaled copy exists.
			bitmap.recycle();
		}

	}

	/**
	 * Broadcasts a launcher shortcut install named after userinfo's screen name, using bt as its
	 * icon. The shortcut opens FlashActivity with this uid and my set to false, and the duplicate
	 * flag is false.
	 */
	private void createShort() {
		createShortIcon();
		Intent shortcutintent = new Intent(
			"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				userinfo.getScreen_name());

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bt);
		Intent ig = new Intent(getApplicationContext(), FlashActivity.class);

		ig.addCategory(Intent.CATEGORY_LAUNCHER);
		ig.putExtra("uid", uid);
		ig.putExtra("my", false);
		Log.i("生成快捷方式", uid);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ig);

		sendBroadcast(shortcutintent);
	}

	/**
	 * Stores the Uri it is handed; request code 2 crops from it.
	 */
	@Override
	public void ShowOk(Object obj) {

		tempPath = (Uri) obj;
	}

	/**
	 * Asks a crop activity for a square 300x300 image returned inline as "data"; the result comes
	 * back as request code 3.
	 */
	private void startPhotoZoom(Uri uri) {
		Log.i("裁剪", uri.getPath() + "");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * Takes the cropped bitmap, compresses it to JPEG of about 32 KB or less, and uploads it as
	 * Base64 with the signed-in uid. On a successful reply it shows the photo and writes the bytes
	 * to the local picture file.
	 */
	private void showPic(Intent picdata) {
		
		
		Log.i("显示存储图片", picdata + "");
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			final Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
						
						// The first pass uses quality 100; the loop below only runs when that is
						// too large.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					int p = 90;
									
					// lower the JPEG quality until the image is at most 32 KB
					while (baos.size() / 1024 > 32) {
						// The buffer must be reset before each retry, or the new JPEG would be
						// appended to the old one. Integer division lets up to 33791 bytes pass:
						// for example 40,000 bytes gives 39 and another pass, while 33,000 bytes
						// gives 32 and stops.
						baos.reset();
						photo.compress(Bitmap.CompressFormat.JPEG, p, baos);
						p -= 10;
					}

					// Base64.DEFAULT inserts line breaks in the output.
					String photoString = Base64.encodeToString(
									 baos.toByteArray(), Base64.DEFAULT);
					String url = getString(R.string.picuploadurl);
					NameValuePair nuid = new BasicNameValuePair("uid",
						CommonConfig.globalInfo.getUid());
					NameValuePair imgByte = new BasicNameValuePair("imgByte",
								photoString);
					CustomPicAsyncTask task = new CustomPicAsyncTask(
						MyActivity.this, url, new NoticeOKInterface() {

												   @Override
												   public void ShowOk(Object obj) {
			
														   // A null result means the upload produced no reply;
														   // a reply whose success is false does nothing.
														   if (obj == null) {
															   Toast.makeText(MyActivity.this, "头像上传错误", 100).show();

														   } else {
															   try {
																   JSONObject obj1 = new JSONObject(obj.toString());
																   if (obj1.getBoolean("success")) {
																	   Log.i("头像路径", obj1.getString("message"));
																	   iv_pic.setImageDrawable(new BitmapDrawable(photo));
																	   dpic = new BitmapDrawable(photo);
																	   Toast.makeText(MyActivity.this, "头像上传成功", 100).show();
																	   // The directory is created when absent, and the file
																	   // is named by the global info's pic_path.
																	   File dir = new File(MyActivity.this.getFilesDir().getAbsolutePath() + CommonConfig.MYPIC_Path);
																	   if (!dir.exists()) {
																		   dir.mkdir();
																	   }
																	   File f = new File(dir,CommonConfig.globalInfo.getPic_path());
																	   Log.i("文件路径", f.getAbsolutePath());
																	   try {
																		   // ByteArrayOutputStream.close has no effect, so baos
																		   // is still readable here even though the finally
																		   // block has already closed it.
																		   if (f.exists()) {
																			   f.delete();
																			   f.createNewFile();
																		   }
																		   FileOutputStream fos = new FileOutputStream(f);
																		   BufferedOutputStream bos = new BufferedOutputStream(fos);
																		   bos.write(baos.toByteArray());
																		   baos.close();
																		   bos.close();
																		   fos.close();
																	   } catch (Exception e) {
																		   e.printStackTrace();
																	   }
																   }
															   } catch (Exception ee) {
																   ee.printStackTrace();
																   Toast.makeText(MyActivity.this, "头像上传错误", 100).show();
															   }
														   }
												   }
											   });

					task.execute(new NameValuePair[] { nuid, imgByte });
				} catch (Exception e) {
					e.getStackTrace();
				} finally {
					// Runs right after the upload task is started, before its callback fires.
					if (baos != null)
						try {
							baos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Handles the goods dialog. Positive opens the edit page for gd and neutral posts a delete for
	 * gd. Negative has no case and just closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface arg0, int which) {

		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			Intent in = new Intent(MyActivity.this, MoreGaiActivity.class);
			in.putExtra("pid", gd.getId());
			startActivity(in);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			NameValuePair nvp = new BasicNameValuePair("uid",
							CommonConfig.globalInfo.getUid());
			NameValuePair nvu = new BasicNameValuePair("pid", gd.getId());
			String url = getString(R.string.productdeleteurl);
			CustomPostTask pd = new CustomPostTask(MyActivity.this,
										   new NoticeOKInterface() {

				@Override
				public void ShowOk(Object obj) {
					tv_fengxiang.setText((Integer.parseInt(tv_fengxiang
										  .getText().toString()) - 1)
										 + "");
					// The delete callback removes gd from the adapter, which also removes it from
					// goods, and takes one off the shared counter.
					ad.remove(gd);
					ad.notifyDataSetChanged();
				}
			}, url, true);
			pd.execute(new NameValuePair[] { nvp, nvu });
			break;
		}

	}
}
