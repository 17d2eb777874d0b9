/*
 * Shows video evaluations, one row each with the reviewer's name and avatar, the time, a star
 * rating and the comment. View type 0 inflates an evaluation row, 1 the no-network view and any
 * other value the no-data view. Only evaluation rows are filled on bind.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.VideoEvaluationBean;
import de.hdodenhof.circleimageview.CircleImageView;

public class VideoEvaluationAdapter extends BaseListAdapter<VideoEvaluationBean.VideoEvaluation> {

    private LayoutInflater inflater;

    /**
     * The inflater comes from the given context and is kept for every row this adapter creates.
     */
    public VideoEvaluationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new EvaluationViewHolder(inflater.inflate(R.layout.item_video_evaluation, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EvaluationViewHolder) {
            EvaluationViewHolder viewHolder = (EvaluationViewHolder) holder;
            VideoEvaluationBean.VideoEvaluation evaluation = items.get(position);

            // With no User the row shows the anonymous name and the placeholder avatar, so a
            // recycled row drops the previous author.
            if (evaluation.User != null){
                // A null or empty name falls back to a fixed anonymous label.
                viewHolder.userName.setText(evaluation.User.name!=null&&!evaluation.User.name.equals("")?evaluation.User.name:"无名氏");
                // The avatar URL is the files host plus the url of the first logo entry; the
                // placeholder shows while it loads.
                Picasso.with(context)
                        .load("http://files.example/"+(evaluation.User.userlogolist.size()>=1?evaluation.User.userlogolist.get(0).logourl:0))
                        .placeholder(R.mipmap.teacher_male)
                        .into(viewHolder.avatar);
            } else {
                viewHolder.userName.setText("无名氏");
                Picasso.with(context).load(R.mipmap.teacher_male).into(viewHolder.avatar);
            }
            viewHolder.updateTime.setText(evaluation.addtime);
            // star must be a whole-number string: "4" gives 4 stars, while null or text such as
            // "4.5" throws NumberFormatException during bind.
            viewHolder.ratingBar.setRating(Integer.parseInt(evaluation.star));
            viewHolder.content.setText(evaluation.evaluate);
        }
    }

    /**
     * Caches the five views of one evaluation row; the rating bar is set from star on each bind.
     */
    private class EvaluationViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView updateTime;
        public CircleImageView avatar;
        public TextView content;
        private AppCompatRatingBar ratingBar;

        public EvaluationViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.tv_user_name);
            updateTime = view.findViewById(R.id.tv_update_time);
            avatar = view.findViewById(R.id.iv_avatar);
            content = view.findViewById(R.id.tv_comment_content);
            ratingBar = view.findViewById(R.id.acr_video_evaluation);
        }
    }
}
