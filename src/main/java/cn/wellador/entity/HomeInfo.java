/*
 * Holds one home-page topic: its id, a parent id, a name, a description and an image address, all
 * strings set through setters.
 */
package cn.wellador.entity;

/**
 * 首页专题，pid 为 "0" 的是首页轮播项
 */
public class HomeInfo {
	private String id;
	/**
	 * A string, so comparisons against "0" must use equals.
	 */
	private String pid;
	private String name;
	private String desc;
	private String imageurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
