/*
 * Binds the "more resources" list in a RecyclerView, one card per course. Each card shows the
 * cover image, title, stage and subject names, a learner count and a star rating. View types other
 * than 0 show the no-network or no-data views.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.MoreResourcesBean;

public class MoreResourcesAdapter extends BaseListAdapter<MoreResourcesBean.MoreResourcesData> {
    private LayoutInflater inflater;

    public MoreResourcesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a course card, 1 is the no-network view, and any other value is the
        // no-data view.
        return viewType == 0 ?  new VideoViewHolder(inflater.inflate(R.layout.item_video1, parent, false)) : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder){
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            MoreResourcesBean.MoreResourcesData data=items.get(position);
            videoHolder.titleView.setText(data.title);
            // The stage name and subject name are joined with no separator.
            videoHolder.subjectView.setText(data.xueduan_name+data.subject_name);
            // The count is followed by the suffix text, for example 12 becomes "12人在学".
            videoHolder.countView.setText(data.count+"人在学");
            // The placeholder image shows until the cover has loaded.
            Picasso.with(context).load(""+data.pic).placeholder(R.mipmap.loading_ing).into(videoHolder.coverImage);
            // sorce is numeric text: "4.5" gives 4.5 stars; a missing or non-numeric rating gives none.
            videoHolder.ratingBar.setRating(data.sorce != null && data.sorce.matches("\\d+(\\.\\d+)?") ? Float.valueOf(data.sorce) : 0);
        }
    }


    /**
     * Holds the card's views so binding does not look them up again.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        public TextView titleView;
        public TextView subjectView;
        public TextView countView;
        private AppCompatRatingBar ratingBar;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_video_img);
            titleView = itemView.findViewById(R.id.tv_video_title);
            subjectView = itemView.findViewById(R.id.tv_video_xueke);
            countView = itemView.findViewById(R.id.tv_count);
            ratingBar = itemView.findViewById(R.id.acr_video_search_evaluation);
        }
    }
}
