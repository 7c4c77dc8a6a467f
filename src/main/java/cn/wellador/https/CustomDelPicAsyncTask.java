/*
 * Posts a delete request in the background and passes the raw response text to the callback. The
 * Boolean result only records whether a response arrived: onPostExecute ignores it and calls
 * ShowOk with the text, which is null when nothing came back.
 */
package cn.wellador.https;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;

public class CustomDelPicAsyncTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private NoticeOKInterface interf;
	private Dialog d = null;
	private String text;

	public CustomDelPicAsyncTask(Context context, String url, NoticeOKInterface interf) {
		super();
		this.context = context;
		this.url = url;
		this.interf = interf;
		}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		}

	@Override
	protected Boolean doInBackground(NameValuePair... nvps) {
		text = CustomHttpClientConnection.PostFromWebByHttpClient(
				context, url, nvps);
		Log.i("删除", ""+text);
		if (text==null) {
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		interf.ShowOk(text);
	}

}
