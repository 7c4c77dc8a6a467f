/*
 * Shows the entries of one home item as a swipeable gallery, with a row of radio buttons as a page
 * indicator. onCreate reads the "pid" extra, and initData looks the entries up with
 * JSONHelper.searchHomeInfo and copies each image URL and description into a ZhuanTi. One radio
 * button is then added per entry, with its id set to the entry's index. When a gallery page is
 * selected, the radio button with that id is checked. The back button closes the screen with a
 * slide animation, and the share button first checks for a network connection.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.entity.HomeInfo;
import cn.wellador.entity.ZhuanTi;
import cn.wellador.https.NetWorkHelper;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;
import cn.wellador.widgets.CustomGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页子类详情
 */
public class HomeDetailActivity extends Activity {

	private CustomGallery gallery;
	private List<HomeInfo> his;
	private ImageButton goBack;
	private ImageButton toShare;//分享
	private RemoteImgHelper imgHepler = new RemoteImgHelper();
	/**
	 * initData fills this list, and the adapter is built over this same instance, so it must be
	 * filled before the adapter is created.
	 */
	private List<ZhuanTi> listObj = new ArrayList<ZhuanTi>();//内容和图片
	private List<Integer> list = new ArrayList<Integer>();// 标签背景
	private List<Integer> listBackimg = new ArrayList<Integer>();
	private RadioGroup rg;

	{
		// getView indexes this list by position, so only positions 0 to 9 have a badge; from
		// position 10 on the row shows none.
		listBackimg.add(R.drawable.num_01);
		listBackimg.add(R.drawable.num_02);
		listBackimg.add(R.drawable.num_03);
		listBackimg.add(R.drawable.num_04);
		listBackimg.add(R.drawable.num_05);
		listBackimg.add(R.drawable.num_06);
		listBackimg.add(R.drawable.num_07);
		listBackimg.add(R.drawable.num_08);
		listBackimg.add(R.drawable.num_09);
		listBackimg.add(R.drawable.num_10);
		list.add(R.drawable.a23_02);
		list.add(R.drawable.a23_03);
		list.add(R.drawable.a23_04);
		list.add(R.drawable.a23_05);
		list.add(R.drawable.a23_06);
		list.add(R.drawable.a23_07);
	}

	private void initData() {
		// Clearing keeps the list instance the adapter may already hold instead of replacing it.
		listObj.clear();
		// getStringExtra returns null when the starting Intent carries no "pid".
		String pid = getIntent().getStringExtra("pid");
		his = JSONHelper.searchHomeInfo(pid);
		for (HomeInfo i : his) {
			ZhuanTi zt = new ZhuanTi();
			zt.setUrl(i.getImageurl());
			zt.setContent(i.getDesc());
			listObj.add(zt);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which Android enforces by
		// throwing otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homedetail);

		goBack = (ImageButton) findViewById(R.id.btnHome_Detail_GoBack);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeDetailActivity.this.finish();
				// Called after finish so that this screen's exit uses the slide-out animation.
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		toShare=(ImageButton) findViewById(R.id.btnHome_Detail_ToShare);
		toShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!NetWorkHelper.isAvaliableNetWork(HomeDetailActivity.this)){
					Toast.makeText(HomeDetailActivity.this, R.string.net_unavaliable,2000).show();
					return;
				}
				share();
			}
		});

		gallery = (CustomGallery) findViewById(R.id.gallery_gooddetail);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This works only because the radio buttons get ids 0 to n-1, matching gallery
				// positions; position 2, for example, checks the button whose id is 2.
				rg.check(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// This has to run before the loop below, which adds one radio button for each entry in
		// listObj.
		initData();
		rg = (RadioGroup) findViewById(R.id.rg_homedetail_scroll);
		for (int i = 0; i < listObj.size(); i++) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.subjuctscrollbutton, null);
			RadioButton rd = (RadioButton) layout
					.findViewById(R.id.gallery_radiobutton);
			// The button is detached from its inflated parent first, because a view may have only
			// one parent and addView throws if it already has one.
			layout.removeView(rd);
			// The id equals the index so that the selection listener can check the button by
			// position.
			rd.setId(i);
			rg.addView(rd);
		}

		// The layout and text view ids go to ArrayAdapter, but getView is overridden and inflates
		// its own view, so super never builds these cells.
		HomeDetailItemAdapter adapter = new HomeDetailItemAdapter(this,
				R.layout.zhuantiitem, R.id.tv_home_detail_content, listObj);
		gallery.setAdapter(adapter);
	}
	
	/**
	 * 分享
	 */
	protected void share(){
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class HomeDetailItemAdapter extends ArrayAdapter<ZhuanTi> {

		List<ZhuanTi> objects;
		Context context;

		public HomeDetailItemAdapter(Context context, int resource,
				int textViewResourceId, List<ZhuanTi> objects) {
			super(context, resource, textViewResourceId, objects);
			this.objects = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem reads from listObj, the list handed to the constructor.
			ZhuanTi zt = getItem(position);
			// A new view is inflated for each position; convertView is not reused.
			View view = LayoutInflater.from(HomeDetailActivity.this).inflate(
					R.layout.zhuantiitem, null);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			final ImageView img = (ImageView) view
					.findViewById(R.id.home_item_img);
			TextView txt = (TextView) view
					.findViewById(R.id.tv_home_detail_content);
			txt.setText(zt.getContent());
			ImageView imgic = (ImageView) view
					.findViewById(R.id.home_item_img_ic);
			if (position < listBackimg.size()) {
				imgic.setBackgroundResource(listBackimg.get(position));
			}
			// The image arrives asynchronously, and the callback sets it on this cell's final
			// ImageView.
			imgHepler.loadImage(zt.getUrl(), true, new NoticeOKInterface() {

				@Override
				public void ShowOk(Object obj) {
					img.setImageDrawable((Drawable) obj);
				}
			});
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			return view;
		}

	}

}
