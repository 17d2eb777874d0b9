/*
 * Builds a list grouped by the time field of each collection group, on top of PinnedHeaderAdapter.
 * Each group has a header showing its time and exactly one child row. That child row holds a grid
 * backed by a new CollectVideoAdapter over the group's Result list. The group list is replaced
 * with setItems or extended with addItems, and both notify the list afterwards.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.MyCollectBean;
import com.velrevex.wkt.view.MyGridView;
import com.velrevex.wkt.view.pinnedheaderlistview.PinnedHeaderAdapter;

import java.util.ArrayList;

public class MyCollectAdapter extends PinnedHeaderAdapter {
    public MyCollectAdapter(Context context) {
        super(context);
    }

    /**
     * Public and also returned by getItems, so callers can change it directly without a notify.
     */
    public ArrayList<MyCollectBean.FatherCollectResult> items = new ArrayList<MyCollectBean.FatherCollectResult>();

    /**
     * A null argument keeps the current groups but still notifies. Otherwise the list is cleared
     * and refilled with the new groups.
     */
    public void setItems(ArrayList<MyCollectBean.FatherCollectResult> items){
        if (items != null) {
            this.items.clear();
            this.items.addAll(0,items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing groups, for example when a further page is loaded.
     */
    public  void addItems(ArrayList<MyCollectBean.FatherCollectResult> items){
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public  ArrayList<MyCollectBean.FatherCollectResult> getItems(){
        return items;
    }

    /**
     * There is no per-child data. The child view is built from the group alone.
     */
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
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group, including one with an empty Result list, gets exactly one child row.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.list_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        MyGridView myGridView = layout.findViewById(R.id.gv_my_colection);
        // A new CollectVideoAdapter is made on every bind, which also creates a new LoadingDialog
        // and reads the user id and account again.
        myGridView.setAdapter(new CollectVideoAdapter(context,items.get(groupPosition).Result));
        return layout;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView,
                             ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.header_item,
                    null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.textItem)).setText((items.get(
                groupPosition).time));
        // The header's text is the group's time value.
        return layout;
    }
}
