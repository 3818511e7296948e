/*
 * Stand-in for the umeng share SDK (a third-party share service, not rebuilt here): the share
 * result callback, as the app implements it.
 */
package com.umeng.socialize;

import com.umeng.socialize.c.f;

public interface UMShareListener {
	void onStart(f platform);

	void onResult(f platform);

	void onError(f platform, Throwable t);

	void onCancel(f platform);
}
