/*
 * Posts form pairs to a URL in the background while a progress dialog is shown, then reports
 * success or failure to a NoticeOKInterface. The dialog is built in the constructor, shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package cn.wellador.https;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CustomAddTask extends AsyncTask<NameValuePair, Void, Boolean> {
	String url;
	String text = "";
	NoticeOKInterface interf;
	Context context;
	Dialog d;
	/**
	 * Stays at this default when no response arrives. Otherwise it is replaced by the server's
	 * message or by a parse-error text.
	 */
	String error = "系统忙，稍后再试";

	public CustomAddTask(Context context, String url,
			NoticeOKInterface interf) {
		this.context = context;
		this.url = url;
		this.interf = interf;
		d = new AlertDialog.Builder(this.context).create();
		d.setTitle("正在提交请求");
			}	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		d.dismiss();
		// On failure the error text is toasted before ShowOk(false), so the caller does not need
		// to show a message of its own.
		if (result) {
			interf.ShowOk(true);
		} else {
			Toast.makeText(context, error, 1000).show();
			interf.ShowOk(false);
		}
	}
	
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		d.show();
		}
	
	@Override
	protected Boolean doInBackground(NameValuePair... nvps) {
		text = CustomHttpClientConnection.PostFromWebByHttpClient(context, url,
				nvps);
		if (text == null) {
			return false;
		} else {
			try {
				JSONObject obj = new JSONObject(text);
				if (obj.getBoolean("success")) {
					return true;
				} else {
					error = obj.getString("message");
				}
			} catch (Exception e) {
				error = "系统出错了";
				e.printStackTrace();
			}
	}
		return false;
	}
}
