/*
 * Shows the paged discussion questions for a course, letting a signed-in user ask a new one and
 * counting views. Paging works like the notes list. Refresh loads page 1 and load-more requests
 * nextPage while loadedCount is below totalCount. A response counts only when its code is 1.
 * Tapping a question opens VideoAllAnswerActivity and calls recordBrowse. recordBrowse raises the
 * row's view count locally once the server reports success. Both the ask screen and the answer
 * screen use request code 1000. A returned result code 2000 reloads the list from page 1.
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
import com.velrevex.wkt.adapter.QuestionsAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.VideoQuestionBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.VideoAllAnswerActivity;
import com.velrevex.wkt.ui.activity.video.VideoQuestionAnswerActivity;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

public class VideoQuestionFragment extends BaseFragment {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private QuestionsAdapter questionAdapter;
    private FloatingActionButton askButton;
    private String courseId;
    /**
     * loadedCount is the adapter's size and totalCount the server's Count. nextPage starts at 2
     * because refresh always fetches page 1 and each successful append adds one.
     */
    private int loadedCount;
    private int totalCount;
    private int nextPage = 2;

    public static VideoQuestionFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        VideoQuestionFragment videoQuestionFragment = new VideoQuestionFragment();
        videoQuestionFragment.setArguments(bundle);
        return videoQuestionFragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listener reads the courseId field when the button is tapped, not when it is
        // created.
        courseId = getArguments().getString("course_id");
        rootView = inflater.inflate(R.layout.fragment_vide_question_answer, container, false);
        recyclerView = rootView.findViewById(R.id.lrv_vieo_question_answer);
        askButton = rootView.findViewById(R.id.fab_video_question_answer);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null BaseApplication.user counts as a guest: only a toast is shown and no
                // screen opens.
                if (BaseApplication.user != null) {
                    // Request code 1000 is shared with the question-detail screen, so a 2000
                    // result from either one triggers the reload in onActivityResult.
                    startActivityForResult(new Intent(getActivity(), VideoQuestionAnswerActivity.class).putExtra("course_id", courseId), 1000);
                } else {
                    ToastUtil.show(getActivity(), "您目前为游客状态，登录后方可操作");
                }

            }
        });

        questionAdapter = new QuestionsAdapter(getActivity());
        wrapperAdapter = new LRecyclerViewAdapter(questionAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /**
         * 刷新
         */
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadQuestions(1, 10, 1);
            }
        });

        /***
         * 加载
         */
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Both counters are 0 until a refresh succeeds, so the end footer is shown instead
                // of a request.
                if (loadedCount < totalCount) {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.Loading, null);

                    loadQuestions(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }

            }
        });

        /**
         *  item点击事件
         */
        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike the notes list, an empty list shows a toast rather than ignoring the tap.
                if (null == questionAdapter.getData() || questionAdapter.getData().size() < 1) {
                    ToastUtil.show(getActivity(), "获取数据失败");
                    return;
                }

                // problem_id and quid come from the tapped row. The view count is recorded right
                // after the detail screen is started.
                startActivityForResult(
                        new Intent(getActivity(), VideoAllAnswerActivity.class)
                                .putExtra("problem_id", questionAdapter.getData().get(position).id)
                                .putExtra("quid", questionAdapter.getData().get(position).user_id)
                                .putExtra("requestType", 1)
                        , 1000);

                recordBrowse(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // All listeners are attached before the list enters its refreshing state.
        recyclerView.setRefreshing(true);
    }


    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    public void loadQuestions(final int pageType, final int pageSize, final int page) {
        LogUtil.log("Res", "获取视频讨论信息的课程ID" + this.courseId);

        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // Only cid, num and page are sent; this list is not filtered by user.
                RequestParams2 params = RequestParams2.create();
                params.put("cid", courseId);
                params.put("num", pageSize + "");
                params.put("page", page + "");

                HttpClient.request(JsonUtil.buildParams("https://courses.example/Weike/Api/courseDiscussInfo", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res", "获取视频讨论信息" + response);
                        VideoQuestionBean videoQuestionBean = JsonUtil.fromJson(response, VideoQuestionBean.class);

                        // Failure is judged by a null bean or a code other than 1. A refresh then
                        // clears the list and counters, while a load-more keeps everything,
                        // including nextPage.
                        if (videoQuestionBean == null || videoQuestionBean.code != 1) {
                            if (pageType == 1) {
                                questionAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                            return;
                        }

                        // When code is 1 but Result is null, the list and counters stay as they
                        // were.
                        if (videoQuestionBean.Result != null && videoQuestionBean.code == 1) {

                            if (pageType == 1) {
                                questionAdapter.setData(videoQuestionBean.Result);
                                totalCount = videoQuestionBean.Count;
                                loadedCount = questionAdapter.getData().size();
                                nextPage = 2;
                            } else {
                                questionAdapter.addData(videoQuestionBean.Result);
                                loadedCount = questionAdapter.getData().size();
                                nextPage++;
                                // The adapter is notified explicitly after an append.
                                questionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        recyclerView.refreshComplete();
                        if (totalCount == loadedCount && loadedCount >= 1) {
                            FooterHelper.updateFooter(getActivity(), recyclerView, totalCount, LoadingFooter.FooterState.TheEnd, null);
                        }
                    }
                });
            }
            @Override
            public void onFailure() {
                recyclerView.refreshComplete();
                ToastUtil.showError(getActivity());
            }
        });

    }

    /**
     * 访问问题次数
     */
    public void recordBrowse(final int position) {
        // Sends the tapped question's id as qid after fetching the server time. The row is read
        // again by position when the response arrives, so the list must still hold that question
        // at that index.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                HttpClient.request(JsonUtil.buildUrl("https://courses.example/Weike/Api/addQuestionBrowse", time, "qid", questionAdapter.getData().get(position).id), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {

                        LogUtil.log("Res", "cid：" + courseId + "//uid：" + getUid() + "访问问题次数加1" + response);

                        BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                        // Any code other than 1 leaves the displayed count unchanged.
                        if (baseBean == null || baseBean.code != 1)
                            return;

                        // count is held as a numeric string: "7" is parsed, becomes 8 and is
                        // stored back as "8".
                        int count = Integer.valueOf(questionAdapter.getData().get(position).count) + 1;
                        questionAdapter.getData().get(position).count = count + "";
                        questionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads from page 1 so a new question or new answers appear, and both counters are reset
        // from the fresh response.
        if (requestCode == 1000 && resultCode == 2000) {
            loadQuestions(1, 10, 1);
        }
    }

    public void changeCourse(String courseId) {

    }

}
