/*
 * Converts JSON text from the server into the app's entity objects and lists, with one static
 * parsing method per response shape. Almost every method builds its result first, fills it inside
 * a try block and catches any exception. Depending on the method, callers then get an empty list,
 * a partly filled result whose unset fields keep their defaults, or null. The only shared state is
 * the home tag cache in CommonConfig.homeInfos, which getHomeInfo fills once and searchHomeInfo
 * filters by parent id; getLoginInfo also reads CommonConfig.authInfo for the expiry of logins
 * whose type is not 1. Order responses arrive as flat item rows, which getOrders and
 * getTodayOrders regroup by trade id.
 */
package cn.wellador.tools;

import android.util.Log;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Address;
import cn.wellador.entity.CommentShow;
import cn.wellador.entity.GoodDetail;
import cn.wellador.entity.Goods;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.GoodsShare;
import cn.wellador.entity.GuanZhu;
import cn.wellador.entity.HomeInfo;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.MsgInfo;
import cn.wellador.entity.MsgUser;
import cn.wellador.entity.NewGoods;
import cn.wellador.entity.ReturnBit;
import cn.wellador.entity.WeiboUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper {
	
	/**
	 * 解析出新浪用户信息
	 * @param jsontext
	 * @return
	 */
	public static WeiboUserInfo getWeiboUserInfo(String jsontext)
	{
		// All four fields are required. If the text is not an object or any key is missing, the
		// half-filled object is discarded and null is returned, so callers must check for null.
		WeiboUserInfo u = new WeiboUserInfo();
		try
		{
			JSONObject obj = new JSONObject(jsontext);
			u.setId(obj.getString("uid"));
			u.setDescription(obj.getString("description"));
			u.setProfile_image_url(obj.getString("profile_image_url"));
			u.setScreen_name(obj.getString("screen_name"));
		}
		catch(Exception e)
		{
			u = null;
		}
		return u;
	}
	
	/**
	 * 解析首页tag
	 * @param jsontext
	 */
	public static List<HomeInfo> getHomeInfo(String jsontext,String pid)
	{
		// The server list is parsed only while the cache is empty; once any entry is stored, later
		// calls ignore jsontext and answer from the cache. If parsing fails partway, the entries
		// stored before the failure stay cached and the text is not parsed again.
		if(CommonConfig.homeInfos.size()<=0)
		{
			try
			{
				JSONObject objp = new JSONObject(jsontext);
				JSONArray ja=objp.getJSONArray("list");
				for(int i=0;i<ja.length();i++)
				{
					JSONObject obj=ja.getJSONObject(i);
					String id=obj.getString("id");
					String spid=obj.getString("pid");
					HomeInfo hic = new HomeInfo();
					hic.setDesc(obj.getString("description"));
					hic.setName(obj.getString("name"));
					hic.setId(id);
					hic.setPid(spid);
					hic.setImageurl(obj.getString("img_url"));
					// Entries are keyed by id, so a repeated id replaces the earlier entry instead
					// of adding a second one.
					CommonConfig.homeInfos.put(id, hic);
				}
			}
			catch(Exception ee)
			{
				
				ee.printStackTrace();
			}
		}
		// Filtering runs even after a parse failure, so the result is whatever the cache holds for
		// pid, possibly an empty list.
		return searchHomeInfo(pid);
	}
	
	/**
	 * Returns the cached tags whose parent id equals pid, in the cache's iteration order, as a new
	 * list. pid must not be null because equals is called on it; a cached tag with a null pid
	 * never matches.
	 */
	public static List<HomeInfo> searchHomeInfo(String pid){
		List<HomeInfo> ls=new ArrayList<HomeInfo>();
		for(HomeInfo hinfo:CommonConfig.homeInfos.values())
		{
			if(pid.equals(hinfo.getPid()))
			{
				ls.add(hinfo);
			}
		}
		return ls;
	}
	
	public static String getLoginState(String jsontext)
	{
		String uinfo = null;
		try
		{
			JSONObject obj = new JSONObject(jsontext);
			// success is required. A missing key or unparsable text reaches the catch and yields
			// null, success false yields an empty string, and only success true returns the
			// message, so callers can tell the three outcomes apart.
			boolean issuccess = obj.getBoolean("success");
			if(issuccess)
			{
				uinfo = obj.getString("message");
			}
			else
			{
				uinfo = "";
			}
		}
		catch(Exception e)
		{
			uinfo = null;
		}
		return uinfo;
	}
	
	/**
	 * 获取用户登录状态
	 * @param jsontext
	 * @return
	 */
	public static String getUserInfoStatus(String jsontext)
	{
		try
		{
			JSONObject objp = new JSONObject(jsontext);
			JSONArray jb = objp.getJSONArray("tabdata");
			// Only the first row of tabdata is read; an empty array throws and the method returns
			// null.
			JSONObject h=(JSONObject)jb.get(0);
			return h.getString("status");
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
		return null;
	}
	
	public static LoginInfo getUserInfo(String jsontext)
	{
		// Unlike getLoginInfo, a failure here still returns a LoginInfo: fields set before the
		// failing key keep their values and the rest stay at their defaults.
		LoginInfo info = new LoginInfo();
		try
		{
			JSONObject objp = new JSONObject(jsontext);
			JSONArray jb = objp.getJSONArray("tabdata");
			JSONObject h=(JSONObject)jb.get(0);
			info.setPic(h.getString("pic"));
			info.setScreen_name(h.getString("nick"));
			info.setUid(h.getString("uid"));
		}
		catch(Exception e)
		{
			
		}
		return info;
	}
	
	/**
	 * 解析login的部分信息和授权信息
	 * @param jsontext 服务器端返回的json信息
	 * @return LoginInfo
	 */
	public static LoginInfo getLoginInfo(String jsontext, int type)
	{
		LoginInfo info = new LoginInfo();
		try{
			JSONObject obj = new JSONObject(jsontext);
			// Type 1 reads id, pic and name. Every other type reads the weibo profile fields and
			// takes its expiry from CommonConfig.authInfo; if authInfo is not set before the call,
			// the resulting exception turns the whole result into null.
			if(type == 1)
			{
				info.setUid(obj.getString("id"));
				info.setPic(obj.getString("pic"));
				info.setScreen_name(obj.getString("name"));
				info.setAccess_time(System.currentTimeMillis());
				// 3600000 ms is one hour, counted from the access time recorded on the line above.
				info.setExpires_in(3600000L);
				info.setType(type);
			}
			else//weibo
			{
				info.setUid(obj.getString("id"));
				info.setExpires_in(CommonConfig.authInfo.getExpires_in());
				info.setAccess_time(System.currentTimeMillis());
				info.setPic(obj.getString("profile_image_url"));
				info.setScreen_name(obj.getString("screen_name"));
				info.setDesc(obj.getString("description"));
				info.setSex(obj.getString("gender"));
				info.setType(type);
			}
		}catch(Exception ee){
			ee.printStackTrace();
			info = null;
		}
		return info;
	}
	
	
	/**
	 * 获取私信用户列表
	 * @param jsontext
	 * @return
	 */
	public static List<MsgUser> getMsgUsers(String jsontext)
	{
		// A failure on any entry stops the loop, so the list holds only the entries parsed before
		// it; a missing list key gives an empty list.
		List<MsgUser> lists = new ArrayList<MsgUser>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				MsgUser us = new MsgUser();
				us.setId(o.getString("id"));
				us.setContent(o.getString("msg"));
				us.setNick(o.getString("nick"));
				us.setPic(o.getString("pic"));
				us.setTime(o.getString("time"));
				lists.add(us);
			}
		}
		catch(Exception ee)
		{
			Log.i("私信用户列表", ee.getMessage());
			ee.printStackTrace();
		}
		return lists;
		
	}
	
	/**
	 * 获取显示分享的评论
	 * @param jsontext
	 * @return
	 */
	public static List<CommentShow> getComments(String jsontext)
	{
		// The entry's id is stored through setPid. All five keys are required, and a failure keeps
		// the comments parsed before it.
		List<CommentShow> lists = new ArrayList<CommentShow>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				CommentShow us = new CommentShow();
				us.setPid(o.getString("id"));
				us.setPic(o.getString("pic"));
				us.setContent(o.getString("content"));
				us.setTime(o.getString("time"));
				us.setTitle(o.getString("title"));
				lists.add(us);
			}
		}
		catch(Exception ee)
		{
			Log.i("评论", ee.getMessage());
			ee.printStackTrace();
		}
		return lists;
		
	}
	
	/**
	 * 获取当前页数和总页数
	 * @param jsontext
	 * @return
	 */
	public static int[] getPageAndRecords(String jsontext)
	{
		// Index 0 is the current page and index 1 the total page count. Both start at 0, so a
		// failed parse returns {0, 0}, and a missing totalPage still leaves the page already read
		// in index 0.
		int[] i = new int[2];
		try
		{
			JSONObject objp = new JSONObject(jsontext);
			JSONObject obj = objp.getJSONObject("page");
			i[0] = obj.getInt("page");
			i[1] = obj.getInt("totalPage");
			Log.i("获取分页", obj.toString());
		}
		catch(Exception ee)
		{
			Log.i("获取页数异常", ee.getMessage());
			ee.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 获取关注和粉丝
	 * @param jsontext
	 * @return
	 */
	public static List<GuanZhu> getGuanzhus(String jsontext)
	{
		List<GuanZhu> lists = new ArrayList<GuanZhu>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				GuanZhu gz = new GuanZhu();
				gz.setPic(o.getString("pic"));
				// follow is stored through setFenxicount and firend through setGuanzhucount; these
				// are the same keys that getUserInfoCenterInfo reads into slots 1 and 3.
				gz.setFenxicount(o.getInt("follow"));
				gz.setGuanzhucount(o.getInt("firend"));
				// A status holding JSON null comes back from getString as the text "null" and
				// becomes 0, and a numeric status is read with getInt. Without the key, the status
				// keeps the object's default.
				if(o.has("status"))
				{
					if("null".equals(o.getString("status")) || o.getString("status")==null){
						gz.setStatus(0);
					}else{
						gz.setStatus(o.getInt("status"));
					}
				}
				gz.setUsername(o.getString("nick"));
				gz.setUid(o.getString("id"));
				lists.add(gz);
			}
		}
		catch(Exception ee)
		{
			Log.i("关注跟粉丝", ee.getMessage());
			ee.printStackTrace();
		}
		return lists;
		
	}
	
	/**
	 * 解析登录状态，及用户信息
	 * @param jsontext
	 * @return
	 */
	public static int[] getUserInfoCenterInfo(String jsontext)
	{
		//0 收藏 1 关注 2 分享 3 粉丝 4 审核状态
		int[] ints = new int[5];
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray objpa=h.getJSONArray("tabdata");
			Log.i("数据库", objpa.toString());
			JSONObject objp = (JSONObject)objpa.get(0);
			// favourites and follow may be absent and then count as 0. itemCount, firend and
			// status are required: a missing one throws, leaving its slot and every later slot at
			// 0 while earlier slots keep their values.
			if(objp.has("favourites"))
			{
				// JSON null comes back from getString as the text "null", which is mapped to 0
				// before getInt could fail on it. Example: {"favourites":null,"follow":3,...}
				// gives ints[0] = 0 and ints[1] = 3.
				if("null".equals(objp.getString("favourites")) || objp.getString("favourites")==null){
					ints[0] = 0;
				}else{
					ints[0] = objp.getInt("favourites");
				}
			}
			else
			{
				ints[0] = 0;
			}
			if(objp.has("follow"))
			{
				if("null".equals(objp.getString("follow")) || objp.getString("follow")==null){
					ints[1] = 0;
				}else{
					ints[1] = objp.getInt("follow");
				}
			}
			else
			{
				ints[1] = 0;
			}
			if("null".equals(objp.getString("itemCount")) || objp.getString("itemCount")==null){
				ints[2] = 0;
			}else{
				ints[2] = objp.getInt("itemCount");
			}
			if("null".equals(objp.getString("firend")) || objp.getString("firend")==null){
				ints[3] = 0;
			}else{
				ints[3] = objp.getInt("firend");
			}
			if("null".equals(objp.getString("status")) || objp.getString("status")==null){
				ints[4] = 0;
			}else{
				ints[4] = objp.getInt("status");
			}
		}
		catch(Exception ee)
		{
			Log.i("获取tag数据异常", ee.getMessage());
			ee.printStackTrace();
		}
		return ints;
	}
	
	/**
	 * 获取商品
	 * @param jsontext
	 * @return
	 */
	public static List<GoodsShare> getGoodsShare(String jsontext)
	{
		List<GoodsShare> goods = new ArrayList<GoodsShare>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				GoodsShare gs = new GoodsShare();
				gs.setId(o.getString("id"));
				gs.setTitle(o.getString("title"));
				gs.setPic(o.getString("pic"));
				// Every key is required. zan, saleSum and num must be numbers or numeric strings,
				// while shareCount, returnBit, lowerBit and price are kept as text.
				gs.setZan(o.getInt("zan"));
				gs.setShareCount(o.getString("shareCount"));
				gs.setReturnBit(o.getString("returnBit"));
				gs.setLowerBit(o.getString("lowerBit"));
				gs.setPrice(o.getString("price"));
				gs.setSaleSum(o.getInt("saleSum"));
				gs.setNum(o.getInt("num"));
				goods.add(gs);
			}
		}
		catch(Exception ee)
		{
			Log.i("获取商品异常", ee.getMessage());
			ee.printStackTrace();
		}
		return goods;
		
	}
	
	/**
	 * 获取商品
	 * @param jsontext
	 * @return
	 */
	public static List<Goods> getGoods(String jsontext)
	{
		List<Goods> goods = new ArrayList<Goods>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				Goods gs = new Goods();
				gs.setId(o.getString("id"));
				gs.setTitle(o.getString("title"));
				// img_url is preferred when present. Otherwise pic must exist, or this entry
				// throws and ends the loop.
				if(o.has("img_url"))
				{
					gs.setPic(o.getString("img_url"));
				}
				else
				{
					gs.setPic(o.getString("pic"));
				}
				gs.setZan(o.getInt("zan"));
				// The sharer fields below are optional and stay unset when their key is absent, so
				// one method serves lists both with and without user data.
				if(o.has("uid"))
				{
					gs.setUid(o.getString("uid"));
				}
				if(o.has("user_pic")){
					gs.setUpic(o.getString("user_pic"));
				}
				if(o.has("content")){
					gs.setSharecontent(o.getString("content"));
				}
				if(o.has("date")){
					gs.setDate(o.getString("date"));
				}
				if(o.has("nick"))
				{
					gs.setUname(o.getString("nick"));
				}
				goods.add(gs);
			}
		}
		catch(Exception ee)
		{
			Log.i("获取商品异常", ee.getMessage());
			ee.printStackTrace();
		}
		return goods;
		
	}
	
	/**
	 * 获取商品
	 * @param jsontext
	 * @return
	 */
	public static List<Goods> getMyGoods(String jsontext)
	{
		List<Goods> goods = new ArrayList<Goods>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				Goods gs = new Goods();
				gs.setId(o.getString("id"));
				gs.setTitle(o.getString("title"));
				// Unlike getGoods, only img_url is accepted for the picture, and no sharer fields
				// are read.
				gs.setPic(o.getString("img_url"));
				gs.setZan(o.getInt("zan"));
				goods.add(gs);
			}
		}
		catch(Exception ee)
		{
			Log.i("获取商品异常", ee.getMessage());
			ee.printStackTrace();
		}
		return goods;
		
	}
	
	/**
	 * 获取最新商品
	 * @param jsontext
	 * @return
	 */
	public static List<NewGoods> getNewGoods(String jsontext)
	{
		List<NewGoods> goods = new ArrayList<NewGoods>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				NewGoods gs = new NewGoods();
				gs.setId(o.getString("id"));
				gs.setTitle(o.getString("title"));
				gs.setPic(o.getString("img_url"));
				gs.setZan(o.getInt("zan"));
				gs.setOuterid(o.getString("outerid"));
				gs.setSid(o.getString("sid"));
				gs.setPrice(o.getString("price"));
				// Only an isLike of exactly 1 marks the item as liked. 0, 2 or any other number
				// gives false, and a non-numeric value throws.
				gs.setLike(o.getInt("isLike")==1);
				goods.add(gs);
			}
		}
		catch(Exception ee)
		{
			Log.i("获取商品异常", ee.getMessage());
			ee.printStackTrace();
		}
		return goods;
		
	}
	
	/**
	 * 商品详情
	 * @param jsontext
	 * @return
	 */
	public static GoodDetail getGoodDetail(String jsontext)
	{
		// Any missing required key, or a missing Photos array, makes the method return null
		// instead of a partial detail.
		GoodDetail gd = new GoodDetail();
		try{
			JSONObject obj = new JSONObject(jsontext);
			gd.setDelete(obj.getBoolean("IsDelete"));
			gd.setOnsale(obj.getString("OpenStatus"));
			gd.setTitle(obj.getString("Title"));
			gd.setId(obj.getString("Id"));
			gd.setOutid(obj.getString("OuterId"));
			gd.setPic(obj.getString("Pic"));
			gd.setFreightPayer(obj.getString("FreightPayer"));
			gd.setProps(obj.getString("Props"));
			gd.setPropsName(obj.getString("PropsName"));
			gd.setCount(obj.getInt("Num"));
			gd.setLike(obj.getBoolean("IsLike"));
			gd.setSid(obj.getString("Sid"));
			gd.setProductDesc(obj.getString("ProductDesc"));
			gd.setSellcount(obj.getInt("SaleSum"));
			gd.setLowbit(obj.getString("LowerBit"));
			gd.setReturnbit(obj.getString("ReturnBit"));
			gd.setSkus(obj.getString("Skus"));
			gd.setCatid(obj.getString("CategoryId"));
			gd.setPrice(obj.getString("Price"));
			// SellerId and Region are the only optional fields; the seller nick, seller picture
			// and WapDesc read after them are required.
			if(obj.has("SellerId"))
			{
				gd.setUid(obj.getString("SellerId"));
			}
			if(obj.has("Region"))
			{
				gd.setWhere(obj.getString("Region"));
			}
			gd.setNick(obj.getString("SellerNick"));
			gd.setUpic(obj.getString("SellerPic"));
			gd.setWapdesc(obj.getString("WapDesc"));
			// The main picture always becomes the first photo, ahead of the gallery.
			gd.addPhoto(gd.getPic());
			JSONArray array = obj.getJSONArray("Photos");
			Log.i("图片", array.toString());
			// With gallery photos, the list is the main picture followed by each Url. With an
			// empty gallery, the main picture is added three more times. Example: two Photos give
			// three entries, and none gives four copies of the main picture.
			if(array.length()>0)
			{
				for(int i = 0; i< array.length(); i++)
				{
					gd.addPhoto(array.getJSONObject(i).getString("Url"));
				}
			}
			else
			{
				for(int i = 0; i< 3; i++)
				{
					gd.addPhoto(gd.getPic());
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
			gd = null;
		}
		return gd;
	}
	
	/**
	 * 获取订单列表
	 * @param jsontext
	 * @return
	 */
	public static List<GoodsOrder> getOrders(String jsontext)
	{
		// Each array element is one item row wrapped in a list object, and rows that share a tid
		// are merged into one GoodsOrder. The map finds an order by tid, while the list keeps
		// orders in the order their tid first appears.
		List<GoodsOrder> ls = new ArrayList<GoodsOrder>();
		HashMap<String,GoodsOrder> ht = new HashMap<String,GoodsOrder>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("orders");
			for(int i = 0; i< array.length(); i ++)
			{
				JSONObject jo = array.getJSONObject(i).getJSONObject("list");
				GoodsOrder od = new GoodsOrder();
				String tid = jo.getString("tid");
				// The post fee is read into a fresh order on every row. When the tid was seen
				// before, that object is replaced by the stored order, so every row of a tid uses
				// the fee from that tid's first row.
				od.setPostfee((float) jo.getDouble("postfee"));
				Log.i("TID", tid+"");
				Log.i("李华", od.getPostFee()+"");
				if(ht.containsKey(tid))
				{
					od = ht.get(tid);
				}
				else
				{
					ht.put(tid, od);
					ls.add(od);
					// Order-level fields are taken from the first row of each tid only; the same
					// fields on later rows are ignored.
					od.setSkustate(jo.getInt("skustatus"));
					od.setAddress(jo.getString("address"));
					od.setShopid(jo.getString("uid"));
					od.setShopname(jo.getString("nick"));
					od.setOrderid(tid);
					od.setWuliu(jo.getString("wuliu"));
				}
				GoodsOrderItem goi = new GoodsOrderItem();
				goi.setName(jo.getString("title"));
				goi.setId(jo.getString("pid"));
				goi.setOutid(jo.getString("outid"));
				goi.setPic(jo.getString("pic"));
				goi.setCounts(jo.getInt("count"));
				// The row price is treated as including the order's post fee: the fee is
				// subtracted and the rest is split over the count. Example: price 110, postfee 10
				// and count 2 give (110 - 10) / 2 = 50 per unit. setCounts must run before this
				// line because the division reads getCounts. A missing price reads as NaN through
				// optDouble, and a count of 0 gives a non-finite float instead of an exception.
				goi.setPrices(((float)jo.optDouble("price")-od.getPostFee())/goi.getCounts());
				goi.setProperies(jo.getString("sku"));
				od.addGoodItem(goi);
			}
		}
		catch(Exception ee)
		{
			// An order added to the list stays there even if the row that created it fails while
			// its item is read, so the last order can lack that item.
			ee.printStackTrace();
		}
		return ls;
	}
	
	/**
	 * 获取订单列表
	 * @param jsontext
	 * @return
	 */
	public static List<GoodsOrder> getTodayOrders(String jsontext)
	{
		List<GoodsOrder> ls = new ArrayList<GoodsOrder>();
		HashMap<String,GoodsOrder> ht = new HashMap<String,GoodsOrder>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("orders");
			for(int i = 0; i< array.length(); i ++)
			{
				JSONObject jo = array.getJSONObject(i).getJSONObject("list");
				GoodsOrder od = new GoodsOrder();
				String tid = jo.getString("tid");
				Log.i("TID", tid+"");
				if(ht.containsKey(tid))
				{
					od = ht.get(tid);
				}
				else
				{
					ht.put(tid, od);
					ls.add(od);
					od.setSkustate(jo.getInt("skustatus"));
					od.setAddress(jo.getString("address"));
					od.setShopid(jo.getString("uid"));
					od.setShopname(jo.getString("nick"));
					od.setOrderid(tid);
					od.setWuliu(jo.getString("wuliu"));
				}
				GoodsOrderItem goi = new GoodsOrderItem();
				goi.setName(jo.getString("title"));
				goi.setId(jo.getString("pid"));
				goi.setOutid(jo.getString("outid"));
				goi.setPic(jo.getString("pic"));
				// Grouping by tid works as in getOrders, but no post fee is read. The row price is
				// stored as is, with no fee subtracted and no division by the count, so the count
				// can be set after it.
				goi.setPrices((float)jo.optDouble("price"));
				goi.setProperies(jo.getString("sku"));
				goi.setCounts(jo.getInt("count"));
				od.addGoodItem(goi);
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
		return ls;
	}
	
	/**
	 * 获取与其中一个人的私信内容
	 * @param jsontext
	 * @return
	 */
	public static List<MsgInfo> getMsgByUser(String jsontext)
	{
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		try{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			// Each message keeps content, a numeric status and the time as text; all three keys
			// are required.
			if(array.length()>0)
			{
				for(int c = 0; c < array.length(); c++)
				{
					JSONObject o = (JSONObject)array.get(c);
					MsgInfo minfo = new MsgInfo();
					minfo.setContent(o.getString("content"));
					minfo.setStatus(o.getInt("status"));
					minfo.setTime(o.getString("time"));
					list.add(minfo);
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取用户列表
	 * @param jsontext
	 * @return
	 */
	public static List<GuanZhu> getShareUser(String jsontext)
	{
		List<GuanZhu> lists = new ArrayList<GuanZhu>();
		try
		{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("list");
			for(int c = 0; c < array.length(); c++)
			{
				JSONObject o = (JSONObject)array.get(c);
				GuanZhu gz = new GuanZhu();
				gz.setPic(o.getString("pic"));
				gz.setUsername(o.getString("nick"));
				gz.setUid(o.getString("id"));
				// Every user parsed here starts out checked.
				gz.setIschecked(true);
				lists.add(gz);
			}
		}
		catch(Exception ee)
		{
			Log.i("分享用户", ee.getMessage());
			ee.printStackTrace();
		}
		return lists;
		
	}
	
	/**
	 * 获得地址
	 * @param jsontext
	 * @return
	 */
	public static ArrayList<Address> getAddress(String jsontext)
	{
		ArrayList<Address> list = new ArrayList<Address>();
		try{
			// This response is a bare JSON array, not an object with a list key, and text that is
			// not an array yields an empty list. addr is stored through setShengfen, zipCode
			// through setDescrt, and isDefault as text through setStatus.
			JSONArray array = new JSONArray(jsontext);
			if(array.length()>0)
			{
				for(int c = 0; c < array.length(); c++)
				{
					JSONObject o = (JSONObject)array.get(c);
					Address ad = new Address();
					ad.setId(o.getString("id"));
					ad.setPhone(o.getString("mobile"));
					ad.setShengfen(o.getString("addr"));
					ad.setDescrt(o.getString("zipCode"));
					ad.setStatus(o.getString("isDefault"));
					ad.setUsername(o.getString("name"));
					list.add(ad);
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获得相关商品
	 * @param jsontext
	 * @return
	 */
	public static List<Goods> getRelateProduct(String jsontext)
	{
		// Only id, title and pic are read; the other Goods fields stay at their defaults.
		List<Goods> lst=new ArrayList<Goods>();
		try{
			JSONObject obj = new JSONObject(jsontext);
			JSONArray aj=obj.getJSONArray("list");
			for(int i=0;i<aj.length();i++)
			{
				JSONObject objt=aj.getJSONObject(i);
				Goods g=new Goods();
				g.setId(objt.getString("id"));
				g.setTitle(objt.getString("title"));
				g.setPic(objt.getString("pic"));
				lst.add(g);
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return lst;
	}
	
	/**
	 * Rows arrive under orders, each wrapped in a list object as in the order responses. Every
	 * field is kept as text, and a failure keeps the rows parsed before it.
	 */
	public static List<ReturnBit> getReturnBits(String jsontext)
	{
		ArrayList<ReturnBit> list = new ArrayList<ReturnBit>();
		try{
			JSONObject h = new JSONObject(jsontext);
			JSONArray array = h.getJSONArray("orders");
			if(array.length()>0)
			{
				for(int c = 0; c < array.length(); c++)
				{
					ReturnBit bit = new ReturnBit();
					JSONObject o = ((JSONObject)array.get(c)).getJSONObject("list");
					bit.setBuyerId(o.getString("buyerId"));
					bit.setBuyerPic(o.getString("buyerPic"));
					bit.setCreateTime(o.getString("createTime"));
					bit.setId(o.getString("id"));
					bit.setTid(o.getString("tid"));
					bit.setNick(o.getString("nick"));
					bit.setPic(o.getString("pic"));
					bit.setPid(o.getString("pid"));
					bit.setRatePrice(o.getString("ratePrice"));
					bit.setRealPrice(o.getString("realPrice"));
					bit.setTitle(o.getString("title"));
					list.add(bit);
				}
			}
			}catch(Exception ee){
				ee.printStackTrace();
			}
		return list;
	}
	
	
}
