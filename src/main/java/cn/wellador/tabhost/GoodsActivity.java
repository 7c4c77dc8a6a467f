/*
 * Shows a paged grid of goods fetched from a list URL, either by category id or by keyword, and
 * lets the user like items and open their details. Every load builds the same four parameters
 * (page, pageSize, cid or condition, uid) and runs a GoodListTask. That task's onPostExecute
 * appends the results to the goods list behind the single GoodListAdatper and takes page and
 * totalPage from the response. Reloads from search, the refresh button, returning from login and
 * onResume empty the list and ask for page 1, while stopping at the bottom of the grid asks for
 * the current page and appends. Two spinners show progress, ivLoadding for full loads and
 * iv_more_loadding for load-more, and onPreExecute picks between them by the footer's visibility.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.NewGoods;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomPostTask;
import cn.wellador.https.NetWorkHelper;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.JSONHelper;
import cn.wellador.widgets.CustomSlideMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the grid's scroll listener in onCreate, so scroll state changes drive the
 * load-more logic below.
 */
public class GoodsActivity extends Activity implements AbsListView.OnScrollListener{

	private GridView gridView;
	/**
	 * Backing list for glAdapter: the adapter is built on this same list, so goods.add in
	 * onPostExecute and glAdapter.clear elsewhere both act on what the grid shows.
	 */
	private List<NewGoods> goods = new ArrayList<NewGoods>();
	private GoodListAdatper glAdapter;

	private ImageView ivLoadding;
	private ImageView iv_more_loadding;
	private TextView tv_goodtitle;
	private ImageButton imgButton;

	/**
	 * Items requested per page, sent as pageSize on every request.
	 */
	private int pageSize = 20;
	/**
	 * Page to request on load-more; overwritten from each successful response and reset to 1 by
	 * both search methods.
	 */
	private int page = 1;
	/**
	 * Page count reported by the last response; together with page it bounds load-more, so right
	 * after a search page 1 <= totalPage 1 still allows a request.
	 */
	private int totalPage = 1;
	/**
	 * Category id sent as cid whenever keyword is null; the initial value is used until
	 * search(cid, name) sets another.
	 */
	private String cid = "0";
	
	private boolean isRunning = false;
	private boolean isFirst = true;
	/**
	 * Set by the refresh button while its request runs and cleared in onPostExecute on both
	 * success and failure, so a second tap meanwhile only shows a toast.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Position and on-screen y of the last item at the previous idle stop; onScrollStateChanged
	 * compares them so that loading needs two idle stops at the same bottom spot.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	
	/**
	 * When non-null the list is a keyword search, and every reload sends it as condition instead
	 * of cid.
	 */
	private String keyword = null;
	
	/**
	 * Switches to category browsing: clearing keyword makes every later reload send cid, and the
	 * list is emptied before page 1 is requested.
	 */
	public void search(String cid,String name){
		this.isFirst = true;
		this.cid = cid;
		this.keyword =null;
		page = 1;
		totalPage = 1;
		tv_goodtitle.setText(name);
		// Without a network the old list stays and only the full-load spinner is hidden.
		if (!NetWorkHelper.isAvaliableNetWork(GoodsActivity.this)) {
			Toast.makeText(GoodsActivity.this, "网络不可用", 1000).show();
			ivLoadding.setVisibility(View.INVISIBLE);
		} else {
			if(glAdapter!=null){
				glAdapter.clear();
				glAdapter.notifyDataSetChanged();
			}
			NameValuePair nvpage = new BasicNameValuePair("page", page+"");
			NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
			NameValuePair nvcid = new BasicNameValuePair("cid",cid);
			NameValuePair nvp;
			// A timed-out session sends an empty uid; otherwise the session's uid goes with the
			// request.
			if(CommonConfig.globalInfo.timeOut()){
				nvp=new BasicNameValuePair("uid","");
			}else{
				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
			}
			
			new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
		}
	}
	
