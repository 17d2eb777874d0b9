/*
 * Caches a row's child views by id so repeated binds skip findViewById. The constructor stores the
 * holder as the row's tag, which is how SimpleRecyclerAdapter finds it again when a row is
 * recycled.
 */
package com.velrevex.wkt.adapter.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The row holder of {@link SimpleRecyclerAdapter}: finds a row's views by id once and keeps them.
 */
public class SimpleViewHolder {

    private View itemView;
    private SparseArray<View> views = new SparseArray<>();

    public SimpleViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}
