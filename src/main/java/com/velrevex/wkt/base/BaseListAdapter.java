/*
 * Base for RecyclerView adapters that show either rows or one placeholder row for no network or no
 * data. A null item list makes getItemCount report a single row, and getItemViewType then marks
 * that row 1 or 2 from the network state. selectionStates holds one flag per item: setData
 * rebuilds it and addData extends it, so its indexes line up with item positions.
 */
package com.velrevex.wkt.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velrevex.wkt.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base adapter that shows one placeholder row in place of the list. View type 0 is a normal row, 1
 * means no network and 2 means no data.
 */
public class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected ArrayList<T> items = new ArrayList<>();

    protected Context context;

    /**
     * Written as a side effect of getItemViewType: it holds the type of the row last asked for, so
     * subclasses can choose the placeholder's look from it.
     */
    public int emptyState = 0;
    public ArrayList<Boolean> selectionStates;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses override this and onBindViewHolder; the base builds no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    // 0: normal item, 1: no network, 2: no data
    @Override
    public int getItemViewType(int position) {
        // A null list with no network gives type 1. With network, a null or empty list gives type
        // 2. Every other case is a normal row.
        if (!NetworkUtils2.isNetworkAvailable(context) && items == null) {
            emptyState = 1;
            return 1;
        } else if (NetworkUtils2.isNetworkAvailable(context) && items == null ||
                NetworkUtils2.isNetworkAvailable(context) && items.isEmpty()) {
            emptyState = 2;
            return 2;
        }
        emptyState = 0;
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list still reports one row, so the placeholder can be shown. An empty list
        // reports zero rows.
        return (items != null) ? items.size() : 1;
    }

    /**
     * Returns the live list, not a copy, and null after setData(null).
     */
    public List<T> getData() {
        return items;
    }

    /**
     * Copies the input into the adapter's own list. Null input sets the list to null, which brings
     * up the placeholder row. Selection flags are rebuilt only for non-null input.
     */
    public void setData(Collection<T> items) {
        if (items != null) {
            // A null list left by an earlier setData(null) is replaced by a fresh one before
            // copying.
            if (this.items == null) {
                this.items = new ArrayList<>();
                this.items.clear();
                this.items.addAll(items);
            } else {
                this.items.clear();
                this.items.addAll(items);
            }
            resetSelectionStates();
        } else {
            this.items = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one false flag per item so that flag indexes match item positions. Needs items to be
     * non-null.
     */
    public void resetSelectionStates() {
        selectionStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selectionStates.add(false);
        }
    }

    /**
     * Does nothing while items is null. newItems must be non-null, and selectionStates must
     * already exist from setData.
     */
    public void addData(Collection<T> newItems) {
        if (this.items != null) {
            // Example: with 10 items and 10 flags, adding 5 gives 15 items and 15 flags, and flag
            // 12 matches item 12.
            this.items.addAll(newItems);
            for (int i=0;i<newItems.size();i++){
                selectionStates.add(false);
            }
        }
        notifyDataSetChanged();
    }
}
