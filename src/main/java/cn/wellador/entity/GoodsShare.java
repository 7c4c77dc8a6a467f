/*
 * Display data for one shared goods entry: prices, sale numbers, share count and time, like state
 * and an optional image Drawable. Most members are plain accessors. The getters for returnBit,
 * lowerBit and shareCount replace a missing value with a display default and write that default
 * back into the field, so later reads see the substituted text.
 */
package cn.wellador.entity;

import android.graphics.drawable.Drawable;

/**
 * 商品分享实体类
 */
public class GoodsShare {
    private String buytime;
    private String id;
    private Integer num;
    private String lowerBit;
    private Integer saleSum;
    private String pic;
    private String price;
    private String newprice;
    private String returnBit;
	private Integer zan;
	private String shareCount;//分享次数
	private String sharetime;//分享时间
    private String title;
    /**
     * New entries start as liked until setLike changes it.
     */
    private boolean like=true;
    /**
     * Kept only in memory on the entry; nothing in this class builds or loads it.
     */
    private Drawable drawable;
    public Integer getSaleSum() {
		return saleSum;
	}

	public void setSaleSum(Integer saleSum) {
		this.saleSum = saleSum;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
    
    /**
     * Null, empty and the literal text "null" all count as missing and become "0"; the field keeps
     * the new value.
     */
    public String getReturnBit() {
    	if (returnBit == null || "".equals(returnBit) || "null".equals(returnBit)) {
    		this.returnBit = "0";
		}
		return returnBit;
	}

    /**
     * Same missing-value test as getReturnBit, but the default is "无".
     */
    public String getLowerBit() {
    	if (lowerBit == null || "".equals(lowerBit) || "null".equals(lowerBit)) {
    		this.lowerBit = "无";
		}
    	return lowerBit;
    }
    
    public void setLowerBit(String lowerBit) {
    	this.lowerBit = lowerBit;
    }
    public void setReturnBit(String returnBit) {
		this.returnBit = returnBit;
	}
    /**
     * Same test again; a missing share count reads as "0" and is stored.
     */
    public String getShareCount() {
    	if (shareCount == null || "".equals(shareCount) || "null".equals(shareCount)) {
    		this.shareCount = "0";
		}
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
    public String getSharetime() {
		return sharetime;
	}
	public void setSharetime(String sharetime) {
		this.sharetime = sharetime;
	}
	public String getNewprice() {
		return newprice;
	}
	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}
    public String getBuytime() {
		return buytime;
	}
    public void setBuytime(String buytime) {
		this.buytime = buytime;
		}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
    public String getPrice() {
		return price;
		}
    public void setPrice(String price) {
		this.price = price;
		}
	public String getId() {
		return id;
		}
	public void setId(String id) {
		this.id = id;
		}
	public String getTitle() {
		return title;
		}
	public void setTitle(String title) {
		this.title = title;
		}
	public Integer getZan() {
		return zan;
		}
	public void setZan(Integer zan) {
		this.zan = zan;
		}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
    
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
    
    
}
