/*
 * Searches courses by keyword and pages the results. The keyword comes from the "search_content"
 * extra or from the search button, and setting it starts the list's refresh, which loads page one.
 * Scrolling to the end loads further pages until the loaded count reaches the server's total. Each
 * load fetches the server time first, then posts the search URL and parses VideoSearchBean. The
 * scroll listener and the callbacks share nextPage, totalCount and loadedCount.
 */
package com.velrevex.wkt.ui.activity.video;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

/**
 * 视频搜索: courses whose title matches a keyword, paged. The "search_content" extra, when given,
 * is searched at once; a row opens the course.
 */
public class VideoSearchActivity extends BaseActivity {

    private EditText searchEdit;
    private LRecyclerView videoList;
    private VideoSearchAdapter2 videoAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * The keyword behind the current results. Only search and the extra change it, so a pull-down
     * repeats the last search even after the text box is edited.
     */
    private String keyword;
    /**
     * nextPage is 2 after each refresh because a refresh loads page 1. totalCount is the server's
     * Count, and loadedCount is the number of rows held.
     */
    private int nextPage = 2, totalCount, loadedCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_search);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        videoList = (LRecyclerView) findViewById(R.id.lrv_video_search);
        videoAdapter = new VideoSearchAdapter2(this);
        wrapperAdapter = new LRecyclerViewAdapter(videoAdapter);
        videoList.setAdapter(wrapperAdapter);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // With no keyword yet, a pull-down only stops the spinner, so an empty search is
                // never sent.
                if (TextUtils.isEmpty(keyword)) {
                    videoList.refreshComplete();
                } else {
                    loadVideoList(1, 10, 1);
                }
            }
        });
        videoList.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with 10 loaded of 12 after a refresh, page 2 is asked for. With 12 of
                // 12, the end footer is shown.
                if (loadedCount < totalCount) {
                    FooterHelper.updateFooter(VideoSearchActivity.this, videoList, 10, LoadingFooter.FooterState.Loading, null);
                    loadVideoList(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(VideoSearchActivity.this, videoList, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces at both ends are trimmed, so a blank entry counts as empty and search
                // refuses it.
                search(searchEdit.getText().toString().trim());
            }
        });
        keyword = getIntent().getStringExtra("search_content");
        // A missing or empty extra leaves the list empty until the user searches.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            videoList.setRefreshing(true);
        }
    }

    public void search(String text) {
        // Empty text keeps the previous keyword and results.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "请输入搜索关键字");
        } else {
            keyword = text;
            videoList.setRefreshing(true);
        }
    }

    /**
     * @param pageType   1:刷新，2:加载更多
     * @param pageSize   每页条数
     * @param pageNumber 当前页
     */
    public void loadVideoList(final int pageType, final int pageSize, final int pageNumber) {
        // The search URL needs the server time, so the search request is made only inside the time
        // callback's success. A failed time fetch just stops the spinner.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                RequestParams2 params = RequestParams2.create();
                // RequestParams2 keeps these keys sorted, whatever order they are put in.
                params.put("keyword", keyword);
                params.put("num", pageSize + "");
                params.put("page", pageNumber + "");
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getSearchCourseList", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "搜索视频" + result);
                        VideoSearchBean data = JsonUtil.fromJson(result, VideoSearchBean.class);
                        if (data != null && data.code == 1) {
                            // A refresh replaces the results, takes the total from Count and
                            // resets nextPage to 2.
                            if (pageType == 1) {
                                videoAdapter.setData(data.Result);
                                loadedCount = videoAdapter.getData().size();
                                totalCount = data.Count;
                                nextPage = 2;
                                wrapperAdapter.notifyDataSetChanged();
                            } else {
                                // A later page is appended. nextPage moves on only after a good
                                // page, so a failed one is asked for again next time.
                                videoAdapter.addData(data.Result);
                                loadedCount = videoAdapter.getData().size();
                                nextPage++;
                            }
                        } else {
                            // A failed refresh empties the results and zeroes the counters, so a
                            // scroll then shows the end footer. A failed later page keeps the rows
                            // already loaded.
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
                        // Errors leave the counters as they were, so the same page can be asked
                        // for again.
                        ToastUtil.showError(getApplicationContext());
                    }

                    @Override
                    public void onFinished() {
                        videoList.refreshComplete();
                        // Example: 4 found and 4 loaded shows the end footer at once. No rows
                        // shows none.
                        if (totalCount == loadedCount && loadedCount >= 1) {
                            FooterHelper.updateFooter(VideoSearchActivity.this, videoList, totalCount, LoadingFooter.FooterState.TheEnd, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getApplicationContext());
                videoList.refreshComplete();
            }
        });
    }
}
