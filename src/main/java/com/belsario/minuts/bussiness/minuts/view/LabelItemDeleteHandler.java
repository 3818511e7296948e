/*
 * Receives delete requests from the label edit adapter and opens a popup menu for the item, or
 * refuses with a toast.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.adapter.LabelEditAdapter;

/**
 * 标签删除响应
 */
class LabelItemDeleteHandler implements LabelEditAdapter.LabelItemDeleteCallback {

	final AtyLabelEdit activity;
	
	LabelItemDeleteHandler(AtyLabelEdit labelEditActivity) {
        this.activity = labelEditActivity;
    }

	@Override
	public void onItemDelete(View v,int position) {
		// Positions 0 to 4 are the five default labels, so only position 5 and above reach the
		// menu.
		if(position > 4){
			activity.showPopupMenu(v,position);
		} else {
			Toast.makeText(activity, "默认标签不能删除！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
