/*
 * Flattens a two-level structure of groups and children into BaseAdapter's single list of
 * positions. Every position-based call goes through locate, which walks the groups from the first
 * one on each call. Subclasses supply the counts, items and views. The adapter reports two view
 * types, one for group rows and one for child rows, and routes getView to the matching subclass
 * method.
 */
package com.velrevex.wkt.view.pinnedheaderlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over groups and their children: the list shows each group's row followed by its
 * child rows. Subclasses give the groups, the children and their views.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

    /**
     * These are the values getItemViewType returns; they must stay within 0 to getViewTypeCount()
     * - 1.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    protected Context context;

    public PinnedHeaderAdapter(Context context) {
        this.context = context;
    }

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /**
     * The group and child of a list position; child -1 is the group's own row.
     */
    private int[] locate(int position) {
        // Example: two groups with 2 and 1 children. For locate(4), group 0 uses one header row
        // and two child rows, leaving 1; group 1 uses its header, leaving 0, which is below its
        // child count of 1, so the result is {1, 0}.
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            int children = getChildrenCount(group);
            if (position < children) {
                return new int[]{group, position};
            }
            position -= children;
        }
        // Reached when position is at or past getCount().
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildrenCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        // A group row has no item of its own, so getItem returns null for it.
        return at[1] < 0 ? null : getChild(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        // The list position is used as the id, so a row's id changes when rows are inserted above
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        // convertView comes from the recycled views of the same view type, so a group view is only
        // handed recycled group views.
        return at[1] < 0 ? getGroupView(at[0], convertView, parent) : getChildView(at[0], at[1], convertView, parent);
    }
}
