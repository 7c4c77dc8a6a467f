/*
 * Posts a form that edits profile or password data on a background thread and reports the outcome
 * on the UI thread. A "submitting" dialog is built in the constructor, shown in onPreExecute and
 * cancelled in onPostExecute. doInBackground posts through CustomHttpClientConnection, reads
 * success and message from the JSON reply, and records a failure text in error. onPostExecute then
 * shows that text, or on success calls interf with null, or shows a success toast when there is no
 * interf.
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

/**
 * 修改资料/密码：post 参数，返回 {success, message}。
 * 成功时调用 interf.ShowOk(null)(没有 interf 时提示修改成功)，失败时提示 message
 */
public class CustomModifyTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private NoticeOKInterface interf;
	private Dialog d = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible there.
	 */
	private String error = "系统忙，稍后再试";

	public CustomModifyTask(Context context, String url, NoticeOKInterface interf) {
		this(context, url);
		this.interf = interf;
	}

	/**
	 * Builds the dialog at once, so the context must be able to show one.
	 */
	public CustomModifyTask(Context context, String url) {
		this.context = context;
		this.url = url;
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage("正在提交...");
		d = b.create();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		d.show();
	}

	@Override
	protected Boolean doInBackground(NameValuePair... nvps) {
		// Runs off the UI thread; null means no response, a non-200 status or an exception.
		String text = CustomHttpClientConnection.PostFromWebByHttpClient(context, url, nvps);
		Log.i("修改结果", text + "");
		// A missing response keeps the default busy message.
		if (text == null) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(text);
			// A reply without a boolean success field throws and falls to the generic error below.
			if (obj.getBoolean("success")) {
				return true;
			} else {
				// Uses the server's message as the failure text; if message is absent the
				// exception path replaces it.
				error = obj.getString("message");
			}
		} catch (Exception e) {
			error = "系统出错了";
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog is closed before any result is shown, on both success and failure.
		d.cancel();
		if (!result) {
			Toast.makeText(context, error, 1000).show();
		} else if (interf != null) {
			interf.ShowOk(null);
		} else {
			Toast.makeText(context, "修改成功", 1000).show();
		}
	}
}
