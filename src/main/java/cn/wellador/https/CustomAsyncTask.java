/*
 * Posts form pairs in the background and turns the response into a LoginInfo through JSONHelper,
 * using the type given at construction. It then hands that object to the callback on the UI
 * thread.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.wellador.entity.LoginInfo;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;

import org.apache.http.NameValuePair;

/**
 * 自定义异步访问
 */
public class CustomAsyncTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private NoticeOKInterface interf;
	private LoginInfo info;
	private int type;

	public CustomAsyncTask(Context context, NoticeOKInterface interf,
			String url, int type) {
		super();
		this.type = type;
		this.url = url;
		this.context = context;
		this.interf = interf;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(NameValuePair... nvps) {
		String msg = CustomHttpClientConnection.PostFromWebByHttpClient(
				context, url, nvps);
		Log.i("解密信息", "" + msg);
		// 解析json串
		info = JSONHelper.getLoginInfo(msg, type);
		// Always true, so onPostExecute delivers whatever getLoginInfo produced, even when the
		// post returned null.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			interf.ShowOk(info);
		}
	}

}
