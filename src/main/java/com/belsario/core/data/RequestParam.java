/*
 * One request argument; buildEnvelope writes it as an element named name, and a null value becomes
 * empty text.
 */
package com.belsario.core.data;

/**
 * 网络请求的一个参数
 */
public class RequestParam {
	public final String name;
	public final String value;

	public RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
