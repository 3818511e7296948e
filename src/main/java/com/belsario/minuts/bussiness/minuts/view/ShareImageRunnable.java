/*
 * Captures the whole ScrollView as a bitmap and compresses it, deletes any shareImg.png in the
 * share folder of external storage, then passes the bitmap to the detail activity's saveBitmap
 * under that name and calls its share.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ScrollView;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

import java.io.File;

class ShareImageRunnable  implements Runnable {
	final MinutsDetailActivity activity;
	
	private final ScrollView scrollView;
	ShareImageRunnable(MinutsDetailActivity minutsDetailActivity, ScrollView scrollView){
		activity = minutsDetailActivity; this.scrollView = scrollView;
	}
	@Override
	public void run () {
		Bitmap bitmap = BitmapUtil.captureScrollView(scrollView);
		//这里是压缩图片的大小
		bitmap = BitmapUtil.compressBitmap(bitmap);
		String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share";
		File file = new File(dir_path);
		File filePic = new File(file, "shareImg.png");
		if (filePic.exists()) {
			filePic.delete();
		}
		activity.saveBitmap(bitmap,"shareImg.png");
		activity.share();
		if (null != bitmap && !bitmap.isRecycled()) {
		}
	}
}
