/*
 * Shows a short toast through the application context whenever the label delete popup closes,
 * whether or not an item was chosen.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.PopupMenu;
import android.widget.Toast;

/**
 * 菜单关闭监听器
 * 
 */
class MenuDismissListener implements PopupMenu.OnDismissListener {
	
	final AtyLabelEdit activity;

    MenuDismissListener(AtyLabelEdit labelEditActivity) {
        this.activity = labelEditActivity;
    }

	@Override
	public void onDismiss(PopupMenu menu) {
		Toast.makeText(activity.getApplicationContext(), "关闭删除窗口", Toast.LENGTH_SHORT).show();
		
	}
	
}
