/*
 * Posts name/value pairs to one URL off the UI thread, then hands the raw reply text to the
 * NoticeOKInterface callback on the UI thread; a failed request passes null.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;

/**
 * 订单列表异步请求：post 参数，把返回的原文(失败为 null)交给 interf
 */
public class CustomOrderAsyncTask extends AsyncTask<NameValuePair, Void, String> {
	private Context context;
	private String url;
	private NoticeOKInterface interf;

	public CustomOrderAsyncTask(Context context, String url, NoticeOKInterface interf) {
		this.context = context;
		this.url = url;
		this.interf = interf;
	}

	@Override
	protected String doInBackground(NameValuePair... nvps) {
		String text = CustomHttpClientConnection.PostFromWebByHttpClient(context, url, nvps);
		// Appending "" makes a null reply log as the text null rather than handing null to Log.
		Log.i("订单列表", text + "");
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		interf.ShowOk(result);
	}
}
