/*
 * Binds the EditActions base to an EditText and context and keeps a reference to the detail
 * activity. onTextEdited only passes each edit on to the base class.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.belsario.minuts.bussiness.minuts.view.widget.EditActions;

class TextEditHistory extends EditActions{

	final MinutsDetailActivity activity;

    TextEditHistory(MinutsDetailActivity minutsDetailActivity,EditText et, Context context) {
        super(et, context);
        activity = minutsDetailActivity;
    }
    
    @Override
    protected void onTextEdited(Editable s) {
        super.onTextEdited(s);
    }
}