	/**
	 * Switches to keyword search: the name is both the title shown and the condition sent, and cid
	 * is kept but not sent while keyword is set.
	 */
	public void search(String name){
		this.isFirst = true;
		tv_goodtitle.setText(name);
		this.keyword = name;
		page = 1;
		totalPage = 1;
		if (!NetWorkHelper.isAvaliableNetWork(GoodsActivity.this)) {
			Toast.makeText(GoodsActivity.this, "网络不可用", 1000).show();
			ivLoadding.setVisibility(View.INVISIBLE);
		} else {
			if(glAdapter!=null){
				glAdapter.clear();
				glAdapter.notifyDataSetChanged();
			}
			NameValuePair nvpage = new BasicNameValuePair("page", page+"");
			NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
			NameValuePair nvcid = new BasicNameValuePair("condition",keyword);
			NameValuePair nvp;
			if(CommonConfig.globalInfo.timeOut()){
				nvp=new BasicNameValuePair("uid","");
			}else{
				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
			}
			
			new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK&&requestCode==100){
        	 // Request code 100 comes from the like button sending a logged-out user to
        	 // LoginActivity. After login the list is rebuilt from the first page with the user's
        	 // uid.
        	 if(glAdapter!=null) glAdapter.clear();
        	 NameValuePair nvpage = new BasicNameValuePair("page", "1");
     		 NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
     		 NameValuePair nvcid;
     		 if(keyword!=null){
     			nvcid = new BasicNameValuePair("condition",keyword);
     		 }else{
     			nvcid = new BasicNameValuePair("cid",cid);
     		 }
     		 NameValuePair nvp;
     		 if(CommonConfig.globalInfo.timeOut()){
 				nvp=new BasicNameValuePair("uid","");
     		 }else{
 				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
     		 }
     		new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
        }
       
    }

	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Example: scrolling stops with item 39 of 40 last, at y=800; the stored 0 and 0 both differ,
	 * so they are recorded and the method returns. A later stop at item 39, y=800 matches both and
	 * requests more. If only one of the two differs, neither branch runs, and every path that does
	 * not return resets both values to 0.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				// A grid with no children gives null here, so there is nothing to measure.
				if(v==null){
					return;	
				}
				int[] location = new int[2];
				v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
				int y = location[1];
				if (view.getLastVisiblePosition() != lastVisiblePosition&& lastVisiblePositionY != y) {
					lastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				} else if (view.getLastVisiblePosition() == lastVisiblePosition&& lastVisiblePositionY == y) {
					// Once page exceeds totalPage a bottom stop requests nothing.
					if (page <= totalPage) {
						// The footer spinner doubles as the in-flight flag for load-more.
						// onPostExecute hides it whenever the request ends.
						if(iv_more_loadding.getVisibility()==View.GONE){
							 Toast.makeText(GoodsActivity.this, "开始加载数据", 1000).show();
							 iv_more_loadding.setVisibility(View.VISIBLE);
							 // Load-more sends page as it stands, the next page that the last response
							 // reported, while the reloads elsewhere empty the list and send page 1.
							 NameValuePair nvpage = new BasicNameValuePair("page", (page)+"");
				     		 NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
				     		 NameValuePair nvcid;
				     		 if(keyword!=null){
				     			nvcid = new BasicNameValuePair("condition",keyword);
				     		 }else{
				     			nvcid = new BasicNameValuePair("cid",cid);
				     		 }
				     		 NameValuePair nvp;
				     		 if(CommonConfig.globalInfo.timeOut()){
				 				nvp=new BasicNameValuePair("uid","");
				     		 }else{
				 				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
				     		 }
				     		 new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
						}			 
					}
				}
			}
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared as it is read, so each time it is found true causes one page-1
		// reload on resume.
		if(CommonConfig.isGoodsRefresh){
			CommonConfig.isGoodsRefresh = false;
			if(glAdapter!=null) glAdapter.clear();
			NameValuePair nvpage = new BasicNameValuePair("page", "1");
    		NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
    		NameValuePair nvcid;
    		if(keyword!=null){
    			nvcid = new BasicNameValuePair("condition",keyword);
    		}else{
    			nvcid = new BasicNameValuePair("cid",cid);
    		}
    		NameValuePair nvp;
    		if(CommonConfig.globalInfo.timeOut()){
				nvp=new BasicNameValuePair("uid","");
    		}else{
				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
    		}
    		new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods);
		tv_goodtitle = (TextView) findViewById(R.id.tv_goodtitle);
		gridView = (GridView) findViewById(R.id.gridView1);
		// Opens GoodsDetailActivity for the tapped item, passing its id as pid.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				NewGoods goods = (NewGoods) parent.getItemAtPosition(positon);
				Intent it = new Intent(GoodsActivity.this,GoodsDetailActivity.class);
				it.putExtra("pid", goods.getId());
				startActivity(it);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		gridView.setOnScrollListener(this);
		ivLoadding = (ImageView)findViewById(R.id.iv_goodlist_loadding);
		iv_more_loadding = (ImageView) findViewById(R.id.iv_more_loadding);
		findViewById(R.id.iv_good_refresh).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				if (!NetWorkHelper.isAvaliableNetWork(GoodsActivity.this)) {
					Toast.makeText(GoodsActivity.this, "网络不可用", 1000).show();
					ivLoadding.setVisibility(View.INVISIBLE);
				} else {
					if(isRefresh){
						Toast.makeText(GoodsActivity.this, "已经在加载了请稍后再试", 1000).show();
						return ;
					}else{
						isRefresh =true;
					}
					// The list is emptied before the request, so a failed refresh leaves an empty
					// grid and the toast from onPostExecute.
					if(glAdapter!=null){
						glAdapter.clear();
						glAdapter.notifyDataSetChanged();
					}
					NameValuePair nvpage = new BasicNameValuePair("page", "1");
		    		NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
		    		NameValuePair nvcid;
		    		if(keyword!=null){
		    			nvcid = new BasicNameValuePair("condition",keyword);
		    		}else{
		    			nvcid = new BasicNameValuePair("cid",cid);
		    		}
		    		NameValuePair nvp;
		    		if(CommonConfig.globalInfo.timeOut()){
						nvp=new BasicNameValuePair("uid","");
		    		}else{
						nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
		    		}
		    		new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
				}
			}
		});
		imgButton = (ImageButton) findViewById(R.id.btnGoods_Category);
		imgButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Assumes this activity runs inside MainActivity: getParent is cast to it to find
				// the slide menu, which opens while the main screen shows and closes otherwise.
				CustomSlideMenu menu = (CustomSlideMenu)((MainActivity)GoodsActivity.this.getParent()).findViewById(R.id.customSlideMenu1);
				if (menu.isMainScreenShowing()) {
					menu.openMenu();
				}else{
					menu.closeMenu();
				}
			}
		});
		if (!NetWorkHelper.isAvaliableNetWork(GoodsActivity.this)) {
			Toast.makeText(GoodsActivity.this, "网络不可用", 1000).show();
			ivLoadding.setVisibility(View.INVISIBLE);
		} else {
			// The first load uses page, still 1, and keyword, still null, so it asks for category
			// cid.
			NameValuePair nvpage = new BasicNameValuePair("page", page+"");
			NameValuePair nvpagesize = new BasicNameValuePair("pageSize",pageSize+"");
			NameValuePair nvcid;
			if(keyword!=null){
				nvcid = new BasicNameValuePair("condition",keyword);
			}else{
				nvcid = new BasicNameValuePair("cid",cid);
			}
			NameValuePair nvp;
			// Here a null globalInfo is treated like a timed-out session and also sends an empty
			// uid.
			if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){
				nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
			}else{
				nvp=new BasicNameValuePair("uid","");
			}	
			new GoodListTask().execute(nvpage,nvpagesize,nvcid,nvp);
		}
	}
	
	/**
	 * Binds each NewGoods to a gooditem cell; the two like drawables are loaded once in the
	 * constructor and shared by all cells.
	 */
	public class GoodListAdatper extends ArrayAdapter<NewGoods>{
		private Drawable dliked,dlike;
		public GoodListAdatper(Context context, int resource,int textViewResourceId, List<NewGoods> objects) {
			super(context, resource, textViewResourceId, objects);
			dliked = getResources().getDrawable(R.drawable.liked);
			dlike= getResources().getDrawable(R.drawable.like);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the cell and writes the item's toString into
			// tv_goodlist_name, which the title overwrites below.
			View view = super.getView(position, convertView, parent);
			final TextView tvname =(TextView) view.findViewById(R.id.tv_goodlist_name);
			final TextView tvprice =(TextView) view.findViewById(R.id.tv_goodlist_price);
			final TextView tvlikecount =(TextView) view.findViewById(R.id.tv_goodlist_likecount);
			ImageView iv =(ImageView) view.findViewById(R.id.iv_goodlist_pic);
			final ImageView ivlike = (ImageView)view.findViewById(R.id.iv_good_like);
			final NewGoods gd = getItem(position);
			// A new listener is set on every bind and captures this position's item and views, so
			// a recycled cell acts on its current item.
			ivlike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = getResources().getString(R.string.goodlikesurl);
					// Logged-out users go to LoginActivity with request code 100, which
					// onActivityResult handles; otherwise the like is posted with uid, pid and
					// sid.
					if(CommonConfig.globalInfo.timeOut()){
						Intent i = new Intent(GoodsActivity.this, LoginActivity.class);  
			    		startActivityForResult(i,100);  
			    		overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
						CustomPostTask glt = new CustomPostTask(GoodsActivity.this, new NoticeOKInterface() {
							// On success the like state toggles and the count changes by one,
							// parsed from the TextView itself: 12 becomes 13 on like or 11 on
							// unlike. The parent MainActivity's isRefresh is raised in both cases.
							public void ShowOk(Object obj) {
								if(gd.isLike()){
									ivlike.setImageDrawable(dlike);
									tvlikecount.setText(""+(Integer.parseInt(tvlikecount.getText().toString())-1));
									gd.setLike(false);
									((MainActivity)(GoodsActivity.this.getParent())).isRefresh =true;
								}else{
									ivlike.setImageDrawable(dliked);
									tvlikecount.setText(""+(Integer.parseInt(tvlikecount.getText().toString())+1));
									gd.setLike(true);
									((MainActivity)(GoodsActivity.this.getParent())).isRefresh =true;
								}
							}
						},url);
						NameValuePair nuid=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());
						NameValuePair npid=new BasicNameValuePair("pid",gd.getId());
						NameValuePair nsid=new BasicNameValuePair("sid",gd.getSid());
						glt.execute(nuid,npid,nsid);	
					}
				}
			});
			tvprice.setText("￥ "+gd.getPrice().toString()); 
			tvname.setText(gd.getTitle());
			tvlikecount.setText(""+gd.getZan());
			ivlike.setImageDrawable(gd.isLike()?dliked:dlike);
			// The first bind downloads the picture and the callback stores it on the item, so
			// later binds, such as after scrolling back, reuse the cached drawable instead of
			// loading again.
			if(gd.getDrawable()==null){
				RemoteImgHelper ihelper = new RemoteImgHelper();
				ihelper.loadImage(iv, gd.getPic(), new RemoteCallBack() {
					public void Show(Object source, Object to) {
						gd.setDrawable((Drawable)to);
					}
				});
			}else{
				iv.setImageDrawable(gd.getDrawable());
			}
			return view;
		}
	}
	
	/**
	 * Fetches one page from goodslisturl in the background and merges it into the grid on the UI
	 * thread; the response body is kept in text between the two steps.
	 */
	public class GoodListTask extends AsyncTask<NameValuePair, Void, Boolean>{
		private String text;
		protected void onPostExecute(Boolean result) {
		
			ivLoadding.setVisibility(View.INVISIBLE);
			if(result){
				// page and totalPage come from the response, and load-more continues only while
				// page <= totalPage.
				int[] pages = JSONHelper.getPageAndRecords(text);
				page = pages[0];
				totalPage = pages[1];
				// Success ends a refresh whether or not the page held items.
				if(isRefresh){
					isRefresh = false;
				}
				List<NewGoods> ddgoods = JSONHelper.getNewGoods(text);
				if(ddgoods!=null&&ddgoods.size()>0){
					// currentP is the index of the last item before appending: with 20 shown and
					// 20 more arriving it is 19, so the grid is set to the old boundary instead of
					// jumping to the top.
					int currentP = 0;
					if(glAdapter!=null){
						currentP = glAdapter.getCount()-1;
					}
					 for(NewGoods g:ddgoods){
						goods.add(g);
					 }
					 // The adapter is created only on the first non-empty response and reused
					 // afterwards, since it wraps goods directly.
					 if(glAdapter==null){
						glAdapter=new GoodListAdatper(GoodsActivity.this, R.layout.gooditem,R.id.tv_goodlist_name, goods);
						gridView.setAdapter(glAdapter);
					 }else{
						glAdapter.notifyDataSetChanged();
						gridView.setSelection(currentP);
					 }
					 gridView.setVisibility(View.VISIBLE);
					 if(iv_more_loadding.getVisibility()==View.VISIBLE){
						iv_more_loadding.setVisibility(View.GONE);
					}
				}else{
					// An empty page leaves the list as it is and hides the footer spinner.
					iv_more_loadding.setVisibility(View.GONE);
					Toast.makeText(GoodsActivity.this, "暂无更多商品", 1000).show();
				}
			}else{
				// A null body also ends a refresh and hides the footer spinner, with the same
				// toast as an empty page.
				isRefresh = false;
				iv_more_loadding.setVisibility(View.GONE);
				Toast.makeText(GoodsActivity.this, "暂无更多商品", 1000).show();
			}
			
		}

		protected void onPreExecute() {
			// A visible footer means load-more is running, so the full-screen spinner stays
			// hidden.
			if(iv_more_loadding.getVisibility() == View.GONE) {
				ivLoadding.setVisibility(View.VISIBLE);
			}
		}

		protected Boolean doInBackground(NameValuePair... params) {
			Log.i("商品类别",cid);
			String url = getResources().getString(R.string.goodslisturl);
			// Parameters arrive in the order the callers build them: page, pageSize, cid or
			// condition, uid.
			text = CustomHttpClientConnection.getFromWebByHttpClient(GoodsActivity.this,url , params);
			Boolean b;
			// Only a null body counts as failure; any other text is passed on to JSONHelper in
			// onPostExecute.
			if (text == null) {
				b = false;
			} else {
				Log.i("商品列表", text);
				b = true;
			}
			return b;
		}

	}
}
