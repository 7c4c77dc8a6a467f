/*
 * Shows a grid of goods under a fixed title, with refresh, back and per-item like controls.
 * GoodListTask requests the goods-list URL on a worker thread with page, pageSize, cid and uid,
 * where uid is empty when CommonConfig.globalInfo.timeOut() is true. On the UI thread it then
 * reads the page numbers with JSONHelper.getPageAndRecords, parses the goods and replaces the
 * grid's adapter. GoodListAdatper draws each NewGoods, caches its downloaded drawable on the item,
 * and sends likes through CustomPostTask, or opens LoginActivity when the session has timed out.
 * Tapping a cell opens GoodsDetailActivity with the goods id as "pid".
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
import android.view.Window;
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

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeMoreActivity extends Activity{

	private ImageView ivLoadding;
	private GridView gridView;
	private ImageButton imgButton;
	private TextView tvtitle;

	/**
	 * These are only defaults until the first response, after which onPostExecute overwrites page
	 * and totalPage.
	 */
	private int page=1;
	private int pageSize=20;
	private int totalPage=1;
	/**
	 * The category sent with every request; nothing in this class changes it.
	 */
	private String cid="0";
	private String key="";
	
	private List<NewGoods> goods;
	private GoodListAdatper glAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key="专题更多";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homemore);
		tvtitle=(TextView) findViewById(R.id.tv_goodtitle);
		tvtitle.setText(this.key);
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// The grid's adapter is GoodListAdatper, so the item at this position is a
				// NewGoods.
				NewGoods goods = (NewGoods) parent.getItemAtPosition(positon);
				Intent it=new Intent(HomeMoreActivity.this,GoodsDetailActivity.class);
				it.putExtra("pid", goods.getId());
				startActivity(it);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				
			}
			
		});
		
		ivLoadding = (ImageView) findViewById(R.id.iv_goodlist_loadding);
		findViewById(R.id.iv_good_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if(!NetWorkHelper.isAvaliableNetWork(HomeMoreActivity.this)){
							Toast.makeText(HomeMoreActivity.this,"网络不可用",1000).show();
							// Hides the loading indicator, since no task will run to hide it.
							HomeMoreActivity.this.ivLoadding.setVisibility(View.INVISIBLE);
							return ;
						}
						GoodListTask glt = new GoodListTask();
						// Refresh sends page minus one, while the first load sends page itself; if
						// the last response reported page 1, refresh asks for page 0.
						glt.execute((page-1)+"",pageSize+"",cid);
					}
				});

		imgButton=(ImageButton) findViewById(R.id.btnGoods_Category);
		imgButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				HomeMoreActivity.this.finish();
			}
		});
		// With no network no task is started, the indicator is hidden, and the grid is left
		// untouched.
		if(!NetWorkHelper.isAvaliableNetWork(this)){
			Toast.makeText(HomeMoreActivity.this,"网络不可用",1000).show();
			HomeMoreActivity.this.ivLoadding.setVisibility(View.INVISIBLE);
		}else{
			new GoodListTask().execute(page+"",pageSize+"",cid);
		}

	}

	public class GoodListTask extends AsyncTask<String, Void, Boolean> {
		private String text;

		@Override
		protected void onPostExecute(Boolean result) {
			// Hides the indicator whether or not the request produced text.
			HomeMoreActivity.this.ivLoadding.setVisibility(View.INVISIBLE);
			// result is false only when the request returned null, as set in doInBackground.
			if (result){
				// Index 0 becomes the current page and index 1 the total page count.
				int[] pages=JSONHelper.getPageAndRecords(text);
				page=pages[0];
				totalPage=pages[1];
				goods = JSONHelper.getNewGoods(text);
				// Each successful response gets a new adapter, so the grid always shows just the
				// latest page.
				glAdapter = new GoodListAdatper(HomeMoreActivity.this,
						R.layout.gooditem, R.id.tv_goodlist_name, goods);
				gridView.setAdapter(glAdapter);
				gridView.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(HomeMoreActivity.this, "暂无更多商品", 1000).show();
			}

		}

		@Override
		protected void onPreExecute() {
			HomeMoreActivity.this.ivLoadding.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// These locals shadow the activity's page, pageSize and cid fields; the values come
			// from the execute arguments.
			String page=params[0];
			String pageSize=params[1];
			String cid=params[2];
			Log.i("商品类别", cid);
			NameValuePair nvpage=new BasicNameValuePair("page", page);
			NameValuePair nvpagesize=new BasicNameValuePair("pageSize", pageSize);
			NameValuePair nvcid=new BasicNameValuePair("cid", cid);
			NameValuePair nvp;
			// A timed-out session sends an empty uid instead of the stored one.
			if(CommonConfig.globalInfo.timeOut()){
				nvp=new BasicNameValuePair("uid", "");
			}else{
				nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
			}
			String url=HomeMoreActivity.this.getResources().getString(R.string.goodslisturl);
			text = CustomHttpClientConnection.getFromWebByHttpClient(
					HomeMoreActivity.this,url,nvp,nvpage,nvpagesize,nvcid);
			if (text == null)
				return false;
			else {
				Log.i("商品列表", text);
				return true;
			}
		}

	}
	
	public class GoodListAdatper extends ArrayAdapter<NewGoods>{
		
		/**
		 * Loaded once per adapter, and all cells share these two drawables.
		 */
		private Drawable dliked=getResources().getDrawable(R.drawable.liked);
		private Drawable dlike=getResources().getDrawable(R.drawable.like);
		public GoodListAdatper(Context context, int resource,
				int textViewResourceId, List<NewGoods> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter inflates the gooditem layout or reuses convertView, and puts the item's
			// toString in tv_goodlist_name, which is overwritten below with the title.
			View view=super.getView(position, convertView, parent);
			TextView tvname = (TextView) view.findViewById(R.id.tv_goodlist_name);
			final TextView tvprice = (TextView) view.findViewById(R.id.tv_goodlist_price);
			final TextView tvlikecount=(TextView) view.findViewById(R.id.tv_goodlist_likecount);
			ImageView iv=(ImageView) view.findViewById(R.id.iv_goodlist_pic);
			final ImageView ivlike=(ImageView) view.findViewById(R.id.iv_good_like);
			final NewGoods gd=getItem(position);
			// The like icon and its click listener are set again on every call, so a recycled view
			// does not keep another item's state.
			if(gd.isLike()){
				ivlike.setImageDrawable(dliked);
			}else{
				ivlike.setImageDrawable(dlike);
			}
			
			ivlike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					final String url=getResources().getString(R.string.goodlikesurl);
					// Clicking an item already marked as liked does nothing.
					if(!gd.isLike()){
						if(CommonConfig.globalInfo.timeOut()){
							Intent i=new Intent(HomeMoreActivity.this,LoginActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else{
							CustomPostTask glt = new CustomPostTask(HomeMoreActivity.this,new NoticeOKInterface() {
								
								@Override
								public void ShowOk(Object obj) {
									ivlike.setImageDrawable(dliked);
									// Adds one to the count already on screen, so 12 becomes 13;
									// the new value is only displayed and is not written back to
									// gd.
									tvlikecount.setText(""+(Integer.parseInt(tvlikecount.getText().toString())+1));
									gd.setLike(true);
								}
							},url);
							NameValuePair nuid=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
							NameValuePair npid=new BasicNameValuePair("pid", gd.getId());
							NameValuePair nsid=new BasicNameValuePair("sid", gd.getSid());
							// The post carries uid, pid and sid, and the icon and count change
							// only when the task calls ShowOk.
							glt.execute(nuid,npid,nsid);
						}
					}
				}
			});
			
			tvprice.setText("￥ "+gd.getPrice().toString());
			tvname.setText(gd.getTitle());
			tvlikecount.setText(""+gd.getZan());
			// The first draw hands iv straight to the helper, and the callback stores the
			// downloaded drawable on gd, so later draws of this item take the cached branch.
			if(gd.getDrawable()==null){
				RemoteImgHelper ihelper = new RemoteImgHelper();
				ihelper.loadImage(iv, gd.getPic(),new RemoteCallBack() {
					
					@Override
					public void Show(Object source, Object to) {
						gd.setDrawable((Drawable) to);
					}
				});
			}else{
				iv.setImageDrawable(gd.getDrawable());
			}
			return view;
		}
		
	}

}
