/*
 * A vertical LinearLayout that stacks a header TextView of zero height, the scrolling view from
 * createRefreshableView, and a hidden footer TextView. Touch handling grows the header while the
 * user drags down at the top; releasing past refreshHeight calls startRefreshing, which holds the
 * header open and notifies the listener. Loading more goes through startLoading, either from an
 * upward pull here or from scroll state in subclasses, and it shows the footer. The caller must
 * end each run with onPullDownRefreshComplete or onPullUpRefreshComplete: pullingDown blocks both
 * new pulls and loads, and loadingMore blocks further loads until it is cleared.
 */
package com.velrevex.wkt.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevex.wkt.util.JsonUtil;

/**
 * A view that holds a scrolling view T between a pull-down refresh row and a load-more row.
 * Pulling T down at its top past a threshold refreshes; coming to its end loads more (scroll load),
 * or pulling it up at its end does (pull load), until there is no more data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnPullListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private OnPullListener<T> listener;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    /**
     * True from startRefreshing until onPullDownRefreshComplete; while it is set, drags no longer
     * resize the header and loads are refused.
     */
    private boolean pullingDown;
    /**
     * True from startLoading until onPullUpRefreshComplete; it prevents a second load and stops
     * setHasMoreData from touching the footer.
     */
    private boolean loadingMore;
    /**
     * Y of the previous touch event, used to compute the delta of the next move.
     */
    private float lastY;
    /**
     * Header height during a drag, which is half of the finger's travel; it is reset to 0 on
     * release.
     */
    private int pullHeight;
    /**
     * 48 dp in pixels. It is the drag height that triggers a refresh, the height of the open
     * refresh header and the footer's height.
     */
    private int refreshHeight;
    /**
     * Minimum finger travel before a move counts as a pull.
     */
    private int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = JsonUtil.dp2px(context, 48);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = makeRow(context);
        // The header starts at height 0, so it stays invisible until a pull opens it.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called while the base constructor runs, before a subclass's own fields are initialized,
        // so implementations must not rely on those fields.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the content take all the space the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = makeRow(context);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
    }

    private TextView makeRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.DKGRAY);
        return row;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether T shows its first row at the top, so a pull down refreshes. */
    protected abstract boolean isReadyForPullDown();

    /** Whether T shows its last row, so more may be loaded. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnPullListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // While a load runs, the footer keeps its loading text. For example, calling
        // setHasMoreData(false) during a load only stores the flag, and onPullUpRefreshComplete
        // later shows the end text.
        if (!hasMoreData && !loadingMore) {
            footerView.setText("没有更多了");
            footerView.setVisibility(VISIBLE);
        } else if (hasMoreData && !loadingMore) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Starts a pull-down refresh after the delay (ms), as if the user had pulled.
     */
    public void doPullRefreshing(boolean smooth, long delay) {
        // Runs startRefreshing on the main thread after delay ms, the same path a released pull
        // takes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delay);
    }

    private void startRefreshing() {
        pullingDown = true;
        // Holds the header open at refreshHeight until onPullDownRefreshComplete closes it.
        setHeader(refreshHeight, "正在刷新…");
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /**
     * Starts loading the next page, unless a load or refresh is running or there is no more data.
     */
    protected void startLoading() {
        // These guards make repeated triggers harmless: the many move events or scroll-idle
        // callbacks of one gesture start at most one load.
        if (loadingMore || pullingDown || !hasMoreData) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载…");
        footerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        pullingDown = false;
        setHeader(0, "");
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        // Re-applies the stored flag now that loadingMore is false, so the footer is either hidden
        // or shows the end text.
        setHasMoreData(hasMoreData);
    }

    private void setHeader(int height, String text) {
        headerView.setText(text);
        // The header was added with LinearLayout params, so the cast holds; setLayoutParams is
        // what requests a new layout with the changed height.
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastY;
                // A downward move past the slop at the top takes over the gesture: later events go
                // to onTouchEvent and the child receives a cancel. lastY is reset so the header
                // grows from this point, not from the down point.
                if (!pullingDown && deltaY > touchSlop && isReadyForPullDown()) {
                    lastY = ev.getY();
                    return true;
                }
                // An upward move at the end never intercepts; it only starts a load and lets the
                // content keep scrolling.
                if (pullLoadEnabled && deltaY < -touchSlop && isReadyForPullUp()) {
                    startLoading();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on down keeps the rest of a gesture that reaches this view
                // directly.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The check pullHeight > 0 lets a pull in progress shrink again even if the
                // content no longer reports that it is at the top.
                if (!pullingDown && (pullHeight > 0 || isReadyForPullDown())) {
                    // The header grows by half of the finger's travel. If refreshHeight is 144 px,
                    // a 300 px drag opens 150 px, which is enough for the release text. Math.max
                    // keeps an upward drag from making the height negative.
                    pullHeight = Math.max(0, pullHeight + (int) ((ev.getY() - lastY) / 2));
                    setHeader(pullHeight, pullHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at or past refreshHeight starts a refresh. A shorter pull collapses
                // the header, unless a refresh is already holding it open.
                if (pullHeight >= refreshHeight) {
                    startRefreshing();
                } else if (!pullingDown) {
                    setHeader(0, "");
                }
                // Cleared on every release so the next drag starts from a closed header.
                pullHeight = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
