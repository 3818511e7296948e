/*
 * Handles the delete choice in a label's popup menu. It removes the item from the adapter, then
 * rebuilds the custom labels (dataList index 5 onward) as comma-joined name and colour strings and
 * submits them with submitLabelEdit. When dataList holds exactly five entries, empty strings are
 * submitted instead. Only dataList sizes of five or more lead to a submit.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class LabelMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{

    final AtyLabelEdit activity;

    /**
     * Adapter position of the label this menu was opened for.
     */
    private  final int position;
    
    
    LabelMenuItemClickListener(AtyLabelEdit labelEditActivity,int position) {
        this.activity = labelEditActivity;
        this.position = position;
    }

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		List<String> labelNames = new ArrayList<String>();
		List<String> labelColors = new ArrayList<String>();
		String labelNamesStr = "";
		String labelColorsStr = "";
		boolean flag = true;
    	activity.adapter.removeItem(position);
    	if(activity.dataList != null && activity.dataList.size() > 5) {
    		// Index 5 starts the custom labels, so the five defaults are never submitted. For
    		// example, a dataList of seven entries yields two names and two colours.
    		for (int i = 5; i < activity.dataList.size(); i++) {
    			String labelName = activity.dataList.get(i).catalogName;
    			String labelColor = activity.dataList.get(i).catalogColor;
    			labelNames.add(labelName);
    			labelColors.add(labelColor);
    		}
    		if(labelNames.size() > 0 && labelNames != null){
    			labelNamesStr = labelNames.toString();
    	    }else {
    	    	Toast.makeText(activity, "便签名不能为空", Toast.LENGTH_SHORT).show();
    	    }
    	    if(labelColors.size() > 0 && labelColors != null){
    			labelColorsStr = labelColors.toString();
    	    }else {
    	    	Toast.makeText(activity, "请选择颜色!", Toast.LENGTH_LONG).show();
    	    }
    	    // Names and colours pair up by position, so flag stays true only when both counts
    	    // match.
    	    if(labelNames.size() != labelColors.size()){
    	    	 flag = false;
    	    }
    	    if(labelNamesStr != null && labelColorsStr != null && flag){
    	    	// List.toString gives "[a, b]". Stripping brackets and the ", " separators' spaces
    	    	// leaves "a,b" for submitLabelEdit; spaces inside a name stay.
    	    	labelNamesStr=labelNamesStr.replace("[", "");
				labelNamesStr=labelNamesStr.replace("]", "");
				labelNamesStr=labelNamesStr.replace(", ", ",");
				labelColorsStr=labelColorsStr.replace("[", "");
				labelColorsStr=labelColorsStr.replace("]", "");
				// Colours lose every space, not just the separators, so [#f00, #0f0] becomes
				// #f00,#0f0.
				labelColorsStr=labelColorsStr.replace(" ", "");
				// Submission is refused only when both strings contain null, as List.toString
				// prints a null name or colour that way.
				if(labelNamesStr.contains("null") && labelColorsStr.contains("null")){
    	    		Toast.makeText(activity, "增加标签失败，格式不正确！", Toast.LENGTH_LONG).show();
    	    	}else {
    	    		activity.submitLabelEdit(labelNamesStr,labelColorsStr);
    	    	}
    	    }
    	} else if (activity.dataList != null && activity.dataList.size() == 5) {
    		// 删除了最后一个自定义标签：提交空的自定义列表
    		activity.submitLabelEdit("", "");
    	}
    	// Returning false reports the click as not consumed.
    	return false;
	}
	
}
