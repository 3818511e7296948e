/*
 * Stand-in for com.c.a.k, the obfuscated Gson that the app was built against (not available here).
 * It hands on to the real Gson (com.google.code.gson:gson); only the member the app calls is here.
 */
package com.c.a;

import com.google.gson.Gson;

public class k {
	private final Gson gson = new Gson();

	/** Gson.fromJson(json, classOfT) */
	public <T> T a(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
