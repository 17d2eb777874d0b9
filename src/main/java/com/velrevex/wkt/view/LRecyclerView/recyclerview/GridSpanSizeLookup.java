package com.velrevex.wkt.view.LRecyclerView.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives the wrapper's header, refresh and footer rows the whole width of a grid; items take one span.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private LRecyclerViewAdapter adapter;
    private int spanSize;

    public GridSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isInnerItem(position) ? 1 : spanSize;
    }
}
