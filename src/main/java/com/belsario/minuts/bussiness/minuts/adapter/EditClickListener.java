/*
 * Passes a click on a list row to the adapter's edit listener, with the row position and its item;
 * while no edit listener is set, the click does nothing.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.view.View;

import com.belsario.core.util.OnceClickListener;

class EditClickListener extends OnceClickListener{
	final MinutsAdapter adapter;

	private final int position;
	EditClickListener(MinutsAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
 	
	@Override
	public void onOnceClick(View v) {
		if(adapter.editListener!=null){
			adapter.editListener.onMemoEdit(position, adapter.items.get(position));
		}
	}

}
