/*
 * Runs off the main thread. It reads the memo file at memoFilePath, splits it into contentParts
 * and sends message 10 to contentHandler, so the editor is filled on the handler's thread.
 */
package com.belsario.minuts.bussiness.minuts.view;

import com.belsario.minuts.bussiness.minuts.util.FileHelper;

/**
 * 加载详情内容的线程
 * 
 */
class DetailLoadTask implements Runnable {

	final MinutsDetailActivity activity;
	
	DetailLoadTask(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void run() {
		String content = FileHelper.readFile(activity.memoFilePath);
		activity.contentParts = activity.splitContent(content);
		activity.contentHandler.sendEmptyMessage(10);
	}
	
}
