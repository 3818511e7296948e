/*
 * Keeps the undo icon (repealIv) in step with focus on the content field, reading contentEt,
 * repealIv and textCache straight from the detail activity.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.text.TextUtils;
import android.view.View;

/**
 * 内容获得焦点、失去焦点改变事件
 * 
 */
class ContentFocusListener implements View.OnFocusChangeListener {

	final MinutsDetailActivity activity;
	
	
	ContentFocusListener(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String content = activity.contentEt.getText().toString();
		if (!TextUtils.isEmpty(activity.contentEt.getText())) {
			// The icon appears only when focus arrives, the icon is hidden now, and the text
			// differs from textCache. Every other case hides it, including losing focus and a
			// visible icon on focus gain.
			if (hasFocus&&activity.repealIv.getVisibility()==View.GONE&&!content.equals(activity.textCache)) {
				activity.repealIv.setVisibility(View.VISIBLE);
			} else {
				activity.repealIv.setVisibility(View.GONE);
			}
		} else {
			activity.repealIv.setVisibility(View.GONE);
		}
	}
	
}
