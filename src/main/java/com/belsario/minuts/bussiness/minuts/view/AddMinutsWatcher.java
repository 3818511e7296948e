/*
 * Text watcher for an edit field on the add-note screen; it keeps the activity but passes every
 * edit straight to EditActions unchanged.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.belsario.minuts.bussiness.minuts.view.widget.EditActions;

class AddMinutsWatcher extends EditActions {
	final AddMinutsActivity activity;
	AddMinutsWatcher(AddMinutsActivity mainActivity,EditText et,Context context){
		super(et,context);
		activity=mainActivity;
	}
	@Override
	protected void onTextEdited(Editable s) {
		super.onTextEdited(s);
	}
}
