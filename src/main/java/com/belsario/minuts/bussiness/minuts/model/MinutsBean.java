/*
 * Plain data record for one note, filled field by field through its public members and the
 * no-argument constructor, carrying its label's id, name and color with the note's own fields.
 */
package com.belsario.minuts.bussiness.minuts.model;

import java.io.Serializable;

public class MinutsBean implements Serializable{
	/**
	 * A fixed id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	public String memoId;
	public String title;
	public String catalogId;
	public String catalogName;
	public String catalogColor;
	public String createTime;
	public String updateTime;
	/** 电子文件名（.rtfd） */
	public String fileName;
	/** 服务器上电子文件的地址 */
	public String filePath;
	/** "1" 文字，"2" 图片，"3" 图文 */
	public String type;
	/** 列表编辑状态下是否选中 */
	public boolean checked;

	public MinutsBean(){

	}
}
