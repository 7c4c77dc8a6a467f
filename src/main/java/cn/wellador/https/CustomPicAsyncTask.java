/*
 * Posts name-value pairs to a URL off the UI thread behind a "processing" dialog and passes the
 * raw response text to the callback. The dialog is built in the constructor, shown before the post
 * and cancelled after the callback runs.
 */
package cn.wellador.https;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;

public class CustomPicAsyncTask extends AsyncTask<NameValuePair, Void, Boolean> {
	private Context context;
	private String url;
	private String text;//返回文字;
	private NoticeOKInterface interf;
	private Dialog d=null;
	public CustomPicAsyncTask(Context context,String url,NoticeOKInterface inf){
		this.context=context;
		this.url=url;
        this.interf=inf;  
        AlertDialog.Builder b=new AlertDialog.Builder(context);
        b.setMessage("正在处理...");
        d=b.create();
	}
	@Override
	protected Boolean doInBackground(NameValuePair... arg0) {
		 // Kept in a field because onPostExecute ignores the Boolean and forwards this text, which
		 // is null when the post failed.
		 text=CustomHttpClientConnection.PostFromWebByHttpClient(context, url, arg0);
		 if(text==null) return false;
		 else return true;
	}
	@Override
    protected void onPostExecute(Boolean result) {
		  interf.ShowOk(text);//传递返回的记录
		  d.cancel();//关闭等待窗口
	}    
	@Override
    protected void onPreExecute() {  
        super.onPreExecute();  
        d.show();//显示等待窗口
	} 
 
}
