/*
 * Static helpers that reach the LoadingFooter inside a RecyclerView whose adapter is an
 * LRecyclerViewAdapter, so they can read or change its state. Each method first checks that the
 * adapter is that wrapper type. For state access it also checks that the wrapper holds at least
 * one footer view. If either check fails, the method returns quietly, or reports Normal.
 * updateFooter also needs a live Activity and at least a full page of items before it touches the
 * footer.
 */
package com.velrevex.wkt.view.LRecyclerView.footer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

public class FooterHelper {
    /**
     * 在{@link RecyclerView#setAdapter(RecyclerView.Adapter)}之后调用，
     * 给{@link LRecyclerView}设置FooterView显示状态，
     * 如{@link LoadingFooter.FooterState#TheEnd}或者{@link LoadingFooter.FooterState#NetWorkError}
     */
    public static void updateFooter(Activity activity, RecyclerView recyclerView, int pageSize, LoadingFooter.FooterState state, View.OnClickListener onRetryListener) {
        // Skip the work when the activity is absent or finishing, since a new state may arrive
        // after the screen has started closing.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        // Only the wrapper adapter knows about footers, so a plain adapter or no adapter means
        // there is nothing to update.
        if (null == outerAdapter || !(outerAdapter instanceof LRecyclerViewAdapter)) {
            return;
        }

        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) outerAdapter;

        // The count comes from the inner adapter, so header and footer views are not included. For
        // example, with pageSize 10, seven real items return early and leave the footer as it is,
        // while ten items go on.
        RecyclerView.Adapter innerAdapter = adapter.getInnerAdapter();

        // 当数据未满一页时，不显示Footer
        if (innerAdapter.getItemCount() < pageSize  || adapter.getFooterViewsCount() <= 0) {
            return;
        }

        // The cast assumes the wrapper's footer view is a LoadingFooter.
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        footer.setState(state);
        footer.setVisibility(View.VISIBLE);

        // NetWorkError turns the footer into a retry button that calls onRetryListener. TheEnd
        // instead tells the list there is no more data, and the cast there throws unless
        // recyclerView is an LRecyclerView. Any other state only changes how the footer looks.
        if (state == LoadingFooter.FooterState.NetWorkError) {
            footer.setOnClickListener(onRetryListener);
        } else if (state == LoadingFooter.FooterState.TheEnd) {
            ((LRecyclerView)recyclerView).setNoMore(true);
        }
    }

    /**
     * 获得当前Footer显示状态{@link LoadingFooter.FooterState}
     */
    public static LoadingFooter.FooterState getFooterState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        // Normal is also returned when no footer can be found, so callers cannot tell a missing
        // footer from one in the Normal state.
        if (null == outerAdapter
                || !(outerAdapter instanceof LRecyclerViewAdapter)
                || ((LRecyclerViewAdapter) outerAdapter).getFooterViewsCount() <= 0) {
            return LoadingFooter.FooterState.Normal;
        }

        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) outerAdapter;
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        return footer.getState();
    }

    /**
     * 主动设置Footer显示状态{@link LoadingFooter.FooterState}
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.FooterState state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        // Unlike updateFooter, this needs no Activity and ignores page size. It changes only the
        // state, not visibility or click listeners.
        if (null == outerAdapter
                || !(outerAdapter instanceof LRecyclerViewAdapter)
                || ((LRecyclerViewAdapter) outerAdapter).getFooterViewsCount() <= 0) {
            return;
        }

        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) outerAdapter;
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        footer.setState(state);
    }
}
