/*
 * Holds one goods line of an order with its chosen options, quantity, unit price, freight and
 * discount factor, and travels between screens through Java serialization. getAllcounts derives
 * the line total from price, discount and quantity. The checked flag decides whether the line
 * counts toward the total.
 */
package cn.wellador.entity;

import java.io.Serializable;

/**
 * 订单中的一件商品，随 GoodsOrder 经 Intent 传递
 */
public class GoodsOrderItem implements Serializable {
	private String id;// 商品id
	private String name;
	private String outid;
	private String pic;
	private String properies;// 所选属性，如颜色和尺码
	private String sid;// sku id
	private String cateid;
	private String uid;// 店铺id
	private String userid;
	/**
	 * Quantity as an int, 0 until set; a 0 quantity makes the line total 0.
	 */
	private int counts;// 数量
	private float prices;// 单价
	/**
	 * Stored apart from the line total, so freight must be added separately wherever a grand total
	 * is built.
	 */
	private float pfee;// 运费
	private float lowbit = 1;// 折扣倍数；服务器读回的订单价已打折，不设它
	/**
	 * Defaults to true: totals and checkout count only checked lines, and items read from the
	 * server or the cart never set it.
	 */
	private boolean checked = true;

	/**
	 * 本行合计：现价（单价乘折扣）乘数量，不计运费
	 */
	public float getAllcounts() {
		// For example, prices 20, lowbit 0.8 and counts 3 give 48.0. With the default lowbit of 1
		// the total is just prices times counts. Results are floats and may carry rounding error.
		return prices * lowbit * counts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutid() {
		return outid;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProperies() {
		return properies;
	}

	public void setProperies(String properies) {
		this.properies = properies;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public float getPrices() {
		return prices;
	}

	public void setPrices(float prices) {
		this.prices = prices;
	}

	public float getPfee() {
		return pfee;
	}

	public void setPfee(float pfee) {
		this.pfee = pfee;
	}

	public float getLowbit() {
		return lowbit;
	}

	public void setLowbit(float lowbit) {
		this.lowbit = lowbit;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
