/*
 * Fetches the home items from the server and shows them in a gallery; tapping an item opens
 * HomeDetailActivity. init and onResume each start a HomeTask, which posts to the R.string.homeurl
 * address on a worker thread and hands the raw response text to ShowOk. ShowOk parses the text
 * with JSONHelper.getHomeInfo and installs a new GalleryIndexAdapter over the result. Each cell
 * loads its picture asynchronously through the shared RemoteImgHelper.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.wellador.entity.HomeInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;
import cn.wellador.widgets.CustomGallery;

import java.util.List;

/**
 * 首页实现
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NoticeOKInterface {

	private CustomGallery myGallery;
	/**
	 * One helper serves every gallery cell, so all image loads on this screen go through the same
	 * instance.
	 */
	private RemoteImgHelper rhelper = new RemoteImgHelper();

	private List<HomeInfo> lists;

	private void init() {
		// 跑马机
		myGallery = (CustomGallery) findViewById(R.id.home_gallery);
		// The activity is passed both as the Context that supplies the URL resource and as the
		// callback that receives the response.
		new HomeTask(this, this).execute();
		myGallery.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		// 初始化数据
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so a fresh start issues two fetches, and the
		// gallery ends up built from whichever response is delivered last.
		new HomeTask(this, this).execute();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from GalleryIndexAdapter.getItem, so it is the HomeInfo at that position;
		// its own id is sent as pid, not the adapter id, which is always 0.
		HomeInfo hi = (HomeInfo) parent.getItemAtPosition(position);
		Intent itent = new Intent(this, HomeDetailActivity.class);
		itent.putExtra("pid", hi.getId());
		startActivity(itent);

	}

	@Override
	public void ShowOk(Object obj) {
		Log.i("详情", obj + "");
		// A null response leaves the current adapter and list in place.
		if (obj != null) {
			HomeActivity.this.lists = JSONHelper.getHomeInfo(obj.toString(),
					"0");
			GalleryIndexAdapter adapter = new GalleryIndexAdapter(lists, this);
			myGallery.setAdapter(adapter);
		}
	}

	public class HomeTask extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private NoticeOKInterface interf;
		/**
		 * Set in doInBackground on a worker thread and read in onPostExecute on the UI thread;
		 * AsyncTask runs the two in that order.
		 */
		private String text;

		public HomeTask(Context context, NoticeOKInterface interf) {
			this.context = context;
			this.interf = interf;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = context.getResources().getString(R.string.homeurl);
			text = CustomHttpClientConnection.PostFromWebByHttpClient(context,
					url);
			// Always true, so onPostExecute calls ShowOk even when the request gave back null.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			this.interf.ShowOk(text);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 跑马机适配器
	 */
	public class GalleryIndexAdapter extends BaseAdapter {

		private List<HomeInfo> list;
		private Context context;

		public GalleryIndexAdapter(List<HomeInfo> list, Context cx) {
			this.list = list;
			context = cx;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is never reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.homeitem, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_good_pic);
			HomeInfo h = (HomeInfo) getItem(position);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// The callback captures this cell's ImageView, which is why it is declared final, and
			// sets the drawable once the helper delivers it.
			rhelper.loadImage(h.getImageurl(), true, new NoticeOKInterface() {

				@Override
				public void ShowOk(Object obj) {
					imageView.setImageDrawable((Drawable) obj);
				}
			});
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return view;
		}

	}

}
