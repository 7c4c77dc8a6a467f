/*
 * Shows a private-message conversation between the logged-in user (CommonConfig.globalInfo) and
 * one other user, whose uid, nick and pic arrive as intent extras. MsgGetTask posts both uids with
 * a page index and size to the message URL, then parses the reply with JSONHelper into the shared
 * list that MsgAdapter renders. A reload from page 1 comes from onCreate, onResume, the refresh
 * image or the polling timer. Tapping the header, or dragging down while it is visible, fetches an
 * older page instead. The fields page, total, isLoading and isRefresh coordinate these paths, and
 * the send button appends a local message once the post succeeds.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.MsgInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomPostTask;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMsgActivity extends Activity implements OnClickListener, OnScrollListener {
	private LoginInfo uinfo;
	/**
	 * After each successful reply, page and total take the two values from
	 * JSONHelper.getPageAndRecords; page also seeds the index sent by the next MsgGetTask.
	 */
	private int page = 1;
	private int total = 1;
	private int pagesize = 10;
	private List<MsgInfo> list = new ArrayList<MsgInfo>();
	/**
	 * isRefresh only blocks repeated taps on the refresh image; isLoading marks an older-page
	 * fetch, and onPostExecute reads it to decide whether to keep or clear the list.
	 */
	private boolean isRefresh = false;
	private Date dt;
	private TextView tv_mymsg_title;
	private RemoteImgHelper imgHelper = new RemoteImgHelper();
	private ListView lv;
	private View header;
	private TextView tvmoreshow;
	private MsgAdapter adapter;
	private EditText editText1;
	private Button btsend;
	private boolean isLoading = false;
	private Timer timer = new Timer();
	/**
	 * The handler is built with the activity on the main thread, so messages sent from the timer
	 * thread run here. It clears the shared new-message flag and starts from page 1; the old rows
	 * are dropped in onPostExecute because isLoading is false.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isRefresh = true;
			page = 1;
			if (CommonConfig.isNewmsg()) {
				CommonConfig.setNewmsg(false);
			}
			new MsgGetTask().execute();
		}
	};
	// set when the last touch was a downward drag, so an idle scroll at the top loads more
	private boolean isCan = false;
	private float beginY = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mymsg);
		editText1 = (EditText) findViewById(R.id.et_count);
		editText1.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// The header counts as a row, so at least two rows means there is at least one
				// message to jump to.
				if (hasFocus && lv.getCount() >= 2) {
					lv.setSelection(lv.getCount() - 1);
				}
			}
		});

		lv = (ListView) findViewById(R.id.lv_msg);
		header = LayoutInflater.from(this).inflate(R.layout.footer, null);
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// page and total come from the last server response; page > total means there are
				// no older messages to fetch.
				if (page > total) {
					Toast.makeText(MyMsgActivity.this, "无更多数据", 100).show();
				} else {
					if (!isLoading) {
						new MsgGetTask().execute();
						tvmoreshow.setText("正在加载数据");
						isLoading = true;
					} else {
						Toast.makeText(MyMsgActivity.this, "已经在加载了", 100).show();
					}

				}

			}

		});
		tvmoreshow = (TextView) header.findViewById(R.id.lvfooter_tvshow);
		// The footer layout is added as a header, so it sits above the messages at list position
		// 0.
		lv.addHeaderView(header);
		lv.setOnScrollListener(this);
		tv_mymsg_title = (TextView) findViewById(R.id.tv_mymsg_title);
		ImageButton btback = (ImageButton) findViewById(R.id.bt_my_msg_back);
		btsend = (Button) findViewById(R.id.bt_msg_send);
		btsend.setOnClickListener(this);
		btback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		uinfo = new LoginInfo();
		uinfo.setUid(getIntent().getStringExtra("uid"));
		uinfo.setScreen_name(getIntent().getStringExtra("nick"));
		uinfo.setPic(getIntent().getStringExtra("pic"));
		tv_mymsg_title.setText("与" + uinfo.getScreen_name() + "私信");
		 findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(isRefresh)
				{
					Toast.makeText(MyMsgActivity.this, "已经在刷新了", 100).show();
				}
				else
				{
					isRefresh = true;
					page = 1;
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					new MsgGetTask().execute();
				}
			}
		});
		// On first start, onResume runs after this and starts a second page-1 fetch.
		new MsgGetTask().execute();
		// Polls the new-message flag every second, starting 5 seconds after creation, until
		// onDestroy; the handler reloads on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("来", "来");
				if (CommonConfig.isNewmsg()) {
					Message msg = hd.obtainMessage();
					hd.sendMessage(msg);
				}

			}
		}, 5000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen always discards the shown rows and reloads page 1.
		page = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new MsgGetTask().execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_msg_send:

			// Blank input is not sent; whitespace-only text still is.
			if (!editText1.getText().toString().equals("")) {
				String url = getResources().getString(R.string.sendmsgurl);
				NameValuePair nvuid = new BasicNameValuePair("uid",
						CommonConfig.globalInfo.getUid());
				NameValuePair nvtoid = new BasicNameValuePair("recipient",
						uinfo.getUid());
				NameValuePair nvcontent = new BasicNameValuePair("content",
						editText1.getText().toString());
				Log.i("消息", "form" + CommonConfig.globalInfo.getUid() + " to "
						+ uinfo.getUid());
				CustomPostTask ckl = new CustomPostTask(this,
						new NoticeOKInterface() {

							// Runs only after the post succeeds, reading the field's text at that
							// moment. Status 1 selects the left layout with the user's own avatar,
							// and type 0 shows getTimeOff. The message is added at the end, after
							// all fetched rows.
							public void ShowOk(Object obj) {
								MsgInfo m = new MsgInfo();
								m.setStatus(1);
								m.setContent(editText1.getText().toString());
								m.setDt(new Date());
								m.setType(0);
								list.add(m);
								if (adapter == null) {
									adapter = new MsgAdapter(MyMsgActivity.this,
											list);
									lv.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								lv.setSelection(lv.getBottom());
								editText1.setText("");
							}
						}, url);
				ckl.execute(nvuid, nvtoid, nvcontent);

			}

			break;

		}

	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalCount) {

	}

	public void onScrollStateChanged(AbsListView view, int state) {

		// Both conditions are needed: isCan comes from dispatchTouchEvent, and position 0 is the
		// header, so the header must be in view when scrolling stops.
		if (state == SCROLL_STATE_IDLE && isCan == true) {
			if (view.getFirstVisiblePosition() == 0) {
				if (page > total) {

					Toast.makeText(MyMsgActivity.this, "无更多数据", 100).show();
				} else {
					if (!isLoading) {
						new MsgGetTask().execute();
						tvmoreshow.setText("正在加载数据");
						isLoading = true;
					} else {
						Toast.makeText(MyMsgActivity.this, "已经在加载了", 100).show();
					}

				}
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// dispatchTouchEvent sees every touch before the list handles it, so the drag
			// direction is recorded even when the list consumes the event.
			beginY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float endY = ev.getY();
			// Positive when the finger moved down. For example, down at 100 and up at 135 gives 35
			// > 20, so isCan is true; up at 110 gives 10, so it is false.
			if (endY - beginY > 20) {
				isCan = true;
			} else {
				isCan = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public class MsgAdapter extends BaseAdapter {
		private List<MsgInfo> list;
		private Context context;

		public MsgAdapter(Context context, List<MsgInfo> list) {
			this.list = list;
			this.context = context;
		}

		/**
		 * A null list is replaced by an empty one, so the count is then 0.
		 */
		public int getCount() {
			if (list == null)
				list = new ArrayList<MsgInfo>();
			return list.size();
		}

		public Object getItem(int arg0) {

			return list.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A new row view is inflated on every call, and arg1 is not used.
		 */
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			final MsgInfo minfo = (MsgInfo) MsgAdapter.this.getItem(arg0);
			int lyid = 0;
			// Status 2 marks the other user's messages (right layout, their avatar). Any other
			// status, including locally sent ones, uses the left layout and the logged-in user's
			// avatar.
			if (minfo.getStatus() == 2) {
				lyid = R.layout.msgright;

			} else {
				lyid = R.layout.msgleft;
			}
			View view = LayoutInflater.from(MyMsgActivity.this).inflate(lyid,
					null);
			TextView tvtime = (TextView) view.findViewById(R.id.tv_time);
			ImageView iv = (ImageView) view.findViewById(R.id.imageView2);
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Only the other user's avatar opens TaActivity. The "my" extra is false, and
					// this screen finishes first.
					if (minfo.getStatus() == 2) {
						Intent in = new Intent(MyMsgActivity.this,
								TaActivity.class);
						in.putExtra("my", false);
						in.putExtra("uid", uinfo.getUid());
						finish();
						startActivity(in);
					}
				}
			});
			TextView tvcontent = (TextView) view
					.findViewById(R.id.tv_msg_content);
			tvcontent.setText(minfo.getContent());
			// Type 1 shows getTime; any other type, such as 0 for a just-sent message, shows
			// getTimeOff.
			if (minfo.getType() == 1) {
				tvtime.setText(minfo.getTime());
			} else {
				tvtime.setText(minfo.getTimeOff());
			}
			if (minfo.getStatus() == 2) {
				if(uinfo.getDrawable()==null)
				{
					imgHelper.loadImage(iv, uinfo.getPic(), true,
							new RemoteCallBack() {
								public void Show(Object source, Object to) {
									uinfo.setDrawable((Drawable) to);
								}
							});
				}
				else
				{
					iv.setImageDrawable(uinfo.getDrawable());
				}
				
			} else {
				if(CommonConfig.globalInfo.getDrawable()==null){
					imgHelper.loadImage(iv, CommonConfig.globalInfo.getPic(), true,
							new RemoteCallBack() {
								public void Show(Object source, Object to) {
									CommonConfig.globalInfo.setDrawable((Drawable)to);
								}
							});
				}else{
					iv.setImageDrawable(CommonConfig.globalInfo.getDrawable());
				}
				
			}
			return view;
		}

	}

	public class MsgGetTask extends AsyncTask<String, Void, Boolean> {
		String text;
		// the page asked for when the task is made; a reply shown meanwhile changes page
		int pageIndex = page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {

			String url = getResources().getString(R.string.msgbyuserurl);
			NameValuePair nvuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair nvtoid = new BasicNameValuePair("recipient",
					uinfo.getUid());
			Log.i("页数", "页数" + page);

			NameValuePair nvpage = new BasicNameValuePair("pageIndex", pageIndex + "");
			NameValuePair nvpageSize = new BasicNameValuePair("pageSize", pagesize
					+ "");

			text = CustomHttpClientConnection.PostFromWebByHttpClient(
					MyMsgActivity.this, url, nvuid, nvtoid, nvpage, nvpageSize);
			Log.i("消息", text + "");

			// Any non-null reply counts as success here; a reply JSONHelper cannot parse is
			// handled in onPostExecute.
			return text == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// A first page replaces the whole list; an older page is prepended below.
				if (!isLoading && list != null && list.size() > 0) {
					list.clear();
					if (adapter != null) {

						adapter.notifyDataSetChanged();
					}
				}
				isRefresh = false;
				if (isLoading) {
					isLoading = false;
					tvmoreshow.setText("下拉或是点击加载更多");
				}
				// A null result means the text could not be read as messages; the list may already
				// have been cleared above.
				List<MsgInfo> lts = JSONHelper.getMsgByUser(text);
				if (lts == null) {
					Toast.makeText(MyMsgActivity.this, "加载失败..", 100).show();
					if (isLoading) {
						isLoading = false;
						tvmoreshow.setText("下拉或是点击加载更多");
					}
				} else {

					int[] pgs = JSONHelper.getPageAndRecords(text);
					// These replace the local counters with the server's figures; the header tap
					// and drag checks compare them.
					page = pgs[0];
					total = pgs[1];

					// An empty page resets both counters to 1 and returns before any rows are
					// added or the adapter is touched.
					if (lts.size() <= 0) {
						page = 1;
						total = 1;
						return;
					}

					// older pages are prepended so the newest messages stay at the bottom
					if (isLoading) {

						// Each insert goes to index 0, so a page [a, b, c] ends up as [c, b, a,
						// ...older rows]. In this branch dt is left holding the date of c.
						for (MsgInfo minfo : lts) {
							dt = minfo.getDt();
							list.add(0, minfo);
						}
					} else {
						for (MsgInfo minfo : lts) {
							list.add(0, minfo);
						}
					}

					// The header is made visible only if it is GONE and at least one full page (10
					// rows) is loaded.
					if (list.size() >= pagesize && View.GONE == header.getVisibility()) {
						header.setVisibility(View.VISIBLE);
					}

					tvmoreshow.setText("下拉或是点击加载更多");

					// The first adapter is created over the same list object, so later changes
					// only need notifyDataSetChanged. Jumping to the last row shows the bottom of
					// the list on first load.
					if (adapter == null) {
						adapter = new MsgAdapter(MyMsgActivity.this, list);
						lv.setAdapter(adapter);
						lv.setSelection(lv.getCount() - 1);
					} else {Log.i("私信数据有无","私信数据有无");
						adapter.notifyDataSetChanged();
					}
					Log.i("私信消息", text);
				}
			}
			// These resets also run after a failed request, so the refresh button and header work
			// again.
			isRefresh = false;
			if (isLoading) {
				isLoading = false;
				tvmoreshow.setText("下拉或是点击加载更多");
			}
		}

	}

}
