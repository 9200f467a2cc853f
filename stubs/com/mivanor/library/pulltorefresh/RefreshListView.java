// Stand-in for the library's pull-to-refresh ListView: a header row (pull down to refresh) and a footer row (load more), built in code.
package com.mivanor.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_LOAD_MORE = "加载更多";
	private static final String TEXT_LOADING = "正在加载...";

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView header;
	private FrameLayout headerRow;
	private TextView footer;
	private int refreshHeight;
	private int state = STATE_IDLE;
	private float downY;
	private boolean tracking;
	private boolean loadingMore;
	private boolean hasMore = true;
	private boolean pullToRefreshEnable = true;
	private boolean loadingMoreEnable = true;
	private OnRefreshListener listener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(TEXT_PULL);
		header.setVisibility(GONE);
		// ListView measures a row of height 0 as unspecified, so the hidden text sits in a row that is empty then
		headerRow = new FrameLayout(context);
		headerRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		headerRow.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addHeaderView(headerRow, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight(refreshHeight);
		footer.setText(TEXT_LOAD_MORE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullToRefreshEnable(boolean enable) {
		pullToRefreshEnable = enable;
	}

	public void setLoadingMoreEnable(boolean enable) {
		loadingMoreEnable = enable;
	}

	/** 全部数据已加载: 显示文字，不再加载更多 */
	public void setFooterText(String text) {
		hasMore = false;
		footer.setText(text);
	}

	/** 还可以加载更多 */
	public void setFooterText1(String text) {
		hasMore = true;
		footer.setText(text);
	}

	/** 刷新或加载更多结束 */
	public void onRefreshFinish() {
		if (state != STATE_IDLE) {
			setState(STATE_IDLE);
		}
		if (loadingMore) {
			loadingMore = false;
			if (TEXT_LOADING.contentEquals(footer.getText())) {
				footer.setText(TEXT_LOAD_MORE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			tracking = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && pullToRefreshEnable && listener != null && state != STATE_REFRESHING
					&& getFirstVisiblePosition() == 0) {
				int distance = (int) ((ev.getY() - downY) / 2);
				if (distance > 0) {
					setHeaderHeight(distance);
					setState(distance >= refreshHeight ? STATE_RELEASE : STATE_PULL);
					return true;
				}
				if (state != STATE_IDLE) {
					setState(STATE_IDLE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == STATE_RELEASE || state == STATE_PULL) {
				if (state == STATE_RELEASE) {
					refresh();
				} else {
					setState(STATE_IDLE);
				}
				// the pull was ours: let the list drop the press it began on ACTION_DOWN
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void refresh() {
		setState(STATE_REFRESHING);
		hasMore = true;
		listener.onRefresh();
	}

	private void loadMore() {
		if (loadingMoreEnable && hasMore && !loadingMore && state == STATE_IDLE && listener != null) {
			loadingMore = true;
			footer.setText(TEXT_LOADING);
			listener.onLoadMoreData();
		}
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_IDLE:
			setHeaderHeight(0);
			header.setText(TEXT_PULL);
			break;
		case STATE_PULL:
			header.setText(TEXT_PULL);
			break;
		case STATE_RELEASE:
			header.setText(TEXT_RELEASE);
			break;
		case STATE_REFRESHING:
			setHeaderHeight(refreshHeight);
			header.setText(TEXT_REFRESHING);
			break;
		}
	}

	private void setHeaderHeight(int height) {
		headerRow.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? VISIBLE : GONE);
		headerRow.requestLayout();
	}
}
