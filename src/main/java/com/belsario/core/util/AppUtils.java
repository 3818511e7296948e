/*
 * Reads app settings from the settings preferences file and supplies a default when a key is
 * absent.
 */
package com.belsario.core.util;

import android.content.Context;

/**
 * 应用设置：服务器地址与分享开关，保存在 SETTINGS_FILE 中
 */
public class AppUtils {
	public static final String SETTINGS_FILE = "settings";
	/** 未设置时的服务器地址：本机 */
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080";

	public static String getServerUrl(Context context) {
		String url = SessionHelper.getString(context, SETTINGS_FILE, "server_url");
		return url == null ? DEFAULT_SERVER_URL : url;
	}

	public static boolean isShareEnabled(Context context) {
		// Sharing stays on unless share_enabled was stored as false.
		return context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
				.getBoolean("share_enabled", true);
	}
}
