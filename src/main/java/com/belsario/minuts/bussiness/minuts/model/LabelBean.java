/*
 * Holds one memo catalog label as public fields: id, name, color string and sort number. It is
 * Serializable so it can be passed whole, and the label tasks build it with Gson.
 */
package com.belsario.minuts.bussiness.minuts.model;

import java.io.Serializable;

public class LabelBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String catalogId;
	public String catalogName;
	public String catalogColor;
	public Integer sortNumber;

	/**
	 * Gson uses this no-argument constructor when it builds labels from JSON.
	 */
	public LabelBean(){

	}

	public LabelBean(String catalogId, String catalogName,
					 String catalogColor, Integer sortNumber) {
		super();
		this.catalogId = catalogId;
		this.catalogName = catalogName;
		this.catalogColor = catalogColor;
		this.sortNumber = sortNumber;
	}

	@Override
	public String toString() {
		return "LabelBean [memoCatalogId=" + catalogId + ", memoCatalogName="
				+ catalogName + ", catalogColor=" + catalogColor
				+ ", sortNumber=" + sortNumber + "]";
	}

}
