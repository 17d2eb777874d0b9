/*
 * Lists school names in a RecyclerView. Type 0 rows show a name and a divider, type 1 shows a
 * no-network state and any other type shows a no-data state, with the type decided by the
 * inherited getItemViewType. Tapping a name passes it to the listener given to setListener.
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

public class SchoolAdapter extends BaseListAdapter<String> {

    public SchoolSelectListener listener;

    public void setListener(SchoolSelectListener listener) {
        this.listener = listener;
    }

    public interface SchoolSelectListener {
        void onSchoolSelected(String schoolName, String schoolId);
    }

    private LayoutInflater inflater;

    public SchoolAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mapping: 0 gives a school row, 1 gives the no-network row and anything else gives the
        // no-data row.
        return viewType == 0 ?
                new SchoolViewHolder(inflater.inflate(R.layout.item_select_schools, parent, false)) :
                viewType == 1 ?
                        new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // State rows are left as inflated; only school rows are bound.
        if (holder instanceof SchoolViewHolder) {
            SchoolViewHolder schoolHolder = (SchoolViewHolder) holder;
            schoolHolder.schoolName.setText(items.get(position));
            schoolHolder.schoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be set before any
                    // tap. The id argument is always an empty string.
                    listener.onSchoolSelected(items.get(position),"");
                }
            });
            // The last row hides its divider. INVISIBLE keeps its space. Other rows set VISIBLE
            // again because a recycled holder may come from the last row.
            if (items.size()-1 == position){
                schoolHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                schoolHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SchoolViewHolder extends RecyclerView.ViewHolder {

        public TextView schoolName;
        public TextView divider;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            schoolName = itemView.findViewById(R.id.tv_my_schoolname);
            divider = itemView.findViewById(R.id.tv_divider);
        }
    }
}
