/*
 * Static helpers that store and read string and int values in a named private SharedPreferences
 * file.
 */
package com.belsario.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会话数据：保存在 SharedPreferences 中的键值。登录由主程序完成，它把 apptoken 存入 SESSION_FILE。
 */
public class SessionHelper {
	public static final String SESSION_FILE = "session";

	public static void saveValue(Context context, String file, String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a read straight
		// after sees the new value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void saveValue(Context context, String file, String key, int value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String file, String key) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// Null when the key is absent, so callers such as getServerUrl can substitute a default.
		return preferences.getString(key, null);
	}

	/**
	 * 登录后得到的 apptoken
	 */
	public static String getSessionId(Context context) {
		return getString(context, SESSION_FILE, "apptoken");
	}
}
