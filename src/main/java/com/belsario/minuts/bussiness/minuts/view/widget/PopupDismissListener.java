/*
 * Dismisses the owning ColorPickerPopup when a touch is released above the top edge of the
 * color_popu view inside its content.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.belsario.minuts.bussiness.minuts.R;

class PopupDismissListener implements View.OnTouchListener {
	final ColorPickerPopup popup;

	PopupDismissListener(ColorPickerPopup popup) {
		this.popup = popup;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {  
        int height = popup.contentView.findViewById(R.id.color_popu).getTop();   
        int y=(int) event.getY();   
        if(event.getAction()==MotionEvent.ACTION_UP){   
            if(y<height){
            	popup.dismiss();   
            }   
        }              
        // Every touch is consumed, so no other handler on the content view receives it.
        return true;   
    }
}
