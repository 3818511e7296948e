/*
 * Writes a checkbox's new state into the checked flag of the adapter item at the position fixed
 * when this listener was built.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener{

	final MinutsAdapter adapter;
	private final int position;

	CheckChangeListener(MinutsAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.items.get(position).checked=isChecked;
	}

}
