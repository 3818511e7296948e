/*
 * Undo history for an EditText: a watcher added in the constructor takes a span-keeping copy after
 * every change and pushes the previous copy onto a stack, and undo() pops one and writes it back.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.LinkedList;

/**
 * 编辑框的撤销记录：每次改动前的内容（连同图片）入栈，undo() 恢复上一次改动前的内容
 */
public class EditActions {
	final Context context;
	final ProgressDialog progressDialog;
	final EditText editText;
	private final LinkedList<CharSequence> history = new LinkedList<CharSequence>();
	/** 当前内容，下一次改动时入栈；清空记录后为null，清空带来的改动不入栈 */
	private CharSequence current;
	/**
	 * True only around undo's setText, whose own change event must not push a snapshot.
	 */
	private boolean undoing = false;

	public EditActions(EditText editText, Context context) {
		this.editText = editText;
		this.context = context;
		this.progressDialog = new ProgressDialog(context);
		this.current = new SpannableStringBuilder(editText.getText());
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onTextEdited(s);
			}
		});
	}

	protected void onTextEdited(Editable s) {
		if (!undoing && current != null) {
			history.push(current);
		}
		// Example: starting from "", typing a then b pushes "" and then "a"; undo restores "a"
		// without a push, and a second undo restores "".
		current = new SpannableStringBuilder(s);
	}

	public void undo() {
		if (history.isEmpty()) {
			return;
		}
		CharSequence previous = history.pop();
		undoing = true;
		editText.setText(previous);
		undoing = false;
		// Puts the cursor at the end, since setText moves it to the start.
		editText.setSelection(editText.length());
	}

	public void clearHistory() {
		history.clear();
		current = null;
	}
}
