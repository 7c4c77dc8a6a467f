/*
 * Holds one row of a new listing's options: a size, a colour and the quantity of that combination.
 * The quantity is a plain int with no range check.
 */
package cn.wellador.entity;

/**
 * 发布商品时的一行颜色、尺码和数量
 */
public class GoodPro {
	private String chima;// 尺码
	private String yanse;// 颜色
	private int count;// 数量

	public String getChima() {
		return chima;
	}

	public void setChima(String chima) {
		this.chima = chima;
	}

	public String getYanse() {
		return yanse;
	}

	public void setYanse(String yanse) {
		this.yanse = yanse;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
