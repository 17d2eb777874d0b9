/*
 * Shows a course's evaluation list from getCourseEvaluate in pages of ten, and opens
 * VideoEvaluationActivity for a logged-in user. A refresh calls loadEvaluations with type 1 for
 * page 1, which replaces the list and records the server's total; load-more calls it with type 2
 * for nextPage while fewer rows than that total are loaded. Both paths share total, loadedCount
 * and nextPage, and onFinished compares the two counts to decide on the end footer. Coming back
 * from the form with result 200 runs the refresh path again.
 */
package com.velrevex.wkt.ui.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.VideoEvaluationAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.VideoEvaluationBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.VideoEvaluationActivity;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

public class VideoEvaluationFragment extends BaseFragment {

    private LRecyclerView recyclerView;
    private FloatingActionButton fab;
    private VideoEvaluationAdapter adapter;
    private LRecyclerViewAdapter lrAdapter;
    private String courseId;
    /**
     * Pages start at 1 and only the replace path asks for page 1, so load-more starts at 2.
     */
    private int nextPage = 2;
    /**
     * Set from the server's Count on refresh only (0 when a refresh's answer clears the list).
     * Appended pages do not change it.
     */
    private int total;
    /**
     * Adapter size after the most recent successful load (0 when a refresh's answer clears the list).
     */
    private int loadedCount;

    public static VideoEvaluationFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        VideoEvaluationFragment fragment = new VideoEvaluationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the id stored by newInstance, so the fragment must be created through it.
        courseId = getArguments().getString("course_id");

        rootView = inflater.inflate(R.layout.fragment_vide_evaluation, container, false);
        recyclerView = rootView.findViewById(R.id.lrv_vieo_evaluation);
        fab = rootView.findViewById(R.id.fab_video_evaluaton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user (user non-null) may open the form. Request code 100 is
                // matched in onActivityResult.
                if (BaseApplication.user != null) {
                    startActivityForResult(new Intent(getActivity(), VideoEvaluationActivity.class)
                            .putExtra("course_id", courseId), 100);
                } else {
                    ToastUtil.show(getActivity(), "您目前为游客状态，登录后方可操作");
                }
            }
        });

        adapter = new VideoEvaluationAdapter(getActivity());
        lrAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lrAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for the first page of 10 and replaces the list.
                loadEvaluations(1, 10, 1);
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example with a total of 25: after the refresh 10 rows are loaded and nextPage is
                // 2; page 2 brings 20 and nextPage 3; page 3 brings 25, which equals total, so the
                // next load-more only shows the end footer.
                if (loadedCount < total) {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.Loading, null);
                    // nextPage advances when the page arrives, so a failed page is asked for again.
                    loadEvaluations(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        // loadEvaluations is called from the refresh listener, the load-more listener and
        // onActivityResult.
        recyclerView.setRefreshing(true);
    }

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    /**
     * @param type 1 replaces the list, any other value appends to it
     */
    public void loadEvaluations(final int type, final int num, final int page) {
        // num is the page size and page the 1-based page number; both are sent as strings.
        LogUtil.log("Res", "获取视频目录信息的课程ID" + courseId);
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                TreeMap<String, String> map = RequestParams2.create();

                map.put("cid", courseId);
                map.put("num", num + "");
                map.put("page", page + "");
                HttpClient.request(JsonUtil.buildUrl("https://api.weike.example/Weike/Api/getCourseEvaluate", time, map), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "获取视频评价信息" + result);
                        VideoEvaluationBean bean = JsonUtil.fromJson(result, VideoEvaluationBean.class);
                        if (bean != null && bean.code == 1) {
                            // Only the replace path resets total and nextPage. Appending keeps the
                            // total from the last refresh and moves nextPage on.
                            if (type == 1) {
                                adapter.setData(bean.Result);
                                loadedCount = adapter.getData().size();
                                total = bean.Count;
                                nextPage = 2;
                            } else {
                                adapter.addData(bean.Result);
                                loadedCount = adapter.getData().size();
                                nextPage++;
                                adapter.notifyDataSetChanged();
                            }
                        } else if (type == 1) {
                            // A non-1 code on a refresh clears the list and its counts; on a later
                            // page it keeps the list, and that page is asked for again.
                            adapter.setData(null);
                            loadedCount = 0;
                            total = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // Errors are only logged and leave the list, total, loadedCount and
                        // nextPage unchanged.
                        LogUtil.log("Res", "获取视频评价信息//错误" + error.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        recyclerView.refreshComplete();
                        // The end footer needs at least one row: with an empty list both counts
                        // are 0 and equal, yet no footer is shown. Example: 25 loaded of 25 shows
                        // it, 20 of 25 does not.
                        if (total == loadedCount && loadedCount >= 1)
                            FooterHelper.updateFooter(getActivity(), recyclerView, total, LoadingFooter.FooterState.TheEnd, null);
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failed time fetch sends no request; only the refresh indicator is ended, and
                // no toast is shown.
                recyclerView.refreshComplete();
            }
        });
    }

    public void onCourseChanged(String courseId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by the button; after result 200 the list is reloaded from
        // page 1, which also resets total and nextPage.
        if (requestCode == 100 && resultCode == 200) {
            loadEvaluations(1, 10, 1);
        }
    }
}
