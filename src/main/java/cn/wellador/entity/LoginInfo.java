/*
 * Holds the logged-in user's profile, login time, validity span and login type, and is saved as
 * XML. The avatar Drawable is kept out of the saved file and must be set again after loading.
 * timeOut decides "not logged in" from the uid alone.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 登录用户信息，XStream 会把它写成 config.xml
 */
public class LoginInfo {
	private String uid;
	private String pic;// 头像地址
	private String screen_name;// 昵称
	private String desc;
	private String sex;
	private String pic_path;// 本地头像文件名
	/**
	 * Both times are longs, 0 until set. This class never compares them with the clock.
	 */
	private long access_time;// 登录时间
	private long expires_in;// 有效时长
	private int type;// 登录类型
	// 头像图片，transient 让 XStream 不写它
	private transient Drawable drawable;

	/**
	 * True while no user is logged in: logout only clears the uid, and a never-saved login reads
	 * back with uid "".
	 */
	public boolean timeOut() {
		// Only uid is checked, so a uid of "42" reads as logged in however old access_time is, and
		// a null or "" uid always reads as timed out.
		return uid == null || "".equals(uid);
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public long getAccess_time() {
		return access_time;
	}

	public void setAccess_time(long access_time) {
		this.access_time = access_time;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
