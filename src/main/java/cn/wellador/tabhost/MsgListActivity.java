/*
 * Shows two paged lists fetched for the current user, chosen by a radio group: message senders
 * (type 1) and comments (type 0). MsgListTask posts the uid, page and page size to the address for
 * the current type and hands the reply text to ShowOk. ShowOk appends the parsed items to listuser
 * or listc, updates page and total from the reply, and attaches or refreshes the matching adapter.
 * Both adapters are set on the same list view, which also carries a footer for loading more. More
 * pages load from a footer tap or from an upward swipe that ends at the last row, and the loads
 * counter discards replies requested before the latest tab switch.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.CommentShow;
import cn.wellador.entity.MsgUser;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MsgListActivity extends Activity implements NoticeOKInterface,
		AbsListView.OnScrollListener {
	private ImageButton btivback;
	private ListView lvcomment, lvmsguser;
	/**
	 * ShowOk switches between these panels: on a parsed reply it shows lymess and hides the
	 * loading and comment panels.
	 */
	private LinearLayout lyloadding, lycomment, lymess, footerParent;
	private RadioGroup rg_my_messlist;
	private View footer;

	private MsgListAdapter msgListAda;
	private CommentAdapter cListAda;
	private TextView tvmoreshow;
	/**
	 * page and total are overwritten from every reply. A request sends page as it stands, and
	 * loading stops once page > total.
	 */
	private int page = 1, total = 1, pagesize = 10;

	/**
	 * 1 loads message senders and 0 loads comments; it is read by the task when it builds its
	 * request, by ShowOk, and by the item click handler.
	 */
	private int type = 1;
	/**
	 * These are the backing lists given to the adapters; each adapter's objects field refers to
	 * the same List, so clearing it in the tab handler empties these.
	 */
	private List<MsgUser> listuser = new ArrayList<MsgUser>();
	private List<CommentShow> listc = new ArrayList<CommentShow>();
	/**
	 * rih loads message avatars; ih, below, loads the images in comment rows.
	 */
	private RemoteImgHelper rih = new RemoteImgHelper();

	/**
	 * Set by the footer and scroll handlers before a next-page load and cleared only by ShowOk
	 * after it parses a reply.
	 */
	private boolean isLoadding = false;
	private RemoteImgHelper ih = new RemoteImgHelper();
	/**
	 * Stays true until the first parsed reply after start or a tab switch; while it is true,
	 * ShowOk builds a new adapter instead of notifying the old one, so the list view gets the
	 * adapter for the current type.
	 */
	private boolean isfirst = true;
	/** Counts the tab switches; a reply asked for before the latest one is dropped. */
	private int loads;

	@Override
	public void ShowOk(Object obj) {
		// A null reply shows the loading panel again and hides both content panels.
		if (obj == null) {
			lyloadding.setVisibility(View.VISIBLE);
			lycomment.setVisibility(View.GONE);
			lymess.setVisibility(View.GONE);
			Toast.makeText(MsgListActivity.this, "加载失败，稍后点击页面刷新", 2000).show();
		} else {
			String text = obj.toString();
			Log.i("shaosheng", text);
			if (type == 1) {
				List<MsgUser> list = JSONHelper.getMsgUsers(text);
				if (list == null || list.size() < 0) {
					Toast.makeText(MsgListActivity.this, "加暂无数据", 100).show();
				} else {
					for (MsgUser u : list) {
						listuser.add(u);
					}

					// The footer first appears once the accumulated list holds at least pagesize
					// (10) items: a first page of 10 shows it, but a page of 7 does not.
					if (listuser.size() >= pagesize
							&& View.GONE == footer.getVisibility()) {
						footer.setVisibility(View.VISIBLE);
					}

					if (isLoadding) {
						isLoadding = false;
						tvmoreshow.setText(R.string.refresh_tips);
					}
					// getPageAndRecords returns a two-element array from the reply; the footer and
					// scroll handlers compare the resulting page and total to decide whether
					// another page can load.
					int[] pg = JSONHelper.getPageAndRecords(text);
					page = pg[0];
					total = pg[1];

					if (msgListAda != null && !isfirst) {
						msgListAda.notifyDataSetChanged();
					} else {
						msgListAda = new MsgListAdapter(MsgListActivity.this,
								R.layout.msgurltlistitem, R.id.tv_name,
								listuser);
						lvmsguser.setAdapter(msgListAda);
					}
					if (isfirst) {
						isfirst = false;
					}
					lyloadding.setVisibility(View.GONE);
					lycomment.setVisibility(View.GONE);
					lymess.setVisibility(View.VISIBLE);
				}
			} else {
				// 评论列表 type==0
				List<CommentShow> list = JSONHelper.getComments(text);
				if (list == null || list.size() < 0) {
					Toast.makeText(MsgListActivity.this, "加暂无数据", 100).show();
				} else {
					for (CommentShow u : list) {
						listc.add(u);
					}

					if (listc.size() >= pagesize
							&& View.GONE == footer.getVisibility()) {
						footer.setVisibility(View.VISIBLE);
					}

					if (isLoadding) {
						isLoadding = false;
						tvmoreshow.setText(R.string.refresh_tips);
					}
					int[] pg = JSONHelper.getPageAndRecords(text);
					page = pg[0];
					total = pg[1];

					if (cListAda != null && !isfirst) {
						cListAda.notifyDataSetChanged();
					} else {
						cListAda = new CommentAdapter(MsgListActivity.this,
								R.layout.commentlistitem, R.id.textView1, listc);
						// Comments use the same list view as messages, so setting this adapter
						// replaces the message adapter on screen.
						lvmsguser.setAdapter(cListAda);
						if (isfirst) {
							isfirst = false;
						}
					}
					if (isfirst) {
						isfirst = false;
					}
					lyloadding.setVisibility(View.GONE);
					lycomment.setVisibility(View.GONE);
					lymess.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msglist);
		btivback = (ImageButton) findViewById(R.id.bt_my_msglist_back);
		lyloadding = (LinearLayout) findViewById(R.id.ly_loadding);
		lycomment = (LinearLayout) findViewById(R.id.ly_comment);
		lymess = (LinearLayout) findViewById(R.id.ly_msg);
		lvmsguser = (ListView) findViewById(R.id.lv_msg);
		lvcomment = (ListView) findViewById(R.id.lv_comment);
		rg_my_messlist = (RadioGroup) findViewById(R.id.rg_my_messlist);
		rg_my_messlist
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Resets state before reloading: page goes back to 1, the next reply
						// builds a fresh adapter, and loads is bumped so any reply still in flight
						// for the old tab is ignored.
						page = 1;
						isfirst = true;
						loads++;
						// Clearing through the adapter's objects empties listuser or listc itself,
						// because each adapter holds that same list.
						if (msgListAda != null && msgListAda.objects != null) {
							msgListAda.objects.clear();
							msgListAda.notifyDataSetChanged();
						}
						if (cListAda != null && cListAda.objects != null) {
							cListAda.objects.clear();
							cListAda.notifyDataSetChanged();
						}
						footer.setVisibility(View.GONE);
						if (checkedId == R.id.radio0) {
							// 评论
							type = 0;
							new MsgListTask(MsgListActivity.this)
									.execute(new String[0]);
						} else {
							// 消息
							type = 1;
							new MsgListTask(MsgListActivity.this)
									.execute(new String[0]);
						}
					}
				});
		btivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				MsgListActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);

			}
		});
		// The footer layout is inflated with no parent and added to the message list view; its
		// clickable part is the lycontainer child, which stays hidden until a page fills.
		footerParent = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.footer, null);

		footer = footerParent.findViewById(R.id.lycontainer);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap loads only when no load is running and page has not passed total: page 3
				// with total 3 still loads, while page 4 with total 3 shows the no-more toast.
				if (!isLoadding) {
					if (page > total) {
						Toast.makeText(MsgListActivity.this, "暂无更多数据", 100)
								.show();
					} else {
						isLoadding = true;
						new MsgListTask(MsgListActivity.this)
								.execute(new String[0]);
						tvmoreshow.setText(R.string.refreshing_tips);
					}
				} else {
					Toast.makeText(MsgListActivity.this, "已经在加载了", 100)
							.show();
				}
			}
		});
		tvmoreshow = (TextView) footer.findViewById(R.id.lvfooter_tvshow);
		tvmoreshow.setText(R.string.refresh_tips);
		// addFooterView makes the footer a list row, so getCount in the scroll handler includes
		// it.
		lvmsguser.addFooterView(footerParent);
		lvmsguser.setOnScrollListener(this);
		lvmsguser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是1加载的是消息列表，评论为0
				if (type == 1) {
					// The cast follows type (MsgUser for 1, CommentShow otherwise), so the adapter
					// on the list must match the current type.
					MsgUser ms = (MsgUser) parent
							.getItemAtPosition(position);
					Intent it = new Intent(MsgListActivity.this,
							MyMsgActivity.class);
					it.putExtra("uid", ms.getId());
					it.putExtra("pic", ms.getPic());
					it.putExtra("nick", ms.getNick());
					startActivity(it);
				} else {
					CommentShow ms = (CommentShow) parent
							.getItemAtPosition(position);
					Intent itt = new Intent(MsgListActivity.this,
							GoodsDetailActivity.class);
					itt.putExtra("pid", ms.getPid());

					startActivity(itt);
				}

				MsgListActivity.this.overridePendingTransition(
						R.anim.right_in, R.anim.left_out);
			}
		});
		// The first load runs with type 1 and page 1.
		new MsgListTask(this).execute(new String[0]);

	}

	/**
	 * Reads the activity's type and page when doInBackground runs, and records loads when the task
	 * is built, so that a reply from before a tab switch can be dropped.
	 */
	public class MsgListTask extends AsyncTask<String, Void, Boolean> {
		private String text;
		private NoticeOKInterface inter;
		private int load = loads;

		public MsgListTask(NoticeOKInterface inter) {
			this.inter = inter;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A mismatch means a tab switch happened after this task was created, so ShowOk is not
			// called for it.
			if (load == loads)
				inter.ShowOk(text);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url;
			// The address depends on the current type: the message-sender list for 1, the comment
			// list otherwise.
			if (type == 1) {
				// 加载消息列表
				url = getResources().getString(R.string.msguserlisturl);

			} else {
				// 评论
				url = getResources().getString(R.string.commentlist);
			}

			// 设置上参数
			NameValuePair nvuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			// page is sent as stored; after the first reply it holds whatever page value the
			// server returned.
			NameValuePair nvpage = new BasicNameValuePair("pageIndex", page
					+ "");
			NameValuePair nvpagesize = new BasicNameValuePair("pageSize",
					pagesize + "");
			text = CustomHttpClientConnection.PostFromWebByHttpClient(
					MsgListActivity.this, url, nvuid, nvpage, nvpagesize);
			return true;
		}
	}

	/**
	 * Keeps its own reference to the list so the tab handler can clear it through the adapter.
	 */
	public class MsgListAdapter extends ArrayAdapter<MsgUser> {
		private List<MsgUser> objects;

		public MsgListAdapter(Context context, int resource,
				int textViewResourceId, List<MsgUser> objects) {
			super(context, resource, textViewResourceId, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for each position and fills in the time, nick and content.
			View view = LayoutInflater.from(MsgListActivity.this).inflate(
					R.layout.msgurltlistitem, null);
			TextView tvtime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvname = (TextView) view.findViewById(R.id.tv_name);
			TextView tvmsg = (TextView) view.findViewById(R.id.tv_msg);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);

			final MsgUser ms = getItem(position);
			tvtime.setText(ms.getTime());
			tvname.setText(ms.getNick());
			tvmsg.setText(ms.getContent());
			Log.i("头像路径", ms.getPic());

			// Once loaded, the avatar drawable is cached on the MsgUser, so later getView calls
			// for that item set it directly instead of fetching it again.
			if (ms.getDrawable() == null) {
				rih.loadImage(iv, ms.getPic(), true, new RemoteCallBack() {

					@Override
					public void Show(Object source, Object to) {
						ms.setDrawable((Drawable) to);
					}
				});
			} else {
				iv.setImageDrawable(ms.getDrawable());
			}
			return view;
		}

	}

	/**
	 * Set by dispatchTouchEvent on each finger lift: it is true only when the finger ended more
	 * than 20 pixels above where it went down.
	 */
	boolean isCan = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一行且上拉超过20像素时才加载下一页
		if (isCan) {
			// Loads when the last visible row is the final row, which is the footer because it
			// counts in getCount: 10 items plus the footer give a count of 11, so position 10 must
			// be visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadding) {
				// Past the last page, the footer shows a no-more message and no request is made.
				if (page > total) {
					footer.setVisibility(View.VISIBLE);
					tvmoreshow.setText("无更多数据..");
				} else {
					isLoadding = true;
					new MsgListTask(MsgListActivity.this)
							.execute(new String[0]);
					tvmoreshow.setText(R.string.refreshing_tips);
				}
			}
		}
	}

	private float beginY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A positive movey means the finger moved up: going down at y=500 and lifting at y=460
			// gives 40, which enables loading, while lifting at y=490 gives 10, which does not.
			float movey = beginY - event.getY();
			if (movey > 20) {
				isCan = true;
			} else {
				isCan = false;
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Builds a comment row with its title, content and time, the current user's own picture, and
	 * the commented item's picture.
	 */
	public class CommentAdapter extends ArrayAdapter<CommentShow> {
		private List<CommentShow> objects;
		private Context context;

		public CommentAdapter(Context context, int resource,
				int textViewResourceId, List<CommentShow> objects) {
			super(context, resource, textViewResourceId, objects);
			this.objects = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.commentlistitem, null);
			final CommentShow c = getItem(position);
			TextView tvtitle = (TextView) v
					.findViewById(R.id.tv_shared_goodtitle);
			TextView tvdesc = (TextView) v
					.findViewById(R.id.tv_shared_gooddesc);
			TextView tvtime = (TextView) v.findViewById(R.id.textView1);
			tvtitle.setText(c.getTitle());
			tvdesc.setText(c.getContent());
			tvtime.setText(c.getTime());
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_good_fenxiang_item);
			final ImageView iv2 = (ImageView) v.findViewById(R.id.imageView1);

			// The current user's picture is requested again on every getView call and is set into
			// iv2 when the callback runs.
			ih.loadImage(CommonConfig.globalInfo.getPic(), true,
					new NoticeOKInterface() {

						@Override
						public void ShowOk(Object obj) {
							iv2.setImageDrawable((Drawable) obj);
						}
					});

			// The item picture is cached on the CommentShow only when the load returns a drawable,
			// so a failed load is tried again the next time that row is built.
			if (c.getDrawablep() == null) {
				ih.loadImage(iv, c.getPic(), true, new RemoteCallBack() {

					@Override
					public void Show(Object source, Object to) {
						if (to != null) {
							c.setDrawablep((Drawable) to);
						}

					}
				});
			} else {
				iv.setImageDrawable(c.getDrawablep());
			}

			return v;
		}

	}

}
