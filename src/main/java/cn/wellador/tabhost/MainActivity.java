/*
 * Runs the main screen: six tabs (HOME, GOODS, DONGTAI, MY, MORE, ERROR), each backed by its own
 * activity and chosen from a RadioGroup whose listener maps button ids to tab tags. A slide menu
 * holds a keyword search box and a two-level category list loaded through JsonCateHelper. Both
 * switch to GOODS and pass the query to GoodsActivity.search. When checkNetState finds no network
 * it jumps to ERROR, and DONGTAI and MY send an expired login to LoginActivity. The activity
 * registers itself in CommonConfig.mainActivity; back closes an open menu, otherwise it exits on a
 * second press within three seconds.
 */
package cn.wellador.tabhost;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.config.WeiboInfo;
import cn.wellador.entity.Category;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.NetWorkHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;
import cn.wellador.tools.JsonCateHelper;
import cn.wellador.widgets.CustomSlideMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends TabActivity implements NoticeOKInterface,
		Serializable {

	/**
	 * Radio buttons that drive tab selection; its change listener in onCreate is the single place
	 * that turns a checked id into a tab switch.
	 */
	private RadioGroup group;

	private TabHost host;

	private ImageView ivsearch, ivmsgdot;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * there; used for the delayed MyActivity launch.
	 */
	private Handler mHandler = new Handler();

	private View layout_good_search;

	private Button btsearch;
	private EditText et_search;
	/**
	 * After any category tap exactly one of these is shown: the top-level list or the child list
	 * with its title and back button.
	 */
	private View categoryLayout, categoryChildLayout;

	private ListView lv;

	private ImageView iv_clear_text;

	private EditText tx_good_search;

	/**
	 * Tag of the tab the user last picked; it is set even when the network check or the login
	 * redirect kept the tab from changing.
	 */
	private String currentTag = "HOME";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result, whatever its request code, sends the user to HOME through goHome, which
		// checks the HOME radio button so the listener performs the switch.
		Log.i("退出登录", (resultCode == RESULT_OK) + "");
		goHome();
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Log.i("退出登录", "asdf");
			goHome();
		}
	}

	/**
	 * Back presses seen outside the menu: 0 means none yet, 1 means one press inside the
	 * three-second window; reset by onResume and by the timer task.
	 */
	private int keyBackClickCount = 0;

	public boolean isRefresh = false;

	/**
	 * Starts each visit with a fresh count, so the first back press after returning only shows the
	 * toast.
	 */
	protected void onResume() {
		super.onResume();
		keyBackClickCount = 0;
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only BACK key-down is intercepted; key-up and every other key go to the default
		// dispatch, and returning true stops the framework's own back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) // 监控/拦截/屏蔽返回键
		{
			// With the menu open, back only closes it and does not count toward exiting.
			if (IsMenuOpen()) {
				closeMenu();
			} else {
				// Post-increment trace: the first press reads 0 (count becomes 1) and shows the
				// toast; a second press within 3000 ms reads 1 and finishes; once the timer sets 0
				// again, the next press starts over.
				switch (keyBackClickCount++) {
				case 0:
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					// A new Timer per first press; its task runs on the Timer's own background
					// thread, not the main thread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;
				case 1:
					finish();
					break;
				// Presses after the finishing one read 2 or more and are ignored.
				default:
					break;
				}

			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void UpdateColor() {
		// Reveals the message dot; checking the button3 radio button hides it again.
		ivmsgdot.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since the framework rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// 初始化全局数据
		CommonConfig.initLoginInfo(getApplicationContext());

		// 保存全局当前的主Activity
		CommonConfig.mainActivity = this;

		ivmsgdot = (ImageView) findViewById(R.id.ivmsgdot);
		// A non-empty uid extra opens that user's MyActivity 500 ms after creation, passing the my
		// flag through; without network only a toast is shown.
		Intent myit = getIntent();

		String uid = myit.getStringExtra("uid");

		Log.i("快捷方式uid", uid + "");

		if (uid != null && !"".equals(uid)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!NetWorkHelper.isAvaliableNetWork(MainActivity.this)) {
						Toast.makeText(MainActivity.this, "网络不可用", 1000).show();
					} else {
						Intent i = new Intent(MainActivity.this,
								MyActivity.class);
						i.putExtra("my", myit.getBooleanExtra("my", false));
						i.putExtra("uid", uid);
						startActivity(i);
					}
				}
			}, 500);
		}

		ivsearch = (ImageView) findViewById(R.id.ivsearch);
		tx_good_search = (EditText) findViewById(R.id.tx_good_search);
		ivsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = tx_good_search.getText().toString();
				if ("".equals(text)) {
					Toast.makeText(MainActivity.this, "请输入关键字", 1000).show();
				} else {

					closeMenu();

					// The search shows in the GOODS tab, whichever tab was current.
					host.setCurrentTabByTag("GOODS");
					// getCurrentActivity returns the activity of the tab just selected, so
					// switching to GOODS first is what makes this cast hold.
					GoodsActivity ag = (GoodsActivity) getCurrentActivity();
					ag.search(text);
				}

			}
		});

		lv = (ListView) findViewById(R.id.lv_goods_cagory);

		// The callback receives the top-level category list; a null or empty list leaves the list
		// view without an adapter.
		JsonCateHelper.initCategory(this, new NoticeOKInterface() {

			@Override
			public void ShowOk(Object obj) {
				ArrayList<Category> cates = (ArrayList<Category>) obj;
				if (cates != null && cates.size() > 0) {

					lv.setAdapter(new GoodCategoryAdapter(MainActivity.this,
							R.layout.goodlistitem, R.id.tv_good_category_item,
							cates));
				}
			}
		});

		categoryChildLayout = findViewById(R.id.layout_good_category_child);
		categoryLayout = findViewById(R.id.layout_good_category);

		// The child panel stays hidden until a top-level category is tapped.
		categoryChildLayout.setVisibility(View.INVISIBLE);
		final ListView lvchild = (ListView) findViewById(R.id.lv_goods_cagory_child);
		lvchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long rowid) {
				Category gory = (Category) (parent.getItemAtPosition(postion));
				host.setCurrentTabByTag("GOODS");
				closeMenu();
				GoodsActivity ag = (GoodsActivity) getCurrentActivity();
				// Children are searched by category id, passed as a string, together with the
				// name.
				ag.search(gory.getId() + "", gory.getName());

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long rowid) {
				Category cg = (Category) (parent.getItemAtPosition(postion));

				// A parent with no children yields null, replaced by an empty list so the child
				// panel still opens showing only the title.
				List<Category> l = JsonCateHelper.getCategoryByParentId(cg
						.getId());

				if (l == null) {
					l = new ArrayList<Category>();
				}
				GoodCategoryAdapter goodchildadpater = new GoodCategoryAdapter(
						MainActivity.this, R.layout.goodlistitem,
						R.id.tv_good_category_item, l);
				lvchild.setAdapter(goodchildadpater);
				TextView tv = (TextView) findViewById(R.id.tv_goods_category_title);
				tv.setText(cg.getName());
				categoryChildLayout.setVisibility(View.VISIBLE);
				categoryLayout.setVisibility(View.GONE);
			}

		});

		ImageView bt_goback = (ImageView) findViewById(R.id.bt_good_categorychild_back);

		// Reverses the category tap: shows the top level again and drops the child adapter.
		bt_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				categoryChildLayout.setVisibility(View.GONE);
				categoryLayout.setVisibility(View.VISIBLE);
				lvchild.setAdapter(null);
			}
		});

		// The listeners above read host only when they fire, which is after this assignment.
		host = this.getTabHost();

		TabHost.TabSpec spec1;

		// Each tag is the key later passed to setCurrentTabByTag; the first tab added, HOME, is
		// the one shown initially.
		spec1 = host.newTabSpec("HOME").setIndicator("HOME");

		spec1.setContent(new Intent(this, HomeActivity.class));
		host.addTab(spec1);

		TabHost.TabSpec spec2;

		spec2 = host.newTabSpec("GOODS").setIndicator("GOODS");

		spec2.setContent(new Intent(this, GoodsActivity.class));
		host.addTab(spec2);

		TabHost.TabSpec spec31;

		spec31 = host.newTabSpec("DONGTAI").setIndicator("DONGTAI");

		spec31.setContent(new Intent(this, DongtaiActivity.class));

		host.addTab(spec31);

		TabHost.TabSpec spec41;

		spec41 = host.newTabSpec("MY").setIndicator("MY");

		// The MY tab always starts with my=true, the same extra the uid path hands to MyActivity.
		Intent it = new Intent(this, MyActivity.class);
		it.putExtra("my", true);
		spec41.setContent(it);
		host.addTab(spec41);

		TabHost.TabSpec spec51;

		spec51 = host.newTabSpec("MORE").setIndicator("MORE");

		spec51.setContent(new Intent(this, MoreActivity.class));
		host.addTab(spec51);

		TabHost.TabSpec specError;

		// No radio button leads here; only checkNetState and the startup check select this tab.
		specError = host.newTabSpec("ERROR").setIndicator("ERROR");

		specError.setContent(new Intent(this, ErrorActivity.class));
		host.addTab(specError);

		group = (RadioGroup) findViewById(R.id.group);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.bt_my_guanzhu_cancel:

					// HOME pressed with the menu open closes the menu and checks the GOODS button
					// instead, which fires this listener again with bt_my_open_tuku.
					if (IsMenuOpen()) {
						closeMenu();
						group.check(R.id.bt_my_open_tuku);

					} else {
						host.setCurrentTabByTag("HOME");
						currentTag = "HOME";
					}
					break;
				case R.id.bt_my_open_tuku:
					// checkNetState already selected ERROR when it returns false.
					if (checkNetState()) {
						host.setCurrentTabByTag("GOODS");
					}
					currentTag = "GOODS";
					break;
				case R.id.button3:
					if (ivmsgdot.getVisibility() == View.VISIBLE) {
						ivmsgdot.setVisibility(View.GONE);
					}

					if (checkNetState()) {

						// Expired login: check(-1) clears the selection, and the listener then
						// runs with -1, which matches no case; LoginActivity gets where=dongtai.
						if (CommonConfig.globalInfo.timeOut()) {
							group.check(-1);

							Intent i = new Intent(MainActivity.this,
									LoginActivity.class);

							i.putExtra("where", "dongtai");
							startActivity(i);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						} else {
							host.setCurrentTabByTag("DONGTAI");
						}

					}
					currentTag = "DONGTAI";
					break;
				case R.id.button4:

					if (checkNetState()) {

						System.out.println("" + CommonConfig.authInfo);
						// Unlike button3, a missing globalInfo also counts as expired here;
						// LoginActivity gets where=my.
						if (CommonConfig.globalInfo == null
								|| CommonConfig.globalInfo.timeOut()) {
							group.check(-1);

							Intent i = new Intent(MainActivity.this,
									LoginActivity.class);
							i.putExtra("where", "my");
							startActivity(i);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);

						} else {
							host.setCurrentTabByTag("MY");
						}
					}
					currentTag = "MY";

					break;
				case R.id.button5:
					host.setCurrentTabByTag("MORE");
					currentTag = "MORE";
					break;

				}
			}
		});

		// With no network at startup, ERROR replaces HOME before the user sees it.
		if (!checkNetState()) {
			host.setCurrentTabByTag("ERROR");
		}

		String notice = getIntent().getStringExtra("type");

		// Any non-null type extra goes down the MY path, so it may open the login screen instead
		// of the tab.
		if (notice != null) {
			group.check(R.id.button4);
		}
	}

	private void initSearchView() {

	}


	/**
	 * Besides answering, a false result switches to the ERROR tab; callers rely on that side
	 * effect and only switch tabs on true.
	 */
	private boolean checkNetState() {

		if (!NetWorkHelper.isAvaliableNetWork(this)) {
			host.setCurrentTabByTag("ERROR");
			return false;
		} else {
			return true;
		}
	}


	public void initCategory() {

		// Rebuilds the top-level list from the categories JsonCateHelper returns for parent id 0.
		lv.setAdapter(new GoodCategoryAdapter(this, R.layout.goodlistitem,
				R.id.tv_good_category_item, JsonCateHelper
						.getCategoryByParentId(0)));
	}

	/**
	 * Goes through the listener, so an open menu makes this close the menu and land on GOODS
	 * rather than HOME.
	 */
	public void goHome() {
		group.check(R.id.bt_my_guanzhu_cancel);
	}

	/**
	 * Category list adapter: super.getView inflates or reuses the row from the given layout, then
	 * the row's text view is stretched to MATCH_PARENT both ways and shows the category name.
	 */
	public class GoodCategoryAdapter extends ArrayAdapter<Category> {
		private LayoutInflater mInflater = null;
		private int selectedItem = -1;

		public GoodCategoryAdapter(Context context, int resource,
				int textViewResourceId, List<Category> objects) {
			super(context, resource, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);

		}

		@SuppressWarnings("unused")
		public GoodCategoryAdapter(Context context, int resource,
				int textViewResourceId, List<Category> objects,
				AdapterView.OnItemClickListener onItemClick) {
			super(context, resource, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);

		}

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Category c = getItem(position);
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_good_category_item);

			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			// Overwrites the toString text ArrayAdapter puts in the row with the category's name.
			tv.setText(c.getName());
			return view;
		}
	}

	private boolean IsMenuOpen() {
		// The menu is looked up on each call; it counts as open whenever its main screen is not
		// showing.
		CustomSlideMenu menu = (CustomSlideMenu) findViewById(R.id.customSlideMenu1);
		return !menu.isMainScreenShowing();

	}

	private void closeMenu() {
		CustomSlideMenu menu = (CustomSlideMenu) findViewById(R.id.customSlideMenu1);
		menu.closeMenu();
	}

	@SuppressWarnings("unused")
	private void openMenu() {
		CustomSlideMenu menu = (CustomSlideMenu) findViewById(R.id.customSlideMenu1);
		menu.openMenu();
	}

	@Override
	public void ShowOk(Object obj) {
		// Handles replies on the thread that created it by parsing the text into
		// WeiboInfo.wuserInfo.
		Handler h = new Handler() {
			public void handleMessage(android.os.Message msg) {

				String utext = msg.obj.toString();

				Log.i("用户信息", utext);
				WeiboInfo.wuserInfo = JSONHelper.getWeiboUserInfo(utext);

			};
		};

		// Requests the user-show URL from string resources with the uid and access_token in
		// WeiboInfo.authInfo, then hands the reply to h as message 1.
		Runnable ra = new Runnable() {

			@Override
			public void run() {

				String userurl = MainActivity.this.getResources().getString(
						R.string.weibousershow);

				NameValuePair np = new BasicNameValuePair("uid",
						WeiboInfo.authInfo.getUid());

				NameValuePair nptoken = new BasicNameValuePair("access_token",
						WeiboInfo.authInfo.getAccess_token());
				Log.i("用户ID", WeiboInfo.authInfo.getUid());
				String utext = CustomHttpClientConnection.getFromWebByHttpClient(
						MainActivity.this, userurl, np, nptoken);

				Message msg = h.obtainMessage(1, utext);
				h.sendMessage(msg);
			}
		};

	}
}
