/*
 * Holds one goods row shared by several list screens. It combines the goods fields (id, title,
 * pic, like count) with the fields of the user who shared it (uid, upic, nick, share text, date).
 * The two Drawable slots stay empty until a caller stores loaded images in them. Apart from the
 * like default, every field starts as null or 0 and is changed only through its setter.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 商品列表项：喜欢的商品、作品、动态里的分享和相关商品
 */
public class Goods {
	private String id;
	private String title;
	private String pic;
	/**
	 * An int, so it starts at 0 when the source gives no count.
	 */
	private int zan;// 赞数
	private String uid;// 分享人id
	private String upic;// 分享人头像
	private String sharecontent;// 分享内容
	private String date;
	private String uname;// 分享人昵称
	/**
	 * Defaults to true: the like toggle is shown only on the liked-goods list, whose items are
	 * already liked.
	 */
	private boolean like = true;
	/**
	 * drawable and drawablep are two separate image slots, both null until set. This class ties
	 * neither of them to pic or upic.
	 */
	private Drawable drawable;
	private Drawable drawablep;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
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

	public Drawable getDrawablep() {
		return drawablep;
	}

	public void setDrawablep(Drawable drawablep) {
		this.drawablep = drawablep;
	}
}
