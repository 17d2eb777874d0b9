/*
 * Fills the grid of one browse record. Each cell shows the course title and picture, and tapping
 * the picture opens VideoDetailsActivity with the course id and video url. An empty or null id
 * shows a toast instead. Cells whose entry has no Course are blanked so that a recycled view
 * carries nothing over from another entry.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.BrowseRecordBean;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.util.ActivityUtils;

import java.util.ArrayList;

public class BrowseRecordGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BrowseRecordBean.BrowseRecord> records;

    /**
     * The list is stored as given and getCount calls size() on it, so it must not be null.
     */
    public BrowseRecordGridAdapter(Context context,ArrayList<BrowseRecordBean.BrowseRecord> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses VideoListAdapter.ViewHolder, and only its thumbnail and title are filled here.
        VideoListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new VideoListAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_video_browse_record, null);
            holder.thumbnail = convertView.findViewById(R.id.iv_video_img);
            holder.title = convertView.findViewById(R.id.tv_video_title);
            convertView.setTag(holder);
        } else {
            holder = (VideoListAdapter.ViewHolder)convertView.getTag();
        }
        // 显示数据
        if (records.get(position).Course!=null) {
            holder.title.setText(records.get(position).Course.title);
            // The "" + prefix turns a null pic into the text "null" rather than passing null to
            // Picasso. The placeholder shows while the image loads.
            Picasso.with(context).load("" + records.get(position).Course.pic).placeholder(R.mipmap.loading_ing).into(holder.thumbnail);
            // The listener looks up records with the captured position when it is tapped, so it
            // reads the list as it is at click time.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both null and empty ids take the toast branch, so the detail screen is only
                    // opened with a non-empty course_id.
                    if (records.get(position).Course.id!=null&&!records.get(position).Course.id.equals("")) {
                        ActivityUtils.startActivity(new Intent(context, VideoDetailsActivity.class)
                                .putExtra("course_id", records.get(position).Course.id)
                                .putExtra("video_url", records.get(position).Course.url));
                    }else {
                        Toast.makeText(context,"获取课程ID失败",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With no Course a recycled view drops the previous row's title, image and listener.
            holder.title.setText("");
            Picasso.with(context).load(R.mipmap.loading_ing).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(null);
        }
        return convertView;
    }

}
