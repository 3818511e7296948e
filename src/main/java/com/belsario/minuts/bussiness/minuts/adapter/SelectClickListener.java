/*
 * Flips a row's selection on click in edit mode, keeping the holder's checkbox and the item's
 * checked flag in step.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.view.View;

class SelectClickListener implements View.OnClickListener{
final MinutsAdapter adapter;
private final int position;
private final MinutsAdapter.MemoViewHolder holder;

SelectClickListener(MinutsAdapter adapter,MinutsAdapter.MemoViewHolder holder, int position){
	this.adapter=adapter;
	this.holder=holder;
	this.position=position;
}
//如果checkbox被选中，就取消，如果没被选中就选中
	@Override
	public void onClick(View v) {
		// The item's flag is also set directly, so it stays right even when the box has no change
		// listener.
		if(holder.checkBox.isChecked()){
			holder.checkBox.setChecked(false);
			adapter.items.get(position).checked=false;
		}else{
			holder.checkBox.setChecked(true);
			adapter.items.get(position).checked=true;
		}
	}

}
