/*
 * Holds a memo file's name, title and time as public fields, with an empty and a full constructor;
 * it is Serializable.
 */
package com.belsario.minuts.bussiness.minuts.model;

import java.io.Serializable;

public class MemoFileBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String fileName;
	public String title;
	public String time;
	
	public MemoFileBean(){
		
	}

	public MemoFileBean(String fileName, String title, String time) {
		super();
		this.fileName = fileName;
		this.title = title;
		this.time = time;
	}

	

}
