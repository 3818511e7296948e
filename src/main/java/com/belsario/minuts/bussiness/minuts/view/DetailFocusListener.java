/*
 * Hides the detail screen's add-picture image while the watched view has focus and shows it again
 * once focus leaves.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

class DetailFocusListener implements View.OnFocusChangeListener{
	final MinutsDetailActivity activity;
	DetailFocusListener(MinutsDetailActivity mainActivity){
		activity=mainActivity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			activity.addPicIv.setVisibility(View.GONE);
		else
			activity.addPicIv.setVisibility(View.VISIBLE);
	}
}
