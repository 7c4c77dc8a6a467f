/*
 * SQLite-backed shopping cart shared through getInstance, which keeps one CartDao holding a
 * writable database from DBHelper. Items live in cartitem rows linked to shop rows by uid =
 * shopid. addGoodsOrder inserts an item or raises its quantity, getOrder rebuilds orders grouped
 * by shop, and the delete methods remove items and then drop shops left without items. Each
 * method's transaction commits only if setTransactionSuccessful is reached; an exception makes
 * endTransaction roll back.
 */
package cn.wellador.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.LoginInfo;
import cn.wellador.tools.ShopCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartDao {
	private DBHelper helper;
	private SQLiteDatabase db;


	/**
	 * The database is opened once here and kept open for the life of the shared instance.
	 */
	private CartDao(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	/**
	 * The shop row comes from the LoginInfo's uid and screen_name. An item is matched by sid when
	 * sid is a real value (not null, not empty, not the text "null"), otherwise by pid. A match
	 * has its acounts raised by the item's count, so adding 2 to a row holding 3 leaves 5.
	 */
	public boolean addGoodsOrder(GoodsOrderItem item,LoginInfo info)
	{
		db.beginTransaction();
		try {
			String sqlinfoc = "select count(*) from shop where shopid=?";
			Cursor c = db.rawQuery(sqlinfoc,
					new String[] { info.getUid()});
			c.moveToFirst();
			int infoc = c.getInt(0);
			c.close();
			// A shop row is inserted only when no row with this shopid exists yet.
			if (infoc <= 0) {
				String insql = "INSERT INTO shop(shopid,shopname) VALUES(?, ?)";
				Object arr[] = new Object[] {
						info.getUid(), info.getScreen_name() };
				db.execSQL(insql, arr);
				Log.i("插入店铺", "插入店铺");
			} 
			{
				// The three-way test also treats a sid stored as the text "null" as absent,
				// falling back to pid.
				if (item.getSid() != null && !"".equals(item.getSid()) && !"null".equals(item.getSid())) {
					Log.i("查询商品数量", "查询商品数量");
					String sql = "select count(*) from cartitem where sid=?";
					Cursor cc = db
							.rawQuery(sql, new String[]{ item.getSid() });
					cc.moveToFirst();
					int gc = cc.getInt(0);
					cc.close();
					if (gc <= 0) {
						Log.i("插入商品", "插入商品");
						//插入商品规格
						String sqlupdate = "insert into cartitem (pid,sid,acounts,price,name,pic,uid,properies,outid,cateid,userid,pfee,lowbit) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
						db.execSQL(sqlupdate,
								new Object[] {item.getId(), item.getSid(),
										item.getCounts(), item.getPrices(),
										item.getName(), item.getPic(),
										item.getUid(),item.getProperies(),
										item.getOutid(),item.getCateid(),
										item.getUserid(),
										item.getPfee(),item.getLowbit()});
					} else {
						String sqlupdate = "update cartitem set acounts=acounts+? where Sid=?";
						db.execSQL(
								sqlupdate,
								new Object[] { item.getCounts(), item.getSid() });
					}
				}
				else{
					String sql = "select count(*) from cartitem where pid=?";
					Cursor cc = db
							.rawQuery(sql, new String[]{ item.getId() });
					cc.moveToFirst();
					int gc = cc.getInt(0);
					cc.close();
					if (gc <= 0) {
						//插入商品规格
						String sqlupdate = "insert into cartitem (pid,sid,acounts,price,name,pic,uid,properies,outid,cateid,userid,pfee,lowbit) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
						db.execSQL(sqlupdate,
								new Object[] {item.getId(), item.getSid(),
										item.getCounts(), item.getPrices(),
										item.getName(), item.getPic(),
										item.getUid(),item.getProperies(),
										item.getOutid(),item.getCateid(),
										item.getUserid(),
										item.getPfee(),item.getLowbit()});
					} else {
						String sqlupdate = "update cartitem set acounts=acounts+? where pid=?";
						db.execSQL (
								sqlupdate,
								new Object[] { item.getCounts(), item.getId() });
					}
				}
			}
			// The catch returns false, and finally still ends the transaction without success,
			// undoing the partial writes.
			db.setTransactionSuccessful();
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}
	public List<GoodsOrder> getOrder()
	{
		List<GoodsOrder> list=new ArrayList<GoodsOrder>();
		// Every shop row yields at least one joined row. A shop with no items gives null item
		// columns, from which an item is still built.
		String sql="select a.*,b.shopname,b.shopid from shop as b left join cartitem as a on b.shopid=a.uid";
		// The map groups joined rows by shopid, while the list keeps shops in first-seen order.
		HashMap<String,GoodsOrder> map=new HashMap<String,GoodsOrder>();
		Cursor cursor=null;
		db.beginTransaction();
		try{
			// The item count is only logged.
			Cursor cc=db.rawQuery("select count(*) from cartitem", null);
			cc.moveToFirst();
			
			Log.i("获取购物车",""+cc.getInt(0));
			cc.close();
			
			cursor=db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				String uid=cursor.getString(cursor.getColumnIndex("shopid"));
				GoodsOrder order=map.get(uid);
				if(order==null)
				{
					order=new GoodsOrder();
					order.setShopid(uid);
					order.setShopname(cursor.getString(cursor.getColumnIndex("shopname")));
					map.put(uid, order);
					list.add(order);
				}
				GoodsOrderItem goi=new GoodsOrderItem();
				goi.setUid(uid);
				goi.setId(cursor.getString(cursor.getColumnIndex("pid")));
				goi.setName(cursor.getString(cursor.getColumnIndex("name")));
				goi.setCateid(cursor.getString(cursor.getColumnIndex("cateid")));
				goi.setCounts(cursor.getInt(cursor.getColumnIndex("acounts")));
				goi.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				goi.setOutid(cursor.getString(cursor.getColumnIndex("outid")));
				goi.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				goi.setProperies(cursor.getString(cursor.getColumnIndex("properies")));
				goi.setPrices(cursor.getFloat(cursor.getColumnIndex("price")));
				goi.setPfee(cursor.getFloat(cursor.getColumnIndex("pfee")));
				goi.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				goi.setLowbit(cursor.getFloat(cursor.getColumnIndex("lowbit")));
				order.addGoodItem(goi);
			}
			
			db.setTransactionSuccessful();
		}catch(Exception ee){
			// On error the orders collected so far are still returned.
			ee.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			db.endTransaction();
		}
		return list;
	}
	/**
	 * Uses the same sid-or-pid rule as addGoodsOrder, then deletes shops that no longer have items
	 * in the same transaction.
	 */
	public boolean deleteGoodsItem(GoodsOrderItem item)
	{
		boolean b=true;
		db.beginTransaction();
		try{
			if (item.getSid() != null && !"".equals(item.getSid()) && !"null".equals(item.getSid())) {
				db.delete("cartitem", "sid=?", new String[]{item.getSid()});
			}
			else
			{
				db.delete("cartitem", "pid=?", new String[]{item.getId()});
			}
			String de = "delete from shop where shopid not in (select distinct uid from cartitem)";
			db.execSQL(de);
			db.setTransactionSuccessful();
		}catch(Exception ee){
			ee.printStackTrace();
			b=false;
		}finally{
			db.endTransaction();
		}
		return b;
	}
	public  boolean clearGoodsItem(List<GoodsOrder> list)
	{
		db.beginTransaction();
		try{
			for(GoodsOrder go:list)
			{
				for(GoodsOrderItem item:go.getGoods())
				{
					if (item.getSid() != null && !"".equals(item.getSid()) && !"null".equals(item.getSid())) {
						int c=db.delete("cartitem", "sid=?", new String[]{item.getSid()});
						Log.i("删除", "删除2"+c);
					}
					else
					{
						int c=db.delete("cartitem", "pid=?", new String[]{item.getId()});
						Log.i("删除", "删除1"+c);
					}
				}
			}
			
			String de = "delete from shop where shopid not in (select distinct uid from cartitem)";
			db.execSQL(de);
			// The in-memory cart is cleared only after all deletes succeed, just before commit.
			ShopCart.clearOrder();
			db.setTransactionSuccessful();
		}catch(Exception ee){
			ee.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		return true;
	}
	public int count() {
		return 0;
	}
	/**
	 * Later calls ignore their context and return the instance built on the first call.
	 */
	public static CartDao getInstance(Context context) {
		if (instance == null)
			instance = new CartDao(context);
		return instance;
	}

	private static CartDao instance;


	/**
	 * Wipes both tables in one transaction; errors are only printed.
	 */
	public void clear() {
		db.beginTransaction();
		try{
			db.execSQL("delete from cartitem");
			db.execSQL("delete from shop");
			db.setTransactionSuccessful();
		}catch(Exception ee){
			ee.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
}
