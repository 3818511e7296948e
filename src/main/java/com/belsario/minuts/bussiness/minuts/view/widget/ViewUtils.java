/*
 * Static helpers for swatch colors, generated ids, timestamps and edit-field input limits.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ViewUtils {

	public static GradientDrawable getBackgroundDrawable(View v){
		return (GradientDrawable)v.getBackground().mutate();
	}
	/**
	 * Only a bare six-digit hex string passes: 'E53935' becomes '#E53935', while '#E53935' or
	 * 'abc' gets the fixed fallback color.
	 */
	public static int parseColorSafe(String colorString){
		if(!isHexColor(colorString)){			
			return Color.parseColor("#FF3220");
		}
		else{			
			return Color.parseColor("#" + colorString);
		}
	}

	public static boolean isHexColor(String colorString){
		Pattern p = Pattern.compile("[0-9a-fA-F]{6}");
		return p.matcher(colorString).matches();
	}
	/**
	 * True if any checked entry is empty or equals selectedColor; an empty list gives a loop bound
	 * of -1, so it returns false.
	 */
	public static boolean hasInvalidEntry(List<String> arr ,String selectedColor ){
		boolean result = false;
		// the last entry of the list is not checked
		for(int i=0;i<arr.size()-1;i++){
			String value = arr.get(i);
			if(value.equals("")
					||value.equals("")
					||value.equals("")
					||value.equals("")
					||value.equals("")
					||value.equals(selectedColor)
					){
				result = true;
			}
		}
		
		return result;
	}
	/**
	 * Keeps the last eleven digits of the millisecond clock, split five and six, so 1234567890123
	 * yields '34567-890123'.
	 */
	public static String generateUniqueId(){
		String value = Long.toString(System.currentTimeMillis());
		String s1 = value.substring(value.length() -11, value.length() - 6);
		String s2 = value.substring(value.length() - 6, value.length());
		value =  s1.trim()+"-" + s2.trim();
		return value ;
	}
	@SuppressLint("SimpleDateFormat")
	public  static String getCurrentDateTime(){

		long curMillis = System.currentTimeMillis();
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return  sdf.format(new Date(curMillis));
	}
	public static String currentTimeString(){
		return String.valueOf( System.currentTimeMillis());
	}
	public static void applyInputLimits(EditText editText){

		// Replaces any filters already set; spaces are stripped before the 10-character cap is
		// applied.
		editText.setFilters(new InputFilter[] { new SpaceInputFilter(),new InputFilter.LengthFilter(10) });
	}
}
