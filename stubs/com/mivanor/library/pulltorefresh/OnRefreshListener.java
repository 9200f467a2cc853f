// Stand-in for the library's pull-to-refresh listener.
package com.mivanor.library.pulltorefresh;

public interface OnRefreshListener {

	/** 下拉刷新 */
	void onRefresh();

	/** 加载更多 */
	void onLoadMoreData();
}
