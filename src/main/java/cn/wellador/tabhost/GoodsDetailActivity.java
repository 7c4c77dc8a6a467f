/*
 * Shows one product's detail page and lets the user like, buy, copy or share it. onCreate wires
 * the views, splits the "pid" extra and, when the network is up, starts GoodDetailTask and
 * GoodLikeFirendTask. GoodDetailTask parses the product into gd, appends its id to gurl, fills the
 * views, binds the photo gallery and then starts GoodsRelateTask, which needs gd. The first
 * gallery image to load is drawn into scaleBit together with a QR code for gurl. onClick handles
 * every button: the share buttons set scene and open a shared GoodsDetailTitleWindow, and its
 * btsok button sends the share for that scene.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodDetail;
import cn.wellador.entity.Goods;
import cn.wellador.entity.GuanZhu;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.https.CustomPostTask;
import cn.wellador.https.NetWorkHelper;
import cn.wellador.https.RemoteImgHelper;
import cn.wellador.https.WeiXinSharePage;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.interf.RemoteCallBack;
import cn.wellador.tools.AccessTokenKeeper;
import cn.wellador.tools.CreateGoodQRImage;
import cn.wellador.tools.JSONHelper;
import cn.wellador.tools.StringHelper;
import cn.wellador.tools.WeiXinWeiBoTools;
import cn.wellador.widgets.CustomGallery;
import cn.wellador.widgets.CustomSlideMenu;
import cn.wellador.windowsdialog.CopyDialog;
import cn.wellador.windowsdialog.CustomDialog;
import cn.wellador.windowsdialog.GoodsDetailTitleWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.component.PublishActivity;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is the click listener for its own buttons and is also passed to CopyDialog and
 * GoodsDetailTitleWindow when they are built; the ids from those windows (tv_d_copyname,
 * tv_d_copylink, btsok, btsc) are handled in the same switch in onClick.
 */
public class GoodsDetailActivity extends Activity implements  OnClickListener{
	private Button btaddcart,btbuy;
	private ImageView btlike;//喜欢按钮
	private CustomSlideMenu slideMenu;
	private ImageView ivpic;//商品所属用户的头像	
	/**
	 * Stays null until GoodDetailTask parses a reply, so most click handlers check it before using
	 * it.
	 */
	private GoodDetail gd ;//用于保存商品详细信息
	private TextView tvnum,tv_price,tvsellnum,tvtitle,tvwawdes,tvwhere;//分别为库存,价格,已售,标题,商品描述,所在地
	private TextView tvCommentShow;//点击显示或隐藏评论区
	private Drawable drawableLike,drawableLiked;//喜欢图标，和喜欢过的
	/**
	 * The raw "pid" extra, kept whole; it may hold a product id followed by "-" and a user id, and
	 * like() sends only the part before the dash.
	 */
	private String pid;//保存传进来的参数
	private GridView gvLike;
	private TextView tv_good_comment_tip,tv_gooddetail_guige;
	private LinearLayout ly_gooddetail_comment,ly_gooddetail_show,ly_loadding;
	private ImageView iv_copy,iv_comment,iv_gooddetail_loadding;//复制按钮 
	private TextView tv_return,tv_lower,tv_gooddetail_likecount;
	private CopyDialog copyDialog;//复制对话框
	private ScrollView scrollView1;
	/**
	 * The text after the first "-" in pid, or "" when there is none; it is copied into gd before
	 * the buy and add-to-cart screens open.
	 */
	private String user_id;
	private TextView tvFreightPayer;
	private GoodsDetailTitleWindow sharewindow;//分享窗口	
	/**
	 * Chosen by the share button before the share window opens and read by btsok: 0 WeChat
	 * session, 1 WeChat moments, -1 Tencent Weibo, -2 Sina Weibo.
	 */
	private int scene;
	private CustomDialog erweiDialog;
	private Drawable drawableDown,drawableUp,drawableTop,drawabelComment,drawableList;
	private IWXAPI api;
	private final  String APPID="YOUR_WX_APP_ID";
	private Tencent tencent;
	/**
	 * Gallery drawables keyed by image URL, so a page that scrolls back into view is shown from
	 * memory instead of being loaded again.
	 */
	private HashMap<String,Drawable> hashpic=new HashMap<String,Drawable>();
	private RemoteImgHelper imgHelper=new RemoteImgHelper();
	private CustomGallery gallerGoodDetail;
	private GridView gvrelate;
	/**
	 * big holds the bitmap of the first loaded gallery image and is sent with Sina Weibo shares;
	 * scaleBit is the drawn copy given to the QR generator, and it is non-null only after
	 * createBitmap has run.
	 */
	private Bitmap big,scaleBit=null;//商品大图及其绘制副本
	
