/*
 * Lists home-page categories in a RecyclerView. Each row shows the category name and a grid of its
 * videos, built by a fresh VideoListAdapter that gets this adapter's type string. The row's "more"
 * button opens MoreResourcesActivity with a list kind chosen by the row's position. View types
 * other than 0 show the no-network or no-data placeholder views instead.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.IndexCategoryBean;
import com.velrevex.wkt.ui.activity.MoreResourcesActivity;
import com.velrevex.wkt.util.ActivityUtils;
import com.velrevex.wkt.view.MyGridView;

public class HomeCategoryAdapter extends BaseListAdapter<IndexCategoryBean> {
    private LayoutInflater inflater;
    /**
     * Passed unchanged to every VideoListAdapter created for a row.
     */
    private String type;

    public HomeCategoryAdapter(Context context,String type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a category row, 1 is the no-network view, and any other value is the
        // no-data view.
        return viewType == 0 ? new HomeViewHolder(inflater.inflate(R.layout.item_home, parent, false)) : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeViewHolder) {
            final IndexCategoryBean homeCategory=items.get(position);
            ((HomeViewHolder) holder).titleView.setText(homeCategory.name);
            // A row whose data is null gets a null adapter, so a recycled row does not keep the
            // previous category's grid.
            if (homeCategory.data!=null){
                ((HomeViewHolder) holder).gridView.setAdapter(new VideoListAdapter(context,homeCategory.data, type));
            } else {
                ((HomeViewHolder) holder).gridView.setAdapter(null);
            }
            ((HomeViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position decides the list kind: 0 opens "browse", 1 "new", 2 "mend". Any
                    // later row's button does nothing.
                    switch (position){
                        case 0:
                            ActivityUtils.startActivity(new Intent(context, MoreResourcesActivity.class).putExtra("type","browse"));
                            break;
                        case 1:
                            ActivityUtils.startActivity(new Intent(context, MoreResourcesActivity.class).putExtra("type","new"));
                            break;
                        case 2:
                            ActivityUtils.startActivity(new Intent(context, MoreResourcesActivity.class).putExtra("type","mend"));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private class HomeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView moreButton;
        private MyGridView gridView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_category);
            moreButton = itemView.findViewById(R.id.tv_move);
            gridView = itemView.findViewById(R.id.gv_home);
        }
    }
}
