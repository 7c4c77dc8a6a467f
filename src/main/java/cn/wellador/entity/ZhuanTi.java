/*
 * Holds one item of a topic detail: an image address and its text, as two strings.
 */
package cn.wellador.entity;

/**
 * 专题详情中的一项：图片地址和文字
 */
public class ZhuanTi {
	private String url;// 图片地址
	private String content;// 文字

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
