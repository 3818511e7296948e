/*
 * Reads the logged-in user's id from the session preferences file; getUserId returns null while no
 * id is stored.
 */
package com.belsario.core.data;

import android.content.Context;

import com.belsario.core.util.SessionHelper;

/**
 * 当前登录用户。登录由主程序完成，它把用户id存入 SessionHelper.SESSION_FILE 的 "userId"。
 */
public class UserSession {
	private final Context context;

	private UserSession(Context context) {
		// Only the application context is kept, so an instance never holds on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static UserSession getInstance(Context context) {
		return new UserSession(context);
	}

	public String getUserId() {
		return SessionHelper.getString(context, SessionHelper.SESSION_FILE, "userId");
	}
}
