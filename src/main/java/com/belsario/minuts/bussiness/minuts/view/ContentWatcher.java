package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 记录笔记内容：content 始终为编辑框中的文字
 */
class ContentWatcher implements TextWatcher {
	final AddMinutsActivity activity;

	ContentWatcher(AddMinutsActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.content = s.toString();
	}
}
