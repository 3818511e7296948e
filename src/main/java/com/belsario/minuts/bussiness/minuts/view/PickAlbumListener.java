/*
 * Click listener that forwards any click to AddMinutsActivity.openGallery; the clicked view is
 * ignored.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * 打开相册监听器
 * 
 */
class PickAlbumListener implements View.OnClickListener {

	final AddMinutsActivity activity;

	PickAlbumListener(AddMinutsActivity addMinutsActivity) {
		activity = addMinutsActivity;
	}

	@Override
	public void onClick(View view) {
		activity.openGallery();
	}
}
