/*
 * Drives the list's load-more: each scroll records the last visible position, and when scrolling
 * stops on the last item while listState is 0, it posts message 1 to fetch the next page.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.support.v7.widget.RecyclerView;

class MinutsScrollListener extends RecyclerView.OnScrollListener {
	final MinutsListActivity activity;
	MinutsScrollListener(MinutsListActivity mainActivity){
		activity=mainActivity;
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// 当不滚动时
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			// 获取最后一个可见view的位置
			//判断是否滑动到底部
			if (activity.lastVisiblePosition + 1 == activity.adapter.getItemCount()&&activity.listState==0) {//数据还可以加载
				activity.handler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 获取最后一个可见的ItemPosition
		super.onScrolled(recyclerView, dx, dy);
        activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
	}

}
