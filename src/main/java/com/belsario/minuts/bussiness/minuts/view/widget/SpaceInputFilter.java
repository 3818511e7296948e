package com.belsario.minuts.bussiness.minuts.view.widget;

import android.text.InputFilter;
import android.text.Spanned;

class SpaceInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (source.equals(" "))
			return "";
		return null;
	}
}
