/*
 * Posts name-value pairs to a URL in the background and reads the reply as JSON whose boolean
 * "success" decides the outcome. On success the callback gets null; on failure a short toast
 * appears unless the four-argument constructor turned it off.
 */
package cn.wellador.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**采用异步httpclient post请求参数
 * 返回为boolean,失败或者成功**/
public class CustomPostTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private NoticeOKInterface interf;
	private boolean isshow=true;
	public CustomPostTask(Context context,NoticeOKInterface inf,String url){
		this.context=context;
		this.url=url;
        this.interf=inf;  
	}
	public CustomPostTask(Context context,NoticeOKInterface inf,String url,boolean isshow){
		this.context=context;
		this.url=url;
        this.interf=inf;
        this.isshow=isshow;
	}
	@Override
	protected Boolean doInBackground(NameValuePair... arg0) {
		    String text=CustomHttpClientConnection.PostFromWebByHttpClient(context, url, arg0);
		    boolean bf=false;
		    if(text==null) return false;
		    try {
		    	  Log.i("喜欢结构", text+"");
		    	  JSONObject json=new JSONObject(text);
		    	  // A reply that isn't JSON or lacks a boolean "success" throws and lands in the
		    	  // catch, so it counts as failure just like a null reply.
		    	  bf=json.getBoolean("success");
			} catch (Exception e) { 
				bf=false;
			}
		    return bf;
		 
	}
	@Override
    protected void onPostExecute(Boolean result) {
		//result 为Boolean,失败或者成功
		if(result) 	  interf.ShowOk(null);//表示提交成功
		else{
			if(isshow)
		     Toast.makeText(context,"提交失败", 100).show();
		}
	}    
	@Override
    protected void onPreExecute() {  
        super.onPreExecute(); 
	} 
}
