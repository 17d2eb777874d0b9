/*
 * Binds video search results into item_video1 rows. Each row shows the title, a label joined from
 * the stage, grade and subject names, a learner count, a star rating and a thumbnail. getVideoList
 * returns the adapter's own item list, not a copy.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.common.SimpleRecyclerAdapter;
import com.velrevex.wkt.adapter.common.SimpleViewHolder;
import com.velrevex.wkt.bean.VideoSearchBean;

import java.util.List;

public class VideoSearchAdapter extends SimpleRecyclerAdapter<VideoSearchBean.VideoSearch> {

    public VideoSearchAdapter(Context context) {
        super(context, R.layout.item_video1);
    }

    @Override
    protected void convert(SimpleViewHolder viewHolder, int position, VideoSearchBean.VideoSearch item) {
        viewHolder.setText(R.id.tv_video_title, item.title);
        // Null parts are dropped rather than printed. For example, xueduan_name "初中", nianji_name
        // null and subject_name "数学" give "初中数学".
        viewHolder.setText(R.id.tv_video_xueke, ((item.xueduan_name==null)?"":item.xueduan_name)+((item.nianji_name==null)?"":item.nianji_name)+((item.subject_name==null)?"":item.subject_name));
        // The count is shown followed by 人在学.
        viewHolder.setText(R.id.tv_count, item.count+"人在学");
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) viewHolder.getView(R.id.acr_video_search_evaluation);
        // A missing or non-numeric sorce gives no stars.
        ratingBar.setRating(item.sorce != null && item.sorce.matches("\\d+(\\.\\d+)?") ? Float.valueOf(item.sorce) : 0);
        ImageView thumbnail = (ImageView) viewHolder.getView(R.id.iv_video_img);
        // The "" + prefix turns a null pic into the text "null". The placeholder shows until the
        // image loads.
        Picasso.with(context).load("" +item.pic).placeholder(R.mipmap.loading_ing).into(thumbnail);
    }

    public List<VideoSearchBean.VideoSearch> getVideoList(){
        return items;
    }
}
