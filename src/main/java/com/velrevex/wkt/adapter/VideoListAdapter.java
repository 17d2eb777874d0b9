/*
 * Backs a ListView of video chapters, each showing a thumbnail, a title and a view count, and
 * opens the video details screen when a thumbnail is tapped. For a logged-in user the tap first
 * runs a chain of requests: fetch a server time, post a watch record built with it, and only if
 * that succeeds open the video. It then fetches another time and posts a page view, whose success
 * bumps the item's local count and refreshes the list. The loading dialog is shown when the chain
 * starts and hidden on each path that ends it.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.IndexCategoryBean;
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

public class VideoListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so the count increments in recordWatch change the
     * caller's objects, and the caller's edits show after notifyDataSetChanged.
     */
    private ArrayList<IndexCategoryBean.IndexDetailsBeans> mItems;
    private LoadingDialog mLoadingDialog;
    /**
     * User id sent with both the watch-record request and the page-view request.
     */
    private String mUserId;


    public VideoListAdapter(Context context, ArrayList<IndexCategoryBean.IndexDetailsBeans> data, String uid) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount and getItem never dereference null.
        if (data != null) {
            this.mItems = data;
        } else {
            this.mItems = new ArrayList<>();
        }
        this.mInflater = LayoutInflater.from(context);
        mUserId = uid;
        mLoadingDialog = new LoadingDialog(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the chapter when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated and its children looked up once. The holder is then stored in the
        // view's tag, so a recycled view skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_video, null);
            viewHolder.thumbnail = convertView.findViewById(R.id.iv_video_img);
            viewHolder.title = convertView.findViewById(R.id.tv_video_title);
            viewHolder.count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mItems.get(position).chapter_name);
        Picasso.with(mContext).load("" + mItems.get(position).pic).placeholder(R.mipmap.loading_ing).into(viewHolder.thumbnail);
        // The listener is replaced on every bind, so a recycled thumbnail always acts on its
        // current position and not the one it was first created for.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty course id stops here with a toast, and nothing is requested or
                // opened.
                if (mItems.get(position).course_id != null
                        && !mItems.get(position).course_id.equals("")) {
                    // Logged-in users go through recordWatch, which opens the details screen only
                    // after the watch record is accepted. Guests open it directly with the same
                    // course id and video URL extras.
                    if (BaseApplication.user != null) {
                        recordWatch(mItems.get(position).course_id, mItems.get(position).url, position);
                    } else {
                        ActivityUtils.startActivity(new Intent(mContext, VideoDetailsActivity.class)
                                .putExtra("course_id", mItems.get(position).course_id)
                                .putExtra("video_url", mItems.get(position).url));
                    }
                } else {
                    Toast.makeText(mContext, "获取课程信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Appending "" turns the count into text, so setText receives a string rather than an int
        // it would read as a resource id.
        viewHolder.count.setText(mItems.get(position).count + "");

        return convertView;
    }

    /**
     * Runs the nested request chain for one tap. Each request to addWatchRecord or addCoursePV
     * needs a time taken from a getTime response, which JsonUtil.buildParams combines with the
     * parameter map. That is why each time fetch comes first and the dependent request is sent
     * from its success callback. The position is kept so the tapped item's count can be raised
     * when the page view is accepted.
     */
    public void recordWatch(final String cid, final String url, final int position) {
        // Shown before the first request. Every failure path, a rejected record, and the last
        // request's onFinished hide it again.
        showLoading();
        HttpClient.request(new RequestParams("http://api.courses.example/Weike/api/getTime"),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("res","第11");
                        // RequestParams2.create supplies the base parameter map. Being a TreeMap,
                        // it hands its keys to buildParams in sorted order.
                        TreeMap<String, String> params = RequestParams2.create();
                        params.put("cid", cid);
                        params.put("uid", mUserId);
                        // The account is read from the application object, so mContext's
                        // application context must be a BaseApplication or this cast throws.
                        params.put("account", ((BaseApplication) mContext.getApplicationContext()).getAccount());
                        RequestParams watchRecordParams = JsonUtil.buildParams("http://api.courses.example/Weike/Api/addWatchRecord",
                                JsonUtil.fromJson(result, BaseBean.class).time,
                                params);
                        HttpClient.request(watchRecordParams, new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.log("res","第22"+result);
                                // Code 1 means the watch record was accepted. A response that
                                // fails to parse counts as state 0 and falls to the else branch.
                                BaseBean stateBean = JsonUtil.fromJson(result, BaseBean.class);
                                int state = stateBean == null ? 0 : stateBean.code;
                                if (state == 1) {
                                    BaseBean bean = JsonUtil.fromJson(result, BaseBean.class);
                                    if (bean != null && bean.code == 1) {
                                        // The extras match those of the guest path. The dialog is
                                        // hidden right after the launch, while the page-view
                                        // requests continue in the background.
                                        ActivityUtils.startActivity(new Intent(mContext, VideoDetailsActivity.class)
                                                .putExtra("course_id", cid)
                                                .putExtra("video_url", url));
                                        hideLoading();
                                    } else {
                                        Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
                                    }
                                    //更新观看量
                                    HttpClient.request(new RequestParams("http://api.courses.example/Weike/api/getTime"), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtil.log("res","第33");
                                            TreeMap<String, String> params = RequestParams2.create();
                                            // The course id is sent twice, under both "ids" and
                                            // "course_id".
                                            params.put("ids", cid);
                                            params.put("uid", mUserId);
                                            params.put("course_id", cid);
                                            params.put("account", ((BaseApplication) mContext.getApplicationContext()).getAccount());
                                            LogUtil.log("res","提交的参数"+cid+"//"+mUserId+"//"+((BaseApplication) mContext.getApplicationContext()).getAccount());
                                            RequestParams coursePvParams = JsonUtil.buildParams("http://api.courses.example/Weike/Api/addCoursePV",
                                                    JsonUtil.fromJson(result, BaseBean.class).time,
                                                    params);
                                            HttpClient.request(coursePvParams, new ResponseCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    LogUtil.log("res","第44"+result);
                                                    BaseBean bean = JsonUtil.fromJson(result, BaseBean.class);
                                                    // This reply is checked on Status rather than code.
                                                    // On Status 1 the tapped item's count rises by one
                                                    // locally and the list redraws, so 12 shows as 13
                                                    // without a reload.
                                                    if (bean != null && bean.Status == 1) {
                                                        mItems.get(position).count++;
                                                        notifyDataSetChanged();
                                                    } else if (bean != null) {
                                                        // A parsed rejection shows the server's message. An
                                                        // unparseable reply shows nothing.
                                                        Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    ToastUtil.showError(mContext);
                                                }

                                                @Override
                                                public void onFinished() {
                                                    // Runs after success or error, so the dialog closes
                                                    // however the page-view request ends.
                                                    hideLoading();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            // A failed second time fetch ends the chain, and its
                                            // empty onFinished would not close the dialog, so it
                                            // is hidden here.
                                            ToastUtil.showError(mContext);
                                              hideLoading();
                                        }

                                        @Override
                                        public void onFinished() {
                                        }
                                    });
                                } else {
                                    // A rejected watch record closes the dialog and shows the
                                    // server's message when one was parsed. No details screen
                                    // opens and no page view is sent.
                                    hideLoading();
                                    if (stateBean != null) {
                                        Toast.makeText(mContext, stateBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A network failure of the watch record closes the dialog and
                                // shows the generic error toast.
                                hideLoading();
                                ToastUtil.showError(mContext.getApplicationContext());
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed first time fetch ends the chain before any record is posted.
                        hideLoading();
                       ToastUtil.showError(mContext.getApplicationContext());
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }


    public void showLoading() {
        // Showing is skipped when the dialog is already up. A second tap during a chain still
        // starts its own requests.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismisses only when showing, so the several ending paths of the chain can call this
        // without checking first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Holds the three child views of an item_video row and is stored in that row's tag.
     */
    static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView count;
    }

}
