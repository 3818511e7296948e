/*
 * Stand-in for the umeng share SDK (not rebuilt here): the share platforms the app lists.
 */
package com.umeng.socialize.c;

public enum f {
	WEIXIN_CIRCLE, WEIXIN, SINA, ALIPAY, QQ, QZONE
}
