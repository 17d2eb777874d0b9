/*
 * Supplies the grid as the content of PullToRefreshBase and answers its two edge checks from the
 * grid's adapter and visible positions. It also listens to the grid's scroll state: with scroll
 * load enabled, each time scrolling stops with the last item visible, it asks startLoading for the
 * next page.
 */
package com.velrevex.wkt.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull-to-refresh around a {@link GridViewWithHeaderAndFooter}; with scroll load on, coming to rest
 * at the grid's end loads more.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> implements AbsListView.OnScrollListener {

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered after super returns, because the grid exists only once the base constructor
        // has called createRefreshableView.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        GridViewWithHeaderAndFooter grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        // With no rows there is nothing to scroll, so a pull down is always allowed; before the
        // first layout the child count is also 0.
        if (adapter == null || adapter.isEmpty() || grid.getChildCount() == 0) {
            return true;
        }
        View first = grid.getChildAt(0);
        // The first child's top must also not be above the padding, so a partly scrolled first row
        // does not count as the top.
        return grid.getFirstVisiblePosition() == 0 && first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        GridViewWithHeaderAndFooter grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        // An empty grid never loads more, whether by pulling or by scrolling.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        // With 20 items, the last visible position must reach 19.
        return grid.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
