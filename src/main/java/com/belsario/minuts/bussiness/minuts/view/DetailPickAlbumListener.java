/*
 * Click listener whose only action is calling MinutsDetailActivity.pickFromAlbum on the activity
 * given at construction.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * Title:打开相册监听器
 */
class DetailPickAlbumListener implements View.OnClickListener {

	final MinutsDetailActivity activity;

	DetailPickAlbumListener(MinutsDetailActivity minutsDetailActivity) {
		this.activity = minutsDetailActivity;
	}

	@Override
	public void onClick(View view) {
		activity.pickFromAlbum();
	}
}
