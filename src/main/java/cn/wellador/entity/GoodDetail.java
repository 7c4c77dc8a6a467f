/*
 * Holds one goods record as received for the detail screen and passes it between screens through
 * Java serialization. Because of that, every field has to stay serializable: strings, primitives
 * and an ArrayList of strings. Two helpers split the packed text fields for display:
 * getFreightPayers cuts the freight text into one item per option, and getProperties turns
 * propsName into readable "name:value" lines.
 */
package cn.wellador.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情，经 Intent 的 "good" 传给选属性页面，所以不能带 Drawable
 */
public class GoodDetail implements Serializable {
	/**
	 * Primitive flags and counts (delete, like, count, sellcount) default to false or 0 until set.
	 */
	private boolean delete;// 已下架
	private String onsale;
	private String title;
	private String id;
	private String outid;
	private String pic;
	private String freightPayer;// 运费，如 "快递:10;平邮:5"、包邮或运费模板
	/**
	 * props and propsName carry the same pid:vid pairs in the same order. propsName adds the
	 * readable name and value after each pair.
	 */
	private String props;// "pid:vid;pid:vid"
	private String propsName;// "pid:vid:颜色:X;pid:vid:尺码:Y"
	private int count;// 库存
	private boolean like;
	private String sid;
	private String productDesc;
	private int sellcount;// 已售
	private String lowbit;// 折扣
	private String returnbit;// 返利
	/**
	 * Kept as raw JSON text; this class never parses it.
	 */
	private String skus;// sku 的 JSON 数组文本
	private String catid;
	private String price;
	private String uid;// 卖家id
	private String where;// 所在地
	private String nick;// 卖家昵称
	private String upic;// 卖家头像
	private String wapdesc;
	private String user_id;
	/**
	 * Starts as an empty list, so it is never null. getPhotos hands out the live list, so changes
	 * through it show here, and addPhoto appends without removing duplicates.
	 */
	private List<String> photos = new ArrayList<String>();

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFreightPayer() {
		return freightPayer;
	}

	public void setFreightPayer(String freightPayer) {
		this.freightPayer = freightPayer;
	}

	/**
	 * 运费各项：FreightPayer 在每个 ";" 后拆开，"快递:10;平邮:5" 得 {"快递:10;", "平邮:5"}，连起来仍是原文；包邮时只有一项。
	 */
	public String[] getFreightPayers() {
		// A null freight text gives null, not an empty array, so callers must test for it.
		if (freightPayer == null) {
			return null;
		}
		// The lookbehind splits at the zero-width point after each ";", so each separator stays on
		// the piece before it. A trailing ";" adds no empty item because split drops trailing
		// empty strings. An empty freight text gives a one-item array holding "".
		return freightPayer.split("(?<=;)");
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public String getPropsName() {
		return propsName;
	}

	public void setPropsName(String propsName) {
		this.propsName = propsName;
	}

	/**
	 * 规格各行：PropsName 按 ";" 拆开，每项去掉前面的 "pid:vid:"，"1:2:材质:棉" 得 "材质:棉"。
	 * 没有规格时返回 null。
	 */
	public String[] getProperties() {
		// Returns null for both null and "", so callers test for null rather than for an empty
		// array.
		if (propsName == null || "".equals(propsName)) {
			return null;
		}
		// Trailing empty items are dropped by split, but an empty item in the middle, as in
		// "a;;b", stays as "".
		String[] ps = propsName.split(";");
		for (int i = 0; i < ps.length; i++) {
			// The limit of 3 keeps any further colons inside the value: "1:2:尺码:L:XL" gives
			// "尺码:L:XL".
			String[] pv = ps[i].split(":", 3);
			// An item with fewer than two colons, such as "材质", is returned unchanged.
			if (pv.length == 3) {
				ps[i] = pv[2];
			}
		}
		return ps;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getSellcount() {
		return sellcount;
	}

	public void setSellcount(int sellcount) {
		this.sellcount = sellcount;
	}

	public String getLowbit() {
		return lowbit;
	}

	public void setLowbit(String lowbit) {
		this.lowbit = lowbit;
	}

	public String getReturnbit() {
		return returnbit;
	}

	public void setReturnbit(String returnbit) {
		this.returnbit = returnbit;
	}

	public String getSkus() {
		return skus;
	}

	public void setSkus(String skus) {
		this.skus = skus;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getWapdesc() {
		return wapdesc;
	}

	public void setWapdesc(String wapdesc) {
		this.wapdesc = wapdesc;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void addPhoto(String photo) {
		photos.add(photo);
	}
}
