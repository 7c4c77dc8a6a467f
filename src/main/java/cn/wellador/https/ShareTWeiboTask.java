/*
 * Posts form fields to a share URL in the background and toasts whether the share worked.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTWeiboTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	public ShareTWeiboTask(String url,Context context){
		this.url=url;
		this.context=context;
	}
	@Override
	protected Boolean doInBackground(NameValuePair... arg0) {
		 String text=CustomHttpURLConnection.PostFormFromWebByHttpURLConnection(context, url, arg0);
		 Log.i("微博腾讯分享结构", text+"");
		 if(text==null) return false;
		 else{
			 try {
				// Success means the reply parsed as JSON and has no "error" key; a null or
				// unparsable reply is failure, so any other JSON, even an empty object, counts as
				// success.
				JSONObject json=new JSONObject(text);//返回含error即失败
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
		if(result)  Toast.makeText(context,"分享成功，希望你再接再厉哦", 100).show();
		else  Toast.makeText(context,"分享微博失败，请稍后再试", 100).show();
	}    
	
 
}
