/*
 * Holds one private-message row: the other user's id, nickname and avatar reference, and the last
 * message text and time. The Drawable slot holds the avatar once a caller has loaded it.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 私信列表中的一个用户和最后一条私信
 */
public class MsgUser {
	private String id;// 用户id
	private String content;// 私信内容
	private String nick;
	private String pic;
	private String time;
	/**
	 * Null until set; nothing here loads it from pic.
	 */
	private Drawable drawable;// 已加载的头像

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