	/**
	 * Runs its body at most once, because scaleBit is set inside it. It is called from the gallery
	 * image callback, which exists only after GoodDetailTask has set gd and appended the id to
	 * gurl, so both are ready when the QR code is built.
	 */
	private void createBitmap(Drawable dw){		
		if(scaleBit==null){			
		big =((BitmapDrawable)dw).getBitmap();//获取当前大图
		int width=dw.getIntrinsicWidth();
		int height=dw.getIntrinsicHeight();		
		// Opaque images use RGB_565, at half the memory of ARGB_8888; any image with transparency
		// keeps the alpha channel.
		scaleBit=Bitmap.createBitmap(width, height,dw.getOpacity()!=PixelFormat.OPAQUE?Config.ARGB_8888:Config.RGB_565);
		Canvas canvas=new Canvas(scaleBit);
		dw.setBounds(0, 0, width, height);
		dw.draw(canvas);	
		// The QR output is named after the product id; for id 123 it is "123.jpg".
		CreateGoodQRImage cg=new CreateGoodQRImage(gd.getId()+".jpg",GoodsDetailActivity.this);//创建二维码
		String go=gurl;
		// With a valid login the referrer is added to the QR target: id 123 and uid 45 give gurl
		// followed by "?uid=45".
		if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//添加用户推荐
			go=go+"?uid="+CommonConfig.globalInfo.getUid();
		}
		Log.i("二维码扫描地址", go);
		cg.createQRImageBit(go, CommonConfig.ERWEI_PATH, scaleBit);
	  }
	}
	
	

	/**
	 *  初始化资源文件图片
	 */
	private void initDrawable(){
		drawableDown=getResources().getDrawable(R.drawable.kakalib_icon_down);
		drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
		drawableUp=getResources().getDrawable(R.drawable.kakalib_icon_arrow);
		drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
		
		drawableTop=getResources().getDrawable(R.drawable.feed_divider);
		drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
				
		drawabelComment=getResources().getDrawable(R.drawable.tmall_detail_icon_comment);
		drawabelComment.setBounds(0, 0, drawabelComment.getMinimumWidth(), drawabelComment.getMinimumHeight());
		
		drawableList=getResources().getDrawable(R.drawable.tmall_detail_icon_list);
		drawableList.setBounds(0, 0, drawableList.getMinimumWidth(), drawableList.getMinimumHeight());
		
		drawableLike=getResources().getDrawable(R.drawable.tlike);//没有点过赞的
		// The like icon is given square bounds, using the minimum height for both width and
		// height.
		drawableLike.setBounds(0, 0, drawableLike.getMinimumHeight(), drawableLike.getMinimumHeight());
		
		drawableLiked=getResources().getDrawable(R.drawable.tliked);//点过赞的
		drawableLiked.setBounds(0, 0, drawableLiked.getMinimumHeight(), drawableLike.getMinimumHeight());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is when the window features are fixed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdetail);
		initDrawable();//初始化图片资源文件
		   // The WeChat API is registered here once; WeiXinSharePage later uses it for both WeChat
		   // scenes.
		   api = WXAPIFactory.createWXAPI(this, APPID);
		     api.registerApp(APPID);
		slideMenu=(CustomSlideMenu) findViewById(R.id.gooddetail_slide);

		Button bt1 = (Button) findViewById(R.id.bt_goods_share_weixin);
		bt1.setOnClickListener(this);

		Button bt2 = (Button) findViewById(R.id.bt_goods_share_weixinqu);
		bt2.setOnClickListener(this);

		Button bt3 = (Button) findViewById(R.id.bt_goods_share_zhannei);
		bt3.setOnClickListener(this);

		Button bt4 = (Button) findViewById(R.id.bt_goods_share_erwei);
		bt4.setOnClickListener(this);

		Button bt5 = (Button) findViewById(R.id.bt_goods_share_weibo);
		bt5.setOnClickListener(this);

		Button bt6 = (Button) findViewById(R.id.bt_goods_share_qq);
		bt6.setOnClickListener(this);

		Button bt7 = (Button) findViewById(R.id.bt_goods_share_qqzone);
		bt7.setOnClickListener(this);

		Button bt8 = (Button) findViewById(R.id.bt_goods_share_tweibo);
		bt8.setOnClickListener(this);
		ivpic=(ImageView) findViewById(R.id.ivpic);
	    // Tapping the seller's avatar goes to login when there is no valid session; otherwise it
	    // opens a message screen with the seller's uid, nick and picture, and it does nothing
	    // while gd is still loading.
	    ivpic.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {			
				if(CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()){//没有登录过				
					Intent il=new Intent(GoodsDetailActivity.this,LoginActivity.class);
					GoodsDetailActivity.this.startActivity(il);				
				}else{
					if(gd!=null){
						Intent i=new Intent(GoodsDetailActivity.this,MyMsgActivity.class);
						i.putExtra("uid",gd.getUid());
						i.putExtra("nick", gd.getNick());
						i.putExtra("pic", gd.getUpic());
						startActivity(i);
					
					}
				}
				
			}
	    	
	    });	
		iv_copy = (ImageView) findViewById(R.id.ivcopy);
		iv_copy.setOnClickListener(this);
		iv_comment = (ImageView) findViewById(R.id.ivcomment);
		iv_comment.setOnClickListener(this);
		ly_loadding=(LinearLayout) findViewById(R.id.ly_loadding);
	     ly_gooddetail_comment=(LinearLayout) findViewById(R.id.ly_gooddetail_comment);
	     ly_gooddetail_show=(LinearLayout) findViewById(R.id.layout_gooddetail_show);
	     ly_gooddetail_comment.setOnClickListener(this);
	     ly_gooddetail_show.setOnClickListener(this);

	gvLike=(GridView) findViewById(R.id.gridView1);
	// The tapped user who liked this item opens MyActivity if it is the logged-in user and
	// TaActivity with that uid otherwise; with no valid login it always opens TaActivity.
	gvLike.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent i;

		GuanZhu		gz=(GuanZhu) parent.getItemAtPosition(position);
			if(CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()){				
				i=new Intent(GoodsDetailActivity.this,TaActivity.class);  
				i.putExtra("my", false);
				i.putExtra("uid", gz.getUid());//跳到t他的界面去
			}else{
				if(gz.getUid().equals(CommonConfig.globalInfo.getUid())){
					i=new Intent(GoodsDetailActivity.this,MyActivity.class);
					i.putExtra("my", true);
				}else{				
					i=new Intent(GoodsDetailActivity.this,TaActivity.class);  
					i.putExtra("my", false);
					i.putExtra("uid", gz.getUid());//跳到t他的界面去
				}
			}
			
			startActivity(i);	
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

	});
	gvrelate=(GridView) findViewById(R.id.gvrelate);
	// Each related product opens another instance of this activity with the product id as pid, on
	// top of the current one.
	gvrelate.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Goods  gs=(Goods) parent.getItemAtPosition(position);
			Intent in=new Intent(GoodsDetailActivity.this,GoodsDetailActivity.class);
	          in.putExtra("pid", gs.getId());
	          startActivity(in);
			
		}});
	tv_gooddetail_likecount=(TextView) findViewById(R.id.tv_gooddetail_likecount);
	     tvCommentShow = (TextView) findViewById(R.id.tv);
	       tvCommentShow.setOnClickListener(this);
	      tv_return=(TextView) findViewById(R.id.tv_return);
	      tv_lower=(TextView) findViewById(R.id.tv_lower);
	     tvnum=(TextView) findViewById(R.id.tv_num);
	     tv_price=(TextView) findViewById(R.id.tv_price);
	     tvsellnum=(TextView) findViewById(R.id.tv_sellnum);
	      ImageButton  bt_share=(ImageButton) findViewById(R.id.bt_share);//分享按钮
	      ImageButton  bt_back=(ImageButton)findViewById(R.id.bt_good_detail_cancel);//返回键
	     iv_gooddetail_loadding=(ImageView) findViewById(R.id.iv_gooddetail_loadding);
	     iv_gooddetail_loadding.setOnClickListener(this);
	     scrollView1=(ScrollView) findViewById(R.id.scrollView1);
	     // The content stays hidden until GoodDetailTask has data to show.
	     scrollView1.setVisibility(View.INVISIBLE);
	     Intent i=getIntent();
	     pid=i.getStringExtra("pid");
	     // For example "123-45" gives user_id "45", while "123" gives one element and so user_id
	     // "".
	     String[] st=pid.split("-");
	     if(st.length>1){
	    	 user_id=st[1];
	     }else{
	    	 user_id="";
	     }
	     bt_share.setOnClickListener(this);
	     bt_back.setOnClickListener(this);
	     tv_good_comment_tip=(TextView) findViewById(R.id.tv_good_comment_tip);
	     tv_good_comment_tip.setOnClickListener(this);
	     
		gallerGoodDetail=(CustomGallery) findViewById(R.id.gallery_gooddetail);
		gallerGoodDetail.setFadingEdgeLength(0);
		gallerGoodDetail.setHorizontalFadingEdgeEnabled(false);
		gallerGoodDetail.setVerticalFadingEdgeEnabled(false);
       btbuy=(Button) findViewById(R.id.bt_buy);
       btbuy.setOnClickListener(this);
       btaddcart=(Button) findViewById(R.id.bt_addcart);	
       btaddcart.setOnClickListener(this);
       btlike=(ImageView) findViewById(R.id.bt_goooddetail_like);
       btlike.setOnClickListener(this);		
       tvtitle=(TextView) findViewById(R.id.tv_gooddetail_title);
       tvwawdes=(TextView) findViewById(R.id.tvwawdes);
       tvwhere=(TextView) findViewById(R.id.tvwhere);
       tvFreightPayer = (TextView) findViewById(R.id.tv_gooddetail_frweight);
       // The freight text can scroll inside its own view when it is longer than the view.
       tvFreightPayer.setMovementMethod(ScrollingMovementMethod.getInstance());
       tv_gooddetail_guige=(TextView) findViewById(R.id.tv_gooddetail_guige);
       // Keeps the photo indicator in step with the gallery: GoodDetailTask adds one radio button
       // per photo with ids 0 to n-1, so a gallery position is also a button id.
       gallerGoodDetail.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				rg.check(position);				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}	        	   
           });	     
		//商品详情异步请求数据开始请求数据
		if(!NetWorkHelper.isAvaliableNetWork(this)){//网络不可用
			Toast.makeText(this, "网络不可用,可稍后重新加载", 1000).show();
			ly_loadding.setVisibility(View.VISIBLE);
		}else{
		     new GoodDetailTask().execute();
			 new GoodLikeFirendTask().execute();//请求喜欢这件宝贝信息来和开始请求数据
		}

	}
	/**
	 * Dispatches on the view id, covering this layout's buttons and the buttons of the copy dialog
	 * and the share window.
	 */
	@Override
	public void onClick(View v) {
        int id=v.getId();
		switch(id){
		case R.id.bt_good_detail_cancel:
			// Back first closes the slide menu if it is open, and only finishes the activity when
			// the main screen is showing.
			if (slideMenu.isMainScreenShowing()) {
				finish();

				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			} else {
				slideMenu.closeMenu();
			}
			break;
		case R.id.tv:
			if(ly_gooddetail_comment.getVisibility()==View.VISIBLE){
				ly_gooddetail_comment.setVisibility(View.GONE);
			}else{
				ly_gooddetail_comment.setVisibility(View.VISIBLE);	
			}
			break;
		// Copy-name and copy-link come from CopyDialog, which only opens when gd is loaded, so gd
		// is set by the time they are tapped.
		case R.id.tv_d_copyname:
			StringHelper.copyText(gd.getTitle(), this);
			if(copyDialog!=null){
				copyDialog.dismiss();				
			}
			break;
		case R.id.tv_d_copylink:
			// The link is the product page address followed by the id and two spaces.
			String url="http://m.shop.example/product/detail/"+gd.getId()+"  ";		
			StringHelper.copyText(url, this);
			if(copyDialog!=null){
				copyDialog.dismiss();				
			}
			break;
		case R.id.bt_share:
			if (slideMenu.isMainScreenShowing()) {

				slideMenu.openMenu();
			} else {

				slideMenu.closeMenu();
			}
			break;
		// The copy dialog is made once and shown again on later taps.
		case R.id.ivcopy:
			if(gd!=null){			
			if(copyDialog==null){
				copyDialog=new CopyDialog(GoodsDetailActivity.this, R.style.myDialogTheme, this);
			}
		    copyDialog.show();					
			}	
			break;

		// Liking needs a valid login; like(true) sends the request and toggles the icon when the
		// reply comes.
		case R.id.bt_goooddetail_like:
			  if(CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()){
				  Intent i=new Intent(this,LoginActivity.class);
				  startActivity(i);
				  overridePendingTransition(R.anim.right_in,R.anim.left_out);
			  }else{
			   like(true);
			  }
			break;
		case R.id.tv_good_comment_tip:
			// Tapping the tip toggles the spec text between shown and gone.
			if(tv_gooddetail_guige.getVisibility()==View.VISIBLE){
				tv_gooddetail_guige.setVisibility(View.GONE);
			}else{
				tv_gooddetail_guige.setVisibility(View.VISIBLE);
			}
				break; 
		case R.id.layout_gooddetail_show:
			  if(gd!=null){
		 Intent i=new Intent(GoodsDetailActivity.this, GoodDetailPicActivity.class);
		 i.putExtra("desc", gd.getProductDesc());
		 startActivity(i);
		 overridePendingTransition(R.anim.right_in,R.anim.left_out);
			  }
			break;
		case R.id.ivcomment:
			  if(CommonConfig.globalInfo==null||CommonConfig.globalInfo.timeOut()){//没有登录
	        	    Intent i=new Intent(GoodsDetailActivity.this,LoginActivity.class);
	        	    startActivity(i);
	        	}else{
	        		Intent intent=new Intent(GoodsDetailActivity.this,GoodsCommentActivity.class);
	        		intent.putExtra("pid", gd.getId());//传结果过去
	        		// scaleBit is null here if no gallery image has loaded yet.
	        		intent.putExtra("bt", scaleBit);//传参数过去
	        		startActivity(intent);
	        	}
			break;
		case R.id.iv_gooddetail_loadding:
			  new GoodDetailTask().execute();
		     new GoodLikeFirendTask().execute();//请求喜欢这件宝贝信息
			break;
		// The QR dialog needs both the product and the bitmap built by createBitmap; it is made
		// once with the current gurl and reused after that.
		case R.id.bt_goods_share_erwei:			
			if(gd==null){
				Toast.makeText(this, "商品正在加载..", 100).show();
				return; 
			}
			if(scaleBit==null){
				Toast.makeText(this, "二维码还未生成..", 100).show();
				return;
			}
			if(erweiDialog==null){		
	        erweiDialog=new CustomDialog(gurl, this, R.style.myDialogTheme, R.layout.erweishow, gd);						
			}
			erweiDialog.show();
			// like(false) returns at once, so no request is sent here.
			like(false);
			break;			
		case R.id.bt_goods_share_zhannei:			
			// In-site sharing needs a valid login; the product id, without the "-" suffix, is
			// passed on.
			if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//已经登陆过
			  if(gd==null){
				  Toast.makeText(this, "商品正在加载..", 500).show();
				  return;
			  }
		    Intent intent=new Intent(this,GoodShareUsersActivity.class);
		    Log.i("分享伤心IDid", pid);//传参过去
		    intent.putExtra("pid", gd.getId());
		    Log.i("分享伤心IDid3", gd.getId());//传参过去
		    like(false);
		    startActivity(intent);	
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				Intent i=new Intent(this,LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			break;		
		case R.id.bt_goods_share_weibo:
			  if(gd==null){
				  Toast.makeText(this, "商品正加载中..", 500).show();
				  return;
			  }
					// A valid Sina token opens the share window with scene -2; otherwise the user
					// is sent to authorize first and must tap again.
					if(AccessTokenKeeper.readAccessToken(this).isSessionValid()){//已经登陆过新浪微博
					scene=-2;
					// One share window is made with the current gd and shared by every share type;
					// only scene tells btsok which platform to use.
					if(sharewindow==null){
						sharewindow=new GoodsDetailTitleWindow(this,this,gd);
					}		
					 sharewindow.showAtLocation((View) findViewById(R.id.gallery_gooddetail), Gravity.CENTER, 0, 0); 
					}else{
					 Intent  in=new Intent(this,WBAuthActivity.class);
					  startActivity(in);
					}


			break;
		case R.id.bt_goods_share_weixin:
			  if(gd==null){
     				  Toast.makeText(this, "商品正在加载..", 500).show();
     				  return;
     			  }		
			  scene= 0;//微信会话
				if(sharewindow==null){
				sharewindow=new GoodsDetailTitleWindow(this,this,gd);
				}		
          sharewindow.showAtLocation((View) findViewById(R.id.gallery_gooddetail), Gravity.CENTER, 0, 0); 
			break;			
		case R.id.bt_goods_share_weixinqu:
			  if(gd==null){
   				  Toast.makeText(this, "商品正加载中..", 500).show();
   				  return;
   			  }         
	          scene= 1;//微信朋友圈
	          if(sharewindow==null){
				sharewindow=new GoodsDetailTitleWindow(this,this,gd);
				}
          sharewindow.showAtLocation((View) findViewById(R.id.gallery_gooddetail), Gravity.CENTER, 0, 0);		
			break;					
		case R.id.bt_goods_share_qq:	
			  if(gd==null){
				  Toast.makeText(this, "商品正在加载..", 500).show();
				  return;
			  }
			// A single Tencent instance is created on first use and shared by QQ and QZone
			// sharing.
			if(tencent==null){ 
			     tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
  			}
			// As with the QR code, a logged-in user's uid is appended to the product URL as a
			// referral.
			String  url1=gurl;
			if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//添加用户推荐
				url1=url1+"?uid="+CommonConfig.globalInfo.getUid();
			}
			Bundle bundle = new Bundle();
			bundle.putString("targetUrl",url1); //这条分享消息被好友点击后的跳转URL。
			bundle.putString("title",gd.getTitle());
			bundle.putString("imageUrl", gd.getPic());
			bundle.putString("summary", gd.getTitle()); //分享的消息摘要
			bundle.putString("appName", "");
			bundle.putString("site", "示例商城YOUR_QQ_APP_ID");
			WeiXinWeiBoTools.doShareToQQ(tencent, GoodsDetailActivity.this, bundle);		
			break;				
		case  R.id.bt_goods_share_qqzone:
			  if(gd==null){
				  Toast.makeText(this, "商品正在加载..", 500).show();
				  return;
			  }
			if(tencent==null){ 
			     tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
  			}
			String  url2=gurl;
			if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//添加用户推荐
				url2=url2+"?uid="+CommonConfig.globalInfo.getUid();
			}
			Bundle params = new Bundle();
			// The QZone bundle holds the same fields as the QQ one plus these two integer flags.
			params.putInt("cflag",1);//设置分享到QZone的标志
			params.putInt("req_type",1);//设置分享到QZone的标志
			params.putString("targetUrl",url2); //这条分享消息被好友点击后的跳转URL。
			params.putString("title",gd.getTitle());
			params.putString("imageUrl", gd.getPic());
			params.putString("summary", gd.getTitle()); //分享的消息摘要
			params.putString("appName", "");
			params.putString("site", "示例商城YOUR_QQ_APP_ID");			
			WeiXinWeiBoTools.doShareToQQ(tencent, GoodsDetailActivity.this, params);		
			break;		
		case R.id.bt_goods_share_tweibo:  //腾讯微博
			// Authorization is checked before the product, and request code 199 lets
			// onActivityResult open the publish screen once authorization succeeds.
			if(WeiXinWeiBoTools.isTimeout(this)){
				Intent ins=new Intent(this,WebboAuthActivity.class);//腾讯微博授权
				startActivityForResult(ins,199);
				return;
			}
			if(gd==null){
 				  Toast.makeText(this, "商品正在加载..", 500).show();
 				  return;
 			  }		
            scene=-1;        
	         if(sharewindow==null){
	    			sharewindow=new GoodsDetailTitleWindow(this,this,gd);
	    			}
	         sharewindow.showAtLocation((View) findViewById(R.id.gallery_gooddetail), Gravity.CENTER, 0, 0);	
	        break;		
		case R.id.bt_addcart:
		      if(gd==null){
		    	  Toast.makeText(this, "商品正在加载..", Toast.LENGTH_SHORT).show();
		    	  return;
		      }
		      // A delisted product cannot be bought or added to the cart.
		      if(gd.isDelete()){
		    	  Toast.makeText(this,"商品已下架了..", 100).show();
		    	  return;
		      }
		     Intent i= new Intent(this ,GoodsCartPropertiesActivity.class);
		      // The user id from the pid suffix goes along with the product to the properties
		      // screen.
		      gd.setUser_id(user_id);
		      i.putExtra("good", gd);
		   	  startActivity(i);
		      overridePendingTransition(R.anim.right_in, R.anim.left_out);//开启页面动画
			break;
		case R.id.bt_buy:
		      if(gd==null){
		    	  Toast.makeText(this, "商品正在加载..", 500).show();
		    	  return;
		      }
		      if(gd.isDelete()){
		    	  Toast.makeText(this,"商品已下架了..", 100).show();
		    	  return;
		      }
			Intent i1=new Intent(this,GoodsPropertiesActivity.class);		
			gd.setUser_id(user_id);
			i1.putExtra("good", gd);
			startActivity(i1);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.btsok:
		 // Empty input is replaced with a default recommendation line plus the product title.
		 String text2=sharewindow.getText();
		 if("".equals(text2)){		 
			 text2="给你推荐一个宝贝，"+gd.getTitle();
		 }
		 String url3=gurl;
		 if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//添加用户推荐
			url3=url3+"?uid="+CommonConfig.globalInfo.getUid();
		 }
		 Log.i("分享路径",url3);
		 // Tencent Weibo posts the text and URL with the product picture; the window is dismissed
		 // right away and again in the callback, where the reply is shown as a toast.
		 if(scene==-1){//腾讯微博分享
		 WeiXinWeiBoTools.ShareToTWeibo(this, text2+url3, gd.getPic(), new HttpCallback(){
	      @Override
	      public void onResult(Object object) {
	        if(sharewindow!=null){
	         sharewindow.dismiss();	     
	        }
	    	  if (null != object){        		 
	        	ModelResult result = (ModelResult)object;
	    		if (result.isExpires()){
	    			Toast.makeText(GoodsDetailActivity.this, result.getError_message(), Toast.LENGTH_SHORT).show();
	    		}else {
	    			//提示分享消息结果
	    		if (result.isSuccess()) {
	    			 Toast.makeText(GoodsDetailActivity.this, "分享成功", 1000).show();
	    			Log.d("分享成功", object.toString());
	    		} else {
	    			Toast.makeText(GoodsDetailActivity.this, result.getError_message(), 1000).show();
	    		}
	    		}
	    	}

	    }
	  });		 
		 if(sharewindow!=null){
			 sharewindow.dismiss();
		 }
		return;
		 }
          // Sina Weibo posts the text and URL with the full-size bitmap big.
          if(scene==-2){//新浪微博
        	  if(sharewindow!=null){
               sharewindow.dismiss();
        	  }
        	  WeiXinWeiBoTools.ShareToSinaWeibo(this, text2+url3, big);//发送新浪微博的信息
        	  return;
   	        }
          // Any other scene (0 or 1) goes to WeChat, after which the activity finishes.
          new WeiXinSharePage(api,gd.getTitle(),text2, url3, gd.getPic(), scene,this).execute();//微信分享
		  if(scene==0){
			  like(false);
		  }
           finish();
             break;
		case R.id.btsc:
			// Cancel only closes the share window; scene keeps its value until the next share
			// button sets it.
			sharewindow.dismiss();
			break;
		
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 199 is the Tencent Weibo authorization started from onClick; on success the
		// publish screen opens already filled with the title, the referral URL and the product
		// picture.
		if(requestCode==199&&resultCode==RESULT_OK){
		 	  String  url4=gurl;
		 	if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){//添加用户推荐
				url4=url4+"?uid="+CommonConfig.globalInfo.getUid();
			  	}
			 Intent i=new Intent(this,PublishActivity.class);			
			 Bundle bundle=new Bundle();
			 bundle.putString("content", gd.getTitle()+url4);
			 bundle.putString("pic_url", gd.getPic());//商品图片
			 i.putExtras(bundle);
			 startActivity(i);
		}
		
	}

	/**
	 * Base product URL; GoodDetailTask appends the product id once, and the QR code and every
	 * share read it after that.
	 */
	private String gurl="http://m.shop.example/product/detail/";
	
	/**
	 *设为like或者cancellike,isshow为false时不发送请求
	 */
	public void like(final boolean isshow){//发送网格请求，点赞或取消喜欢
		if(!isshow){
			return;//直接返回
		}
    String url =this.getResources().getString(R.string.goodlikesurl);//点赞地址
    CustomPostTask glt=new CustomPostTask(this, new NoticeOKInterface(){//点赞回调
		@Override
		public void ShowOk(Object obj) {
			if(!isshow){
    		CommonConfig.isRefresh=true;//需要更新数据
    		CommonConfig.isShare=true;//分享了
			return;
			}
   		 if(gd.isLike()){//已经点过了赞，变为未点赞状态
   			 btlike.setImageDrawable(drawableLike);
   			 gd.setLike(false);
   			CommonConfig.isRefresh=true;//需要更新数据
   		 }else{
   			 btlike.setImageDrawable(drawableLiked);
   			 gd.setLike(true);
   			CommonConfig.isRefresh=true;//需要更新数据
   		 }
			
		}}, url,isshow);
    NameValuePair nuid=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
    String likepid=pid;
     // The server expects the bare product id: "123-45" gives "123", and a pid with no dash is
     // sent as it is.
     if(pid.indexOf("-")>0){
    	likepid=pid.substring(0,pid.indexOf("-")); 	 
     }
    NameValuePair npid=new BasicNameValuePair("pid", likepid);//pid
    // The sid comes from the loaded product, so gd must already be set.
    NameValuePair nsid=new BasicNameValuePair("sid", gd.getSid());
	glt.execute(nuid,npid,nsid);
	}
	
	
	
	
	/**
	 * 喜欢该商品的用户列表adapter
	 *
	 */
	public class GoodLikeAdapter extends BaseAdapter{
		private List<GuanZhu> list;
		RemoteImgHelper h=new RemoteImgHelper();
		public GoodLikeAdapter(List<GuanZhu> l){
			list=l;
		}
		@Override
		public int getCount() {
			
			return list.size();
		}
		@Override
		public Object getItem(int position) {
	
			// The item click listener casts this result to GuanZhu.
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
		
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view==null){
		    view=LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.goodslikeuser, null);
			}
			final ImageView iv=(ImageView) view.findViewById(R.id.iv_my_pic_radius);
		    final GuanZhu  gz=list.get(position);
		    if(gz.getDrawable()==null){
		    // The callback updates iv, captured when the load began; a row reused before the load
		    // ends can briefly show another user's avatar.
		    h.loadImage(gz.getPic(), false, new NoticeOKInterface(){
				@Override
				public void ShowOk(Object obj) {
					Drawable dw;
					if(obj==null){
						dw=getResources().getDrawable(R.drawable.nopic);
					}else{
						dw=(Drawable) obj;
					}
					iv.setImageDrawable(dw);
					gz.setDrawable(dw);
				}
		    });
		    }else{
		    	iv.setImageDrawable(gz.getDrawable());
		    }

			
			return view;
		}
		
	}
	
	
	/**
	 * 获取喜欢该商品的用户
	 */
	public class GoodLikeFirendTask extends AsyncTask<String,Void,Boolean>{
        String text="";
 
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				List<GuanZhu> gz=JSONHelper.getShareUser(text);//获取分享的相关得数据
				// The grid and count change only for a non-empty list; for example 3 users give
				// "3人喜欢".
				if(gz!=null&&gz.size()>0){
					GoodLikeAdapter da=new GoodLikeAdapter(gz);
					gvLike.setAdapter(da);
					tv_gooddetail_likecount.setText(gz.size()+"人喜欢");
				}
				
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url=GoodsDetailActivity.this.getResources().getString(R.string.goodlikefirendsurl);	
		  NameValuePair nvp=new BasicNameValuePair("pid", pid);//传参数过去		  
          Log.i("PID", pid);
	      
	      	text=CustomHttpClientConnection. PostFromWebByHttpClient(GoodsDetailActivity.this, url,nvp);	
			Log.i("喜欢的人", text+"");
	      return text==null?false:true;		
		}

	}	
	

  /**
   * Supplies the product photos to the gallery, inflating a new page on every call and filling it
   * from hashpic or from an async load.
   */
  public class GoodDetailItemAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	public GoodDetailItemAdapter(List<String> url,Context context){
		list=url;
		this.context=context;
	}
	
	@Override
	public int getCount() {		
		// A null photo list gives an empty gallery instead of an error.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {		
		// Returns no item, so the gallery's selection listener uses only the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		 v=LayoutInflater.from(context).inflate(R.layout.gdetailitem, null);		
		final ImageView imageView=(ImageView) v.findViewById(R.id.imageView1);
		// MATCH_PARENT both ways, so each page fills the gallery.
		v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Log.i("url",list.get(position));
		if(hashpic.containsKey(list.get(position))){
			imageView.setImageDrawable(hashpic.get(list.get(position)));
		}else{
			// The async load puts the result in hashpic unless it is null or already there, and
			// the first image that arrives also builds the QR bitmap through createBitmap.
			imgHelper.loadImage(imageView, list.get(position),false, new RemoteCallBack(){//异步加载图片			
				@Override
				public void Show(Object url, Object to) {	
					Drawable db=(Drawable) to;
					if(db!=null&&!hashpic.containsKey(list.get(position))){//则缓存起来
						hashpic.put(list.get(position),db);
						if(scaleBit==null){
							 createBitmap(db);
						}
					}
				
				}
				
			});
		}	
		imageView.setScaleType(ScaleType.FIT_CENTER);
		   return v;
	}
	}
  /**
   * 用于获得商品详细信息
   *
   */
  public class GoodDetailTask extends AsyncTask<String, Void, Boolean>{ 
	  private String text;
	@Override
	protected void onPostExecute(Boolean result) {
        if(!result){
        	Toast.makeText(GoodsDetailActivity.this, "加载失败，请稍后重试", 1000).show();
        	return;
        }
        Log.i("商品详情", text);
        // A reply that does not parse is treated like a network failure.
        gd=JSONHelper.getGoodDetail(text);
        if(gd==null){
        	Toast.makeText(GoodsDetailActivity.this, "加载失败，请稍后重试", 1000).show();
        	return;
        }
        // Started only here, because its background step reads gd.getId().
        new GoodsRelateTask().execute();//获取相关商品
          // From here on, gurl is the full product URL used by the QR code and the shares.
          gurl+=gd.getId();
          imgHelper.loadImage(gd.getUpic(), true, new NoticeOKInterface(){
			@Override
			public void ShowOk(Object obj) {
				if(obj==null){				
					ivpic.setImageResource(R.drawable.nopic);
				}else{
					ivpic.setImageDrawable((Drawable) obj);
				}
				
			}
        	  
          });

		  ly_loadding.setVisibility(View.INVISIBLE);
		  scrollView1.setVisibility(View.VISIBLE);
		  //显示出来了
          GoodDetailItemAdapter gdi=new GoodDetailItemAdapter(gd.getPhotos(),GoodsDetailActivity.this);//商品描述图片集合adapter
          gallerGoodDetail.setAdapter(gdi);		
          tvtitle.setText(gd.getTitle());
          if(gd.isLike()){
          btlike.setImageDrawable(drawableLiked);
          }else{
          btlike.setImageDrawable(drawableLike);
          }
          tv_price.setText("￥"+gd.getPrice()); 
          // The first property is always kept; later ones naming size (尺码) or colour (颜色) are
          // dropped and the rest joined by newlines, so ["材质:棉","颜色:红","产地:X"] becomes
          // "材质:棉\n产地:X".
          String []st1=gd.getProperties();//显示属性分类
          StringBuffer sb1=new StringBuffer();
          if(st1!=null&&st1.length>0){
        	sb1.append(st1[0]);
	         for(int i=1;i<st1.length;i++){        		  
	        		  if(!st1[i].contains("尺码")&&!st1[i].contains("颜色")){
	                   sb1.append("\n").append(st1[i]);
	        		  }
	        }
	        tv_gooddetail_guige.setText(sb1.toString()); 
          }else{
        	  tv_gooddetail_guige.setText("");
          }
          tv_return.setText("返利："+gd.getReturnbit());    
          tv_lower.setText("当前折扣:"+getDiscount(gd.getLowbit()));
          tvnum.setText("库存："+gd.getCount());
          tvsellnum.setText("已售："+gd.getSellcount());
          String wapdes=gd.getWapdesc();
          // A missing description, whether null, empty or the text "null", shows the default brand
          // notice.
          if(wapdes==null||"".equals(wapdes)||"null".equals(wapdes)){
        	  tvwawdes.setText(R.string.pinpainotice);
          }else{
        	  tvwawdes.setText(""+wapdes);
          }	          
          tvwhere.setText("商品所在地:"+gd.getWhere());	          
          // Freight parts are joined with no separator.
          String[] st=gd.getFreightPayers();
          StringBuffer sb=new StringBuffer();
          if(st!=null&&st.length>0){
        	  sb.append(st[0]);
	         for(int i=1;i<st.length;i++){
	                   sb.append(st[i]);
	        }
	        tvFreightPayer.setText(sb.toString()); 
          }else{
        	  tvFreightPayer.setText("");
          }
          rg=(RadioGroup) findViewById(R.id.radioGroup1);
          if(gd!=null){
          for(int i=0;i<gd.getPhotos().size();i++){
          LinearLayout layout=(LinearLayout) LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.subjuctscrollbutton, null);
        	RadioButton rd=(RadioButton) layout.findViewById(R.id.gallery_radiobutton);
             // The button is taken out of its inflated parent first, since a view with a parent
             // cannot be added to the RadioGroup; its id is set to the photo index to match the
             // gallery positions.
             layout.removeView(rd);
        	rd.setId(i);
        	rg.addView(rd);
             }
          }
          
		
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The pid is appended to the detail URL, and the uid is sent as "" without a login, so the
		// reply's like state depends on who asks.
		String url=GoodsDetailActivity.this.getResources().getString(R.string.goodsdetailurl)+pid;
		Log.i("商品详情url",url);
		NameValuePair nvp;
		if(CommonConfig.globalInfo!=null&&!CommonConfig.globalInfo.timeOut()){
			nvp=new BasicNameValuePair("uid",CommonConfig.globalInfo.getUid());//rUserID
		}else{
		 nvp=new BasicNameValuePair("uid","");//rUserID
		}
		text=CustomHttpClientConnection.getFromWebByHttpClient(GoodsDetailActivity.this, url, nvp);
		return text==null?false:true;
	}
	  
	  protected void onPreExecute() {
		  ly_loadding.setVisibility(View.VISIBLE);//显示加载
		};
  }  
  
  /**
   * lowbit is a price ratio: 1 or more, or 0, means no discount ("无"); otherwise it is shown in
   * tenths, so "0.5" gives "5.0折".
   */
  public String getDiscount(String lowbit){
	  float fl=Float.parseFloat(lowbit);
	  if((fl>=1||fl==0)){
		  return "无";
	  }
	  return fl*10+"折";
  }
  private RadioGroup rg;
  
  
  
 /**
  * Shows related products, inflating a new cell on every call and loading its picture with no
  * callback.
  */
 public class GoodRelateAdapter extends BaseAdapter{
	
	private List<Goods> list;
	private Context context;
	
	public GoodRelateAdapter(Context context, List<Goods> list){
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = LayoutInflater.from(context).inflate(R.layout.lyrelate, null);
	    ImageView iv=(ImageView) v.findViewById(R.id.ivgood);
	     Goods g=(Goods)getItem(position);
	     Log.i("图片路径相", g.getPic());
	     imgHelper.loadImage(iv, g.getPic(),null);	  	    
		return v;
	}
}
 
 
 /**
  * Posts the product id and asks for page 1 with 9 items; when the reply parses, it fills the
  * related grid and scrolls the page back to the top.
  */
 public class GoodsRelateTask extends AsyncTask<String, Void, Boolean>{
	private String text; 
	
	@Override
	protected void onPostExecute(Boolean result) {
		if(result){//有解析过得数据
			Log.i("相关详情", text);
		List<Goods> ls=JSONHelper.getRelateProduct(text);
		if(ls!=null){
		GoodsDetailActivity.this.gvrelate.setAdapter(new GoodRelateAdapter(GoodsDetailActivity.this, ls));
		// Filling the grid can move the scroll position, so the page is reset to its top.
		scrollView1.scrollTo(0, 0);
		 }	
		}
	}

	@Override
	protected void onPreExecute() {		
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url=GoodsDetailActivity.this.getResources().getString(R.string.goodsrelateurl);//地址
		Log.i("相关商品链接",url);
		NameValuePair nvp=new BasicNameValuePair("pid", gd.getId());//参数
		NameValuePair nvp1=new BasicNameValuePair("pageSize", "9");		
		NameValuePair nvp2=new BasicNameValuePair("pageIndex", "1");
		text=CustomHttpClientConnection.PostFromWebByHttpClient(GoodsDetailActivity.this, url, nvp,nvp1,nvp2);//网络访问
		return text==null?false:true;
	}
	
 }
  

   
}
