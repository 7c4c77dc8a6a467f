/*
 * Holds one SKU: its id, its stock count and the two packed property strings described above. The
 * strings are stored as given and never parsed here.
 */
package cn.wellador.entity;

/**
 * 一个 SKU：pname 为 Properties("pid:vid;pid:vid")，pvalue 为 PropertiesName("pid:vid:颜色:X;pid:vid:尺码:Y")
 */
public class GoodsPropertiesInfo {
	private String id;// sku id
	/**
	 * Stock for this exact combination, 0 until set.
	 */
	private int count;// 库存
	private String pname;
	private String pvalue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPvalue() {
		return pvalue;
	}

	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}
}
