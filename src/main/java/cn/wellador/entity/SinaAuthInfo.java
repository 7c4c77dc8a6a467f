/*
 * Holds a Sina Weibo authorization: token, uid, validity span and a timeout flag. Only timeout has
 * a setter.
 */
package cn.wellador.entity;

/**
 * 新浪微博授权信息，XStream 会把它写成 auth.xml
 */
public class SinaAuthInfo {
	private String access_token;
	private String uid;
	private long expires_in;// 有效时长
	/**
	 * Starts false and changes only through setTimeout. Nothing here compares expires_in with the
	 * clock.
	 */
	private boolean timeout;// 授权已失效

	public String getAccess_token() {
		return access_token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public boolean getTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}
}
