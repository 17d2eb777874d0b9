/*
 * Shows the user's course videos in a list that refreshes on pull and loads more pages on scroll.
 * Refresh always requests page 1 and replaces the data, while load-more requests nextPage and
 * appends to it. Both go through a server-time fetch before the list request. The response updates
 * loadedCount and totalCount, which decide whether load-more asks for another page or shows the
 * end footer.
 */
package com.velrevex.wkt.ui.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.VideoSearchAdapter2;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.VideoSearchBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.toast.ToastUtil;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

/**
 * @包名:com.velrevex.wkt.ui.activity.my
 * @类名:MyVideoActivity
 * @描述:我的视频
 */

public class MyVideoActivity extends BaseActivity {
    private LRecyclerView videoList;

    private VideoSearchAdapter2 videoAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * nextPage resets to 2 after a refresh and grows by one after each appended page. totalCount
     * holds the server's Count, and loadedCount the adapter's item count after each successful
     * response.
     */
    private int nextPage = 2, totalCount, loadedCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_video);
        videoList = findViewById(R.id.lrv_my_video);
        TextView view=findViewById(R.id.tv_title_name);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoActivity.this.finish();
            }
        });
        view.setText("我的视频");
        videoAdapter = new VideoSearchAdapter2(this);
        wrapperAdapter = new LRecyclerViewAdapter(videoAdapter);
        videoList.setAdapter(wrapperAdapter);
        //设置布局管理器
        videoList.setLayoutManager(new LinearLayoutManager(MyVideoActivity.this));
        videoList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is always pageType 1, page 1, 10 items.
                loadVideoList(1, 10, 1);
            }
        });

        videoList.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with Count 23 and 10 items loaded, this requests page 2. After pages 2
                // and 3, loadedCount reaches 23, and the next scroll shows the end footer without
                // sending a request.
                if (loadedCount < totalCount) {
                    FooterHelper.updateFooter(MyVideoActivity.this, videoList, 10, LoadingFooter.FooterState.Loading, null);
                    loadVideoList(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(MyVideoActivity.this, videoList, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        videoList.setRefreshing(true);
    }



    /**
     * 加载视频列表
     *
     * @param pageType   1:刷新，2:加载更多
     * @param pageSize   每页条数
     * @param pageNumber 当前页
     */
    public void loadVideoList(final int pageType, final int pageSize, final int pageNumber) {

        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String signTime) {
                RequestParams2 params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("num", pageSize + "");
                params.put("page", pageNumber + "");
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getCourseList",signTime,params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "获取老师视频" + result);
                        VideoSearchBean data = JsonUtil.fromJson(result, VideoSearchBean.class);
                        if (data != null && data.code == 1) {
                            // pageType 1 replaces the list and resets nextPage to 2; any other
                            // pageType appends and advances nextPage.
                            if (pageType == 1) {
                                videoAdapter.setData(data.Result);
                                wrapperAdapter.notifyDataSetChanged();
                                loadedCount = videoAdapter.getData().size();
                                totalCount = data.Count;
                                nextPage = 2;
                                wrapperAdapter.notifyDataSetChanged();
                            } else {
                                videoAdapter.addData(data.Result);
                                loadedCount = videoAdapter.getData().size();
                                nextPage++;
                                videoAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // A failed refresh clears the list and both counters; a failed
                            // load-more keeps what is already loaded.
                            if (pageType == 1) {
                                videoAdapter.setData(null);
                                loadedCount = 0;
                                totalCount = 0;
                            }

                            if (data != null) {
                                ToastUtil.show(getApplicationContext(), data.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or error. The end footer appears only when every item
                        // is loaded and at least one exists, so an empty list gets no end footer.
                        videoList.refreshComplete();
                        if (totalCount == loadedCount && loadedCount >= 1) {
                            FooterHelper.updateFooter(MyVideoActivity.this, videoList, totalCount, LoadingFooter.FooterState.TheEnd, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // On a time-fetch failure only the refresh spinner is stopped; the footer is left
                // in whatever state it was in.
                ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                videoList.refreshComplete();
            }
        });
    }
}
