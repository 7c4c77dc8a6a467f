/*
 * Node of a name tree: each CityInfo holds a name and an optional list of child nodes, which
 * addChildName creates on first use.
 */
package cn.wellador.entity;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
	private String name;
	private List<CityInfo> childname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityInfo> getChildname() {
		return childname;
	}

	public void setChildname(List<CityInfo> childname) {
		this.childname = childname;
	}

	public void addChildName(CityInfo name) {
		if (childname == null) {
			childname = new ArrayList<CityInfo>();
		}
		childname.add(name);
		}}
