/*
 * Shows the QR code image stored for the user given by the "uid" intent extra, and shares it to
 * Sina Weibo or WeChat. onCreate must run before any click: it creates and registers the WeChat
 * API object, resolves the image path and decodes the bitmap. onClick then reuses those fields for
 * each share button.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import cn.wellador.tools.AccessTokenKeeper;
import cn.wellador.tools.FileHelper;
import cn.wellador.tools.WeiXinWeiBoTools;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 我的二维码
 */

public class MyErweiActivity extends Activity implements OnClickListener {


    /**
     * Stays null when FileHelper returns no path, so the Weibo share then receives a null bitmap.
     */
    private Bitmap bitmap;
    private String picturePath = "";
    private String myurl = "http://m.shop.example/home/index?uid=";
    // 微信
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myerwei);
        ImageView iv=(ImageView) findViewById(R.id.imageView1);
        ImageView ivweibo=(ImageView) findViewById(R.id.iv_erwei_weibo);
        ivweibo.setOnClickListener(this);
        findViewById(R.id.iv_erwei_weixin).setOnClickListener(this);
        findViewById(R.id.iv_erwei_weibo_pengyouquan).setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);
        // The same app id must be passed to both createWXAPI and registerApp before sendImagePath
        // can use this api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The file name is the uid plus ".jpg", so uid "42" resolves to "42.jpg" under
        // FileHelper's QR code folder.
        picturePath= FileHelper.getErweiDianpuPath(this,getIntent().getStringExtra("uid")+".jpg");
        myurl=myurl+getIntent().getStringExtra("uid");
        if(picturePath!=null){
            bitmap = BitmapFactory.decodeFile(picturePath);
            iv.setImageBitmap(bitmap);
            Log.i("二维码路径", picturePath);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_erwei_weibo:
                // Sharing needs a stored, still valid Weibo token; otherwise the user is sent to
                // WBAuthActivity and must tap again after authorising.
                if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
                    WeiXinWeiBoTools.ShareToSinaWeibo(this, bitmap);
                }else{
                    Intent in=new Intent(this,WBAuthActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.iv_erwei_weixin:
                // Passes the file path, not the bitmap; this button also closes the screen after
                // sending, unlike the other WeChat button, which passes 1 instead of 0 as the last
                // argument.
                WeiXinWeiBoTools.sendImagePath(api, "快来看看，我有随身的店铺了-因为我有掌上小店 ,也值得你拥有","快来看看，我有随身的店铺了-因为我有掌上小店 ,也值得你拥有", picturePath, 0);
                this.finish();
                break;
            case R.id.iv_erwei_weibo_pengyouquan:
                WeiXinWeiBoTools.sendImagePath(api, "快来看看，我有随身的店铺了","快来看看，我有随身的店铺了", picturePath, 1);
                break;
            case R.id.imageView2:
                this.finish();
                break;
        }
    }



}
