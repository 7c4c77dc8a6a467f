/*
 * Toggles a follow relation by posting uid and createid to the given URL in the background. The
 * reply is then parsed on the UI thread, and its success flag is passed to the callback.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加关注/取消关注异步任务
 */
public class CustomGuanzhuTask extends AsyncTask<String, Void, Boolean> {
	private NoticeOKInterface interf;
	private Context context;
	private String text;

	public CustomGuanzhuTask(NoticeOKInterface interf, Context context) {
		super();
		this.interf = interf;
		this.context = context;
		}
	@Override
	protected Boolean doInBackground(String... strs) {
		// Arguments are read by position: URL, logged-in user id, target id; fewer than three
		// strings fails here.
		String url = strs[0];
		String uid = strs[1];
		String createid = strs[2];
		Log.i("请求的路径", url);
		Log.i("登陆用胡", uid);
		Log.i("被取消的", createid);
		
		NameValuePair nvpid = new BasicNameValuePair("uid", uid);
		NameValuePair nvpcid = new BasicNameValuePair("createid", createid);
		text = CustomHttpClientConnection.PostFromWebByHttpClient(
				context, url, nvpid, nvpcid);
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Log.i("加关注取消关注返回值", text+"");
			// A null or empty reply makes no callback at all, and unparseable JSON reports false.
			if (text != null && !"".equals(text)) {
				try {
					JSONObject obj = new JSONObject(text);
					interf.ShowOk(obj.getBoolean("success"));
				} catch (JSONException e) {
					e.printStackTrace();
					interf.ShowOk(false);
	}
			}
}
	}
}
