/*
 * Stand-in for the umeng share SDK (a third-party share service, not rebuilt here). open() stands
 * for the share board: the first listed platform is taken as the user's choice, and the share is
 * reported to the callback: onStart, then onResult when there is an image to send, else onError.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.c.f;
import com.umeng.socialize.media.h;

public class ShareAction {
	private h media;
	private f[] platforms = new f[0];
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(h media) {
		this.media = media;
		return this;
	}

	public ShareAction setDisplayList(f... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		if (callback == null || platforms.length == 0) {
			return;
		}
		f platform = platforms[0];
		callback.onStart(platform);
		if (media != null && media.isReadable()) {
			callback.onResult(platform);
		} else {
			callback.onError(platform, new IllegalStateException("nothing to share"));
		}
	}
}
