/*
 * Shows the paged list of notes for one course and keeps it in step with edits. initView wires an
 * LRecyclerView through a wrapping adapter. Pull-to-refresh loads page 1, and load-more fetches
 * nextPage while loadedCount is below totalCount. loadNotes first fetches the server time, then
 * posts uid, cid, num and page. pageType 1 replaces the list and resets the counters, while
 * pageType 2 appends and advances nextPage. Tapping a note opens EditNotesActivity with request
 * code 200, and onActivityResult writes the edited text back into that row. changeCourse swaps the
 * course id and reloads from page 1.
 */
package com.velrevex.wkt.ui.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.NotesAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.VideoNotesBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.EditNotesActivity;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

public class VideoNotesFragment extends BaseFragment {

    private NotesAdapter notesAdapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private String courseId;
    /**
     * totalCount is the server's Count and loadedCount the adapter's size. nextPage starts at 2
     * because a refresh always loads page 1. Example with Count 23 and page size 10: refresh gives
     * 10 and nextPage 2; a load-more gives 20 and nextPage 3; another gives 23, equal to
     * totalCount, so the footer shows TheEnd.
     */
    private int totalCount;
    private int loadedCount;
    private int nextPage = 2;

    public static VideoNotesFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        VideoNotesFragment videoNotesFragment = new VideoNotesFragment();
        videoNotesFragment.setArguments(bundle);
        return videoNotesFragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_notes, container, false);
        courseId = getArguments().getString("course_id");
        recyclerView = rootView.findViewById(R.id.lrv_video_notes);
        notesAdapter = new NotesAdapter(getActivity());
        wrapperAdapter = new LRecyclerViewAdapter(notesAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /**
         * 刷新
         */
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // pageType 1 means replace, with 10 items from page 1.
                loadNotes(1, 10, 1);
            }
        });

        /**
         * 加载
         */
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Both counters start at 0, so load-more makes no request until a refresh has set
                // totalCount.
                if (loadedCount < totalCount) {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.Loading, null);

                    loadNotes(2, 10, nextPage);
                } else {
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }

            }
        });

        // Puts the list into its refreshing state; loadNotes is called only from the refresh and
        // load-more listeners, not directly from initView.
        recyclerView.setRefreshing(true);

        /**
         * item点击事件
         */
        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An empty or missing list makes the tap do nothing.
                if (null == notesAdapter.getData() || notesAdapter.getData().size() < 1)
                    return;

                // The row position travels with the intent so the returned result can find the
                // same note; requestType 2 is passed to the editor as given.
                startActivityForResult(
                        new Intent(getActivity(), EditNotesActivity.class)
                                .putExtra("nid", notesAdapter.getData().get(position).id)
                                .putExtra("notesContent", notesAdapter.getData().get(position).content)
                                .putExtra("position", position)
                                .putExtra("requestType", 2)
                        , 200);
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
    protected void onVisibleChanged(boolean visible) {
    }

    /***
     * 当前课时的笔记列表
     *
     * @param pageType
     * @param pageSize
     * @param page
     */
    public void loadNotes(final int pageType, final int pageSize, final int page) {
        // Each list request first obtains the server time, which JsonUtil.buildParams combines
        // with the parameters. If that time request fails, the refresh state is ended and an error
        // toast is shown.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                TreeMap<String, String> params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("cid", courseId);
                params.put("num", pageSize + "");
                params.put("page", page + "");
                LogUtil.log("res",
                        "获取笔记列表提交的参数：" + getUid() + "//" + courseId);

                HttpClient.request(JsonUtil.buildParams("https://courses.example/Weike/Api/getCourseNote", time, params), new ResponseCallback() {


                    @Override
                    public void onSuccess(String response) {

                        LogUtil.log("res", "获取当前课时的笔记" + response);
                        VideoNotesBean videoNotesBean = JsonUtil.fromJson(response, VideoNotesBean.class);

                        // A missing bean or a null Result clears the list and counters on a
                        // refresh. On a load-more nothing changes, and nextPage stays put, so the
                        // next load-more asks for the same page again.
                        if (videoNotesBean == null || null == videoNotesBean.Result) {
                            if (pageType == 1) {
                                notesAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                            return;
                        }

                        if (pageType == 1) {
                            notesAdapter.setData(videoNotesBean.Result);
                            // loadedCount comes from the adapter's total size rather than from
                            // this page's size, so it stays correct after appends.
                            totalCount = videoNotesBean.Count;
                            loadedCount = notesAdapter.getData().size();
                            nextPage = 2;
                        } else {
                            notesAdapter.addData(videoNotesBean.Result);
                            loadedCount = notesAdapter.getData().size();
                            // nextPage advances only after a successful append.
                            nextPage++;

                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        // Ends the pull-to-refresh state after the response handling. The end
                        // footer is shown only when everything is loaded and at least one note
                        // exists, so an empty list gets no footer.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 300 from the editor carries the new text. An empty string leaves the note
        // untouched, and a missing position falls back to row 0.
        if (requestCode == 200 && resultCode == 300) {
            if (data.getStringExtra("newNotesContent").equals(""))
                return;

            VideoNotesBean.VideoNotes notes = notesAdapter.getData().get(data.getIntExtra("position", 0));
            notes.content = data.getStringExtra("newNotesContent");
            notesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换课时
     *
     * @param courseId
     */
    public void changeCourse(String courseId) {
        this.courseId = courseId;
        // The old course's notes are cleared at once, before the page-1 request for the new course
        // returns.
        notesAdapter.setData(null);

        loadNotes(1, 10, 1);
    }

    public void finishLoading() {
        // Ends the load-more state on the list.
        recyclerView.loadMoreComplete();
    }
}
