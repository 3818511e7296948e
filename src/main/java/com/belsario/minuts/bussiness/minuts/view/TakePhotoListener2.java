package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * Title:打开照像机的点击监听器
 */
class TakePhotoListener2 implements View.OnClickListener {

	final MinutsDetailActivity activity;
	
	
	TakePhotoListener2(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void onClick(View view) {
		activity.takePhoto();
	}
}
