/*
 * Tells the user on the detail screen how a share ended: a success toast on result, a failure
 * toast on error, and nothing when a share starts or is cancelled.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;

class ShareResultListener implements UMShareListener{
	final MinutsDetailActivity activity;
	ShareResultListener(MinutsDetailActivity mainActivity){
		activity=mainActivity;
	}
	@Override
	public void onStart(com.umeng.socialize.c.f platform) {}
	@Override
	public void onResult(com.umeng.socialize.c.f platform) {
		Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onError(com.umeng.socialize.c.f platform, Throwable t) {
		Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCancel(com.umeng.socialize.c.f platform) {}
}
