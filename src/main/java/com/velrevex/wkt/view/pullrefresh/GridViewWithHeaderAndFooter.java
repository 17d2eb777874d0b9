/*
 * A plain GridView with only a code constructor; PullToRefreshGridView creates it as its scrolling
 * content.
 */
package com.velrevex.wkt.view.pullrefresh;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid inside a {@link PullToRefreshGridView}.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }
}
