/*
 * Static helpers that add or remove a header view through the LRecyclerViewAdapter installed on a
 * RecyclerView. With any other adapter, or none, both calls do nothing.
 */
package com.velrevex.wkt.view.LRecyclerView.footer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;

public class HeaderHelper {
    /**
     * 给recyclerView添加一个HeaderView，要在{@link RecyclerView#setAdapter(RecyclerView.Adapter)}之后调用才有效。
     *
     * @param view
     */
    @Deprecated
    public static void addHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        if (null == outerAdapter || !(outerAdapter instanceof LRecyclerViewAdapter)) {
            return;
        }

        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) outerAdapter;
        // setAdapter must already have been called with the wrapper adapter; before that, the
        // early return means the view is never added.
        adapter.addHeaderView(view);
    }

    /**
     * 给recyclerView删除一个HeaderView，要在{@link RecyclerView#setAdapter(RecyclerView.Adapter)}之后调用才有效。
     */
    public static void removeHeaderView(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        // Removal needs at least one header; with none the method returns early.
        if (null == outerAdapter || !(outerAdapter instanceof LRecyclerViewAdapter) || ((LRecyclerViewAdapter) outerAdapter).getHeaderViewsCount() <= 0) {
            return;
        }

        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) outerAdapter;
        View header = adapter.getHeaderView();
        // Each call removes only the view that getHeaderView returns.
        adapter.removeHeaderView(header);
    }
}
