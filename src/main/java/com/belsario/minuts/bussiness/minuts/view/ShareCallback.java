/*
 * Receives share outcomes from the social share library and reports success or failure with a
 * short toast. The start and cancel events do nothing.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;

/**
 * 分享结果响应
 */
class ShareCallback implements UMShareListener {

    final AddMinutsActivity activity;
    
    
	
	ShareCallback(AddMinutsActivity addMinutsActivity) {
        this.activity = addMinutsActivity;
    }


	@Override
	public void onCancel(com.umeng.socialize.c.f platform) {
		
	}


	@Override
	public void onError(com.umeng.socialize.c.f platform, Throwable throwable) {
		 Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onResult(com.umeng.socialize.c.f platform) {
		 Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onStart(com.umeng.socialize.c.f platform) {
		
	}
	
}
