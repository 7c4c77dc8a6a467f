/*
 * Holds one shop's share of an order: its items, address, order id, shipping method, note and
 * totals derived from the items. getCount, getAccount and getPostfee recompute their values from
 * the goods list and overwrite the stored field, so a setter's value lasts only until the next
 * such read. isHasChild also answers from the items. getGoods and addGoodItem create the list on
 * demand, but the other item-reading getters walk goods directly, so it must already be non-null.
 */
package cn.wellador.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单实体类
 */
public class GoodsOrder implements Serializable {
	private float account;
    private List<GoodsOrderItem> goods;
	private boolean hasChild = true;
	private String orderid;// 订单号
	private String address;// 购买商品需要的邮寄地址
    private Integer count = 0;//购买商品总数量
    private String wuliu = "cod";//物流方式
	/**
	 * Postage is the largest per-item fee, not a sum: fees 5, 8 and 3 give 8, and an empty list
	 * gives 0. The result is cached in postfee.
	 */
	public float getPostfee() {
		float fee = 0;
		for (GoodsOrderItem item : getGoods()) {
			if (item.getPfee() > fee) {
				fee = item.getPfee();
			}
		}
		postfee=fee;
		return postfee;
	}
	/**
	 * Returns the cached value only, so it matches the items only after getPostfee or setPostfee
	 * has run.
	 */
	public float getPostFee(){
		return postfee;
	}
	public void setPostfee(float postfee) {
		this.postfee = postfee;
	}
	private float postfee;
    private int skustate;
    private String mark; // 订单备注
	private String shopid;
	private String shopname;// 购买的商品的店名

	/**
	 * True as soon as one checked item is found; a list with no checked items gives false.
	 */
	public boolean isHasChild() {
		for (GoodsOrderItem item : goods) {
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
		}
	public int getSkustate() {
		return skustate;
	}

	public void setSkustate(int skustate) {
		this.skustate = skustate;
		}

	public enum OrderState {
        WAIT_BUYER_PAY, // 等待买家付款
        WAIT_SELLER_SEND_GOODS, // 等待卖家发货
        WAIT_BUYER_CONFIRM_GOODS, // 等待买家确认收货
        TRADE_FINISHED, // 交易成功
        TRADE_CLOSED, // 交易关闭
        TRADE_SUCCESS;
	}
	
	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

    public GoodsOrder() {
    }

    public String getWuliu() {
        return wuliu;
    }

    public void setWuliu(String wuliu) {
        this.wuliu = wuliu;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getShopid() {
		return shopid;
	}


	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public void addGoodItem(GoodsOrderItem item) {
		if (goods == null) {
			goods = new ArrayList<GoodsOrderItem>();
		}
		goods.add(item);
		}
	public String getShopname() {
		return this.shopname;
		}
	public void setShopname(String shopname) {
		this.shopname = shopname;
		}
	/**
	 * Sums counts over every item, checked or not.
	 */
	public Integer getCount() {
		count = 0;
		for (GoodsOrderItem item : goods) {
			count+= item.getCounts();
		}
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
		}
	/**
	 * Only checked items add their getAllcounts value, unlike getCount, which includes all items.
	 */
	public float getAccount() {
		this.account = 0;
		for (GoodsOrderItem item : goods) {
			if (item.isChecked())
				this.account += item.getAllcounts();
		}
		return this.account;
		}
	public void setAccount(float account) {
		this.account = account;
		}

	public List<GoodsOrderItem> getGoods() {
		if (goods == null) {
			goods = new ArrayList<GoodsOrderItem>();
		}
		return goods;
		}
	public void setGoods(List<GoodsOrderItem> goods) {
		this.goods = goods;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
