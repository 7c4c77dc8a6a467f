/*
 * Shares a webpage to WeChat through the SDK's IWXAPI: in the background it downloads the preview
 * image, scales it to a thumbnail, wraps the title, description, link and thumbnail in a media
 * message and sends it as a request for the given scene. All inputs come through the constructor,
 * and the execute arguments are not read. onPostExecute does nothing with the result.
 */
package cn.wellador.https;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.wellador.tabhost.R;
import cn.wellador.tools.FileHelper;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**分享网页到微信**/
public class WeiXinSharePage extends AsyncTask<String, Void, Boolean>{
  private IWXAPI api;
  private Context context;
  private String title;
  private String descript;
  private String imgurl;
  private String url;
  private int scene;
  private InputStream is=null;
  public WeiXinSharePage(IWXAPI api,String title,String descript,String url,String imgurl,int scene,Context context){
	   this.api=api;
	   this.descript=descript;
	   this.imgurl=imgurl;
	   this.url=url;
	   this.title=title;
	   this.context=context;
	   this.scene=scene;
  }
  
	@Override
	protected void onPostExecute(Boolean result) {

	}
	private String buildTransaction(final String type) {
		// Gives a transaction id made of the type followed by the current millisecond count, or
		// the count alone for a null type.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	@Override
	protected void onPreExecute() {
		Log.i("图片链接",imgurl );	
	}
	@Override
	protected Boolean doInBackground(String... arg0) {
			 try {
				   is= new URL(imgurl).openStream(); 
				   Bitmap bmp = BitmapFactory.decodeStream(is);
				   WXWebpageObject webpage = new WXWebpageObject();
	                     webpage.webpageUrl = url;
			    	 WXMediaMessage msg = new WXMediaMessage(webpage);
			        msg.title = title;
			        msg.description = descript;
			        if(bmp==null){
			        	// If the download decodes to no bitmap, a bundled drawable stands in so
			        	// the message still gets a thumbnail.
			        	bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.weiwei_desk1);//空置空图片
			        }
			        // The thumbnail is forced to 150 by 150 pixels regardless of aspect ratio. The
			        // source bitmap is recycled right after, unless it already was 150 by 150 and
			        // scaling handed it back as the thumbnail, so it must not be used below.
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			        if(thumbBmp!=bmp){
			        	bmp.recycle();
			        }
			        msg.thumbData = FileHelper.bmpToByteArray(thumbBmp, true);  // 设置缩略图

			        SendMessageToWX.Req req = new SendMessageToWX.Req();
			        req.transaction =buildTransaction("webpage");
			        req.message =msg;
			        req.scene = scene;
			              api.sendReq(req);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// True once the image stream has opened, since is is set first; a malformed URL or a
			// failed open leaves it null and gives false.
			return is!=null;
	}
}
