/*
 * Shows a paged list of courses for the category in the "type" extra. Pulling down reloads page
 * one, and scrolling to the end loads the next page until the loaded count reaches the server's
 * total. Each load first fetches the server time, then posts the list URL and parses
 * MoreResourcesBean. The scroll listener and the callbacks share nextPage, totalCount and
 * loadedCount, and these decide whether another page is asked for.
 */
package com.velrevex.wkt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.MoreResourcesAdapter;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.MoreResourcesBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

/**
 * 更多: the courses of one home category, paged. The "type" extra names it: browse (最多浏览),
 * new (最新课程) or mend (推荐课程).
 */
public class MoreResourcesActivity extends BaseActivity {

    private LRecyclerView videoList;
    private MoreResourcesAdapter videoAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private String type;
    /**
     * nextPage starts at 2 because a refresh loads page 1. totalCount is the server's Count from
     * the last good refresh, and loadedCount is the number of rows the adapter holds.
     */
    private int nextPage = 2, totalCount, loadedCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_resources);
        // Any type other than new or mend, a missing extra included, gets the 最多浏览 title. The
        // server is sent the extra as given.
        type = getIntent().getStringExtra("type");
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("new".equals(type) ? "最新课程" : "mend".equals(type) ? "推荐课程" : "最多浏览");
        videoList = (LRecyclerView) findViewById(R.id.lrv_more_resources);
        videoAdapter = new MoreResourcesAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(videoAdapter);
        videoList.setAdapter(wrapperAdapter);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses(1, 10, 1);
            }
        });
        videoList.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with 20 loaded of 25 after two pages, nextPage is 3 and page 3 is asked
                // for. With 25 loaded, only the end footer is shown.
                if (loadedCount < totalCount) {
                    FooterHelper.updateFooter(MoreResourcesActivity.this, videoList, 10, LoadingFooter.FooterState.Loading, null);
                    loadCourses(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(MoreResourcesActivity.this, videoList, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check skips a click on a position the list no longer holds, and
                // getData() is null after a failed refresh.
                if (videoAdapter.getData() != null && videoAdapter.getData().size() > position) {
                    MoreResourcesBean.MoreResourcesData course = videoAdapter.getData().get(position);
                    startActivity(new Intent(MoreResourcesActivity.this, VideoDetailsActivity.class)
                            .putExtra("course_id", course.id).putExtra("video_url", course.url));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        videoList.setRefreshing(true);
    }

    /**
     * @param pageType   1:刷新，2:加载更多
     * @param pageSize   每页条数
     * @param pageNumber 当前页
     */
    public void loadCourses(final int pageType, final int pageSize, final int pageNumber) {
        // The list URL needs the server time, so the course request is made only inside the time
        // callback's success. If the time fetch fails, no page is asked for and only the spinner
        // is stopped.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                RequestParams2 params = RequestParams2.create();
                // RequestParams2 keeps these keys sorted, whatever order they are put in.
                params.put("type", type);
                params.put("num", pageSize + "");
                params.put("page", pageNumber + "");
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getMoreCourseList", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "更多课程" + result);
                        MoreResourcesBean data = JsonUtil.fromJson(result, MoreResourcesBean.class);
                        if (data != null && data.code == 1) {
                            // A refresh replaces the list and resets the paging from the server's
                            // Count. nextPage goes back to 2, so the next scroll asks for page 2.
                            if (pageType == 1) {
                                videoAdapter.setData(data.Result);
                                loadedCount = videoAdapter.getData().size();
                                totalCount = data.Count;
                                nextPage = 2;
                                wrapperAdapter.notifyDataSetChanged();
                            } else {
                                // A later page is appended. nextPage advances only on success, so
                                // a failed page is asked for again on the next scroll.
                                videoAdapter.addData(data.Result);
                                loadedCount = videoAdapter.getData().size();
                                nextPage++;
                            }
                        } else {
                            // A failed refresh empties the list and zeroes both counters, so a
                            // scroll then shows the end footer instead of asking for more. A
                            // failed later page keeps the rows already loaded.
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
                        // A network error changes no counter, so the same page can be retried.
                        ToastUtil.showError(getApplicationContext());
                    }

                    @Override
                    public void onFinished() {
                        videoList.refreshComplete();
                        // Example: 7 loaded of 7 shows the end footer. Zero loaded, as after a
                        // failed refresh, shows none.
                        if (totalCount == loadedCount && loadedCount >= 1) {
                            FooterHelper.updateFooter(MoreResourcesActivity.this, videoList, totalCount, LoadingFooter.FooterState.TheEnd, null);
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
