/*
 * Loads images from URLs on background threads and delivers them on the thread that called
 * loadImage, keeping loaded drawables in a synchronized map keyed by URL string. Each miss starts
 * a new thread that downloads and decodes, then posts the drawable, or null on any error, to a
 * Handler created on the calling thread, so loadImage must be called from a thread with a Looper,
 * normally the UI thread. The ImageView variants set the image themselves; the callback variant
 * only notifies and may shrink large images.
 */
package cn.wellador.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**用于远程小图,处理完成决定是否加入本地cache**/
public class RemoteImgHelper {
	// 图片缓存：URL是键，Drawable是值
	private Map<String, Drawable> cache = Collections.synchronizedMap(new HashMap<String, Drawable>());

	
	public void clear(){
		cache.clear();
	}
	// 加载远程图片
	public void loadImage(ImageView imageView, String urlString,RemoteCallBack cback) {
		loadImage(imageView, urlString, true, cback);
	}

	// 加载远程图片
	public void loadImage(final ImageView imageView, final String urlString,boolean useCache,final RemoteCallBack cback) {
		if (useCache && cache.containsKey(urlString)) {
			imageView.setImageDrawable(cache.get(urlString));		
			if(cback!=null){//回调
				cback.Show(null, cache.get(urlString));
			}
		} else {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageDrawable((Drawable) message.obj);
					if(cback!=null){
						cback.Show(null, message.obj);
					}
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Drawable drawable = null;
					try {
						drawable = Drawable.createFromStream(download(urlString), "src");
						
						if (drawable != null) {
							// Here every successful download is cached, whatever useCache said,
							// and with no size limit.
							cache.put(urlString, drawable);
						}
					} catch (Exception e) {
						drawable = null;
					}
					// A null drawable still goes to the handler, so the ImageView is cleared and
					// the callback receives null.
					Message msg = handler.obtainMessage(1, drawable);
					handler.sendMessage(msg);
				}
			};

			new Thread(runnable).start();
		}
	}
	
		// 加载远程图片并通过回调返回,大于35K的图片压缩后返回
		public void loadImage(final String urlString,final boolean useCache,final NoticeOKInterface interf){
		   if (useCache&&  cache.containsKey(urlString)) {
			  Log.i("获取到缓存", urlString);
			  interf.ShowOk(cache.get(urlString));		
		   }else{
			    final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					    if(message.obj==null){
					    	 interf.ShowOk(null);	
					    }else{
					    	interf.ShowOk(message.obj);	
					    	  // Caching happens here on the handler thread, only when useCache is
					    	  // set and the map holds 15 or fewer keys, so this path stops adding
					    	  // once the map reaches 16.
					    	  if(useCache&&cache.keySet().size()<=15&&!cache.containsKey(urlString)){
					    		  Log.i("加到缓存", urlString);
					    		  cache.put(urlString, (Drawable) message.obj);//用于缓存
					    	  }  
					    }
					 }
			   };
			   Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Drawable drawable = null;
						try {
							 Log.i("图片路径",urlString+"");
							   InputStream is=download(urlString);
							   // available() is divided by 1000 with integer division: 36000 bytes
							   // gives 36 and is recompressed as JPEG at quality 50, while 35999
							   // bytes gives 35 and is decoded as is.
							   if(is.available()/1000>35){//大于35K
								   Log.i("大约35k",(is.available()/1000)+"");
								   Bitmap bitmap=BitmapFactory.decodeStream(is);
								   ByteArrayOutputStream baos=new ByteArrayOutputStream();
								   bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
								   drawable=Drawable.createFromStream(new ByteArrayInputStream(baos.toByteArray()),"src");
							   }else{
								   drawable = Drawable.createFromStream(is,"src");
							   }
							  
						}catch (Exception e) {
							drawable = null;
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage(1, drawable);
						handler.sendMessage(msg);
					}
				};
		         new Thread(runnable).start();
		     }
		   }
	
		// 从指定URL下载图片
		private InputStream download(String urlString) throws MalformedURLException,IOException {
				URL url = new URL(urlString);
				return (InputStream) url.getContent();
		}
}
