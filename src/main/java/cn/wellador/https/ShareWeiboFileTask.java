/*
 * Posts fields to a share URL through the client's file-posting call in the background, judges the
 * JSON reply and toasts the outcome.
 */
package cn.wellador.https;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareWeiboFileTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private Dialog d=null;
	/**
	 * Builds a "sharing" dialog here; onPostExecute cancels it before showing the toast.
	 */
	public ShareWeiboFileTask(String url,Context context){
		this.url=url;
		this.context=context;
		AlertDialog.Builder b=new AlertDialog.Builder(context);
        b.setMessage("正在分享中...");
        d=b.create();
	}
	@Override
	protected Boolean doInBackground(NameValuePair... arg0) {
		 String text=CustomHttpClientConnection.PostFromWebByHttpClientFile(context, url, arg0);
		 Log.i("微博分享结构", text+"");
		 if(text==null) return false;
		 else{
			 try {
				JSONObject json=new JSONObject(text);//返回含error即失败
				// Any reply that parses as JSON and has no "error" key is success; a null reply or
				// one that fails to parse is failure.
				if(json.has("error")) return false;
				else  return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return  false;
			}
		 }
	}
	@Override
    protected void onPostExecute(Boolean result) {
		 d.cancel();
		if(result)  Toast.makeText(context,"分享成功，希望你再接再厉哦", 1000).show();
		else  Toast.makeText(context,"分享微博失败，请稍后再试", 1000).show();
	}    
	
 
}
