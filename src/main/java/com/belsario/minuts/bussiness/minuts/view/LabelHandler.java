/*
 * On message 1 hands the activity's labels list to its adapter, on the handler's looper thread;
 * other codes are ignored.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;

/**
 * 处理标签界面消息的消息处理器
 * 
 */
class LabelHandler extends Handler {
	
	final LabelActivity activity;

	LabelHandler(LabelActivity labelActivity) {
        this.activity = labelActivity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			activity.adapter.setData(activity.labels);
			break;
		}
	}
	
}
