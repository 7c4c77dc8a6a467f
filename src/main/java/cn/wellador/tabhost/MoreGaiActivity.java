/*
 * Loads one product's detail from a server, fills an edit form with it, and posts the edited
 * product back as JSON. onCreate binds the views, then starts GoodDetailTask with the intent's
 * "pid". The task hands the response text to this activity's ShowOk, which parses it into gd,
 * fills the fields, rebuilds the colour/size rows in gpros from the sku JSON and attaches
 * YanseAdapter. gpros is shared by the adapter, the button1 window's confirm buttons, update and
 * commit. commit works only after gd is set; it serialises the form and rows and uploads them with
 * CustomAddTask, guarded by isLoad.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.GoodDetail;
import cn.wellador.entity.GoodPro;
import cn.wellador.entity.GoodsPropertiesInfo;
import cn.wellador.https.CustomAddTask;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tools.JSONHelper;
import cn.wellador.windowsdialog.AdDialog;
import cn.wellador.windowsdialog.YansechimaWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreGaiActivity extends Activity implements OnClickListener,NoticeOKInterface{

	/**
	 * Serialised property and sku strings; commit resets and rebuilds all five on each submit
	 * before putting them into the JSON.
	 */
	private String pros="";
	private String prosname="";
	private String skus="";
	private String skusname="";
	private String skushu="";
	
	/**
	 * True from the moment commit starts an upload until the upload callback runs; while true,
	 * commit only shows a toast.
	 */
	protected boolean isLoad;
	private RadioGroup rg=null;
	private TableLayout tb;
	private ListView lv;
	private String urlupload;
	public String pid;
	private AdDialog adwindow;
	private YanseAdapter ada;
	private TextView textView7;
	private EditText tvbiaoti,tvjiage,tvshuliang,tvfanli,tvzhekou,tvshuxing,tvmiaoshu,tvwapmiaoshu,tvems,tvpost,tvpress;
	private YansechimaWindow yanWindow;
	/**
	 * Colour/size rows, each with a count. It is the list behind ada, so add and remove on either
	 * side change the same rows. getProperties and the btsure handlers append to it; commit and
	 * update read it.
	 */
	private List<GoodPro> gpros=new ArrayList<GoodPro>();
	/**
	 * Raw sku entries parsed from gd.getSkus(); getProperties clears it before each parse.
	 */
	private List<GoodsPropertiesInfo> listInfos=new ArrayList<GoodsPropertiesInfo>();
	/**
	 * Stays null until ShowOk parses a detail successfully.
	 */
	private GoodDetail gd;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moregai);
		urlupload=getString(R.string.productuplaodurl);		
		initView();
		initData();
	}
	//////获得商品详情/////
	private void initData() {
		// The detail request is keyed by this id; the task's callback is this activity, so the
		// result reaches ShowOk.
		pid=getIntent().getStringExtra("pid");
		new GoodDetailTask(this).execute();
	}
    //////获得商品详情/////
    class GoodDetailTask extends AsyncTask<String, Void, Boolean>{
	private String text;
	private NoticeOKInterface interf;
	private GoodDetailTask(NoticeOKInterface interf) {
		this.interf = interf;
	}
	@Override
	protected Boolean doInBackground(String... arg0) {	
		String url=getResources().getString(R.string.goodsdetailurl)+pid;
		Log.i("商品详情url", url);
		NameValuePair nvp;
		// A uid is sent only when a global login exists and has not timed out; otherwise an empty
		// uid is sent.
		if(CommonConfig.globalInfo!=null&&(!CommonConfig.globalInfo.timeOut()))
			nvp=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
		else 
			nvp=new BasicNameValuePair("uid", "");
		text=CustomHttpClientConnection.getFromWebByHttpClient(MoreGaiActivity.this, url,nvp);
		return text==null?false:true;
	}
	@Override
	protected void onPostExecute(Boolean result) {	
		super.onPostExecute(result);
		// text is passed whatever result is; a null text reaches ShowOk, which shows the
		// load-failed toast.
		interf.ShowOk(text);
	}
}	
	private void initView() {				
		 textView7=(TextView) findViewById(R.id.textView7);	
		findViewById(R.id.button1).setOnClickListener(this);
		 textView7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The location dialog is built on the first click and reused. Its callback writes
				// the chosen text into textView7, which commit later splits on commas; a null
				// result clears it.
				if(adwindow==null){
					adwindow=new AdDialog(MoreGaiActivity.this,new NoticeOKInterface() {
						
						@Override
						public void ShowOk(Object obj) {
							if(obj==null){
								textView7.setText("");
							}else
							textView7.setText(obj.toString());
						}
					});
				}
				adwindow.show();				
			}
		});	         
		rg=(RadioGroup) findViewById(R.id.radioGroup1);
		tb=(TableLayout) findViewById(R.id.tableLayout1);
		// radio0 hides the freight table and radio1 shows it; commit also checks radio1 to decide
		// whether freight is required and sent.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.radio0:
					tb.setVisibility(View.GONE);
					break;
				case R.id.radio1:
					tb.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(this);
		lv=(ListView) findViewById(R.id.listView1);
		/*
		 * 绑定dialog
		 */
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.imageView21).setOnClickListener(this);
		/**
		 * 初始化header
		 */
		View view=LayoutInflater.from(this).inflate(R.layout.yansechimaheader, null);
		lv.addHeaderView(view);
		findViewById(R.id.button2).setOnClickListener(this);
		tvjiage=(EditText)findViewById(R.id.tvjiage);
		tvbiaoti=(EditText)findViewById(R.id.tvbiaoti);
		tvshuliang=(EditText)findViewById(R.id.tvshuliang);
		tvfanli=(EditText)findViewById(R.id.tvfanli);
		tvzhekou=(EditText)findViewById(R.id.tvzhekou);
		tvshuxing=(EditText)findViewById(R.id.tvshuxing);
		tvmiaoshu=(EditText)findViewById(R.id.tvmiaoshu);
		tvwapmiaoshu=(EditText) findViewById(R.id.tvwapmiaoshu);
		tvems=(EditText)findViewById(R.id.tvems);
		tvpost=(EditText)findViewById(R.id.tvpost);
		tvpress=(EditText)findViewById(R.id.tvpress);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imageView1:
			finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
			break;
			
		case R.id.button1:
			if(yanWindow==null)yanWindow=new YansechimaWindow(MoreGaiActivity.this,this);
			int [] location=new int [2];
			findViewById(R.id.button1).getLocationOnScreen(location);
			// The colour/size window opens anchored to button1 at the top; its btsure1 and btsure2
			// clicks come back to this onClick.
			yanWindow.showAtLocation((View) findViewById(R.id.button1), Gravity.TOP,0, 0);
			break;
		case R.id.imageView21:
			commit();
			break;
		case R.id.btsure1:
			// Both buttons belong to yanWindow, which is only created from button1. ada exists
			// only after ShowOk has loaded the detail; a row added before that is listed when it
			// does. btsure1 keeps the window open for more rows; btsure2 closes it.
			if (yanWindow.isNull()) {
				Toast.makeText(MoreGaiActivity.this, "请填写好数据", 100).show();
				return;
			}
			gpros.add(yanWindow.getPro());					
			if(ada!=null)ada.notifyDataSetChanged();
			Toast.makeText(MoreGaiActivity.this, "添加成功", 100).show();
			break;
		case R.id.btsure2:
			if (yanWindow.isNull()) {
				Toast.makeText(MoreGaiActivity.this, "请填写好数据", 100).show();
				return;
			}
			gpros.add(yanWindow.getPro());
			if(ada!=null)ada.notifyDataSetChanged();
			yanWindow.dismiss();
			Toast.makeText(MoreGaiActivity.this, "添加成功", 100).show();
			break;
		default:
			break;
		}
		
	}
	private void commit() {
		// Nothing is sent until the product's detail has loaded. isLoad blocks a second submit
		// while the upload runs. The callback clears it whether or not the upload succeeded.
		if(gd==null) return;
		if(isLoad== false){
		String st[];
		try {			
		// Freight values are required only when the freight option (radio1) is checked.
		if (rg.getCheckedRadioButtonId()==R.id.radio1) {
			String te=tvems.getText().toString().trim();
			String tp=tvpost.getText().toString().trim();
			String tpr=tvpress.getText().toString().trim();
			if (te.equals("")||tp.equals("")||tpr.equals("")) {
				Toast.makeText(MoreGaiActivity.this, "请填写好运费", 100).show();
				return;
			}			
		}
			// The first two comma-separated parts are sent later as province and city; with fewer
			// than two parts, neither is sent.
			st=textView7.getText().toString().split(",");
			if(st==null||st.length<1)
			{
				Toast.makeText(MoreGaiActivity.this, "请选择好商品所在地", 100).show();
				return;
			}
			// An empty or non-numeric discount throws here and ends in the catch below. The value
			// is checked after rounding to two places: 0.996 formats to "1.00" and is rejected,
			// while 0.994 becomes "0.99" and passes.
			float f = Float.valueOf(tvzhekou.getText().toString());
			DecimalFormat fnum  = new  DecimalFormat("##0.00");
			String dd=fnum.format(f);
		  if(Float.valueOf(dd) >= 1){
			  Toast.makeText(MoreGaiActivity.this, "返利折扣不能大于1", 100).show();
			  return;
		   }			
			} catch (Exception ee) {
				Toast.makeText(MoreGaiActivity.this, "请填写好数据", 100).show();
				ee.printStackTrace();
				return ;
			}
		// 每次提交重新拼接属性串
		pros="";
		prosname="";
		skus="";
		skusname="";
		skushu="";
		// Attributes are split on ASCII or full-width semicolons. Example: "材质:棉;产地：杭州" gives pros
		// "0:1;1:2;" and prosname "0:1:材质:棉;1:2:产地:杭州;". An entry without a colon uses its whole
		// text as both name and value. Empty entries still use up an index, so the numbering can
		// have gaps.
		String propnames[]=(tvshuxing.getText()+";").toString().split(";|；");
		for (int i = 0; i <propnames.length; i++) {
			String n=propnames[i];
			if("".equals(n))continue;
			pros+=i+":"+(i+1)+";";
			String [] ns=n.split(":|：");
			if(ns.length<=1)
			prosname+=i+":"+(i+1)+":"+n+":"+n+";";
			else
				prosname+=i+":"+(i+1)+":"+ns[0]+":"+ns[1]+";";
		}
		// Each row gets ids counted from c. Example: the rows (红,M,3) and (蓝,L,2) give skus
		// "1:2;3:4#2:3;4:5#", skusname "1:2:颜色:红;3:4:尺码:M#2:3:颜色:蓝;4:5:尺码:L#", skushu "3;2;" and
		// count 5.
		int c=0;
		int count=0; 
		for(GoodPro gp:gpros){
			c++;
			skus+=c+":"+(c+1)+";"+(c+2)+":"+(c+3)+"#";
			skusname+=c+":"+(c+1)+":颜色:"+gp.getYanse()+";"+(c+2)+":"+(c+3)+":尺码:"+gp.getChima()+"#";
			skushu+=gp.getCount()+";";
			count+=gp.getCount();
		}
		JSONObject obj=new JSONObject();
		try {
			
			obj.put("title", tvbiaoti.getText().toString());
			// When rows exist with a positive total, that sum is sent as the quantity; otherwise
			// the quantity field's text is sent.
			if(count>0)
				obj.put("num", count);
			else 
			obj.put("num", tvshuliang.getText().toString());
			JSONArray aj=new JSONArray();
			JSONObject opic=new JSONObject();
			opic.put("img", gd.getPic());
			opic.put("sort", 1);
			int i=2;
			// Empty photo entries are skipped. Each kept photo has "_400_500" removed from its
			// path and gets a sort number counting up from 2.
			for(String p:gd.getPhotos()){
				
				JSONObject o=new JSONObject();
				if(p==null||"".equals(p)) continue;
				o.put("img", p.replace("_400_500",""));
				o.put("sort", i++);
				aj.put(o);
				Log.i("图片",o.toString());
			}
			if(rg.getCheckedRadioButtonId()==R.id.radio1){ 
				obj.put("ems", tvems.getText().toString());
				obj.put("post", tvpost.getText().toString());
				obj.put("express", tvpress.getText().toString());
			}
			if(st.length>=2){
				obj.put("province",st[0]);
				obj.put("city", st[1]);
			}
			obj.put("wapdesc", tvwapmiaoshu.getText().toString());
			
			obj.put("photos", aj);
			obj.put("returnPrice", tvfanli.getText().toString());
			obj.put("lowerBit", tvzhekou.getText().toString());
			obj.put("price", tvjiage.getText().toString());
			obj.put("props",pros);
			obj.put("propsname", prosname);
			obj.put("skuprops", skus);
			obj.put("skupropsname", skusname);
			obj.put("skunum", skushu);
			obj.put("desc", tvmiaoshu.getText().toString());		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("商品修改", obj.toString());
		NameValuePair nu=new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
		NameValuePair nupid=new BasicNameValuePair("pid",gd.getId());
		NameValuePair npu=new BasicNameValuePair("data", obj.toString());
		// isLoad is set just before the task starts, so a second tap during the upload is turned
		// away by the else branch.
		isLoad=true;
		new CustomAddTask(this, urlupload, new NoticeOKInterface() {
			
			@Override
			public void ShowOk(Object obj) {
				// The task's result is read as a Boolean. Only true closes the screen with
				// RESULT_OK; on false the form stays open for another try.
				boolean is=(Boolean) obj;
				if(is){
					Toast.makeText(MoreGaiActivity.this, "修改成功", 100).show();
					setResult(RESULT_OK);
					finish();
				}
				isLoad=false;
			}
		}).execute(nu,npu,nupid);}
		else Toast.makeText(MoreGaiActivity.this, "正在上传", 100).show();
	}
	@Override
	public void ShowOk(Object obj) {
		if(obj==null){
			Toast.makeText(this, "加载失败,请稍后重试", 100).show();
			return;
		}else 
			gd=JSONHelper.getGoodDetail(""+obj);
			if(gd==null)
			{
				Toast.makeText(this, "加载失败，请稍后重试", 1000).show();
				
			}else 
			{
				tvbiaoti.setText(gd.getTitle());
				tvjiage.setText(gd.getPrice());
				tvshuliang.setText(gd.getCount()+"");
				tvmiaoshu.setText(gd.getProductDesc());
				String wapdesc=gd.getWapdesc();
				// Falls back to the pinpainotice resource when the stored text is null, the
				// literal "null", or empty.
				if(wapdesc==null||"null".equals(wapdesc) || "".equals(wapdesc))
					wapdesc=getResources().getString(R.string.pinpainotice);
				tvwapmiaoshu.setText(wapdesc);
				// A stored discount of "1" is shown as "0.0"; any value that rounds to 1 or more
				// would fail the check in commit.
				tvzhekou.setText("1".equals(gd.getLowbit())?"0.0":gd.getLowbit());
				tvfanli.setText(gd.getReturnbit()+"");
				textView7.setText(gd.getWhere());
				String shuxing=gd.getProps();
				StringBuffer sb=new StringBuffer();
				if(!"".equals(shuxing)){
						String [] ps=shuxing.split(";");
						String psv[]=gd.getPropsName().split(";");						
						
						
						
						for(int i=0;i<ps.length;i++){
							if(ps[i].length()<=0) continue;
							String temp=psv[i];
							// props and propsname are matched by index. Example: ps[i]="0:1" and
							// psv[i]="0:1:材质:棉" leave "材质:棉", so "材质:棉;" is added. Colour and size
							// entries are left out because they appear as list rows.
							temp=temp.substring(ps[i].length()+1);
							String tpp []=temp.split(":");
							if(tpp.length>1)
								if(!"颜色".equals(tpp[0]) && !"尺码".equals(tpp[0]))							
									sb.append(tpp[0]+":"+tpp[1]+";");
						}
				}
				tvshuxing.setText(sb.toString());		
				// Freight is stored as "kind:price" entries separated by either kind of semicolon.
				// Example: "快递:10;ems:20" sets express to 10 and ems to 20 and leaves post
				// unchanged. An entry without a price sets "0". The freight table is then shown
				// and radio1 checked.
				if(!"包邮".equals(gd.getFreightPayer()))	//非包邮时解析运费
				{
					String [] st=gd.getFreightPayer().split(";|；");
					for(int i=0;i<st.length;i++){
						String[] stt=st[i].split(":|：");
						 String f="0";
						if(stt.length>1) 
							 f=stt[1];
						if("快递".equals(stt[0]))
							tvpress.setText(f);
						if("平邮".equals(stt[0]))
							tvpost.setText(f);
						if("ems".equals(stt[0].toLowerCase()))
							tvems.setText(f);
					}	
					tb.setVisibility(View.VISIBLE);
					rg.check(R.id.radio1);
				}
				//////////////////////初始化属性列表
				getProperties();
				ada =new YanseAdapter(this, R.layout.yanchicaozuo1, R.id.textView1, gpros);
				lv.setAdapter(ada);
				if(gpros.size()>0)update();
			}
	}
	////获得颜色数据
		private void getProperties() {
			
			Log.i("kus", gd.getSkus());
			listInfos.clear();
			JSONArray ja;
			try {
				ja = new JSONArray(gd.getSkus());
				
				if(ja!=null&&ja.length()>0)
					for(int i=0;i<ja.length();i++){
						
								GoodsPropertiesInfo gpi=new GoodsPropertiesInfo();
								JSONObject obj=ja.getJSONObject(i);
								gpi.setId(obj.getString("Id"));
								gpi.setCount(obj.getInt("Quantity"));
								gpi.setPname(obj.getString("Properties"));
								gpi.setPvalue(obj.getString("PropertiesName"));
								listInfos.add(gpi);
								
					}
			}catch(Exception ee){
				ee.printStackTrace();
			}
			// Entries with fewer than two property ids are skipped. The first pair is taken as
			// colour and the second as size. The value starts after the id, its colon and three
			// more characters (a two-character label and a colon). Example: for "1:2" in
			// "1:2:颜色:红", the substring starts at index 7 and gives "红".
			for(GoodsPropertiesInfo g:listInfos){
				String stname[]=g.getPname().split(";|；");
				String stvalue[]=g.getPvalue().split(";|；");
				if(stname.length<2) continue;
				int index=stvalue[0].indexOf(stname[0]);
				String temp=stvalue[0].substring( stname[0].length()+index+1+3);
				int index2=stvalue[1].indexOf(stname[1]);
				String temp2=stvalue[1].substring(stname[1].length()+index2+1+3);
				GoodPro gp=new GoodPro();
				gp.setChima(temp2);
				gp.setYanse(temp);
				gp.setCount(g.getCount());
				gpros.add(gp);				
			}			
		}
		///更新数量
		private void update() {
			// The quantity field shows the sum of the row counts, or the product's own quantity when
			// there are no rows.
			if(gpros.size()<=0) {tvshuliang.setText(gd.getCount()+""); return;}
			int count=0;
			for(GoodPro g:gpros){
				count+=g.getCount();
			}
			tvshuliang.setText(count+"");
		}
	
 
/**
 * Builds each row from a GoodPro: colour and size labels, an editable count and a delete icon. The
 * base getView fills textView1 from the item's toString, and that text is then overwritten with
 * the colour.
 */
class YanseAdapter extends ArrayAdapter<GoodPro>{

		public YanseAdapter(Context context, int resource,
				int textViewResourceId, List<GoodPro> objects) {
			super(context, resource, textViewResourceId, objects);
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=super.getView(position, convertView, parent);
			final GoodPro p=getItem(position);
			TextView tv1=(TextView) v.findViewById(R.id.textView1);
			TextView tv2=(TextView) v.findViewById(R.id.textView2);
			EditText tv3=(EditText) v.findViewById(R.id.textView3);
			// The tag ties the count field to its row. Text that does not parse as an integer
			// leaves the row's count unchanged; non-empty text then recomputes the quantity field.
			tv3.setTag(p);
			 tv3.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					try {
						((GoodPro) tv3.getTag()).setCount(Integer.parseInt(arg0.toString()));
					} catch (NumberFormatException e) {
					}
					if(!"".equals(arg0))
						update();
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
			ImageView bt=(ImageView) v.findViewById(R.id.imageView1);
			// Removing through the adapter also removes the row from gpros, so the next commit
			// leaves it out; update then recomputes the total.
			bt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					remove(p);
					update();
				}
			});
			tv1.setText(p.getYanse());
			tv2.setText(p.getChima());
			// The watcher is attached before this setText, so the call writes the same count back
			// to the row and refreshes the total.
			tv3.setText(p.getCount()+"");
			return v;
		}
	}

}
