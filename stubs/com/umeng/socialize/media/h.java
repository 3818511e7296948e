/*
 * Stand-in for the umeng share SDK (not rebuilt here): the image to share, from a file or a bitmap,
 * with a thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class h {
	final File file;
	final Bitmap bitmap;
	private h thumb;

	public h(Context context, File file) {
		this.file = file;
		this.bitmap = null;
	}

	public h(Context context, Bitmap bitmap) {
		this.file = null;
		this.bitmap = bitmap;
	}

	/** sets the thumbnail, sent with the image */
	public void a(h thumb) {
		this.thumb = thumb;
	}

	/** whether there is an image to send: a readable file or a live bitmap, and its thumbnail if set */
	public boolean isReadable() {
		return (file != null ? file.isFile() && file.canRead() : bitmap != null && !bitmap.isRecycled())
				&& (thumb == null || thumb.isReadable());
	}
}
