/*
 * Loads a course's lesson list and drives which lesson plays. loadDirectory first gets a server
 * time through fetchServerTime, then requests courseInfo with it. A successful answer fills the
 * adapter, rebuilds the list header with the course text and a handouts link, and hands the host
 * the play models and lesson ids in list order. A tap on a row tells the host VideoPlayListener to
 * switch videos, while selectPlayPosition lets the host move the highlight itself without a
 * callback to it. Each method uses the adapter and list built in initView, so none may be called
 * before initView has run.
 */
package com.velrevex.wkt.ui.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.VideoDirectoryAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.VideoDirectoryBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.VideoHandoutsActivity;
import com.velrevex.wkt.ui.activity.video.VideoPlayListener;
import com.velrevex.wkt.view.LRecyclerView.footer.HeaderHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.CommonHeader;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists the lessons of one course. The host activity must implement both VideoPlayListener and
 * OnDirectoryLoadedListener, or the casts in initView throw ClassCastException.
 */
public class VideoDirectoryFragment extends BaseFragment {

    private LRecyclerView recyclerView;
    private VideoDirectoryAdapter adapter;
    private LRecyclerViewAdapter lrAdapter;
    private CommonHeader header;

    /**
     * host and listener are the same activity object seen through two interfaces; both are set in
     * initView and not cleared.
     */
    private VideoPlayListener host;
    private OnDirectoryLoadedListener listener;
    private String courseId;

    public static VideoDirectoryFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        VideoDirectoryFragment fragment = new VideoDirectoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the id stored by newInstance, so the fragment must be created through it.
        courseId = getArguments().getString("course_id");
        host = (VideoPlayListener) getActivity();
        listener = (OnDirectoryLoadedListener) getActivity();

        rootView = inflater.inflate(R.layout.fragment_vide_directory, container, false);
        recyclerView = rootView.findViewById(R.id.lrv_video_directory);


        adapter = new VideoDirectoryAdapter(getActivity());
        lrAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lrAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Within this class, this refresh listener is the only caller of loadDirectory, so each
        // pull reloads the whole directory.
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadDirectory();
            }
        });
        recyclerView.setRefreshing(true);


        lrAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while the adapter reports no data (getData null).
                if (host != null && adapter.getData() != null) {
                    adapter.setPlaying(position, true);
                    // The host receives the selection state from before the tap; for example, an
                    // unselected row passes false here and is then set to selected by the lines
                    // below.
                    host.onVideoChanged(adapter.getData().get(position).url,
                            adapter.getData().get(position).id,
                            position,
                            adapter.isSelected(position));
                    // Flips the row's selection, passing its url to the adapter; a second tap on
                    // the same row flips it back.
                    if (adapter.isSelected(position)) {
                        adapter.setSelectedByUrl(adapter.getData().get(position).url, false);
                    } else {
                        adapter.setSelectedByUrl(adapter.getData().get(position).url, true);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    /**
     * Gets the time, then posts courseInfo. On success it replaces the list, rebuilds the header
     * and reports to the listener. Both onFinished and onFailure end the refresh indicator.
     */
    public void loadDirectory() {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // The parameters go into a TreeMap, so their keys stay sorted; buildUrl gets them
                // together with the server time.
                TreeMap<String, String> map = RequestParams2.create();
                map.put("uid", getUid());
                map.put("cid", courseId);
                map.put("account", getAccount());
                HttpClient.request(JsonUtil.buildUrl("https://api.weike.example/Weike/Api/courseInfo", time, map), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("VideoDirectoryFragment", "获取视频目录信息" + result);
                        VideoDirectoryBean directoryBean = JsonUtil.fromJson(result, VideoDirectoryBean.class);
                        // Only code 1 counts as success; any other code, or an answer that yields
                        // a null bean, empties the list and does not notify the listener.
                        if (directoryBean != null && directoryBean.code == 1) {
                            // The state reset and first-row selection run after setData, so they
                            // act on the new rows.
                            adapter.setData(directoryBean.Correlation);
                            adapter.resetStates();
                            adapter.selectFirst();

                            // Replace the previous header with a freshly filled one
                            HeaderHelper.removeHeaderView(recyclerView);
                            // The header is built with this fragment's activity; its handouts row
                            // opens VideoHandoutsActivity with the course id under the extra key
                            // cid.
                            header = new CommonHeader(getActivity(), R.layout.view_video_directory);
                            TextView title = header.findViewById(R.id.tv_video_title);
                            TextView count = header.findViewById(R.id.tv_video_count);
                            title.setText("介绍：" + directoryBean.Result.content);
                            count.setText("课程目录：共" + directoryBean.Count + "课时");
                            LinearLayout handOuts = header.findViewById(R.id.ll_handouts);
                            handOuts.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), VideoHandoutsActivity.class)
                                            .putExtra("cid", courseId));
                                }
                            });
                            HeaderHelper.addHeaderView(recyclerView, header);

                            // models and courseIds are built in directory order, so index i in
                            // both lists comes from row i of the data just set on the adapter.
                            List<GSYVideoModel> models = new ArrayList<>();
                            ArrayList<String> courseIds = new ArrayList<>();
                            for (VideoDirectoryBean.Correlation datum : directoryBean.Correlation) {
                                models.add(new GSYVideoModel(datum.url, datum.chapter_name));
                                courseIds.add(datum.id);
                            }

                            // praise_status and praise_count reach the listener as its isSupport
                            // and count parameters.
                            listener.onDirectoryLoaded(models, courseIds, directoryBean.Result.praise_status, directoryBean.Result.praise_count);
                        } else {
                            adapter.setData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // A failed request only shows a toast; the list keeps whatever it showed
                        // before.
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        recyclerView.refreshComplete();
                    }
                });
            }

            @Override
            public void onFailure() {
                // If the server time cannot be fetched, courseInfo is never requested and
                // onFinished never runs, so the indicator has to be ended here.
                recyclerView.refreshComplete();
                ToastUtil.showError(getActivity());
            }
        });
    }


    /**
     * Repeats a tap's highlight and selection toggle without calling host.onVideoChanged.
     */
    public void selectPlayPosition(int position) {
        LogUtil.log("res", "设置了播放位置：" + position);
        // Same guard as the tap handler: nothing happens while host is null or the adapter has no
        // data.
        if (host != null && adapter.getData() != null) {
            adapter.setPlaying(position, true);
            if (adapter.isSelected(position)) {
                adapter.setSelectedByUrl(adapter.getData().get(position).url, false);
            } else {
                adapter.setSelectedByUrl(adapter.getData().get(position).url, true);
            }
        }
    }

    /**
     * Sets the selection to setSelected instead of flipping it; the playing mark is set the same
     * way as in the one-argument form.
     */
    public void selectPlayPosition(int position, boolean setSelected) {
        LogUtil.log("res", "设置了播放位置：" + position);
        if (host != null && adapter.getData() != null) {
            adapter.setPlaying(position, true);
            adapter.setSelectedByUrl(adapter.getData().get(position).url, setSelected);
        }
    }

    /**
     * Implemented by the host activity; it receives the directory on each successful load, so
     * every refresh delivers it again.
     */
    public interface OnDirectoryLoadedListener {
        void onDirectoryLoaded(List<GSYVideoModel> models, ArrayList<String> courseId, int isSupport, String count);
    }
}
