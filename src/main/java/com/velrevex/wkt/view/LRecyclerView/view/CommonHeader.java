/*
 * A FrameLayout that inflates the given layout resource into itself when it is constructed.
 */
package com.velrevex.wkt.view.LRecyclerView.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list header made from a layout: the layout is inflated into this view, so its ids are found
 * through {@link #findViewById(int)}.
 */
public class CommonHeader extends FrameLayout {

    public CommonHeader(Context context, int layoutId) {
        super(context);
        // Passing this as the root attaches the inflated views directly as children of the header.
        View.inflate(context, layoutId, this);
    }
}
