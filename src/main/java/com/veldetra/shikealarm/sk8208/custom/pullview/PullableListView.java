package com.veldetra.shikealarm.sk8208.custom.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView for PullToRefreshLayout with a load-more footer. Loading starts when the list comes to
 * rest with its last row showing, or when the footer is tapped, provided the footer is visible,
 * there is more data and no load is running; OnLoadListener.onLoad is then called once and the
 * footer shows "正在加载..." until finishLoading.
 */
public class PullableListView extends ListView implements Pullable, AbsListView.OnScrollListener {
	private OnLoadListener onLoadListener;
	private final TextView footerText;
	private boolean loading = false;
	private boolean hasMoreData = true;
	private boolean loadmoreVisible = true;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text sits in a holder so that hiding it leaves a footer of no height.
		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setTextColor(0xFF888888);
		footerText.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		footer.addView(footerText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so the footer fires no item clicks; taps reach footerText's own
		// listener.
		addFooterView(footer, null, false);
		// The list is its own scroll listener; setting another would stop scroll-triggered
		// loading.
		setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public void setLoadmoreVisible(boolean visible) {
		loadmoreVisible = visible;
		updateFooter();
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		updateFooter();
	}

	/**
	 * Ends the running load, so the next one can start.
	 */
	public void finishLoading() {
		loading = false;
		updateFooter();
	}

	private void load() {
		if (onLoadListener == null || loading || !hasMoreData || !loadmoreVisible) {
			return;
		}
		// Set before onLoad, so scroll or tap events during the load are ignored until
		// finishLoading.
		loading = true;
		updateFooter();
		onLoadListener.onLoad(this);
	}

	private void updateFooter() {
		footerText.setVisibility(loadmoreVisible ? View.VISIBLE : View.GONE);
		if (loading) {
			footerText.setText("正在加载...");
		} else if (hasMoreData) {
			footerText.setText("点击或上拉加载更多");
		} else {
			footerText.setText("没有更多数据了");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when the footer is in view at rest, even
		// with no data rows.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean canPullDown() {
		// An empty list counts as at its top, so it can always be pulled.
		if (getChildCount() == 0) {
			return true;
		}
		// First row fully shown: its top is at or below the top padding.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		// An empty list never counts as at its bottom.
		if (getChildCount() == 0) {
			return false;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
	}

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
