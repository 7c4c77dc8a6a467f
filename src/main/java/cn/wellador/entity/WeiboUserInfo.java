/*
 * Takes a Weibo user's id, description, avatar address and screen name through four setters and
 * holds them as strings.
 */
package cn.wellador.entity;

/**
 * 新浪微博用户信息
 */
public class WeiboUserInfo {
	private String id;
	private String description;
	private String profile_image_url;// 头像地址
	private String screen_name;// 昵称

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}
}
