/*
 * Text watcher for AddMinutsActivity's editor: onTextChanged sets repealButton from the new
 * length, and afterTextChanged copies the full text into content.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 记录笔记内容：content 始终为编辑框中的文字。页面从空白开始，有文字时显示撤销，文字为空时隐藏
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
		activity.repealButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.content = s.toString();
	}
}
