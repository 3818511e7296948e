/*
 * Builds a focusable, white-backed, wrap-content popup of eight color swatches from
 * popup_window_view. Each swatch gets the caller's click listener and a fixed fill color written
 * into its own mutated background, so the caller handles the actual color choice. Touches on the
 * content view go to PopupDismissListener, which reads contentView to dismiss the popup when a
 * release lands above the color_popu view.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belsario.minuts.bussiness.minuts.R;

public class ColorPickerPopup extends PopupWindow {

	private  View colorView1, colorView2, colorView3, colorView4,
			colorView5, colorView6, colorView7, colorView8;
	/**
	 * Package-visible because PopupDismissListener looks up color_popu inside it to find the
	 * dismiss boundary.
	 */
	View contentView ;

	/**
	 * One listener serves all eight swatches, so it must tell them apart by the View it is handed.
	 * The layout must contain every color_popu_view id, or the setOnClickListener calls below fail
	 * on a null view.
	 */
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public ColorPickerPopup(Context mContext,View.OnClickListener colorChooseListener) {  
      
        // 获取自定义布局文件的视图   
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(  
                R.layout.popup_window_view, null); 
        colorView1 = contentView.findViewById(R.id.color_popu_view1);
        colorView2 = contentView.findViewById(R.id.color_popu_view2);
        colorView3 = contentView.findViewById(R.id.color_popu_view3);
        colorView4 = contentView.findViewById(R.id.color_popu_view4);
        colorView5 = contentView.findViewById(R.id.color_popu_view5);
        colorView6 = contentView.findViewById(R.id.color_popu_view6);
        colorView7 = contentView.findViewById(R.id.color_popu_view7);
        colorView8 = contentView.findViewById(R.id.color_popu_view8);
        colorView1.setOnClickListener(colorChooseListener);
        colorView2.setOnClickListener(colorChooseListener);
        colorView3.setOnClickListener(colorChooseListener);
        colorView4.setOnClickListener(colorChooseListener);
        colorView5.setOnClickListener(colorChooseListener);
        colorView6.setOnClickListener(colorChooseListener);
        colorView7.setOnClickListener(colorChooseListener);
        colorView8.setOnClickListener(colorChooseListener);
        
        
        // getBackgroundDrawable casts each swatch background to GradientDrawable and mutates it,
        // so swatches need a shape background, and recoloring one leaves others sharing that
        // drawable alone. Every literal here is exactly six hex digits, so parseColorSafe prefixes
        // '#' and returns that opaque color rather than its fallback.
        GradientDrawable gd1 = ViewUtils.getBackgroundDrawable(colorView1);
        gd1.setColor(ViewUtils.parseColorSafe("E53935"));
        GradientDrawable gd2 = ViewUtils.getBackgroundDrawable(colorView2);
        gd2.setColor(ViewUtils.parseColorSafe("FB8C00"));
        GradientDrawable gd3 = ViewUtils.getBackgroundDrawable(colorView3);
        gd3.setColor(ViewUtils.parseColorSafe("FDD835"));
        GradientDrawable gd4 = ViewUtils.getBackgroundDrawable(colorView4);
        gd4.setColor(ViewUtils.parseColorSafe("43A047"));
        GradientDrawable gd5 = ViewUtils.getBackgroundDrawable(colorView5);
        gd5.setColor(ViewUtils.parseColorSafe("00ACC1"));
        GradientDrawable gd6 = ViewUtils.getBackgroundDrawable(colorView6);
        gd6.setColor(ViewUtils.parseColorSafe("1E88E5"));
        GradientDrawable gd7 = ViewUtils.getBackgroundDrawable(colorView7);
        gd7.setColor(ViewUtils.parseColorSafe("8E24AA"));
        GradientDrawable gd8 = ViewUtils.getBackgroundDrawable(colorView8);
        gd8.setColor(ViewUtils.parseColorSafe("6D4C41"));
        
            
        // 设置弹出窗体的View   
        this.setContentView(contentView);   
        // 设置弹出窗体的宽   
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);   
        // 设置弹出窗体的高   
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);   
        // 设置弹出窗体可点击   
        this.setFocusable(true);    
        // 实例化一个白色的ColorDrawable   
        ColorDrawable dw = new ColorDrawable(Color.WHITE);   
        // 设置弹出窗体的背景   
        this.setBackgroundDrawable(dw);   
          
        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框   
        contentView.setOnTouchListener(new PopupDismissListener(this));   
          
    }  
    

	
}
