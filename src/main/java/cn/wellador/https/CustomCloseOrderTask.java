/*
 * Sends an order-cancel request in the background behind a "正在取消..." dialog and reads the JSON
 * reply's success flag. Success calls ShowOk(null). Failure only shows a toast and never calls the
 * callback, so callers get no false result to react to.
 */
package cn.wellador.https;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CustomCloseOrderTask extends AsyncTask<NameValuePair, Void, Boolean> {

	String url;
	String text = "";
	NoticeOKInterface interf;
	Context context;
	private Dialog d = null;
	/**
	 * Default text for a null response. It is overwritten by the server message when success is
	 * false, or by a generic error when the reply cannot be parsed.
	 */
	String error = "系统忙，稍后再试";

	public CustomCloseOrderTask(Context context, String url, NoticeOKInterface interf) {
		this.context = context;
		this.url = url;
		this.interf = interf;
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage("正在取消...");
		d = b.create();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
			// The dialog is closed before either outcome is reported.
			d.cancel();
		super.onPostExecute(result);
		if (result) {
			interf.ShowOk(null);
		} else {
			Toast.makeText(context, error, 1000).show();
		}
	}
	
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		d.show();
	}
	
	@Override
	protected Boolean doInBackground(NameValuePair... nvps) {
		text = CustomHttpClientConnection.PostFromWebByHttpClient(context, url, nvps);
		Log.i("取消订单操作", ""+text);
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
