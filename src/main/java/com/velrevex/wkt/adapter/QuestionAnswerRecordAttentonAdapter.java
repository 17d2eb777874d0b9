/*
 * Binds followed questions into a RecyclerView, each row showing the question text and the time it
 * was followed. View type 0 inflates a follow row, 1 the no-network view and any other value the
 * no-data view. Only follow rows are filled on bind.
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
import com.velrevex.wkt.bean.QuestionAnswerRecordAttentonBean;

public class QuestionAnswerRecordAttentonAdapter extends BaseListAdapter<QuestionAnswerRecordAttentonBean.Attenton> {

    private LayoutInflater inflater;

    public QuestionAnswerRecordAttentonAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the inflated row itself, while the parent
        // still supplies its layout params.
        return viewType == 0 ? new AttentionViewHolder(inflater.inflate(R.layout.item_attenton, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AttentionViewHolder) {
            AttentionViewHolder viewHolder = (AttentionViewHolder) holder;
            QuestionAnswerRecordAttentonBean.Attenton attention = items.get(position);

            // A follow without a linked question shows an empty title, which also clears text left
            // over from a recycled row.
            viewHolder.title.setText(attention.Question != null ? attention.Question.content : "");
            viewHolder.time.setText(attention.create_time);
        }
    }

    /**
     * Caches the title and time views of one follow row.
     */
    private class AttentionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView time;

        public AttentionViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            time = view.findViewById(R.id.tv__time);
        }
    }
}
