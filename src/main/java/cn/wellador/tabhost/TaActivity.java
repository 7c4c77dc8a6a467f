/*
 * Shows another user's profile, chosen by the "uid" intent extra. onCreate wires the buttons and
 * the grid, then starts UserInfoTask. Its reply fills the counters, name and picture, and through
 * showTagInfo starts the first goods load. Goods pages come from GoodItemTask. Its reply goes to
 * showOk, which appends to the goods list backing GoodItemAdapter. xiHuan and fenxiang reset page,
 * type and that list and bump loads so replies from an earlier load are dropped. The type field
 * picks both the request URL and the parser for the reply.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Goods;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.UserInfo;
import cn.wellador.https.CustomGuanzhuTask;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomPostTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaActivity extends Activity implements OnClickListener,OnScrollListener,NoticeOKInterface  {
	private ImageView iv_pic;//头像
	private String myurl="http://m.shop.example/me/";
	private String surl="http://m.shop.example/me/";
	private TextView tv_like; // 多少喜欢
	private Drawable dliked;
	private Drawable dlike;
	TextView tv_guanzhu;
	TextView tv_fensi;
	Button iv_more_loadding;
	TextView tv_fengxiang; // 多少分享
	private GridView gv_like; // 喜欢的图片列表
	/**
	 * Created lazily by the first non-empty goods reply in showOk and then reused, so it is null
	 * until then and every clear on it is guarded.
	 */
	private GoodItemAdapter ad;
	private LoginInfo userinfo;
	private Drawable dpic;
	private boolean isRefresh=false;// 一个标志位
	private TextView tv_my_username;// 昵称
	private RemoteImgHelper imgHelper=new RemoteImgHelper();
	/**
	 * The adapter is built on this same list object, which ArrayAdapter keeps and edits in place.
	 * Appending here plus notifyDataSetChanged shows new rows, and ad.clear() empties this list
	 * too.
	 */
	private List<Goods> goods=new ArrayList<Goods>();
	private Button btguan;
	private String uid="";
	private Button btshoucang;
	/**
	 * pageIndex for the next request: set to 1 on a tab switch, then replaced by the page value
	 * parsed from each reply; totalpage comes from the same parse and bounds the "more" button.
	 */
	private int page;
	private int totalpage;
	private int pagesize=20;
	private int[] counts=new int[8];
	private TextView tvtip;
	/** Counts the tab loads; a goods reply asked for before the latest one is dropped. */
	private int loads;
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	private int type=2; //1是喜欢的图片 2 是产生的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ta);
		dliked = getResources().getDrawable(R.drawable.liked);
		dlike = getResources().getDrawable(R.drawable.like);
		Intent it = getIntent();
		// uid names the viewed user; it is appended to the profile URL and sent as "uid" with
		// every goods request.
		uid=it.getStringExtra("uid");	
		myurl+=uid;
		
		Button bthemsg = (Button) findViewById(R.id.bt_he_mess);
		bthemsg.setOnClickListener(this);
		ImageButton bthegoback=(ImageButton) findViewById(R.id.bt_he_goback);
		bthemsg.setOnClickListener(this);
		bthegoback.setOnClickListener(this);	
		
		iv_pic = (ImageView) findViewById(R.id.my_pic);
		iv_more_loadding=(Button) findViewById(R.id.iv_more_loadding);		
		iv_more_loadding.setOnClickListener(this);
		
		btguan=(Button) findViewById(R.id.btguan);
		
		btshoucang=(Button) findViewById(R.id.btshoucang);
		btshoucang.setOnClickListener(this);
		btguan.setOnClickListener(this);
				
		tv_my_username=(TextView) findViewById(R.id.tv_my_username);
		tvtip=(TextView) findViewById(R.id.tv_my_tip_error);
		tv_like = (TextView) findViewById(R.id.tv_my_like);
		tv_fengxiang = (TextView) findViewById(R.id.tv_my_fenxiang);
		
		LinearLayout ly_like = (LinearLayout) findViewById(R.id.ly_like);
		ly_like.setOnClickListener(this);
		LinearLayout ly_fenxi=(LinearLayout) findViewById(R.id.ly_fenxi);
		ly_fenxi.setOnClickListener(this);
		LinearLayout ly_fenxiang = (LinearLayout) findViewById(R.id.ly_fenxiang);
		ly_fenxiang.setOnClickListener(this);
		LinearLayout ly_guanzhu=(LinearLayout) findViewById(R.id.ly_guanzhu);
		ly_guanzhu.setOnClickListener(this);
		
		
		gv_like = (GridView) findViewById(R.id.gv_my_like);
		
		// Opens the detail screen for the tapped item, passing its Goods id as "pid".
		gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int positon, long id) {
					
					Goods gd=(Goods) adapter.getItemAtPosition(positon);
					Intent it = new Intent(TaActivity.this,GoodsDetailActivity.class);
					
					it.putExtra("pid",gd.getId());
					TaActivity.this.startActivity(it);
					TaActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
		gv_like.setOnScrollListener(this);
		
		// Starts the load chain: profile first, whose reply then triggers the first goods page.
		initUserInfo();
	}
	
	/**
	 * pages holds the server's current page and total pages; intes is read as likes, fans, shares
	 * and follows by the views it fills. tv_guanzhu and tv_fensi are only looked up here, so they
	 * stay null until the profile reply arrives.
	 */
	private void showTagInfo(int[] intes,int[] pages){
		page=pages[0];
		totalpage=pages[1];
		tv_like = (TextView) findViewById(R.id.tv_my_like);
		tv_guanzhu=(TextView) findViewById(R.id.tv_my_guanzhu);
		tv_fengxiang = (TextView) findViewById(R.id.tv_my_fenxiang);
		tv_fensi=(TextView) findViewById(R.id.tv_my_fenxi);
		counts[0]=intes[0];
		counts[1]=intes[2];
		
		counts[2]=intes[1];
		counts[3]=intes[2];
		tv_like.setText(""+intes[0]);
		tv_fensi.setText(""+intes[1]);
		tv_fengxiang.setText(""+intes[2]);
		tv_guanzhu.setText(""+intes[3]);
		// The profile response ends by showing the shares tab.
		fenxiang();
		
	}
	
	
	private void initUserInfo() {
		new UserInfoTask().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_he_goback:
			TaActivity.this.finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);	
			break;
		
		case R.id.bt_he_mess: // 私信
			// An expired session sends the user to login and returns without opening the message
			// screen.
			if (CommonConfig.globalInfo.timeOut()) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
				return;
			}
			// The name and picture come with the profile response.
			if (userinfo == null)
				break;
			Intent i = new Intent(this, MyMsgActivity.class);
			i.putExtra("uid", uid);
			i.putExtra("nick", userinfo.getScreen_name());
			i.putExtra("pic", userinfo.getPic());
			startActivity(i);
 
			break;
		case R.id.btshoucang: // 收藏
			if (userinfo != null)
				createShort();
			break;
		case R.id.ly_guanzhu:
			Intent it3 = new Intent(this,MyGuanzhuActivity.class);
			it3.putExtra("uid", uid);
			it3.putExtra("my", false);
			it3.putExtra("fenxitype", UserInfo.FenxiType.TAGUANZHU);
			startActivity(it3);
			
			break;
		case R.id.ly_fenxi: // 粉丝
			Intent it2 = new Intent(this,MyGuanzhuActivity.class);
			it2.putExtra("uid", uid);
			it2.putExtra("my", false);
			it2.putExtra("fenxitype", UserInfo.FenxiType.TAFENXI);
			startActivity(it2);
			break;
		case R.id.ly_like: // 喜欢
			xiHuan();
			break;
		case R.id.btguan:
			
			if (CommonConfig.globalInfo.timeOut()) {
				Intent i1 = new Intent(this, LoginActivity.class);
				startActivity(i1);
				this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
				return;
			}
			// The label is captured at click time so the callback toggles from it: if
			// CustomGuanzhuTask reports true, the button flips to the other label. The task gets
			// the URL, the logged-in uid and the viewed uid, in that order.
			final String text=((Button)view).getText().toString();
			String  url="";
			if("取消关注".equals(text)){
				url=getResources().getString(R.string.firenddis);
			}else{
				url=getResources().getString(R.string.firendcreate);
			}
			new CustomGuanzhuTask(new NoticeOKInterface(){
			    public void ShowOk(Object obj) {
					boolean b=(Boolean) obj;
					if(b){
						btguan.setText("取消关注".equals(text)?"加关注":"取消关注");
					}
			    }						    	
			},this).execute(url,CommonConfig.globalInfo.getUid(),uid);
			break;
		case R.id.ly_fenxiang: // 分享
			fenxiang();
			break;	
		case R.id.iv_more_loadding:
			// page and totalpage come from the last reply; for example page 3 with totalpage 2
			// shows the toast and sends no request.
			if(page>totalpage){
				Toast.makeText(this, "已无更多数据", 500).show();
				return;
			}
			String listUrl="";
			// The URL follows the current tab type, matching the URL xiHuan or fenxiang used, so
			// showOk parses the page with the same parser.
			if(type==1){
				listUrl=getResources().getString(R.string.usermylike);
			}else{
				listUrl=getResources().getString(R.string.myproduct);
			}
			Log.i("pageIndex",""+page);
			NameValuePair nvpa=new BasicNameValuePair("pageIndex",""+page);
			NameValuePair nvtpa=new BasicNameValuePair("pageSize",""+pagesize);
			NameValuePair nvuid=new BasicNameValuePair("uid",uid);
			Log.i("我得产品", uid);
			Log.i("我page", ""+page);
			// The new task captures the current loads value, so its reply is used unless a tab
			// switch happens before it returns.
			new GoodItemTask(listUrl).execute(nvpa,nvtpa,nvuid);
			break;
		default:
			break;
		} 
	}
	 
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}   
	
	public class GoodItemAdapter extends ArrayAdapter<Goods> {

		private List<Goods> goods;
		private Context context;
		

		public List<Goods> getGoods() {
			return goods;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}

		public GoodItemAdapter(int type, Context context, int resource,
				int textViewResourceId, List<Goods> goods) {
			super(context, resource, textViewResourceId, goods);
			this.goods = goods;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so each bind
			// also attaches a new like listener.
			View v = LayoutInflater.from(context).inflate(R.layout.goodxihuanitem, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_xihuangood_item);
			final Goods gi=goods.get(position);
			
			// The first load stores the drawable on the Goods item through the callback; later
			// binds of that item set it directly without fetching again.
			if(gi.getDrawable()==null){
				imgHelper.loadImage(iv,gi.getPic(),new RemoteCallBack(){
					public void Show(Object source, Object to) {
						gi.setDrawable((Drawable)to);
					}
				 });
			}else{
				iv.setImageDrawable(gi.getDrawable());
			}
			
			final TextView tv = (TextView) v.findViewById(R.id.tv_likegood_itemcount);
			ImageView lk = (ImageView) v.findViewById(R.id.iv_xihuangood_like);
			// Reads the activity's current type field at bind time; rows for type 2 hide the like
			// icon, so only type-1 rows take like clicks.
			if(type==2){//如果是作品
			   lk.setVisibility(View.GONE);
			}
			
			// 这里获取得是赞得数目
			tv.setText("" + getItem(position).getZan());
			lk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks while logged out or timed out do nothing.
					if (CommonConfig.globalInfo != null
							&& !CommonConfig.globalInfo.timeOut()) {

							String url = getResources().getString(
									R.string.goodlikesurl);
							CustomPostTask glt = new CustomPostTask(
									TaActivity.this, new NoticeOKInterface() {
										@Override
										public void ShowOk(Object obj) {
										    // obj is not read; the state flips whenever
										    // CustomPostTask calls ShowOk. Example: row count "5"
										    // with isLike true becomes "4", shows dlike, sets
										    // isLike false, and the header like counter drops by
										    // one as well.
										    final ImageView lk=(ImageView) v;
											if(gi.isLike()){
												lk.setImageDrawable(dlike);
											    tv.setText(""
														+ (Integer.parseInt(tv.getText().toString()) - 1));
											    gi.setLike(false);
											    tv_like.setText((Integer.parseInt(tv_like.getText().toString()) - 1)+"");
											}else{
												lk.setImageDrawable(dliked);
												tv.setText(""
														+ (Integer.parseInt(tv.getText().toString()) + 1));
												gi.setLike(true);
												tv_like.setText((Integer.parseInt(tv_like.getText().toString()) + 1)+"");
											}
										}
									}, url);

							// Posts the logged-in uid, the item's id as "pid" and a fixed "sid" of
							// "a".
							NameValuePair nuid = new BasicNameValuePair("uid",
									CommonConfig.globalInfo.getUid());
							NameValuePair npid = new BasicNameValuePair("pid",
									gi.getId());
							NameValuePair nsid = new BasicNameValuePair("sid",
									"a");
							glt.execute(nuid, npid, nsid);

					}
				}
			});

			return v;
		}
	}

	public class GoodItemTask extends AsyncTask<NameValuePair, Void, Boolean> {

		
		private String url;
		private String text;
		/**
		 * Snapshot of loads taken when the task is built on the UI thread. Example: fenxiang makes
		 * loads 3 and the task holds 3; a tap on ly_like makes loads 4, so the old reply sees 3 !=
		 * 4 and returns instead of adding type-2 items to the cleared type-1 list.
		 */
		private int load = loads;

		public GoodItemTask(String url) {
			this.url=url;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			
				Log.i("我喜欢请求的链接",url);
				try{
					// Any exception is turned into a null text, which returns false and shows the
					// busy tip in onPostExecute.
					text = CustomHttpClientConnection.PostFromWebByHttpClient(TaActivity.this,url, params);
					Log.i("我喜欢请求的链接",text);
				}catch(Exception ee){
					ee.printStackTrace();
					text=null;
				}
				if (text == null)
					return false;
				return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (load != loads) return;
		    if(result){
		    	showOk(text);
		    }else{
		    	tvtip.setVisibility(View.VISIBLE);
		    	tvtip.setText("系统忙，稍后再试...");
		    }
		}

		@Override
		protected void onPreExecute() {
			// The loading tip is shown only while the "more" button is hidden; otherwise the tip
			// is left as it is.
			if(iv_more_loadding.getVisibility()==View.GONE){
				tvtip.setVisibility(View.VISIBLE);
				tvtip.setText("正在加载...");
			}
		}
	}	
	
	/**
	 * Runs on the UI thread with the raw reply. It takes page and total from the reply, then
	 * parses items with getGoods for type 1 or getMyGoods for type 2. Items are appended to the
	 * shared list rather than replacing it, so pages build up until a tab switch clears them.
	 */
	public void showOk(String text) {
		int[] pages=JSONHelper.getPageAndRecords(text);
		page=pages[0];
		totalpage=pages[1];
		List<Goods> gdds=null;
		if(type==1){
			gdds = JSONHelper.getGoods(text);
		}else{
			gdds = JSONHelper.getMyGoods(text);
		}
		
			if ( gdds!= null && gdds.size()>0) {
				for(Goods g:gdds){
					goods.add(g);
				}
				if (ad == null) {
					ad = new GoodItemAdapter(type,TaActivity.this,R.layout.goodxihuanitem, R.id.tv_likegood_itemcount, goods);
					gv_like.setAdapter(ad);
				} else {
					ad.notifyDataSetChanged();
				}
				// A short page means no more data: with pagesize 20, a reply of 13 items hides the
				// "more" button, while exactly 20 keeps it visible.
				if(gdds.size()<pagesize){
					iv_more_loadding.setVisibility(View.GONE);
				}else{
					iv_more_loadding.setVisibility(View.VISIBLE);
				}
				tvtip.setVisibility(View.INVISIBLE);
			} else {
				// An empty or unparsable page keeps the current rows and changes the tip text but
				// not its visibility.
				Toast.makeText(TaActivity.this, "暂无数据", 500).show();
				tvtip.setText("没有更多数据");
			}
	}
	
	
	
	public class UserInfoTask extends AsyncTask<String, Void, Boolean> {
		
		String text="";
		
		@Override
		protected Boolean doInBackground(String... params) {
		
			// The viewed user's uid goes into the URL, while the posted "uid" parameter is the
			// logged-in user's id; the two branches differ only in what they log.
			String url = getResources().getString(R.string.usermy)+uid;
			
			  if (CommonConfig.globalInfo != null
					&& !CommonConfig.globalInfo.timeOut()) {
					NameValuePair np=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid()); 
					text = CustomHttpClientConnection.PostFromWebByHttpClient(TaActivity.this,url,np);
					Log.i("我得中心url", url);
				} else {
					NameValuePair np=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
					text = CustomHttpClientConnection.PostFromWebByHttpClient(TaActivity.this, url,np);
					Log.i("他人中心url", url);
					Log.i("他人中心参数",np.getName()+"="+np.getValue());
				}
				Log.i("用户细腻",""+text);
			// A null reply returns false, and onPostExecute then does nothing, leaving the loading
			// tip in place.
			if (text == null)
				return false;
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// showTagInfo runs before userinfo is assigned, so the first goods request starts
				// even if getUserInfo yields null. Message and shortcut clicks check userinfo and
				// do nothing until this assignment.
				int[] pgs = JSONHelper.getPageAndRecords(text);
				int[] its = JSONHelper.getUserInfoCenterInfo(text);
				showTagInfo(its,pgs);
				userinfo = JSONHelper.getUserInfo(text);
				if (CommonConfig.globalInfo != null && !CommonConfig.globalInfo.timeOut()) {
					// Status "1" or "2" sets the same label that the btguan click handler compares
					// against to choose the firenddis URL.
					String st=JSONHelper.getUserInfoStatus(text);
					if("1".equals(st)||"2".equals(st)){
						btguan.setText("取消关注");
					}
				}
				if (userinfo != null) {
					
					tv_my_username.setText(userinfo.getScreen_name());// 昵称
					// With no cached picture, the remote load fills iv_pic and its callback stores
					// the drawable in both userinfo and dpic.
					if(userinfo.getDrawable()==null){
						iv_pic.setScaleType(ScaleType.FIT_CENTER);
						Log.i("下载链接",""+userinfo.getPic()); 
					RemoteImgHelper ih=new RemoteImgHelper();
					ih.loadImage(iv_pic,userinfo.getPic(),new RemoteCallBack(){
						public void Show(Object source, Object to) {
						     userinfo.setDrawable((Drawable) to);   
						    dpic=(Drawable) to;
						}
					});
				    }else{
				    	iv_pic.setImageDrawable(userinfo.getDrawable());
				    	dpic=userinfo.getDrawable();
				    }
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if(iv_more_loadding.getVisibility()==View.GONE){
				tvtip.setVisibility(View.VISIBLE);
			}
			tvtip.setText("正在加载数据....");
		}
	}
	


	@Override
	public void ShowOk(Object obj) {
		
	}
	
	/**
	 * Switches to the type-1 list: it highlights the like counter, restarts at page 1 and requests
	 * the first usermylike page for the viewed uid.
	 */
	private void xiHuan() {
		tv_like.setTextColor(getResources().getColor(R.color.light_red));
		tv_fengxiang
				.setTextColor(getResources().getColor(R.color.cblack));
		page=1;
		type=1;
		// Bumping loads before the request makes any in-flight GoodItemTask from the previous tab
		// discard its reply.
		loads++;
		if(ad!=null){
			// Clearing through the adapter empties the shared goods list, so the new tab's rows
			// are not appended after the old ones.
			ad.clear();
			ad.notifyDataSetChanged();
		}
		String url=getResources().getString(R.string.usermylike);
		NameValuePair nvpa=new BasicNameValuePair("pageIndex",""+page);
		NameValuePair nvtpa=new BasicNameValuePair("pageSize",""+pagesize);
		NameValuePair nvuid=new BasicNameValuePair("uid",uid);
		new GoodItemTask(url).execute(nvpa,nvtpa,nvuid);
	}
	/**
	 * Mirror of xiHuan for type 2, using the myproduct URL and highlighting the share counter
	 * instead.
	 */
	private void fenxiang() {
		tv_fengxiang.setTextColor(getResources().getColor(R.color.light_red));
		tv_like.setTextColor(getResources().getColor(R.color.cblack));
		page=1;
		type=2;
		loads++;
		if(ad!=null){
			ad.clear();
			ad.notifyDataSetChanged();
		}
		String url=getResources().getString(R.string.myproduct);
		NameValuePair nvpa=new BasicNameValuePair("pageIndex",""+page);
		NameValuePair nvtpa=new BasicNameValuePair("pageSize",""+pagesize);
		NameValuePair nvuid=new BasicNameValuePair("uid",uid);
		Log.i("我得产品", uid);
		Log.i("我page", ""+page);
		new GoodItemTask(url).execute(nvpa,nvtpa,nvuid);
	}
	
	    private Bitmap bt;
	    /**
	     * Renders whatever iv_pic currently shows into a bitmap of its intrinsic size. It uses
	     * ARGB_8888 unless the drawable is opaque, in which case it uses RGB_565. Every branch
	     * then scales it to 114 by 114. The result is cached in bt, so later shortcuts reuse the
	     * first icon even if the picture changes.
	     */
	    private void createShortIcon() {
    	if(bt==null){
		Drawable drawable = iv_pic.getDrawable();
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(w, h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		DisplayMetrics dm = new DisplayMetrics();
		if (dm.widthPixels < 480) {
			bt = Bitmap.createScaledBitmap(bitmap, 114, 114,
					true);
		} else if (dm.widthPixels < 800) {
			bt = Bitmap.createScaledBitmap(bitmap, 114, 114,
					true);
		} else if (dm.widthPixels < 320 && dm.widthPixels < 480) {
			bt = Bitmap.createScaledBitmap(bitmap, 114, 114,
					true);
		}else{
			bt=Bitmap.createScaledBitmap(bitmap, 114, 114,
					true);
		}
		bitmap.recycle();
    	}
	}
    	
	/**
	 * Only reached when userinfo is non-null. It broadcasts the launcher's install-shortcut action
	 * named after the user's screen name, with bt as the icon. The shortcut starts FlashActivity
	 * with this uid and "my" false, and "duplicate" false asks the launcher not to add a second
	 * copy.
	 */
	private void createShort() {
		createShortIcon();
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,userinfo.getScreen_name());
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bt);
		
		Intent ig=new Intent(getApplicationContext(),FlashActivity.class);
		ig.addCategory(Intent.CATEGORY_LAUNCHER);	
		ig.putExtra("uid", uid);
		ig.putExtra("my", false);
		Log.i("生成快捷方式", uid);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ig);
		sendBroadcast(shortcutintent);
	}
	

}
