/*
 * Shows a paged list of shared goods in one ListView and switches among three feeds with a radio
 * group: types 2 and 0 load Goods rows into GoodSharedAdapter, and type 1 loads GoodsShare rows
 * into MyGoodShareAdapter. getData resets paging, picks the URL for the current type and starts a
 * SharedGoodTask. That task's background step posts uid, pageIndex and pageSize, and its
 * onPostExecute parses the reply, updates pageIndex and totalPage and appends rows. Later pages
 * come from tapping the footer or from ending an upward swipe at the bottom of the list; both
 * paths check isLoading before starting a request.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Goods;
import cn.wellador.entity.GoodsShare;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.JSONHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DongtaiActivity extends Activity implements AbsListView.OnScrollListener
{

	/**
	 * Loads remote avatars and product pictures for both adapters; each row stores the returned
	 * Drawable on its item, so a rebound row skips the download.
	 */
	private RemoteImgHelper ih = new RemoteImgHelper();
	private RadioButton rb0,rb1,rb2;
	private ImageView ivloading;
	private RadioGroup rp;
	/**
	 * Selects the feed: 2 at start, then 0, 1 or 2 from the radio buttons; 1 means GoodsShare
	 * rows, any other value means Goods rows.
	 */
	private int type = 2;
	/**
	 * Page the next request asks for; getData resets it to 1 and each accepted reply overwrites it
	 * with the server's page value.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int totalPage = 1;
	private TextView tvshow;
	/**
	 * Backing list of GoodSharedAdapter; the adapter keeps this same list as objects, so clearing
	 * objects in getData empties it too.
	 */
	private List<Goods> lists = new ArrayList<Goods>();
	/**
	 * Backing list of MyGoodShareAdapter, shared with its objects field in the same way as lists.
	 */
	private List<GoodsShare> mylists = new ArrayList<GoodsShare>();
	private ListView lv;
	private GoodSharedAdapter adapter;
	private View footer;
	private MyGoodShareAdapter myadapter;
	/**
	 * URL of the current feed, set by getData and reused by both load-more paths so that later
	 * pages come from the same feed.
	 */
	private String url = "";
	/**
	 * True until the first accepted reply after a reload, which builds a new adapter; later
	 * replies only notify the existing one.
	 */
	private boolean isFirst = true;
	/** Counts getData's reloads; a reply asked for before the latest one is dropped. */
	private int loads;

	/** 滑动监听，用于上拉加载更多，见：onScrollStateChanged和dispatchTouchEvent **/
	boolean isCan = false;
	/**
	 * Set when a load-more request starts and cleared in onPostExecute, also for dropped or failed
	 * replies.
	 */
	private boolean isLoading = false;
	private float beginY = 0;
	
	/**
	 * Records the swipe direction for onScrollStateChanged, e.g. down at y=500 and up at y=470
	 * gives 30 > 20, so isCan becomes true. The event is always passed on, so list scrolling
	 * itself is unaffected.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {//MotionEvent ev 为事件对象 (感应事件对象会在触屏时触发)
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN://按下事件
			beginY = ev.getY();//获得手指按下位子的y轴坐标值
			break;
		case MotionEvent.ACTION_UP://按下后抬起事件
//是否按下、抬起动作之间距离超过20像素
//(beginY - ev.getY() 手指按下坐标与离开坐标只差，返回正数为向上滑动，返回负数则为向下滑动)
			if (beginY - ev.getY() > 20) {
				isCan = true;
			} else {
				isCan = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);// 调用父类的触屏监听处理
	}
	/**
	 * CommonConfig.isShare is a shared flag; it is cleared before reloading, so each time it is
	 * set causes one reload of the current feed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(CommonConfig.isShare){
			CommonConfig.isShare = false;
			getData();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai);
		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);
		tvshow = (TextView) footer.findViewById(R.id.lvfooter_tvshow);
		tvshow.setText(R.string.refresh_tips);
		// Tapping the footer asks for the next page under the same rules as the scroll path in
		// onScrollStateChanged.
		footer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pageIndex > totalPage)
				{
					Toast.makeText(DongtaiActivity.this, "无更多数据", 100).show();
				} else if (!isLoading)
				{
					new SharedGoodTask().execute(new String[] { url, CommonConfig.globalInfo.getUid() });
					tvshow.setText(R.string.refreshing_tips);
					isLoading = true;
				} else
				{
					Toast.makeText(DongtaiActivity.this, "已经在加载了", 100).show();
				}
			}
		});
		rb0 = (RadioButton) findViewById(R.id.radio0);
		rb1 = (RadioButton) findViewById(R.id.radio1);
		rb2 = (RadioButton) findViewById(R.id.radio2);
		lv = (ListView) findViewById(R.id.lv_good_shareds);
		// 添加底部刷新条
		lv.addFooterView(footer);
		lv.setOnScrollListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id)
			{
				// The last position is the footer row added with addFooterView, so tapping it
				// opens nothing.
				if (positon == parent.getCount() - 1)
				{
				} else
				{
					// The item class follows type, because type 1 shows MyGoodShareAdapter rows
					// and the other types show GoodSharedAdapter rows; only Goods rows also pass
					// the owner's uid.
					if (type == 1)
					{
						GoodsShare goods = (GoodsShare) parent.getItemAtPosition(positon);
						Intent it = new Intent(DongtaiActivity.this, GoodsDetailActivity.class);
						it.putExtra("pid", goods.getId());
						startActivity(it);
					} else
					{
						Goods goods = (Goods) parent.getItemAtPosition(positon);
						Intent it = new Intent(DongtaiActivity.this, GoodsDetailActivity.class);
						it.putExtra("pid", goods.getId());
						it.putExtra("user_id", goods.getUid());
						startActivity(it);
					}
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			}
		});
		ivloading = (ImageView) findViewById(R.id.iv_good_shared_loading);
		rp = (RadioGroup) findViewById(R.id.rg_dongtais);
		rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedid)
			{
				// Each choice sets type before calling getData, because getData reads type to pick
				// the URL.
				switch (checkedid)
				{
				case R.id.radio2:
					type = 2;
					getData();

					break;
				case R.id.radio0:
					type = 0;
					getData();

					break;
				case R.id.radio1:
					type = 1;
					getData();

					break;
				}

			}
		});
		// Cleared before the first load so the onResume that follows onCreate does not load the
		// feed a second time.
		CommonConfig.isShare = false;
		getData();
	}

	/**
	 * Starts a fresh load of the current feed: it empties both adapters' lists (the same lists
	 * that replies append to), resets to page 1, sets isFirst so the reply builds a new adapter,
	 * and bumps loads so that replies from earlier tasks are ignored.
	 */
	private void getData()
	{
		if (adapter != null)
		{
			if (adapter.objects != null)
			{
				adapter.objects.clear();
				adapter.notifyDataSetChanged();
			}
		}
		if (myadapter != null)
		{
			if (myadapter.objects != null)
			{
				myadapter.objects.clear();
				myadapter.notifyDataSetChanged();
			}
		}
		pageIndex = 1;
		isFirst = true;
		loads++;
		if (type == 1)
		{
			url = getResources().getString(R.string.myshare);
		} else if (type == 0)
		{
			url = getResources().getString(R.string.firendshare);
		} else
		{
			url = getResources().getString(R.string.allshare);
		}
		new SharedGoodTask().execute(new String[] { url, CommonConfig.globalInfo.getUid() });
	}

	/**
	 * One page request. The params are the feed URL and the user's uid, and the page number is
	 * read from pageIndex when the background step runs.
	 */
	public class SharedGoodTask extends AsyncTask<String, Void, Boolean>
	{
		String text;
		/**
		 * Copy of loads taken when the task object is created, right after getData's increment,
		 * and compared with loads in onPostExecute.
		 */
		int load = loads;

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The footer text and isLoading are reset before the staleness check, so a dropped or
			// failed reply does not leave the footer stuck on loading.
			tvshow.setText(R.string.refresh_tips);
			isLoading = false;
			if (result && load == loads)
			{
				Log.i("分享商品列表", text);
				// The spinner shown in onPreExecute is hidden only for an accepted reply.
				if (ivloading.getVisibility() == View.VISIBLE)
				{
					ivloading.setVisibility(View.INVISIBLE);
				}
				// The first value becomes pageIndex and the second totalPage. Paging stops once
				// pageIndex > totalPage.
				int[] pgs = JSONHelper.getPageAndRecords(text);
				pageIndex = pgs[0];
				totalPage = pgs[1];
				// type is read at reply time, not when the task started; switching feeds calls
				// getData, which bumps loads, so an old feed's reply has already been dropped
				// above.
				if (type != 1)
				{
					List<Goods> gdd = JSONHelper.getGoods(text);
					if (gdd != null && gdd.size() > 0)
					{

					} else
					{
						Toast.makeText(DongtaiActivity.this, "暂无分享内容", 200).show();
					}
					for (Goods g : gdd)
					{
						lists.add(g);
					}
					if (isFirst)
					{
						isFirst = false;
						// Hides the footer text when the first page is short: with pageSize 10, 7
						// rows hide it and 10 rows show it. Later pages leave its visibility as it
						// is.
						if (lists.size() < pageSize)
						{
							tvshow.setVisibility(View.GONE);
						} else
						{
							tvshow.setVisibility(View.VISIBLE);
						}

						// The adapter wraps lists itself, so for later pages appending to lists
						// and calling notifyDataSetChanged is enough to show the new rows.
						adapter = new GoodSharedAdapter(DongtaiActivity.this, R.layout.fenxianggoodsitem,
								R.id.tv_shared_goodtitle, lists);
						lv.setAdapter(adapter);

					} else
					{
						adapter.notifyDataSetChanged();
					}
				} else
				{
					// Same flow as the Goods branch, but it fills mylists and MyGoodShareAdapter.
					List<GoodsShare> gdd = JSONHelper.getGoodsShare(text);
					if (gdd != null && gdd.size() > 0)
					{

					} else
					{
						Toast.makeText(DongtaiActivity.this, "暂无分享内容", 200).show();
					}
					for (GoodsShare g : gdd)
					{
						mylists.add(g);
					}
					if (isFirst)
					{
						isFirst = false;
						if (mylists.size() < pageSize)
						{
							tvshow.setVisibility(View.GONE);
						} else
						{
							tvshow.setVisibility(View.VISIBLE);
						}

						myadapter = new MyGoodShareAdapter(DongtaiActivity.this, R.layout.myfenxianggoodsitem,
								R.id.tvfenxiang, mylists);
						lv.setAdapter(myadapter);

					} else
					{
						myadapter.notifyDataSetChanged();
					}
				}

			}
		}

		@Override
		protected void onPreExecute()
		{
			ivloading.setVisibility(View.VISIBLE);
		}

		/**
		 * Posts uid, pageIndex and pageSize to the feed URL. A null reply gives false, and
		 * onPostExecute then only resets the footer.
		 */
		@Override
		protected Boolean doInBackground(String... params)
		{
			String url = params[0];
			String uid = params[1];
			Log.i("url", url);
			NameValuePair nvuid = new BasicNameValuePair("uid", uid);
			NameValuePair nvpageIndex = new BasicNameValuePair("pageIndex", pageIndex + "");
			NameValuePair nvpageSize = new BasicNameValuePair("pageSize", pageSize + "");

			text = CustomHttpClientConnection.PostFromWebByHttpClient(DongtaiActivity.this, url, nvuid, nvpageIndex,
					nvpageSize);
			Log.i("动态返回的结果", text + "");
			if (text != null)
			{
				return true;
			} else
			{
				return false;
			}
		}

	}

	/**
	 * Renders a Goods row; objects keeps a handle on the backing list so that getData can clear
	 * it.
	 */
	public class GoodSharedAdapter extends ArrayAdapter<Goods>
	{
		private List<Goods> objects;

		public GoodSharedAdapter(Context context, int resource, int textViewResourceId, List<Goods> objects)
		{
			super(context, resource, textViewResourceId, objects);
			this.objects = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// super.getView inflates or reuses the row and fills tv_shared_goodtitle from the
			// item, and the title set below overwrites that text.
			View v = super.getView(position, convertView, parent);
			final Goods g = getItem(position);
			TextView tvtitle = (TextView) v.findViewById(R.id.tv_shared_goodtitle);
			TextView tvdesc = (TextView) v.findViewById(R.id.tv_shared_gooddesc);
			TextView tvname = (TextView) v.findViewById(R.id.textView2);
			TextView tvtime = (TextView) v.findViewById(R.id.textView1);
			tvname.setText(g.getUname());
			tvtime.setText(getDate(g.getDate()));
			tvtitle.setText(g.getTitle());
			tvdesc.setText(g.getSharecontent());
			ImageView iv = (ImageView) v.findViewById(R.id.iv_good_fenxiang_item);
			final ImageView ivpic = (ImageView) v.findViewById(R.id.imageView1);

			// The avatar is fetched once per item: a null result stores the nopic drawable, so a
			// failed avatar is not fetched again either.
			if (g.getDrawable() == null)
			{
				ih.loadImage(g.getUpic(), true, new NoticeOKInterface()
				{

					@Override
					public void ShowOk(Object obj)
					{
						if (obj == null)
						{
							g.setDrawable(getResources().getDrawable(R.drawable.nopic));
							ivpic.setImageResource(R.drawable.nopic);
						} else
						{
							ivpic.setImageDrawable((Drawable) obj);
							g.setDrawable((Drawable) obj);
						}

					}
				});
			} else
			{
				ivpic.setImageDrawable(g.getDrawable());
			}

			// Opens MyActivity with my=true only for a logged-in, non-expired user viewing their
			// own uid; every other case opens TaActivity with my=false.
			ivpic.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent i ;
					if(CommonConfig.globalInfo == null||CommonConfig.globalInfo.timeOut()){
						i = new Intent(DongtaiActivity.this,TaActivity.class);
						i.putExtra("uid", g.getUid());
						i.putExtra("my", false);
						
					}else{
						if(CommonConfig.globalInfo.getUid().equals(g.getUid())){
							i = new Intent(DongtaiActivity.this,MyActivity.class);
							i.putExtra("uid", g.getUid());
							i.putExtra("my", true);
						}else{
							i = new Intent(DongtaiActivity.this,TaActivity.class);
							i.putExtra("uid", g.getUid());
							i.putExtra("my", false);
						}
					}
					startActivity(i);
					
				}
			});
			// The helper loads the product picture into iv; only a non-null result is cached, so a
			// failed picture is requested again on the next bind.
			if (g.getDrawablep() == null)
			{
				ih.loadImage(iv, g.getPic(), true, new RemoteCallBack()
				{
					@Override
					public void Show(Object source, Object to)
					{
						if (to != null)
						{
							g.setDrawablep((Drawable) to);
						}
					}
				});
			} else
			{
				iv.setImageDrawable(g.getDrawablep());
			}
			return v;
		}
	}

	/**
	 * Turns a server value such as "/Date(123456)/" into yyyy/MM/dd: removing "Date", slashes and
	 * parentheses leaves "123456", which is read as epoch milliseconds and formatted in the device
	 * time zone. Any failure, a null input included, prints the trace and returns today's date.
	 */
	private String getDate(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// 格式化时间
		Date dtt = null;
		String s = "";
		try
		{
			String dt = date.replaceAll("Date", "").replaceAll("/", "").replaceAll("\\(", "").replaceAll("\\)", "");
			long lT = Long.parseLong(dt);
			dtt = new Date(lT);
			s = sdf.format(dtt);
		} catch (Exception ee)
		{
			ee.printStackTrace();
			s = sdf.format(new Date());
		}
		return s;
	}

	/**
	 * Renders the user's own shares: price, rebate, share count, sold, stock and discount, each a
	 * fixed label followed by the GoodsShare value.
	 */
	public class MyGoodShareAdapter extends ArrayAdapter<GoodsShare>
	{
		private List<GoodsShare> objects;

		public MyGoodShareAdapter(Context context, int resource, int textViewResourceId, List<GoodsShare> objects)
		{
			super(context, resource, textViewResourceId, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View v = super.getView(position, convertView, parent);
			final GoodsShare g = getItem(position);
			TextView tvjiage = (TextView) v.findViewById(R.id.tvjiage);
			TextView tvzhekou = (TextView) v.findViewById(R.id.tvzhekou);
			TextView tvfenxiang = (TextView) v.findViewById(R.id.tvfenxiang);
			TextView tvgoumai = (TextView) v.findViewById(R.id.tvgoumai);
			TextView tvfenxiangtime = (TextView) v.findViewById(R.id.tvfenxiangtime);
			TextView tvfanxian = (TextView) v.findViewById(R.id.tvfanxiang);
			tvjiage.setText("价格："+g.getPrice());
			tvzhekou.setText("返利："+g.getReturnBit());
			tvfenxiang.setText("分享次数："+ g.getShareCount());
			tvgoumai.setText("售出："+g.getSaleSum());
			tvfenxiangtime.setText("库存："+g.getNum());
			tvfanxian.setText("折扣："+g.getLowerBit());

			ImageView iv = (ImageView) v.findViewById(R.id.iv_good_fenxiang_item);
			// The callback stores whatever it receives, so a null picture leaves getDrawable null
			// and is requested again on the next bind.
			if (g.getDrawable() == null)
			{
				ih.loadImage(iv, g.getPic(), true, new RemoteCallBack()
				{
					@Override
					public void Show(Object source, Object to)
					{
						Drawable dw = (Drawable) to;

						g.setDrawable(dw);
					}
				});
			} else
			{
				iv.setImageDrawable(g.getDrawable());
			}
			return v;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	/**
	 * Loads the next page when the list comes to rest after an upward swipe (isCan) with the last
	 * position, the footer, visible.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/** 监听滑动状态改变事件，上拉到底部时加载下一页 **/ 
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCan) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {// 最后一条可见条目，滑到底部
				// No pages are left, e.g. pageIndex 3 with totalPage 2. The toast shows only when
				// the footer text is visible, meaning the first page was full.
				if (pageIndex > totalPage)
				{
					if (tvshow.getVisibility() == View.VISIBLE)
					{
						Toast.makeText(DongtaiActivity.this, "无更多数据", 100).show();
					}
				} else if (!isLoading)
				{
					new SharedGoodTask().execute(new String[] { url, CommonConfig.globalInfo.getUid() });
					tvshow.setText(R.string.refreshing_tips);
					isLoading = true;
				} else
				{
					Toast.makeText(DongtaiActivity.this, "已经在加载了", 100).show();
				}
			}
		}
	}

}
