package cn.wellador.tabhost;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.tools.LoginInfoKeeper;

/** Logins, server calls that set up data, and the tabs of MainActivity, for the social tests. */
class Social {
	/** Keeps a login the way the app does; the next launch reads it. */
	static void login(String uid, String name) {
		CommonConfig.globalInfo = null;
		CommonConfig.isRefresh = false;
		CommonConfig.isShare = false;
		LoginInfo li = new LoginInfo();
		li.setUid(uid);
		li.setScreen_name(name);
		li.setPic("http://127.0.0.1:8866/pic/orange.png");
		li.setPic_path(uid + ".jpg");
		LoginInfoKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), li);
	}

	/** Posts name/value pairs to the server stand-in, as the app does. */
	static String post(String path, String... kv) {
		NameValuePair[] p = new NameValuePair[kv.length / 2];
		for (int i = 0; i < p.length; i++) p[i] = new BasicNameValuePair(kv[2 * i], kv[2 * i + 1]);
		return CustomHttpClientConnection.PostFromWebByHttpClient(null, "http://127.0.0.1:8866/" + path, p);
	}

	/** A new user; gives its id. */
	static String user(String name) throws Exception {
		return new JSONObject(post("usercreate", "name", name, "password", "123456")).getString("id");
	}

	/** A new user with n goods of its own; gives its id. */
	static String seller(String name, int n) throws Exception {
		String me = user(name);
		for (int i = 0; i < n; i++) {
			post("productuplaodurl", "uid", me, "data", "{title:'G" + i + "',price:'9',returnPrice:'0',num:'1',photos:[{img:'x.png'}]}");
		}
		return me;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Launches the app and checks the tab's radio button; gives the tab's activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(int button, String tag) {
		MainActivity main = App.launch();
		main.findViewById(button).performClick();
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/** Launches the app and opens the MY tab's messages: the conversations list. */
	static MsgListActivity messages() {
		MyActivity my = tab(R.id.button4, "MY");
		my.findViewById(R.id.bt_my_mess).performClick();
		return App.open(App.nextStarted());
	}

	/** Waits until a list holds n items (headers and footers included). */
	static void count(AbsListView lv, int n) {
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	/** A profile's name and its like, share, following and fan counts. */
	static String counts(Activity a) {
		return text(a, R.id.tv_my_username) + " " + text(a, R.id.tv_my_like) + " " + text(a, R.id.tv_my_fenxiang) + " "
				+ text(a, R.id.tv_my_guanzhu) + " " + text(a, R.id.tv_my_fenxi);
	}

	/** The view a list shows at a position: a header or footer itself, else a new row. */
	static View item(AbsListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The shown row of a list at an adapter position, once laid out. */
	static View row(AbsListView lv, int position) {
		App.waitFor(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}
}
