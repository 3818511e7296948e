/*
 * Static image helpers for decoding, resizing, JPEG output and capturing a ScrollView. Each helper
 * that takes a Bitmap returns null or 0 for a null bitmap instead of throwing, so a failed
 * loadBitmap result can be passed straight on.
 */
package com.belsario.minuts.bussiness.minuts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取、缩放、压缩与截屏
 */
public class BitmapUtil {
	/** compressBitmap 压缩后的最大字节数 */
	private static final int MAX_BYTES = 500 * 1024;

	/** 读取图片文件，文件不存在或无法解码时为null */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** bitmap为null（无法解码）时返回null */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 图片按屏宽width的90%显示时保持宽高比的高度；bitmap为null时为0
	 */
	public static int getScaledHeight(Bitmap bitmap, int width) {
		if (bitmap == null) {
			return 0;
		}
		// Computed in double: with width 1080 and a 400x300 bitmap, 1080 * 0.9 = 972, times 300 /
		// 400 gives 729.
		return (int) (width * 0.9 * bitmap.getHeight() / bitmap.getWidth());
	}

	/**
	 * 以JPEG写入path并返回该文件；bitmap为null时返回null
	 */
	public static File compressToFile(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			return null;
		}
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed in finally even if compress throws, and an existing file at
			// path is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 降低JPEG质量直到不超过 MAX_BYTES，返回解码后的图片
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 100 and stops at 10, so at most ten encodes run and the result
		// can still exceed MAX_BYTES.
		while (out.size() > MAX_BYTES && quality > 10) {
			// reset() discards the previous encoding so that size() measures only the new one.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		// Returns a new bitmap decoded from the compressed bytes; the input bitmap is left as it
		// was.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 截取ScrollView的全部内容（包括滚出屏幕的部分）；没有内容时为null
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			// Summing the child heights gives the full scrollable height, not just the visible
			// part.
			height += scrollView.getChildAt(i).getHeight();
		}
		if (scrollView.getWidth() <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Filling with white first makes transparent areas come out white.
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}
}
