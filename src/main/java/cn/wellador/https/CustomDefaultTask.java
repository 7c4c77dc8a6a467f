/*
 * Stores a context and URL for an AsyncTask whose background step makes no request and returns
 * null; it defines no pre- or post-execute handling.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

public class CustomDefaultTask extends AsyncTask<NameValuePair, Integer , Boolean>{

	private String url;
	private Context context;
	public CustomDefaultTask(Context context, String url) {
		super();
		this.context = context;
		this.url = url;
		}
	
	@Override
	protected Boolean doInBackground(NameValuePair... params) {
		return null;
	}
}
