/*
 * Holds one rebate record: buyer, creation time, record id, order number, nickname, picture, goods
 * id, rebate amount, deal amount and title. Everything is kept as strings exactly as received.
 */
package cn.wellador.entity;

/**
 * 返利记录
 */
public class ReturnBit {
	private String buyerId;
	private String buyerPic;
	private String createTime;
	private String id;
	private String tid;// 订单号
	private String nick;
	private String pic;
	private String pid;// 商品id
	/**
	 * Both amounts stay as text; nothing here parses or checks them, so a caller doing arithmetic
	 * must convert them first.
	 */
	private String ratePrice;// 返利金额
	private String realPrice;// 成交金额
	private String title;

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public void setBuyerPic(String buyerPic) {
		this.buyerPic = buyerPic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRatePrice() {
		return ratePrice;
	}

	public void setRatePrice(String ratePrice) {
		this.ratePrice = ratePrice;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
