/*
 * Lists video search results in a RecyclerView, one row per result. Each row shows the cover,
 * title and creation time. Tapping a row opens VideoDetailsActivity with that result's id as
 * course_id. View types other than 0 show the no-network or no-data views.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.VideoSearchBean;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;

public class VideoSearchAdapter2 extends BaseListAdapter<VideoSearchBean.VideoSearch> {
    private LayoutInflater inflater;

    public VideoSearchAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a result row, 1 is the no-network view, and any other value is the
        // no-data view.
        return viewType == 0 ? new VideoSearchViewHolder(inflater.inflate(R.layout.item_tearch_video, parent, false))
                : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false))
                : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoSearchViewHolder) {
            VideoSearchViewHolder videoSearchViewHolder = (VideoSearchViewHolder) holder;
            VideoSearchBean.VideoSearch videoSearch = items.get(position);
            videoSearchViewHolder.titleView.setText(videoSearch.title);
            videoSearchViewHolder.timeView.setText(videoSearch.create_time);
            // The placeholder image shows until the cover has loaded.
            Picasso.with(context).load("" + videoSearch.pic).placeholder(R.mipmap.loading_ing).into(videoSearchViewHolder.coverView);
            videoSearchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item through getData() at tap time using the bound position. No
                    // new-task flag is added, so context must be an Activity.
                    context.startActivity(new Intent(context, VideoDetailsActivity.class).putExtra("course_id", getData().get(position).id));
                }
            });
        }
    }

    /**
     * Holds the cover, title and time views of one result row.
     */
    private class VideoSearchViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView titleView;
        public TextView timeView;

        public VideoSearchViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_img);
            titleView = itemView.findViewById(R.id.tv_video_title);
            timeView = itemView.findViewById(R.id.tv_video_time);
        }
    }
}
