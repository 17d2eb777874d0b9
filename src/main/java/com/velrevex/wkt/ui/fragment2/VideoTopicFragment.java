package com.velrevex.wkt.ui.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.TopicAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.bean.VideoTopicBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.toast.ToastUtil;

/**
 * The course's quiz: its questions (getCourseTopic) are answered in the list; on submit each
 * question's result is shown on its own TopicDetailFragment page.
 */
public class VideoTopicFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View submitButton;
    private ViewPager resultPager;
    private TopicAdapter adapter;
    private String courseId;

    public static VideoTopicFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        VideoTopicFragment fragment = new VideoTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        courseId = getArguments().getString("course_id");
        rootView = inflater.inflate(R.layout.fragment_video_topic, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video_topic);
        submitButton = rootView.findViewById(R.id.bt_topic_submit);
        resultPager = (ViewPager) rootView.findViewById(R.id.vp_topic_result);
        adapter = new TopicAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResults();
            }
        });
        loadTopics();
    }

    public void loadTopics() {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                HttpClient.request(JsonUtil.buildUrl("https://api.weike.example/Weike/Api/getCourseTopic", time, "cid", courseId), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "获取课程测评" + result);
                        VideoTopicBean bean = JsonUtil.fromJson(result, VideoTopicBean.class);
                        if (bean != null && bean.code == 1 && bean.Result != null && !bean.Result.isEmpty()) {
                            adapter.setData(bean.Result);
                            adapter.initAnswers(bean.Result.size());
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setData(null);
                            submitButton.setVisibility(View.GONE);
                        }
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

    /**
     * One result page per question, each with the answer given ("N" or "NotAnswer" when none was).
     */
    private void showResults() {
        resultPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TopicDetailFragment.newInstance(adapter.getAnswers().get(position), adapter.getData().get(position));
            }

            @Override
            public int getCount() {
                return adapter.getData().size();
            }
        });
        recyclerView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        resultPager.setVisibility(View.VISIBLE);
    }

    /**
     * Another lesson of the course plays. The quiz is the course's, not the lesson's, so it stays.
     */
    public void onTextChanged(String id) {
    }
}
