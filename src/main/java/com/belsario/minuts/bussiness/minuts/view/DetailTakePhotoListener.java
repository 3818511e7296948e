/*
 * Click listener whose only action is calling MinutsDetailActivity.takePhoto on the activity given
 * at construction.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * Title:打开照像机的点击监听器
 */
class DetailTakePhotoListener implements View.OnClickListener {

	final MinutsDetailActivity activity;
	
	
	DetailTakePhotoListener(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void onClick(View view) {
		activity.takePhoto();
	}
}
