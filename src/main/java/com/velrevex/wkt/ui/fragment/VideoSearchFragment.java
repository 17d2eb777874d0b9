/*
 * Video browse-and-filter screen. A title bar with a filter label and arrow opens a popup listing
 * categories (loaded from getXueduanList into a ScreeningAdapter); the confirm button copies the
 * chosen ids and names, closes the popup and reloads a one-column pull-to-refresh grid from
 * getScreenCourseList in pages of 10. Shared state drives paging: a pull-down loads page 1 and
 * stores the server's total, a scroll-up load asks for currentPage and advances it on success, and
 * onFinished compares the row count with that total to switch load-more on or off. Every request
 * first obtains a server time via fetchServerTime. Tapping a video as a logged-in user records the
 * watch and bumps its view count before details open; guests go straight to details.
 */
package com.velrevex.wkt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.ScreeningAdapter;
import com.velrevex.wkt.adapter.VideoSearchAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.ScreeningCategoryBean;
import com.velrevex.wkt.bean.VideoSearchBean;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.ui.activity.video.VideoSearchActivity;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.pullrefresh.GridViewWithHeaderAndFooter;
import com.velrevex.wkt.view.pullrefresh.PullToRefreshBase;
import com.velrevex.wkt.view.pullrefresh.PullToRefreshGridView;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

/**
 * 简介：视频搜索碎片
 */

public class VideoSearchFragment extends BaseFragment implements View.OnClickListener {

