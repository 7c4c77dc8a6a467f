/*
 * Loads the goods category tree once and caches it in a static map from parent ID to child list.
 * The first call fetches the URL held in a string resource on a worker thread and posts the
 * response text to a Handler. The Handler parses it, fills the map and reports the top-level list
 * (parent ID 0) to the listener, and later calls answer from the cache.
 */
package cn.wellador.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.wellador.entity.Category;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCateHelper {

	// 商品分类接口地址
	public static String url = "http://192.168.1.117:8080/getItemCategory.htm";
	// 父分类ID -> 子分类列表
	public static HashMap<Integer, List<Category>> categorys = new HashMap<Integer, List<Category>>();

	/**
	 * The Handler binds to the calling thread's Looper, so call this from a thread that has one,
	 * such as the main thread; the listener then runs there.
	 */
	public static void initCategory(final Context context , final NoticeOKInterface interf) {
			if (categorys.size() > 0) {
			 interf.ShowOk(categorys.get(0));
			}else{
		
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj)) {

					try {
						JSONArray array = new JSONArray((String) msg.obj);

						// An empty array leaves the map empty, so the next call fetches again.
						if (array.length() == 0) {
							 interf.ShowOk(new ArrayList<Category>());
							 return;
						}
						for (int i = 0; i < array.length(); i++) {

							JSONObject o = array.getJSONObject(i);
							String name = o.getString("name");
							Integer parentid = o.getInt("parentID");
							Integer id = o.getInt("id");
							// For [{id 1, parentID 0}, {id 2, parentID 1}] the map becomes {0:
							// [1], 1: [2]}.
							List<Category> ls = categorys.get(parentid);
							if (ls == null) {
								ls = new ArrayList<Category>();
								categorys.put(parentid, ls);

							}
							Category cate = new Category();
							cate.setId(id);
							cate.setParentid(parentid);
							cate.setName(name);
							ls.add(cate);
						 }
						 // Null when no item has parent ID 0.
						 interf.ShowOk(categorys.get(0));
					} catch (JSONException e) {
						
						e.printStackTrace();
						// A bad response keeps no part of the tree, so the next call loads it again,
						// and the listener hears of it as of a failed request.
						categorys.clear();
						interf.ShowOk(null);
					}
				}else{
					interf.ShowOk(categorys.get(0));
					
					}
			}
		};
		
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					String url = context.getResources().getString(R.string.goodcateurl);
					Log.i("正在请求链接", url);
					String data = CustomHttpClientConnection
							.getFromWebByHttpClient(context, url);
					Log.i("正在完成", data+"");
					Message msg = handler.obtainMessage(1, data);
					handler.sendMessage(msg);

				}

			};

			new Thread(runnable).start();
		} catch (Exception ee) {
			ee.printStackTrace();

		}
			}
	
	}
	
	/**
	 * Null for an unknown parent ID, or before a load has filled the map.
	 */
	public static List<Category> getCategoryByParentId(Integer pid) {

		return categorys.get(pid);
	}
}
