/*
 * Reads addPicButton straight from AddMinutsActivity. The button stays hidden for as long as the
 * watched view holds focus and returns once focus leaves.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

/**
 * 焦点变化监听器 作用：获取焦点时隐藏添加图片按钮，失去焦点显示
 * 
 */
class TitleFocusListener implements View.OnFocusChangeListener {

    final AddMinutsActivity activity;
    
	
	TitleFocusListener(AddMinutsActivity addMinutsActivity) {
        this.activity = addMinutsActivity;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.addPicButton.setVisibility(View.GONE);
		} else {
			activity.addPicButton.setVisibility(View.VISIBLE);
		}
	}
	
}
