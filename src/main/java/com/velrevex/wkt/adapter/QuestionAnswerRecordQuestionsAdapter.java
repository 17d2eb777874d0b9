/*
 * Binds the questions the user asked into a RecyclerView, one row each. A row shows the question
 * text, its answer and view counts, the adopted answer and the time. View type 0 inflates a
 * question row, 1 the no-network view and any other value the no-data view. Only question rows are
 * filled on bind.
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
import com.velrevex.wkt.bean.QuestionAnswerRecordQuestionsBean;

public class QuestionAnswerRecordQuestionsAdapter extends BaseListAdapter<QuestionAnswerRecordQuestionsBean.Questions> {

    private LayoutInflater inflater;

    public QuestionAnswerRecordQuestionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new QuestionsViewHolder(inflater.inflate(R.layout.item_qa_record, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionsViewHolder) {
            QuestionsViewHolder viewHolder = (QuestionsViewHolder) holder;
            QuestionAnswerRecordQuestionsBean.Questions questions = items.get(position);

            viewHolder.title.setText(questions.content);
            viewHolder.answerCount.setText(questions.answer_count);
            // Prefixing an empty string makes the count a String whatever its type.
            viewHolder.browseCount.setText(""+questions.count);

            // The answer line needs both the adopted answer and its author; if either is missing,
            // a fixed notice is shown instead. For author A and answer B, the line reads A, a
            // full-width colon, then B.
            if (questions.Answer != null && questions.AnswerUser != null){
                viewHolder.answerContent.setText(questions.AnswerUser.name+"："+questions.Answer.content);
            }else {
                viewHolder.answerContent.setText("你还没有采纳答案");
            }
            // When the question belongs to a course, a label with padding spaces and the course
            // title is appended after the time. Otherwise only the time is shown.
            if (questions.Course != null) {
                viewHolder.time.setText(questions.create_time +"        来自："+ questions.Course.title);
            }else {
                viewHolder.time.setText(questions.create_time);
            }
        }
    }

    private class QuestionsViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView answerCount;
        public TextView browseCount;
        public TextView answerContent;
        public TextView time;

        public QuestionsViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_qar_title);
            answerCount = view.findViewById(R.id.tv_qar_answer_count);
            browseCount = view.findViewById(R.id.tv_qar_browse_count);
            answerContent = view.findViewById(R.id.tv_qar_answer_content);
            time = view.findViewById(R.id.tb_qar_time);
        }
    }
}
