/*
 * Shows browse records as a pinned-header grouped list. Each record becomes one group: its header
 * shows the record's time text, and its single child row holds a grid of that record's entries,
 * drawn by BrowseRecordGridAdapter. setRecords replaces the list and addRecords appends to it, and
 * both refresh the view. The list is a public field and getRecords hands back that same object, so
 * changes made through it appear on the next refresh.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.BrowseRecordBean;
import com.velrevex.wkt.view.MyGridView;
import com.velrevex.wkt.view.pinnedheaderlistview.PinnedHeaderAdapter;

import java.util.ArrayList;

public class BrowseRecordAdapter extends PinnedHeaderAdapter {

    public ArrayList<BrowseRecordBean.BrowseRecordResult> records=new ArrayList<>();

    public BrowseRecordAdapter(Context context) {
        super(context);
    }

    /**
     * A null argument keeps the current records but still triggers a refresh.
     */
    public void setRecords(ArrayList<BrowseRecordBean.BrowseRecordResult> records) {
        if (records!=null){
            this.records.clear();
            this.records.addAll(0,records);
        }
        notifyDataSetChanged();
    }

    public void addRecords(ArrayList<BrowseRecordBean.BrowseRecordResult> records){
        if (records!=null)
            this.records.addAll(records);
        notifyDataSetChanged();
    }

    public ArrayList<BrowseRecordBean.BrowseRecordResult> getRecords() {
        return records;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid row built in getChildView.
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, View convertView,
                             ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                    (Context
                            .LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.list_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        MyGridView myGridView= layout.findViewById(R.id.gv_my_colection);
        // A new grid adapter is attached on every bind, even to a recycled layout, so the grid
        // always shows the entries of the group at groupPosition.
        myGridView.setAdapter(new BrowseRecordGridAdapter(context,records.get(groupPosition).Result));

        return layout;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                    (Context
                            .LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        ((TextView) layout.findViewById(R.id.textItem)).setText(records.get(groupPosition).time);
        return layout;
    }

}
