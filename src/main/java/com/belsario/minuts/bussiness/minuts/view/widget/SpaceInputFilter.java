package com.belsario.minuts.bussiness.minuts.view.widget;

import android.text.InputFilter;
import android.text.Spanned;

class SpaceInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// A keyboard may hand in a spannable, and a paste several characters: spaces are dropped
		// from whatever comes in.
		String text = source.subSequence(start, end).toString();
		if (text.contains(" "))
			return text.replace(" ", "");
		return null;
	}
}
