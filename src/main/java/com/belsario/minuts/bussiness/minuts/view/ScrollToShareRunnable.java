/*
 * Captures the whole content of the given ScrollView as a bitmap, compresses it, saves it as
 * shareImg.png through the activity and then starts sharing.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

/**
 * 截取滚动视图并分享
 * 
 */
class ScrollToShareRunnable implements Runnable {

	final AddMinutsActivity activity;

	 private final ScrollView scrollView;
	
	ScrollToShareRunnable(AddMinutsActivity addMinutsActivity,ScrollView scrollView) {
		this.activity = addMinutsActivity;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		// 获取截屏
        Bitmap shareBitmap = BitmapUtil.compressBitmap(BitmapUtil.captureScrollView(scrollView));
        File shareFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/share");
        File shareFile = new File(shareFolder,"shareImg.png");
        // Any earlier shareImg.png in the share folder under external storage is deleted before
        // saveShareImage writes the new one.
        if(shareFile.exists()){
        	shareFile.delete();
        }
        activity.saveShareImage(shareBitmap,"shareImg.png");
        
        // share is called only after saveShareImage has returned.
        activity.share();
        
        if(shareBitmap != null && !shareBitmap.isRecycled()){
        	shareBitmap = null;
        }
        
	}

	
}
