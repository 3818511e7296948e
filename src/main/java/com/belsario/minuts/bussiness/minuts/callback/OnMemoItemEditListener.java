/*
 * Called by EditClickListener with the clicked row's position and memo item.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.model.MinutsBean;

public interface OnMemoItemEditListener{
	void onMemoEdit(int position, MinutsBean memoBean);
}
