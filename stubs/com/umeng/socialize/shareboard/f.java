/*
 * Stand-in for the umeng share SDK (not rebuilt here): the share board's display settings. The
 * stand-in board is not drawn, so they are taken and ignored.
 */
package com.umeng.socialize.shareboard;

public class f {
	public static final int c = 1;
	public static final int d = 2;

	public void e(int titlePosition) {
	}

	public void f(int indicatorVisibility) {
	}

	public void c(boolean cancelButtonVisible) {
	}
}
