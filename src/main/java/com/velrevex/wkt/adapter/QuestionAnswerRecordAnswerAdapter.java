/*
 * Binds the user's own answers, one row each, into a RecyclerView from the BaseListAdapter item
 * list. onCreateViewHolder chooses a layout by view type: 0 gives an answer row, 1 the no-network
 * view, and any other value the no-data view. onBindViewHolder fills only answer rows, reading
 * items at the bound position. The two state views are shown as they were inflated.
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
import com.velrevex.wkt.bean.QuestionAnswerRecordAnswerBean;

public class QuestionAnswerRecordAnswerAdapter extends BaseListAdapter<QuestionAnswerRecordAnswerBean.Answer> {

    /**
     * Created once from the constructor's context and reused for every holder this adapter
     * inflates.
     */
    private LayoutInflater inflater;

    public QuestionAnswerRecordAnswerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        return viewType == 0 ? new AnswerViewHolder(inflater.inflate(R.layout.item_my_answer, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
            QuestionAnswerRecordAnswerBean.Answer answer = items.get(position);
            // With no linked question the title is left empty, so a recycled row drops the title
            // it showed before.
            if (answer.Question != null){
                viewHolder.title.setText(answer.Question.content);
            } else {
                viewHolder.title.setText("");
            }

            viewHolder.answerCount.setText(answer.reply);
            // The empty-string prefix turns count into a String whatever its type, so setText
            // always receives text to show.
            viewHolder.browseCount.setText(""+answer.count);
            viewHolder.answerContent.setText(answer.content);
            viewHolder.time.setText(answer.create_time);
        }
    }

    /**
     * Looks up the five text views once per inflated row, so a rebind only sets text.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView answerCount;
        public TextView browseCount;
        public TextView answerContent;
        public TextView time;

        public AnswerViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_qar_title);
            answerCount = view.findViewById(R.id.tv_qar_answer_count);
            browseCount = view.findViewById(R.id.tv_qar_browse_count);
            answerContent = view.findViewById(R.id.tv_qar_answer_content);
            time = view.findViewById(R.id.tb_qar_time);
        }
    }
}
