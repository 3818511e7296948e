/*
 * Shows the activity's repeal button when the content editor gains focus while holding text and
 * the button is hidden, and hides it on every other focus change.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.text.TextUtils;
import android.view.View;

class AddContentFocusListener implements View.OnFocusChangeListener{
	final AddMinutsActivity activity;
	AddContentFocusListener(AddMinutsActivity mainActivity){
		activity=mainActivity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focus gain while the button is already visible falls to the else branch and hides it.
		if (!TextUtils.isEmpty(activity.contentEdit.getText()) && hasFocus
				&& activity.repealButton.getVisibility() == View.GONE) {
			activity.repealButton.setVisibility(View.VISIBLE);
		} else {
			activity.repealButton.setVisibility(View.GONE);}
	}
}
