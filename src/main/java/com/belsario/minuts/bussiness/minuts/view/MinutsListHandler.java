/*
 * Runs MinutsListActivity's list commands on the main thread by message number: 0 clears
 * everything and reloads page 1, 1 loads the next page, 2 enters edit mode with pull-to-refresh
 * disabled, and 3 leaves it.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;

import com.belsario.minuts.bussiness.minuts.model.MinutsBean;

import java.util.ArrayList;

class MinutsListHandler extends Handler{
	final MinutsListActivity activity;
	MinutsListHandler(MinutsListActivity mainActivity){
		activity=mainActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Also stops the spinner a pull-to-refresh started.
				activity.swipeRefresher.setRefreshing(false);
				activity.adapter.clearItems();
				activity.page=1;
				activity.listState=0;//允许滑动加载
				activity.minutsList=new ArrayList<MinutsBean>();//清空数据，从第一页重新加载
				activity.loadingDialog.show();
				//加载数据
				activity.loadPage(activity.keyword,activity.catalogName);
				break;
			// page and the loaded list are kept, so onMemosLoaded appends the next page.
			case 1:
				activity.loadingDialog.show();
				//加载数据
				activity.loadPage(activity.keyword,activity.catalogName);
				break;
			case 2:
				activity.swipeRefresher.setEnabled(false);
				activity.swipeRefresher.setRefreshing(false);
				activity.adapter.setEditMode(true);
				activity.adapter.notifyDataSetChanged();
				break;
			case 3:
				activity.swipeRefresher.setEnabled(true);//恢复下拉刷新
				activity.adapter.setEditMode(false);//非编辑状态
				activity.adapter.notifyDataSetChanged();
				break;
		}
	}
}
