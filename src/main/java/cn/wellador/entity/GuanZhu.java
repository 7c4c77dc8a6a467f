/*
 * Holds one user in the follow, fan or share-target lists: avatar reference, name, uid, two
 * counters, a follow status code and a selection flag. The Drawable slot holds the avatar once a
 * caller has loaded it. Every field is set only through its setter.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 关注、粉丝或可分享的用户
 */
public class GuanZhu {
	private String pic;
	private String username;
	private String uid;
	/**
	 * Both counters are ints and start at 0.
	 */
	private int fenxicount;// 粉丝数
	private int guanzhucount;// 关注数
	/**
	 * An int, 0 until set. The code gives 2 a meaning and names no other value.
	 */
	private int status;// 2 为已关注
	/**
	 * Starts false; only setIschecked changes it. The getter is named getIschecked rather than
	 * isIschecked.
	 */
	private boolean ischecked;// 分享时是否选中
	private Drawable drawable;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getFenxicount() {
		return fenxicount;
	}

	public void setFenxicount(int fenxicount) {
		this.fenxicount = fenxicount;
	}

	public int getGuanzhucount() {
		return guanzhucount;
	}

	public void setGuanzhucount(int guanzhucount) {
		this.guanzhucount = guanzhucount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