    private TextView screenText;
    private ImageView searchButton, arrowView;
    private LinearLayout screenLayout;
    private RelativeLayout titleLayout;
    /**
     * Null until titleLayout's first pre-draw builds it; toggleScreenPanel dereferences it without
     * a check.
     */
    private PopupWindow popupWindow;
    private RecyclerView categoryRecycler;
    private ScreeningCategoryBean screeningData;
    /**
     * Null until categories load successfully; the refresh listeners use it to choose between the
     * stored filter and three empty strings, and onClick uses it to decide whether to reload
     * categories.
     */
    private ScreeningAdapter categoryAdapter;
    private PullToRefreshGridView refreshGrid;
    private GridView gridView;
    private VideoSearchAdapter videoAdapter;
    private Animation expandAnimation, collapseAnimation;
    /**
     * currentPage is the page the next load-more will ask for; it starts at 2 because a pull-down
     * always fetches page 1 and resets it to 2. totalCount holds the server's Count from the last
     * successful refresh.
     */
    private int currentPage = 2, totalCount;
    /**
     * Starts true and is set to false once a filter is confirmed; it is passed to loadVideos on
     * every load.
     */
    private boolean allScreening = true;
    /**
     * Ids of the last confirmed filter; they stay null until the confirm button copies them from
     * categoryAdapter.
     */
    private String selectedXueduan, selectedNianji, selectedXueke;
    /**
     * Display names of the confirmed filter, joined into the label under the title.
     */
    private String xueduanText, nianjiText, xuekeText;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);

        screenText = rootView.findViewById(R.id.tv_screen_content);
        searchButton = rootView.findViewById(R.id.iv_find_video_search);
        arrowView = rootView.findViewById(R.id.iv_spread_arrows);
        screenLayout = rootView.findViewById(R.id.ll_screen);
        screenLayout.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        rootView.findViewById(R.id.search_layout).setOnClickListener(this);
        titleLayout = rootView.findViewById(R.id.rl_find_title);
        //创建Popupwindow
        final View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.view_find_category, null);
        categoryRecycler = categoryView.findViewById(R.id.rv_find_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // 设置显示动画
        expandAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(180);
        expandAnimation.setFillAfter(true);

        collapseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(180);
        collapseAnimation.setFillAfter(true);

        // The popup's height needs titleLayout's measured height, which is only known at draw
        // time, so the popup is built in a pre-draw listener. Example: a 1920 px display with a
        // 120 px title bar, a 96 px titleLayout and a 72 px status bar gives 1920 - 120 - 96 - 72
        // = 1632 px.
        titleLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                //回调得到titleLayout的高度
                popupWindow = new PopupWindow(categoryView, ViewGroup.LayoutParams.MATCH_PARENT,
                        display.getHeight() - AppConfig.titleBarHeight - titleLayout.getMeasuredHeight() - JsonUtil.getStatusBarHeight(getActivity()), false);
                //设置popupWindow消失回调
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrowView.startAnimation(collapseAnimation);
                        if (categoryAdapter != null) {
                            categoryAdapter.reset();
                        }
                    }
                });
                // 移除观察者
                titleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // Categories are preloaded with false, so the panel stays closed until the user taps the
        // filter area.
        loadScreeningData(false);

        videoAdapter = new VideoSearchAdapter(getActivity());
        //视频
        refreshGrid = rootView.findViewById(R.id.prgv_video_search);
        // Pull-up dragging is off; load-more is triggered by scrolling to the end instead.
        refreshGrid.setPullLoadEnabled(false);
        refreshGrid.setScrollLoadEnabled(true);
        gridView = refreshGrid.getRefreshableView();
        gridView.setVerticalSpacing(15);
        gridView.setHorizontalSpacing(15);
        // A single column makes the grid behave as a list, with 15 px spacing between rows.
        gridView.setNumColumns(1);
        gridView.setAdapter(videoAdapter);
        refreshGrid.setVerticalScrollBarEnabled(true);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setVerticalScrollBarEnabled(false);

        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnPullListener<GridViewWithHeaderAndFooter>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                if (categoryAdapter != null) {

                    // Refresh type 1, page 1, size 10, with the last confirmed filter; before
                    // categories exist, all three filter values are sent as empty strings.
                    loadVideos(allScreening, 1, 10, 1, selectedXueduan, selectedNianji, selectedXueke);
                } else {
                    loadVideos(allScreening, 1, 10, 1, "", "", "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                if (categoryAdapter != null) {
                    LogUtil.log("Res", "拿到的选中数据-->学段" + categoryAdapter.getXueduanId() + "选中的ID" + categoryAdapter.getXuekeId());
                    // The current page is sent; the counter advances only when that page arrives,
                    // so a failed page is asked for again.
                    loadVideos(allScreening, 2, 10, currentPage, selectedXueduan, selectedNianji, selectedXueke);
                } else {
                    loadVideos(allScreening, 2, 10, currentPage, "", "", "");
                }
            }

        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A row without an id or a url cannot be opened, so only a toast is shown.
                if (videoAdapter.getVideoList().get(position).id == null || videoAdapter.getVideoList().get(position).url == null) {
                    Toast.makeText(getActivity(), "获取课程信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    // A logged-in user goes through the record-and-count chain; a guest opens
                    // details directly, with no watch record and no count change.
                    if (BaseApplication.user != null) {
                        recordWatchAndOpen(videoAdapter.getVideoList().get(position).id, videoAdapter.getVideoList().get(position).url, position);
                    } else {
                        startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("course_id", videoAdapter.getVideoList().get(position).id).putExtra("video_url", videoAdapter.getVideoList().get(position).url));
                    }
                }
            }
        });
        // Starts the pull-down path programmatically, which performs the first page-1 load.
        refreshGrid.doPullRefreshing(true, 500);
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    protected void initListener() {

    }

    /**
     * 展开筛选面板
     *
     * @param mode 0为单击了箭头，1为单击确认查看筛选视频
     */
    public void toggleScreenPanel(int mode) {
        // Mode 1 (confirm) only ever closes the panel; any other mode toggles it. The confirm
        // button is visible only while the panel is open.
        if (mode == 1) {//点击查看筛选视频
            if (popupWindow.isShowing()) {
                searchButton.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        } else {
            if (!popupWindow.isShowing()) {
                searchButton.setVisibility(View.VISIBLE);
                // The panel drops below the title bar; clearAnimation stops any running collapse
                // so the expand rotation starts cleanly.
                popupWindow.showAsDropDown(titleLayout);
                arrowView.clearAnimation();
                arrowView.startAnimation(expandAnimation);
            } else {
                searchButton.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 加载筛选分类数据
     *
     * @param popupPanel 是否弹出筛选面板
     */
    public void loadScreeningData(final boolean popupPanel) {
        // The loading dialog opened here is closed in onFinished or, if no time is obtained, in
        // onFailure.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {

                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getXueduanList", time, null), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res", "获取学段与学科列表" + response);
                        screeningData = JsonUtil.fromJson(response, ScreeningCategoryBean.class);
                        // Success needs code 1 and at least one category; an empty list goes to
                        // the toast branch like an error.
                        if (screeningData != null && screeningData.code == 1 && screeningData.data.size() >= 1) {
                            // A new adapter is created on every successful load, replacing any
                            // earlier one and its selection state.
                            categoryAdapter = new ScreeningAdapter(getActivity(), 3);
                            categoryRecycler.setAdapter(categoryAdapter);
                            categoryAdapter.setData(screeningData.data);
                            // True when the user tapped the filter area before categories existed,
                            // so the panel opens once they arrive.
                            if (popupPanel) {
                                toggleScreenPanel(0);
                            } else {
                                LogUtil.log("Res", "执行了");
                            }
                        } else {
                            // Shows the server's message when there is one, otherwise a fixed
                            // fallback text.
                            ToastUtil.show(getActivity(), (screeningData == null || screeningData.message == null ? "获取分类信息失败" : screeningData.message));
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        // This closes the loading dialog opened above. onFailure below closes it
                        // when no time was obtained.
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getActivity());
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm: close the panel, mark the list as filtered and start a refresh.
        // onPullDownToRefresh reads the selected* fields when it fires, not at this point.
        if (v.getId() == R.id.iv_find_video_search) {
            toggleScreenPanel(1);
            allScreening = false;
            refreshGrid.doPullRefreshing(true, 500);
            categoryAdapter.reset();
            //获取筛选的数据
            selectedXueduan = categoryAdapter.getXueduanId();
            selectedNianji = categoryAdapter.getNianjiId();
            selectedXueke = categoryAdapter.getXuekeId();
            xueduanText = categoryAdapter.getXueduanName();
            nianjiText = categoryAdapter.getNianjiName();
            xuekeText = categoryAdapter.getXuekeName();
            // With no name chosen at any level the label reads 全部; otherwise the three names are
            // joined with nothing between them, so an empty level simply drops out.
            if (xueduanText.equals("") && nianjiText.equals("") && xuekeText.equals("")) {
                screenText.setText("全部");
            } else {
                screenText.setText(xueduanText + nianjiText + xuekeText);
            }
        } else if (v.getId() == R.id.search_layout) {
            startActivity(new Intent(getActivity(), VideoSearchActivity.class));
        } else if (v.getId() == R.id.ll_screen || v.getId() == R.id.iv_spread_arrows) {
            // The categories are fetched again while no adapter holds them (none parsed, or an
            // error answer). The panel then opens from the callback.
            if (categoryAdapter == null) {
                loadScreeningData(true);
            } else {
                toggleScreenPanel(0);
            }
        }
    }

    /**
     * 加载视频列表
     *
     * @param allScreening 是否为全部分类
     * @param refreshType  1为下拉或加载所有，2为上拉加载更多
     * @param pageSize     每页条目
     * @param page         当前页数
     */
    public void loadVideos(boolean allScreening, final int refreshType, final int pageSize, final int page, final String xueduan, final String nianji, final String xueke) {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // RequestParams2.create supplies the base TreeMap, so keys are kept in sorted
                // order before buildUrl combines them with the time.
                TreeMap<String, String> data = RequestParams2.create();
                data.put("num", pageSize + "");
                data.put("page", page + "");
                data.put("xueduan", xueduan + "");
                data.put("nianji", nianji + "");
                data.put("xueke", xueke + "");
                LogUtil.log("Res", "视频提交的学段ID:" + xueduan + "学段ID:" + nianji + "学科ID:" + xueke);
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getScreenCourseList", time, data), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("REs", "筛选得到得到的数据" + response);
                        VideoSearchBean bean = JsonUtil.fromJson(response, VideoSearchBean.class);
                        if (bean != null && bean.code == 1) {
                            // Type 1 replaces the list, resets paging, stores the server total and
                            // scrolls to the top. Type 2 appends the page and moves to the next.
                            if (refreshType == 1) {
                                videoAdapter.setData(bean.Result);
                                currentPage = 2;
                                totalCount = bean.Count;
                                // Scrolls back to the first row, 10 px from the top, so a
                                // refreshed or newly filtered list starts at its beginning.
                                gridView.smoothScrollToPositionFromTop(0, 10);
                            } else {
                                videoAdapter.addData(bean.Result);
                                currentPage++;
                            }
                        } else if (bean == null || bean.Result == null) {
                            // Only a refresh empties the list (and its total); a failed next page
                            // keeps the rows already shown.
                            if (refreshType == 1) {
                                videoAdapter.setData(null);
                                totalCount = 0;
                            }
                            if (bean != null) {
                                ToastUtil.show(getActivity(), bean.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        // Both completion calls are made because the same callback serves
                        // pull-down and load-more, and only one of them is active.
                        refreshGrid.onPullDownRefreshComplete();
                        refreshGrid.onPullUpRefreshComplete();
                        LogUtil.log("Res", totalCount + "//////" + videoAdapter.getCount() + "//" + page);
                        // Load-more turns off only when the row count equals the server total.
                        // Example: Count 23 and pages 1 to 3 give 10 + 10 + 3 = 23 rows, so no
                        // more; after a failed refresh both are 0, which also turns it off.
                        if (totalCount == videoAdapter.getCount()) {
                            refreshGrid.setHasMoreData(false);
                        } else {
                            refreshGrid.setHasMoreData(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // No time was obtained, so the spinners stop and the has-more state is left as it
                // was.
                ToastUtil.showError(getActivity());
                // The spinners stop here too, because without a time no request was made and
                // onFinished never runs.
                refreshGrid.onPullDownRefreshComplete();
                refreshGrid.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 保存浏览记录并打开视频
     */
    public void recordWatchAndOpen(final String courseId, final String videoUrl, final int position) {
        // The chain is server time, addWatchRecord, then, for code 1, a new time and addCoursePV.
        // Details open only after the second call succeeds.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // The watch record is keyed by the course id, the user's uid and the account.
                TreeMap<String, String> data = RequestParams2.create();
                data.put("cid", courseId);
                data.put("uid", getUid());
                data.put("account", getAccount());
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/addWatchRecord", time, data), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = JsonUtil.fromJson(response, BaseBean.class);
                        if (bean != null && bean.code == 1) {
                            //提交课程浏览次数
                            final TreeMap<String, String> data = RequestParams2.create();
                            data.put("ids", courseId);
                            data.put("course_id", courseId);
                            data.put("uid", getUid());
                            data.put("account", getAccount());
                            VideoSearchFragment.this.fetchServerTime(new RequestCallback() {
                                @Override
                                public void onSuccess(String time) {
                                    HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/addCoursePV", time, data), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Log.e("Res", "添加浏览次数" + response);
                                            BaseBean bean = JsonUtil.fromJson(response, BaseBean.class);
                                            // This step checks Status, not code. On success
                                            // details open, the tapped row's count goes up by one
                                            // and the grid redraws; position is the index from the
                                            // tap, so it assumes the list was not replaced in
                                            // between.
                                            if (bean != null && bean.Status == 1) {
                                                startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("course_id", courseId).putExtra("video_url", videoUrl));
                                                videoAdapter.getVideoList().get(position).count += 1;
                                                videoAdapter.notifyDataSetChanged();
                                                gridView.smoothScrollToPositionFromTop(0, 10);
                                            } else if (bean != null) {
                                                Toast.makeText(getActivity(), bean.message, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable error, boolean isOnCallback) {
                                            ToastUtil.showError(getActivity());
                                        }

                                        @Override
                                        public void onFinished() {
                                            // Closes the dialog at the very end of the chain,
                                            // whether addCoursePV succeeded or failed.
                                            hideLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtil.showError(getActivity());
                                    hideLoading();
                                }
                            });
                        } else {
                            // The chain stops here, so the loading dialog closes.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        ToastUtil.showError(getActivity());
                        // The first request's own onFinished does nothing, so its error path has
                        // to close the dialog itself.
                        hideLoading();
                    }

                    // Left empty on purpose: closing the dialog here would hide it while the
                    // addCoursePV step is still running, so each branch closes it where the chain
                    // actually ends.
                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getActivity());
                hideLoading();
            }
        });
    }

}
