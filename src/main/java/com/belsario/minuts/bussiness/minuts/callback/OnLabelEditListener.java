/*
 * Callback that takes a label and its list position for editing.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.model.LabelBean;

public interface OnLabelEditListener{
	void onLabelEdit(int position, LabelBean labelBean);
}
