/*
 * Lists schools to choose from and reports the tapped school's name and id to one registered
 * listener. View type 0 inflates a school row, 1 the no-network view and any other value the
 * no-data view. Each bind sets the name, attaches a click handler for that item, and shows a
 * divider on every row except the last.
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
import com.velrevex.wkt.bean.SchoolBean;

public class SchoolAdapter2 extends BaseListAdapter<SchoolBean.School> {

    private LayoutInflater inflater;
    /**
     * Receives taps. It must be set through setListener before any row can be clicked, since the
     * click handler calls it without a check.
     */
    public OnSchoolClickListener listener;

    public void setListener(OnSchoolClickListener listener) {
        this.listener = listener;
    }

    public SchoolAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new SchoolViewHolder(inflater.inflate(R.layout.item_select_schools, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SchoolViewHolder) {
            SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
            final SchoolBean.School school = items.get(position);
            viewHolder.schoolName.setText(school.school_name);
            // The handler is replaced on each bind, so a recycled row reports the school it now
            // shows, captured through the final local.
            viewHolder.schoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSchoolClick(school.school_name,school.id);
                }
            });
            // INVISIBLE hides the last row's divider but keeps its space. Every other row sets
            // VISIBLE again, because a recycled former last row may come back further up.
            if (items.size() - 1 == position)
                viewHolder.divider.setVisibility(View.INVISIBLE);
            else
                viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    private class SchoolViewHolder extends RecyclerView.ViewHolder {

        public TextView schoolName;
        public TextView divider;

        public SchoolViewHolder(View view) {
            super(view);
            schoolName = view.findViewById(R.id.tv_my_schoolname);
            divider = view.findViewById(R.id.tv_divider);
        }
    }

    public interface OnSchoolClickListener{
        void onSchoolClick(String schoolName,String schoolId);
    }
}
