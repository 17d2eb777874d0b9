/*
 * Shows video questions as RecyclerView rows with the asker's name and avatar, the question text,
 * answer and browse counts, the time, and either the accepted answer or a notice that none is
 * accepted yet. Rows are created by view type, with placeholders for no network and no data.
 * Binding fills only question rows from the inherited items list, and Picasso loads avatars with
 * the inherited context.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.VideoQuestionBean;
import de.hdodenhof.circleimageview.CircleImageView;

public class QuestionsAdapter extends BaseListAdapter<VideoQuestionBean.VideoQuestions> {

    private LayoutInflater inflater;

    public QuestionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a question row, type 1 the no-network placeholder, and any other type the
        // no-data placeholder.
        return viewType == 0 ? new QuestionViewHolder(inflater.inflate(R.layout.item_video_question_answer, parent, false))
                : viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false))
                : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
            VideoQuestionBean.VideoQuestions item = items.get(position);
            // Name and avatar are set only when a User is attached to the question. The text and
            // count fields below are bound either way.
            if (item.User != null) {
                // A null or empty name is shown as a fixed anonymous label.
                questionHolder.name.setText(item.User.name == null || item.User.name.equals("") ?
                        "无名氏" : item.User.name);
                // The avatar URL is the static host followed by the path of the first logo entry.
                // The mipmap placeholder shows while Picasso loads it.
                String url = "http://static.courses.example/" + (item.User.userlogolist.size() >= 1 ?
                        item.User.userlogolist.get(0).logourl : 0);
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.mipmap.teacher_male)
                        .into(questionHolder.avatar);
            }
            questionHolder.questionContent.setText(item.content);
            questionHolder.answerCount.setText(item.answer_count);
            questionHolder.browseCount.setText(item.count);
            questionHolder.answerTime.setText(item.create_time);
            // A missing best answer, or one with no name or content, shows the not-yet-accepted
            // message instead, so a partial answer never prints "null".
            if (item.optimum == null || item.optimum.name == null || item.optimum.content == null) {
                questionHolder.replyContent.setText("提问者还没有采纳最佳答案");
            } else {
                questionHolder.replyContent.setText(item.optimum.name + "：" + item.optimum.content);
            }
        }
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding does no repeated
     * lookups.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView name, replyContent, questionContent, answerTime, answerCount, browseCount;
        private CircleImageView avatar;
        private LinearLayout answerLayout;

        public QuestionViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_video_question_name);
            replyContent = view.findViewById(R.id.tv_video_reply_content);
            questionContent = view.findViewById(R.id.tv_video_question_content);
            avatar = view.findViewById(R.id.iv_video_question_answer_hp);
            answerTime = view.findViewById(R.id.tv_video_question_answer_time);
            answerCount = view.findViewById(R.id.tv_qa_answer_count);
            browseCount = view.findViewById(R.id.tv_qa_browse_count);
            answerLayout = view.findViewById(R.id.ll_see_answer);
        }
    }

}
