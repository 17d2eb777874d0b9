/*
 * Backs an AdapterView with a list of items that one row layout renders. On first use, getView
 * inflates the layout and wraps it in a SimpleViewHolder, which tags itself onto the row. On reuse
 * it gets that holder back from the tag, then hands the holder, position and item to the
 * subclass's convert. setData and addData copy into the adapter's own list and notify, so later
 * changes to the caller's list do not reach the rows.
 */
package com.velrevex.wkt.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for a GridView whose rows all come from one layout; subclasses bind an item in
 * {@link #convert(SimpleViewHolder, int, Object)}.
 */
public abstract class SimpleRecyclerAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items = new ArrayList<>();
    private int layoutId;

    public SimpleRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(SimpleViewHolder viewHolder, int position, T item);

    /**
     * Replaces the items; null empties the list.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items. Null adds nothing but still notifies.
     */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever setData moves an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new SimpleViewHolder(convertView);
        } else {
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }
        convert(viewHolder, position, items.get(position));
        return convertView;
    }
}
