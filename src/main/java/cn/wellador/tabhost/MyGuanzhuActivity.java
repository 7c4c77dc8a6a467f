/*
 * Shows a paged list of fans or followed users for a given user, and lets the viewer open
 * profiles, send messages and toggle follows. onCreate reads the uid, my and fenxitype extras,
 * which pick the title and request url, then initLv starts the first InitDataTask. Each task posts
 * pageIndex and a pageSize of 20, and onPostExecute appends the results to lists, the list backing
 * GuanZhuItemAdapter. Later pages load from a footer tap or from a scroll stop on the last row
 * after an upward swipe recorded by dispatchTouchEvent. The isLoading flag stops these two
 * triggers from starting a second task while one they started is still running.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GuanZhu;
import cn.wellador.entity.UserInfo.FenxiType;
import cn.wellador.https.CustomGuanzhuTask;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGuanzhuActivity extends Activity implements OnScrollListener {
    private List<GuanZhu> lists = new ArrayList<GuanZhu>();
    /**
     * Sent as pageIndex and overwritten by the page value parsed from each response, so the
     * server's reply decides which page is requested next.
     */
    private Integer page = 1;
    private View footer;
    private TextView tvshow;
    /**
     * Zero until the first response arrives; a later load is refused once page exceeds it.
     */
    private Integer totalPage = 0;
    /**
     * Set only by dispatchTouchEvent; onScrollStateChanged loads more only when the last gesture
     * was an upward swipe.
     */
    boolean isCan = false;
    /**
     * Raised when a footer tap or scroll starts a task and cleared in onPostExecute; the first
     * load from initData does not set it.
     */
    private boolean isLoading = false;
    private float beginY = 0;
    /**
     * True when the list belongs to the viewer; it decides whether the follow buttons act and
     * whether the request always includes the viewer's uid.
     */
    private boolean my = false;
    private ListView lv = null;
    private GuanZhuItemAdapter ada;
    private String userid;// 当前查看的用户id
    private RemoteImgHelper rih = new RemoteImgHelper();
    /**
     * Used when no fenxitype extra is passed; it also decides the follow button labels in getView.
     */
    private FenxiType tp = FenxiType.MYFENXI;
    private EditText et;

    /**
     * Records the finger's start height on down and compares it on up. Screen y grows downward, so
     * down at 500 and up at 470 gives 30 > 20, which counts as an upward swipe. Every event is
     * still passed to super, so the list scrolls as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (beginY - ev.getY() > 20) {
                    isCan = true;
                } else {
                    isCan = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myguanzhu);
        // The footer is inflated separately and kept in footerParent so it can be added to the
        // list later; only its inner container is shown, hidden and clicked.
        footerParent = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.footer, null);
        footer = footerParent.findViewById(R.id.lycontainer);
        tvshow = (TextView) footer.findViewById(R.id.lvfooter_tvshow);
        tvshow.setText(R.string.refresh_tips);
        footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard as the scroll trigger: with page 3 and totalPage 2 the tap only shows
                // a toast.
                if (page > totalPage) {
                    Toast.makeText(MyGuanzhuActivity.this, "无更多数据", 100).show();
                } else {
                    if (!isLoading) {
                        new InitDataTask().execute();
                        tvshow.setText(R.string.refreshing_tips);
                        isLoading = true;
                    } else {
                        Toast.makeText(MyGuanzhuActivity.this, "已经在加载了",
                                100).show();
                    }
                }

            }
        });
        findViewById(R.id.ivgohome).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyGuanzhuActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", "my");
                startActivity(i);
            }
        });

        TextView tv = (TextView) findViewById(R.id.tv_my_guanzhu_title);

        // userid stays null when no uid extra is given, and it is then appended to the url as is.
        Intent intent = getIntent();
        String uobj = intent.getStringExtra("uid");
        my = intent.getBooleanExtra("my", false);
        if (uobj != null) {
            userid = uobj;
        }
        Object obj = intent.getSerializableExtra("fenxitype");
        if (obj != null) {
            tp = (FenxiType) obj;
        }
        // Both fan types use the myfans resource and both following types use myfirends; only the
        // title differs between "my" and "TA".
        if (tp == FenxiType.MYFENXI) {
            tv.setText("我的粉丝");
            url = getResources().getString(R.string.myfans) + userid;
        }
        if (tp == FenxiType.MYGUANZHU) {
            tv.setText("我关注的");
            url = getResources().getString(R.string.myfirends) + userid;
        }
        if (tp == FenxiType.TAFENXI) {
            tv.setText("TA的粉丝");
            url = getResources().getString(R.string.myfans) + userid;
        }
        if (tp == FenxiType.TAGUANZHU) {
            url = getResources().getString(R.string.myfirends) + userid;
            tv.setText("TA关注的");
        }
        lv = (ListView) findViewById(R.id.lv_my_guanzhu);
        // 开始是不着急显示的，因为中间有加载
        lv.setVisibility(View.INVISIBLE);
        iv_loading = (ImageView) findViewById(R.id.iv_guanzhu_loading);
        // Must be added before setAdapter runs in onPostExecute for the footer to appear on older
        // list views.
        lv.addFooterView(footerParent);
        lv.setOnScrollListener(this);
        initLv();
    }

    private void initLv() {
        ImageButton btgoback = (ImageButton) findViewById(R.id.bt_my_guanzhu_back);
        btgoback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGuanzhuActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        initData();
        et = (EditText) findViewById(R.id.editText1);
        findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyGuanzhuActivity.this, SearchFirendsActivity.class);
                i.putExtra("key", et.getText().toString());
                startActivity(i);
            }
        });
    }

    /**
     * Assigned in onCreate before the first task runs; doInBackground reads it from the background
     * thread.
     */
    private String url;
    LinearLayout footerParent;
    private ImageView iv_loading;

    private void initData() {
        new InitDataTask().execute();
    }

    /**
     * 异步去获取数据
     */
    public class InitDataTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Raw response body, written in doInBackground and read in onPostExecute.
         */
        private String text = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i("请求路径", url);
            NameValuePair npage = new BasicNameValuePair("pageIndex", ""
                    + page);
            NameValuePair npagesize = new BasicNameValuePair("pageSize", "20");
            // The viewer's uid is sent when this is the viewer's own list, or when a login has not
            // timed out; otherwise only the paging fields are posted.
            if (my) {
                NameValuePair np = new BasicNameValuePair("uid",
                        CommonConfig.globalInfo.getUid());
                text = CustomHttpClientConnection.PostFromWebByHttpClient(
                        MyGuanzhuActivity.this, url, np, npage, npagesize);
            } else {
                if (!CommonConfig.globalInfo.timeOut()) {
                    NameValuePair np = new BasicNameValuePair("uid",
                            CommonConfig.globalInfo.getUid());
                    text = CustomHttpClientConnection.PostFromWebByHttpClient(
                            MyGuanzhuActivity.this, url, np, npage, npagesize);
                } else {
                    text = CustomHttpClientConnection.PostFromWebByHttpClient(
                            MyGuanzhuActivity.this, url, npage, npagesize);
                }
            }
            Log.i("粉丝信息", "" + text);
            // Always true, so failures show up only as a null or empty text in onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The loading image and list switch state before the empty check, so a failed
                // request still reveals the list, showing an empty one on the first load.
                iv_loading.setVisibility(View.INVISIBLE);
                lv.setVisibility(View.VISIBLE);
                if (isLoading) {
                    isLoading = false;
                }
                tvshow.setText(R.string.refresh_tips);
                if (text == null || "".equals(text)) {
                    return;
                }
                // pages[0] becomes the next request's page index and pages[1] the limit that both
                // load triggers check.
                int[] pages = JSONHelper.getPageAndRecords(text);
                page = pages[0];
                totalPage = pages[1];
                List<GuanZhu> listst = JSONHelper.getGuanzhus(text);
                if (lists != null) {
                    // 本次加载不足一页时隐藏底部加载栏
                    if (listst.size() < 20) {
                        footer.setVisibility(View.GONE);
                    } else {
                        footer.setVisibility(View.VISIBLE);
                    }
                    Iterator<GuanZhu> it = listst.iterator();
                    while (it.hasNext()) {
                        GuanZhu gz = it.next();
                        lists.add(gz);
                    }
                }
                // The adapter is built once around lists; later pages mutate the same list and
                // only notify it.
                if (ada == null) {
                    ada = new GuanZhuItemAdapter(MyGuanzhuActivity.this,
                            R.layout.my_guanzhu_item,
                            R.id.tv_my_guanzhu_username, lists);
                    lv.setAdapter(ada);
                } else {
                    ada.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Renders each row and also serves as the click listener for every row's follow button, so the
     * button's own text and tag carry the row state.
     */
    public class GuanZhuItemAdapter extends ArrayAdapter<GuanZhu> implements
            OnClickListener, NoticeOKInterface {
        private Context context = null;
        private List<GuanZhu> objects;

        public GuanZhuItemAdapter(Context context, int resource,
                                  int textViewResourceId, List<GuanZhu> objects) {
            super(context, resource, textViewResourceId, objects);
            this.context = context;
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; the click listeners capture this row's GuanZhu
            // and avatar view.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.my_guanzhu_item, null);
            final GuanZhu gz = getItem(position);
            final ImageView iv = (ImageView) view
                    .findViewById(R.id.iv_my_guanzhu_item);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = null;
                    // A logged-in viewer tapping their own avatar opens MyActivity; any other
                    // user, or a viewer not logged in, opens TaActivity.
                    if (CommonConfig.globalInfo != null && !CommonConfig.globalInfo.timeOut()) {
                        if (CommonConfig.globalInfo.getUid().equals(gz.getUid())) {
                            it = new Intent(MyGuanzhuActivity.this, MyActivity.class);
                            it.putExtra("uid", gz.getUid());
                            it.putExtra("my", true);
                        } else {
                            it = new Intent(MyGuanzhuActivity.this, TaActivity.class);
                            it.putExtra("uid", gz.getUid());
                            it.putExtra("my", false);
                        }
                    } else {
                        it = new Intent(MyGuanzhuActivity.this, TaActivity.class);
                        it.putExtra("uid", gz.getUid());
                        it.putExtra("my", false);
                    }
                    it.putExtra("nick", gz.getUsername());
                    startActivity(it);
                }
            });
            ImageView ivc = (ImageView) view.findViewById(R.id.imageView1);
            ivc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Messaging needs a live login; otherwise LoginActivity opens instead.
                    if (CommonConfig.globalInfo.timeOut()) {
                        Intent i = new Intent(MyGuanzhuActivity.this, LoginActivity.class);
                        startActivity(i);
                    } else {
                        Intent it = new Intent(MyGuanzhuActivity.this,
                                MyMsgActivity.class);
                        it.putExtra("uid", gz.getUid());
                        it.putExtra("pic", gz.getPic());
                        it.putExtra("nick", gz.getUsername());
                        startActivity(it);
                    }
                }
            });
            // The loaded avatar, or the nopic fallback when loading yields null, is stored on the
            // GuanZhu, so rebuilt rows skip the remote load.
            if (gz.getDrawable() == null) {
                rih.loadImage(gz.getPic(), true, new NoticeOKInterface() {
                    @Override
                    public void ShowOk(Object obj) {
                        Drawable dw = (Drawable) obj;
                        if (dw != null) {
                            iv.setImageDrawable(dw);
                            gz.setDrawable(dw);
                        } else {
                            Drawable dw1 = getResources().getDrawable(R.drawable.nopic);
                            iv.setImageDrawable(dw1);
                            gz.setDrawable(dw1);
                        }
                    }
                });
            } else {
                iv.setImageDrawable(gz.getDrawable());
            }
            TextView username = (TextView) view.findViewById(R.id.tv_my_guanzhu_username);
            username.setText(gz.getUsername());
            TextView detail = (TextView) view.findViewById(R.id.tv_my_guangzhu_detail);
            detail.setText("粉丝 " + gz.getFenxicount() + "   关注 " + gz.getGuanzhucount());
            Button bt = (Button) view.findViewById(R.id.bt_my_guanzhu_cancel);
            // In the viewer's followed list every row shows the unfollow label; other lists read
            // status 2 as already followed.
            if (tp == FenxiType.MYGUANZHU) {
                bt.setText("取消关注");
            } else {
                if (gz.getStatus() == 2) {
                    bt.setText("取消关注");
                    bt.setTextColor(context.getResources().getColor(R.color.cdark_gray));
                } else {
                    bt.setText("加关注");
                    bt.setTextColor(context.getResources().getColor(R.color.light_red));
                }
            }
            // The tag holds the row's uid, since onClick is shared by all rows and has no other
            // way to tell them apart.
            bt.setOnClickListener(this);
            bt.setTag(gz.getUid());
            return view;
        }

        @Override
        public void onClick(View v) {
            // Only the viewer's own list may change follows; in any other list the tap only shows
            // a refusal toast.
            if (!my) {
                Toast.makeText(MyGuanzhuActivity.this, "对不起，你无权限操作", 1000).show();
                return;
            }
            final Button bt = (Button) v;
            final String text = bt.getText().toString();// 如果这是取消关注
            String url;
            // The button's current label picks the request: the unfollow label calls firenddis and
            // any other label calls firendcreate.
            if ("取消关注".equals(text)) {
                url = v.getResources().getString(R.string.firenddis);
            } else {
                url = v.getResources().getString(R.string.firendcreate);
            }
            // CustomGuanzhuTask receives the url, the list owner's userid and the tapped row's
            // uid. On success the callback flips the label and colour, so the next tap sends the
            // opposite request. The row's GuanZhu status is left unchanged, so a rebuilt row shows
            // its old label.
            new CustomGuanzhuTask(new NoticeOKInterface() {

                @Override
                public void ShowOk(Object obj) {
                    boolean b = (Boolean) obj;
                    if (b) {
                        bt.setText("取消关注".equals(text) ? "加关注"
                                : "取消关注");
                        if ("加关注".equals(bt.getText().toString())) {
                            bt.setTextColor(context.getResources().getColor(
                                    R.color.light_red));
                        } else {
                            bt.setTextColor(context.getResources().getColor(
                                    R.color.cdark_gray));
                        }
                    }
                }
            }, MyGuanzhuActivity.this).execute(url, userid, bt.getTag().toString());

        }

        @Override
        public void ShowOk(Object obj) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Loads more only when scrolling stops with the final position visible after an upward swipe.
     * getCount includes the footer, so the footer itself must be on screen.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (isCan) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (page > totalPage) {
                        // The "no more data" toast appears only while the footer is still shown,
                        // not after a short page has hidden it.
                        if (footer.getVisibility() == View.VISIBLE) {
                            Toast.makeText(MyGuanzhuActivity.this, "无更多数据", 100).show();
                        }
                    } else {
                        if (!isLoading) {
                            new InitDataTask().execute();
                            tvshow.setText(R.string.refreshing_tips);
                            isLoading = true;
                        } else {
                            Toast.makeText(MyGuanzhuActivity.this, "已经在加载了",
                                    100).show();
                        }
                    }
                }
            }
        }
    }
}
