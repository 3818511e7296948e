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

	public h(Context context, File file) {
		this.file = file;
		this.bitmap = null;
	}

	public h(Context context, Bitmap bitmap) {
		this.file = null;
		this.bitmap = bitmap;
	}

	/** sets the thumbnail, which the stand-in board does not show */
	public void a(h thumb) {
	}

	/** whether there is an image to send: a readable file or a bitmap */
	public boolean isReadable() {
		return file != null ? file.isFile() && file.canRead() : bitmap != null;
	}
}
