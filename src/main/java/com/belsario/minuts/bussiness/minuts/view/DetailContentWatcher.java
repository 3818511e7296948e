/*
 * Watches the detail editor's text. On each change it toggles the undo icon by comparing the
 * length with textCache. After each change it copies the text into the activity's content field,
 * which SubmitMemoTask later saves.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class DetailContentWatcher implements TextWatcher {

	final MinutsDetailActivity activity;
	
	
	DetailContentWatcher(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.textCache != null) {
			if(s.length() == activity.textCache.length()){//长度相等，隐藏撤销
				activity.repealIv.setVisibility(View.GONE);
			} else {//长度不相等，显示撤销
				if(activity.repealIv.getVisibility() == View.GONE){
					activity.repealIv.setVisibility(View.VISIBLE);
				}
			}
		}
		// This runs after the length check, so empty text always hides the icon, even while
		// textCache is still null.
		if(s.length() == 0){
			activity.repealIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			activity.content = s.toString();
        }
	}
	
}
