/*
 * Keeps shopping state in static fields shared by the whole process: goodsOrder gathers items one
 * by one, and carts maps a shop ID to a GoodsOrder. addCart stores whatever order it is given
 * without reading goodsOrder, and clearOrder empties carts but leaves goodsOrder as it is.
 */
package cn.wellador.tools;

import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.GoodsOrderItem;
import cn.wellador.entity.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车,当前只能处理同个商家的商品
 */
public class ShopCart {

	//商家ID和商品订单
	private  static HashMap<String,GoodsOrder> carts = new HashMap<String,GoodsOrder>();

	public static GoodsOrder goodsOrder = null;
	public static void clearOrder(){
		carts.clear();
	}
	
	/**
	 * A repeated sid adds to the existing item: counts 2 then 3 for one sid give one item of 5.
	 * The shop ID and name are taken from info only with the first item.
	 */
	public static void addGoodsOrder(GoodsOrderItem item,LoginInfo info){
		
		if(goodsOrder == null){
			goodsOrder = new GoodsOrder();
		}
		
		if(goodsOrder.getGoods().size()>0){
			boolean isadd = true;
			for(GoodsOrderItem it : goodsOrder.getGoods()){
			 if(it.getSid().equals(item.getSid())){
				 it.setCounts(item.getCounts()+it.getCounts());
				 isadd = false;
				 break ;
			  }
			}
		if(isadd){
		goodsOrder.addGoodItem(item);
			} 
		}else{
			goodsOrder.addGoodItem(item);
			goodsOrder.setShopid(info.getUid());
			goodsOrder.setShopname(info.getScreen_name());
			}
	}


	public static List<GoodsOrder> getCart(){
			List<GoodsOrder> list = new ArrayList<GoodsOrder>();
			for(GoodsOrder go : carts.values()){
				list.add(go);
			}
			return list;
	}

	public static boolean addCart(GoodsOrder order){
			// A second order with the same shop ID replaces the first.
			carts.put(order.getShopid(), order);
			return true;
	}

	public static int getCartCount() {
		int c= 0;
		for(GoodsOrder or : carts.values()){
			
			c += or.getCount();
		}
		
		return c;		}
}
