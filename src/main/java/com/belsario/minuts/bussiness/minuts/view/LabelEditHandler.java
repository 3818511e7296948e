/*
 * Turns message 0 into a requestLabels call on the label edit activity, on the handler's looper
 * thread; other codes are ignored.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;

/**
 * 处理标签编辑界面消息处理器
 * 
 */
class LabelEditHandler extends Handler {
	
	final AtyLabelEdit activity;
	
	LabelEditHandler(AtyLabelEdit labelEditActivity) {
        this.activity = labelEditActivity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			activity.requestLabels();
			break;
		}
	}
	
}
