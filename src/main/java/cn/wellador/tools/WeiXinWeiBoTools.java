/*
 * Shares text, images and web pages to WeChat, QQ, Tencent Weibo and Sina Weibo through their
 * SDKs, and runs the Tencent Weibo sign-in. Each WeChat sender wraps a media object in a
 * WXMediaMessage, adds a 200x200 thumbnail where there is an image, and passes a request tagged
 * with a time-based transaction to the given IWXAPI. Tencent Weibo takes two steps: auth stores
 * the token fields through the SDK's Util, then isTimeout and ShareToTWeibo read them back. Each
 * Sina Weibo sender creates and registers its own API object, checks that the app is installed,
 * and picks a message type by the app's API level.
 */
package cn.wellador.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import cn.wellador.https.ShareTWeiboTask;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeiXinWeiBoTools {

	/**
	 * Returns true only when the reported level is strictly above the constant; an equal level
	 * counts as unsupported.
	 */
	public static boolean isCanWXSceneTimeline(IWXAPI api){
	   if(api.getWXAppSupportAPI()>553779201){
		   return true;
	   }
	   return false;
	}
	
	private static WeiXinWeiBoTools tools = null ;

	public WeiXinWeiBoTools(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards. The class keeps
	 * no per-instance state and every share method is static, so sharing needs no instance.
	 */
	public static WeiXinWeiBoTools getInstance(){
		if(tools == null){
			
			tools = new WeiXinWeiBoTools();
		}
		return tools ;
	}
	 
	/**
	 * The text fills both the text object and the message description, and scene goes into the
	 * request unchanged. Always returns true once the request is handed to sendReq.
	 */
	public static  boolean sendText(IWXAPI api,String text,String title,String descript,int scene) {
		// 创建一个初始化一个WXTextObject对象，填写分享的文本内容
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene =  scene;
			// 调用api接口发送数据到微信
			api.sendReq(req);
			return true;
	}
	
	/**
	 * The image at path is decoded and scaled. The same scaled bytes serve as both the thumbnail
	 * and the image data. A missing or undecodable image sends nothing and returns false.
	 */
	public static  boolean sendImagePath(IWXAPI api,String title,String descript,String path,int wx_session){
		WXImageObject imgobj = new WXImageObject();
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgobj;
		msg.title =title;
		msg.description = descript;
		
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return false;
		}
		// The scale ignores the aspect ratio: a 400x200 photo is stretched into a 200x200 square.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		// The full-size bitmap is recycled here, after scaling, and is never read again, unless
		// it already was 200x200 and scaling handed it back as the thumbnail.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = FileHelper.bmpToByteArray(thumbBmp, true);
		
		imgobj.imageData = msg.thumbData;
		
		  SendMessageToWX.Req req = new SendMessageToWX.Req();
		  req.transaction = buildTransaction("img");
		  req.message = msg;
		  req.scene = wx_session;
		  api.sendReq(req);
		  return true ;
	
		}
	/**
	 * drawable must be a BitmapDrawable: another type fails the cast with ClassCastException, and
	 * null fails at getBitmap with NullPointerException.
	 */
	public static  boolean sendWebPage(IWXAPI api,String title,String descript,String url,Drawable drawable,int session,Context context){
		// 初始化一个WXWebpageObject对象
		WXWebpageObject obj = new WXWebpageObject();
			obj.webpageUrl = url;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(obj);
			msg.title = title;
			msg.description = descript;

			// 缩略图取自传入的drawable
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitsource = bd.getBitmap();
			Bitmap thumbbit = Bitmap.createScaledBitmap(bitsource, 200, 200,true);

			// The flag is false exactly when createScaledBitmap returned the drawable's own
			// bitmap, which it does when that bitmap already is 200x200. That bitmap still belongs
			// to the drawable, unlike a new scaled copy.
			msg.thumbData = FileHelper.bmpToByteArray(thumbbit, thumbbit != bitsource);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = session;
			api.sendReq(req);
		
			return true ;
	}
	
	
	/**
	 * Appends the current time in milliseconds to the type, so "img" at 1234 ms gives "img1234"
	 * and a null type gives "1234". Two calls with the same type in the same millisecond get equal
	 * IDs.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * The bundle goes to shareToQQ unchanged, and on completion the listener shows a toast on the
	 * passed activity.
	 */
	public static void doShareToQQ(Tencent tencent,final Activity context,Bundle bundle){
		tencent.shareToQQ(context, bundle, new IUiListener(){

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(JSONObject arg0) {
				
				Toast.makeText(context, "分享成功", 100).show();
			}

			@Override
			public void onError(UiError arg0) {
				
				
			}
			
		});
	
	}
	
	/**
	 * Registers the sign-in callbacks with AuthHelper, then starts sign-in. Toasts and stored
	 * tokens use the application context, while the Authorize activity is started from ct, the
	 * caller's context. A missing Weibo app and a version mismatch both fall back to that
	 * activity.
	 */
	public static void auth(long appid,String app_secket,final Context ct,final NoticeOKInterface interf){
		final Context context = ct.getApplicationContext();
		AuthHelper.register(context, appid, app_secket,
				new OnAuthListener() {


					public void onWeiBoNotInstalled() {
						Intent i = new Intent(ct, Authorize.class);//启动授权页
						ct.startActivity(i);
					}


					public void onWeiboVersionMisMatch() {
						Intent i = new Intent(ct, Authorize.class);
						ct.startActivity(i);
					}


					// A failure only shows a toast with the result code; interf is not called.
					public void onAuthFail(int result, String err) {
						Toast.makeText(context, "授权失败 : "+result, 1000).show();
					}

					// Saves the access token, expiry, open ID, key, an empty refresh token, the
					// configured app key as client ID and the sign-in time, then notifies interf
					// with null. isTimeout and ShareToTWeibo read ACCESS_TOKEN and OPEN_ID from
					// this store.
					public void onAuthPassed(String name, WeiboToken token) {
						Util.saveSharePersistent(
								context, "ACCESS_TOKEN",
								token.accessToken);
						Util.saveSharePersistent(context, "EXPIRES_IN",
								String.valueOf(token.expiresIn));
						Util.saveSharePersistent(context, "OPEN_ID",
								token.openID);
						Util.saveSharePersistent(context,
								"OPEN_KEY", token.omasKey);
						Util.saveSharePersistent(context,
								"REFRESH_TOKEN", "");
						Util.saveSharePersistent(context, "CLIENT_ID",
								Util.getConfig().getProperty("APP_KEY"));
						// Stored in whole seconds: 1234567 ms becomes "1234".
						Util.saveSharePersistent(context, "AUTHORIZETIME",
								String.valueOf(System.currentTimeMillis()/1000l));
					
						interf.ShowOk(null);
					}

				});
		AuthHelper.auth(ct, "");
	}
	
	/**
	 * Only checks that a non-empty ACCESS_TOKEN is stored, and returns false then. It returns true
	 * when the token is missing or empty or reading it throws; no stored time is compared.
	 */
	public static boolean isTimeout(Context context){
		boolean flag = true;
		try{
			String accessToken = Util.getSharePersistent(
					context.getApplicationContext(), "ACCESS_TOKEN");
			if(accessToken!= null && !"".equals(accessToken)){
				flag = false;
			}
		}catch(Exception ee){
		ee.printStackTrace();	
		}
		
		return flag ;
	}
	
	/**
	 * Reads the access token and open ID that auth stored, builds the form fields, and hands them
	 * to ShareTWeiboTask along with the URL from a string resource.
	 */
	public static void ShareToTWeibo(Context context,String content, String pic,HttpCallback callback) {

		String accessTcoken = Util.getSharePersistent(context, "ACCESS_TOKEN");

		String openid = Util.getSharePersistent(context, "OPEN_ID");

		String clientip = Util.getLocalIPAddress(context);
        clientip = "203.0.113.10";
        
		String oauth_consumer_key = Util.getConfig().getProperty("APP_KEY");
		oauth_consumer_key = "YOUR_TENCENT_WEIBO_APP_KEY";
		String oauth_version = "2.0";
		String scope = "all";
		String pic_url = pic;
		String format = "json";
		String url = context.getResources().getString(R.string.tweiboshare_pic);
		// 构造请求参数列表
		NameValuePair nvt = new BasicNameValuePair("accesstoken", accessTcoken);
		NameValuePair nvopenid = new BasicNameValuePair("openid", openid);
		NameValuePair nvp = new BasicNameValuePair("clientip", clientip);

		NameValuePair nvoauth_consumer_key = new BasicNameValuePair("appkey",
				oauth_consumer_key);
		NameValuePair nvauth_version = new BasicNameValuePair("oauth_version",
				oauth_version);
		NameValuePair nvscope = new BasicNameValuePair("scope", scope);

		NameValuePair nvformat = new BasicNameValuePair("format", format);

		String contentstr = content;
		// Text over 140 characters is cut to its first 130 plus "...": 150 characters become 133,
		// while exactly 140 is sent whole. A null content throws NullPointerException here.
		if (content.length() > 140)
			contentstr = content.substring(0, 130) + "...";
		NameValuePair nvcontent = new BasicNameValuePair("content",
				contentstr);

		NameValuePair nvpic = new BasicNameValuePair("pic_url", pic_url);


		ShareTWeiboTask t = new ShareTWeiboTask(url, context);

		t.execute(nvp, nvt,nvopenid, nvoauth_consumer_key,nvauth_version, nvscope,nvformat, nvcontent, nvpic);
	}


	/**
	 * Sends only when the Weibo app is installed and supports the share API; otherwise it shows a
	 * toast. The API object is created and registered again on every call, and pic is set as a
	 * file path on the image object.
	 */
	public static void ShareToSinaWeibo(Context context,String content, String pic) {
		
		 IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_WEIBO_APP_KEY");
		 mWeiboShareAPI.registerApp();
		 if(mWeiboShareAPI.isWeiboAppInstalled()&&mWeiboShareAPI.isWeiboAppSupportAPI()){

		 ImageObject imageObject = new ImageObject();
		 imageObject.imagePath = pic;
		 TextObject textObject = new TextObject();
		 textObject.text = content;
		 
		 // Above the fixed API level the image and text go together in a multi-message; at or
		 // below it a single message carries only the image object.
		 if (mWeiboShareAPI.getWeiboAppSupportAPI() > 10351 ) {
			    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			    weiboMessage.imageObject = imageObject;
			    weiboMessage.textObject = textObject;
			     // 2. 初始化从第三方到微博的消息请求
			    request.transaction = String.valueOf(System.currentTimeMillis());
			    request.multiMessage = weiboMessage;
			   
			     // 3. 发送请求消息到微博，唤起微博分享界面
			   mWeiboShareAPI.sendRequest(request);
			} else {
			     WeiboMessage weiboMessage = new WeiboMessage();
			    weiboMessage.mediaObject = imageObject;
			     // 2. 初始化从第三方到微博的消息请求
			      SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			      request.transaction = String.valueOf(System.currentTimeMillis());
			      request.message = weiboMessage;
			      // 3. 发送请求消息到微博，唤起微博分享界面
			      mWeiboShareAPI.sendRequest(request);
		 }
		 
		 
		 }else{
			 Toast.makeText(context, "没有安装客户端", 1000).show();
		 }
		
		
		
		
	}
	
	/**
	 * Image-only variant. The bitmap goes on the image object, and it uses the same install check
	 * and the same API-level choice between a multi-message and a single message.
	 */
	public static void ShareToSinaWeibo(Context context , Bitmap bit){
		 IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_WEIBO_APP_KEY");
		 mWeiboShareAPI.registerApp();
		 if(mWeiboShareAPI.isWeiboAppInstalled()&&mWeiboShareAPI.isWeiboAppSupportAPI()){

			 ImageObject imageObject = new ImageObject();
			 imageObject.setImageObject(bit);
			 if (mWeiboShareAPI.getWeiboAppSupportAPI() > 10351 ) {
				 WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				 weiboMessage.imageObject = imageObject;
					
					// 2. 初始化从第三方到微博的消息请求
				 request.transaction = String.valueOf(System.currentTimeMillis());
				 request.multiMessage = weiboMessage;
				   
					// 3. 发送请求消息到微博，唤起微博分享界面
				   mWeiboShareAPI.sendRequest(request);
				} else {
					WeiboMessage weiboMessage = new WeiboMessage();
				     weiboMessage.mediaObject = imageObject;
						// 2. 初始化从第三方到微博的消息请求
						SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.message = weiboMessage;
						// 3. 发送请求消息到微博，唤起微博分享界面
						mWeiboShareAPI.sendRequest(request);
			 }
		 }else{
			 Toast.makeText(context, "没有安装客户端", 1000).show();
		}
	}
	 
	/**
	 * Same flow as the path-based variant, but the image comes from bitmap; the single-message
	 * branch again carries only the image.
	 */
	public static void ShareToSinaWeibo(Context context,String content, Bitmap bitmap) {
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_WEIBO_APP_KEY");
		 mWeiboShareAPI.registerApp();
		 if(mWeiboShareAPI.isWeiboAppInstalled()&&mWeiboShareAPI.isWeiboAppSupportAPI()){

		 ImageObject imageObject = new ImageObject();
		 imageObject.setImageObject(bitmap);
		 TextObject textObject = new TextObject();
		 textObject.text = content;
		 
		 if (mWeiboShareAPI.getWeiboAppSupportAPI() > 10351 ) {
			    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			    weiboMessage.imageObject = imageObject;
			    weiboMessage.textObject = textObject;
			     // 2. 初始化从第三方到微博的消息请求
			    request.transaction = String.valueOf(System.currentTimeMillis());
			    request.multiMessage = weiboMessage;
			   
			     // 3. 发送请求消息到微博，唤起微博分享界面
			   mWeiboShareAPI.sendRequest(request);
			} else {
			     WeiboMessage weiboMessage = new WeiboMessage();
			    weiboMessage.mediaObject = imageObject;
			     // 2. 初始化从第三方到微博的消息请求
			      SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			      request.transaction = String.valueOf(System.currentTimeMillis());
			      request.message = weiboMessage;
			      // 3. 发送请求消息到微博，唤起微博分享界面
			      mWeiboShareAPI.sendRequest(request);
		 }
		 
		 
		 }else{
			 Toast.makeText(context, "没有安装客户端", 1000).show();
		 }
		
		
		
		
	}
	

}
