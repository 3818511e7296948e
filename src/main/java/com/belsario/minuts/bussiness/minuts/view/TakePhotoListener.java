/*
 * Click listener that forwards any click to AddMinutsActivity.openCamera; the clicked view is
 * ignored.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * 打开照像机的点击监听器
 * 
 */
class TakePhotoListener implements View.OnClickListener {

	final AddMinutsActivity activity;

	TakePhotoListener(AddMinutsActivity addMinutsActivity) {
		activity = addMinutsActivity;
	}

	@Override
	public void onClick(View view) {
		activity.openCamera();
	}
}
