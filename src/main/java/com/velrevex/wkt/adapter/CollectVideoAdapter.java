/*
 * Shows each collected course as a grid cell with its title, a count and a thumbnail loaded with
 * Picasso. Tapping a thumbnail runs a chain of four requests, each started from the previous one's
 * success callback: fetch server time, add a watch record, fetch server time again, then add a
 * course page view. When the last reply reports success, it opens VideoDetailsActivity and raises
 * the cell's count by one. One LoadingDialog per adapter is shown when the chain starts. It is
 * dismissed when the chain stops early on an error or a rejected reply, or when the last request
 * finishes.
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
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.MyCollectBean;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.ActivityUtils;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.view.LoadingDialog;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.xutils.http.RequestParams;

/**
 * Backs a grid with a list of collected items that the caller passes in. Items are read by
 * position both when binding and later inside request callbacks.
 */
public class CollectVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyCollectBean.ChildCollectResult> collectResults;
    private LayoutInflater inflater;
    /**
     * Taken once from BaseApplication in the constructor and sent with both record requests, so a
     * later login change does not reach an existing adapter.
     */
    private String userId;
    private String account;
    /**
     * Shared by every openCourseVideo call on this adapter, so overlapping taps show one dialog
     * and the first dismissal hides it for all.
     */
    private LoadingDialog loadingDialog;

    public CollectVideoAdapter(Context context, ArrayList<MyCollectBean.ChildCollectResult> collectResults) {
        this.context = context;
        this.collectResults = collectResults;
        inflater = LayoutInflater.from(context);
        userId=((BaseApplication) context.getApplicationContext()).getUid();
        account=((BaseApplication) context.getApplicationContext()).getAccount();
        loadingDialog=new LoadingDialog(context);
    }

    @Override
    public int getCount() {
        return collectResults.size();
    }

    @Override
    public Object getItem(int position) {
        return collectResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder type declared in VideoListAdapter, with its thumbnail, title and count
        // fields.
        VideoListAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VideoListAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_video, null);
            viewHolder.thumbnail = convertView.findViewById(R.id.iv_video_img);
            viewHolder.title = convertView.findViewById(R.id.tv_video_title);
            viewHolder.count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoListAdapter.ViewHolder) convertView.getTag();
        }
        // An item with no Course returns its view emptied and without a click handler, since
        // everything below reads Course.
        if (collectResults.get(position).Course==null){
            viewHolder.title.setText("");
            viewHolder.count.setText("");
            Picasso.with(context).load(R.mipmap.loading_ing).into(viewHolder.thumbnail);
            viewHolder.thumbnail.setOnClickListener(null);
            return convertView;
        }
        viewHolder.title.setText(collectResults.get(position).Course.title);
        // The empty-string prefix turns count into text before setText.
        viewHolder.count.setText(""+collectResults.get(position).count);
        Picasso.with(context).load(""+collectResults.get(position).Course.pic).placeholder(R.mipmap.loading_ing).into(viewHolder.thumbnail);
        // Only the thumbnail is clickable, not the whole cell.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty course_id shows a toast and sends no request.
                if (collectResults.get(position).course_id != null && !collectResults.get(position).course_id.equals("")) {
                    openCourseVideo(collectResults.get(position).course_id, collectResults.get(position).url, position);
                } else {
                    Toast.makeText(context, "获取课程ID失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    /**
     * 给添加浏览记录，并由课程ID或者课时ID来更新课程的浏览量
     */
    public void openCourseVideo(final String courseId, final String videoUrl, final int position) {
        // Shown before the first request and left up through the chain. Each later step is
        // responsible for dismissing it.
        showLoading();
        RequestParams getTimeParams = new RequestParams("http://api.example/Weike/api/getTime");
        HttpClient.request(getTimeParams, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                TreeMap<String, String> params = RequestParams2.create();
                params.put("cid",courseId);
                params.put("uid", userId);
                params.put("account", account);
                // The time field of the getTime reply goes to JsonUtil.buildParams together with
                // cid, uid and account to build the watch-record request.
                HttpClient.request(JsonUtil.buildParams("http://api.example/Weike/Api/addWatchRecord", JsonUtil.fromJson(result, BaseBean.class).time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("res", "添加视频的观看记录"+result);
                        BaseBean baseBean = JsonUtil.fromJson(result, BaseBean.class);
                        // The chain continues only when this reply's code is 1. Otherwise the
                        // dialog is closed and nothing opens.
                        if (baseBean != null && baseBean.code == 1) {
                            RequestParams getTimeParams = new RequestParams("http://api.example/Weike/api/getTime");
                            HttpClient.request(getTimeParams, new ResponseCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    final TreeMap<String, String> params = RequestParams2.create();
                                    params.put("ids", courseId);
                                    // The same courseId is sent under both ids and course_id.
                                    params.put("course_id", courseId);
                                    params.put("uid", userId);
                                    params.put("account", account);
                                    HttpClient.request(JsonUtil.buildParams("http://api.example/Weike/Api/addCoursePV", JsonUtil.fromJson(result, BaseBean.class).time, params), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtil.log("res", "由课程ID或者课时ID来更新课程的浏览量"+result);
                                            BaseBean baseBean = JsonUtil.fromJson(result, BaseBean.class);
                                            // This reply is checked on Status, a different field
                                            // from the code checked for the watch record.
                                            if (baseBean != null && baseBean.Status == 1) {
                                                // Reads course_id and url from the list at response
                                                // time, not from the values passed into
                                                // openCourseVideo.
                                                ActivityUtils.startActivity(new Intent(context, VideoDetailsActivity.class).putExtra("course_id", collectResults.get(position).course_id).putExtra("video_url", collectResults.get(position).url));
                                                // The local count is raised only after the server
                                                // accepts the page view. notifyDataSetChanged then
                                                // redraws the cell with the new number.
                                                collectResults.get(position).count++;
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            ToastUtil.showError(context);
                                        }

                                        @Override
                                        public void onFinished() {
                                            // The last request closes the dialog here, not in
                                            // onError, so a reply with Status other than 1 also
                                            // ends with the dialog hidden.
                                            loadingDialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    ToastUtil.showError(context);
                                    loadingDialog.dismiss();
                                }

                                // Left empty because on success the chain is still running and the
                                // dialog must stay up.
                                @Override
                                public void onFinished() {

                                }
                            });
                        } else {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showError(context);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showError(context);
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Skips show() when the dialog is already visible, so repeated taps do not stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
