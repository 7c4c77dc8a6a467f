/*
 * Plain holder for a goods category: an integer id, the id of its parent category and a display
 * name.
 */
package cn.wellador.entity;

/**
 * 商品分类，根分类的 parentid 为 0
 */
public class Category {
	private Integer id;
	private Integer parentid;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
