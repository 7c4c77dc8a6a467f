/*
 * Holds one comment-list row: the goods id, an image reference, the text, the time and the title
 * as strings. A Drawable slot takes the goods image once a caller has loaded it. Nothing here
 * loads or checks the fields.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 评论列表项
 */
public class CommentShow {
	private String pid;// 商品id
	private String pic;
	private String content;
	private String time;
	private String title;
	/**
	 * Null until a caller stores an image; the row keeps no link between this and pic.
	 */
	private Drawable drawablep;// 已加载的商品图片

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getDrawablep() {
		return drawablep;
	}

	public void setDrawablep(Drawable drawablep) {
		this.drawablep = drawablep;
	}
}
