/*
 * Lists schools by classname in a RecyclerView. Tapping a name passes the classname and the id as
 * text to an OnSchoolClickListener. Every row but the last shows a divider. View types other than
 * 0 show the no-network or no-data views.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.ScreeningCategoryBean;

public class SchoolListAdapter extends BaseListAdapter<ScreeningCategoryBean.Category> {
    private LayoutInflater inflater;
    /**
     * Must be set through setListener before a name is tapped, because the click handler calls it
     * without a check.
     */
    public OnSchoolClickListener listener;

    public void setListener(OnSchoolClickListener listener) {
        this.listener = listener;
    }

    public SchoolListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a school row, 1 is the no-network view, and any other value is the
        // no-data view.
        return viewType == 0 ? new SchoolViewHolder(inflater.inflate(R.layout.item_select_schools, parent, false))
                : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false))
                : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SchoolViewHolder) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder) holder;
            final ScreeningCategoryBean.Category category = items.get(position);
            schoolViewHolder.nameView.setText(category.classname);
            schoolViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into text before it is handed on, for example 7 becomes
                    // "7".
                    listener.onSchoolClick(category.classname, "" + category.id);
                }
            });
            // Only the last row hides its divider. INVISIBLE keeps the divider's space, so all
            // rows stay the same height.
            if (items.size() - 1 == position) {
                schoolViewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                schoolViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SchoolViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dividerView;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_my_schoolname);
            dividerView = itemView.findViewById(R.id.tv_divider);
        }
    }

    /**
     * Receives the chosen school's classname and id.
     */
    public interface OnSchoolClickListener {
        public void onSchoolClick(String name, String id);
    }
}
