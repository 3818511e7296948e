/*
 * Only afterTextChanged acts: it stores the search text in MinutsListActivity.keyword and sends
 * message 0 to its handler.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框内容变化时以输入内容为标题关键字从第一页重新加载
 */
class SearchTextWatcher implements TextWatcher {
	final MinutsListActivity activity;

	SearchTextWatcher(MinutsListActivity mainActivity) {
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
		// keyword is set before the message is sent, so whatever handles message 0 already sees
		// the new text.
		activity.keyword = s.toString();
		activity.handler.sendEmptyMessage(0);
	}
}
