/*
 * Splash screen: it initializes the push SDK's MessageManager, plays the alpha animation on the
 * layout, and writes a QR image of the app download address during onCreate. When the animation
 * ends it deletes cached files, then after 500 ms opens MainActivity with the launch extras and
 * finishes.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.wellador.config.CommonConfig;
import cn.wellador.tools.CreateGoodQRImage;

import com.igexin.slavesdk.MessageManager;

import java.io.File;

public class FlashActivity extends Activity {

	private Handler mHandler = new Handler();
	private boolean isgoto = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 个推SDK初始化
		MessageManager.getInstance().initialize(this.getApplicationContext());
		// 个推相关处理结束

		
		View view = View.inflate(this, R.layout.activity_flash, null);
		setContentView(view);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		
		createErWei();
		
		// 动画结束后跳转主界面
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				remove();
				mHandler.postDelayed(new Runnable() {
					// Runs on the main thread 500 ms after the animation ends; isgoto was already
					// set by createErWei in onCreate, so the wait loop ends at once.
					public void run() {
						// 等待二维码生成完成
						while(!isgoto){
							
						}
						
						Intent i = new Intent(FlashActivity.this,MainActivity.class);
						// Forwards the uid and my extras from the launching intent, such as a
						// shortcut's, to MainActivity; my defaults to false.
						String uid =getIntent().getStringExtra("uid");
						boolean my  =getIntent().getBooleanExtra("my", false);
						i.putExtra("my", my);
						i.putExtra("uid", uid);
						Log.i("快捷方式uidFlash", uid+"");
						startActivity(i);
						finish();
					}
				}, 500);
			}
		});
	}
	/** 删除之前的商品二维码、店铺二维码和头像 **/
	private void remove() {
		// Deletes the direct entries of each folder under getFilesDir(); a folder that does not
		// exist is skipped.
		String dirurl = getFilesDir().getAbsolutePath();
		//需要清理的目录
		//清理商品二维码
		String dirurlerwei = dirurl+CommonConfig.ERWEI_PATH;
		File ferwei = new File(dirurlerwei);
		if(ferwei.exists()){
			File[] files = ferwei.listFiles();
			for(File f:files){
				f.delete();
				Log.i("删除商品二维码", f.getAbsolutePath());
			}
		}
		//清理店铺唯一二维码
		String dirurldianuerwei = dirurl+CommonConfig.ERWEI_DIANPU_PATH;
		File dianperwei = new File(dirurldianuerwei);
		if(dianperwei.exists()){
			File[] files = dianperwei.listFiles();
			for(File f:files){
				f.delete();
				Log.i("删除店铺二位", f.getAbsolutePath());
			}
		}
		//清理头像
		String drirtouxiang = dirurl+CommonConfig.ERWEI_DIANPU_PATH;
		File ftouxiang = new File(drirtouxiang);
		if(ftouxiang.exists()){
			File[] files = ftouxiang.listFiles();
			for(File f:files){
				f.delete();
				Log.i("头像", f.getAbsolutePath());
			}
		}
	}

	/** 生成应用下载地址二维码 **/
	private void createErWei() {
		// Asks CreateGoodQRImage for a 300x300 QR of the apploadurl string, named myname.jpg and
		// placed under CONFIG_FILE_PATH.
		CreateGoodQRImage imageCreate = new CreateGoodQRImage("myname.jpg",this);
		imageCreate.setQR_HEIGHT(300);
		imageCreate.setQR_WIDTH(300);
		// 要转换的地址或字符串
		imageCreate.createQRImage(getResources().getString(R.string.apploadurl),CommonConfig.CONFIG_FILE_PATH);
		isgoto = true;
	}

}
