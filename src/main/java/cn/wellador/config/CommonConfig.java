/*
 * Process-wide static state shared across screens: the logged-in user cache, auth info, the main
 * activity reference, refresh and share flags, storage subpaths, and a city tree parsed on demand.
 * initLoginInfo loads the saved login through LoginInfoKeeper once into globalInfo and attaches a
 * cached avatar drawable from internal storage. getCitys parses the city.txt asset once into
 * citys. Only newmsg is guarded by synchronized accessors; the other fields are plain statics.
 */
package cn.wellador.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import cn.wellador.entity.CityInfo;
import cn.wellador.entity.HomeInfo;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.SinaAuthInfo;
import cn.wellador.tabhost.MainActivity;
import cn.wellador.tools.LoginInfoKeeper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonConfig {
	/**
	 * 用户缓存
	 */
	public static LoginInfo globalInfo;
	public static String clientId;
	public static SinaAuthInfo authInfo;
	public static MainActivity mainActivity;
	/**
	 * 存放我的图片
	 */
	public static String MYPIC_Path = "/mypic";
	public static String CONFIG_FILE_PATH = "/config";
	public static String ERWEI_PATH = "/erwei";
	public static String ERWEI_DIANPU_PATH = "/dianpu";
	/**
	 * Read and written only through the synchronized accessors below, which lock on the class.
	 */
	private static boolean newmsg = false;
	public static HashMap<String, HomeInfo> homeInfos =new HashMap<String, HomeInfo>();
	public static boolean isRefresh = false;
	public static boolean isGoodsRefresh = false;
	public static Uri picUri = null;
	public static boolean isShare = false;
	/**
	 * 城市，用于搜索
	 */
	public static List<CityInfo> citys;
	/**
	 * 获取最后的状态
	 */
	public synchronized static boolean isNewmsg() {
		return newmsg;
	}
	/**
	 * 设置最后的状态
	 */
	public synchronized static void setNewmsg(boolean newmsg) {
		CommonConfig.newmsg = newmsg;
	}
	
	/**
	 * Reads the saved login without touching globalInfo. It returns a blank LoginInfo when nothing
	 * is saved, or null if reading throws.
	 */
	public static LoginInfo initLoginInfo(Context context,boolean nameonly) {
			LoginInfo uinfo = null;
			try {
				uinfo = LoginInfoKeeper.readAccessToken(context);
				if (uinfo == null) {
					uinfo = new LoginInfo();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return uinfo;
	}
	
	public static LoginInfo initLoginInfo(Context context) {
		try {
			// The login is loaded only once, so later calls return the cached object even if
			// storage has since changed.
			if (globalInfo == null) {
				globalInfo = LoginInfoKeeper.readAccessToken(context);
				if (globalInfo == null) {
					globalInfo = new LoginInfo();
				} else {
					// The avatar path is the files dir plus "/mypic/" plus pic_path, e.g. "a.jpg"
					// gives <filesDir>/mypic/a.jpg. If that file is missing, the info is returned
					// without a drawable.
					File f = new File(context.getFilesDir()
							.getAbsolutePath()
							+ CommonConfig.MYPIC_Path
							+ "/"
							+ globalInfo.getPic_path());
					
					Log.i("头像路径", f.getAbsolutePath());
					if (!f.exists()) {
						return globalInfo;
					} else {
						FileInputStream fis = new FileInputStream(f);
						globalInfo.setDrawable(Drawable.createFromStream(fis, "src"));
					}
				}
			}
		} catch (Exception ee) {
			// Exceptions are only printed, so globalInfo may be returned without its drawable.
			ee.printStackTrace();
		}
		return globalInfo;
	}
	/**
	 * 获取城市数据
	 * @param context
	 * @return
	 */
	public static List<CityInfo> getCitys(Context context)
	{
		// The cache is rebuilt when it is null or empty, so a parse that yielded nothing is
		// retried on the next call.
		if(citys==null || citys.size()<=0)
		{
			if(citys==null)
			citys=new ArrayList<CityInfo>();
			InputStream fis=null;
			try {
				fis = context.getAssets().open("city.txt");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			InputStreamReader isr=null;
			try {
				// The asset is decoded as GB2312.
				isr = new InputStreamReader(fis, "gb2312");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			BufferedReader sr = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			try {
				if (sr != null) {
					String st = sr.readLine();
					while (st != null) {

						// Lines are joined without separators, so the whole file must form one
						// JSON text.
						sb.append(st);
						st = sr.readLine();
					}
					if(!"".equals(sb.toString()))
					{
						try {
							// Expected shape:
							// {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]}.
							// This builds three levels of CityInfo, each holding its children.
							JSONObject obj = new JSONObject(sb.toString());
							JSONArray array = obj.getJSONArray("citylist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								CityInfo cinfo = new CityInfo();
								cinfo.setName(o.getString("p"));
								Log.i("省份", cinfo.getName());
								if (o.has("c")) {
									JSONArray achild = o.getJSONArray("c");
									for(int cc=0;cc<achild.length();cc++)
									{
										CityInfo child=new CityInfo();
										JSONObject oc=achild.getJSONObject(cc);
										child.setName(oc.getString("n"));
										if(oc.has("a"))
										{
											JSONArray jachild = oc.getJSONArray("a");
											for(int ccc=0;ccc<jachild.length();ccc++)
											{
												CityInfo childchild=new CityInfo();
												JSONObject occ=jachild.getJSONObject(ccc);
												childchild.setName(occ.getString("s"));
												child.addChildName(childchild);
											}
										}
										cinfo.addChildName(child);
									}
								}
								citys.add(cinfo);
							}
						} catch (JSONException e) {
							// A JSON error stops parsing, but provinces already added stay in
							// citys.
							e.printStackTrace();
						}
						
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return citys;
	}
}
