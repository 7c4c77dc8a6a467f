/*
 * Holds one goods row for the goods and newest-goods lists: id, title, picture, like count, outer
 * id, SKU id, price text and whether the current user likes it. The Drawable slot is filled by
 * callers after loading the image.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 商品列表和最新商品列表项
 */
public class NewGoods {
	private String id;
	private String title;
	private String pic;
	/**
	 * Likes as an int, 0 until set.
	 */
	private int zan;// 赞数
	private String outerid;
	private String sid;
	private String price;
	/**
	 * Unlike Goods, this starts false.
	 */
	private boolean like;// 当前用户是否已喜欢
	/**
	 * Null until a caller stores the loaded image.
	 */
	private Drawable drawable;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public void setOuterid(String outerid) {
		this.outerid = outerid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
