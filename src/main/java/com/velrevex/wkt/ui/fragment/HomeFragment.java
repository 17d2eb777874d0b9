/*
 * Home screen: a search field and icon sit above a pull-to-refresh list whose rows come from
 * HomeCategoryAdapter wrapped in an LRecyclerViewAdapter for header support. initView inflates the
 * layout, wires the list's refresh listener to loadHomeData and turns the refresh indicator on;
 * initListener then attaches the search-icon handler, which needs the views set by initView.
 * loadHomeData first gets a server time through fetchServerTime, builds the request URL with it,
 * fills the adapter from the answer and swaps in a banner header when the answer carries an image.
 * The refresh indicator is stopped in the request's onFinished and in the time-fetch onFailure.
 */
package com.velrevex.wkt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.HomeCategoryAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.bean.IndexCourseDate;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.ui.activity.BaseActivity2;
import com.velrevex.wkt.ui.activity.video.VideoSearchActivity;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.LRecyclerView.footer.HeaderHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.CommonHeader;
import com.velrevex.wkt.view.toast.ToastUtil;

public class HomeFragment extends BaseFragment {

    private TextView searchInput;
    private ImageView searchIcon;
    private LRecyclerView recyclerView;
    private HomeCategoryAdapter homeAdapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private CommonHeader headerView;
    private BaseActivity2 hostActivity;
    private LinearLayout homeTitleLayout;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast requires the host activity to be a BaseActivity2; any other host throws
        // ClassCastException here.
        hostActivity = (BaseActivity2) getActivity();
        searchInput = rootView.findViewById(R.id.et_home_search_content);
        // Tapping the text field opens the search screen with no keyword, unlike the icon handler,
        // which passes the typed text along.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoSearchActivity.class));

            }
        });
        searchIcon = rootView.findViewById(R.id.iv_home_search);
        recyclerView = rootView.findViewById(R.id.lrv_home);
        homeTitleLayout = rootView.findViewById(R.id.ll_home_title);
        // The adapter receives the uid once, at view creation.
        homeAdapter = new HomeCategoryAdapter(getActivity(), getUid());
        // The RecyclerView holds the wrapper, not homeAdapter, so changes are redrawn through
        // wrapperAdapter.notifyDataSetChanged.
        wrapperAdapter = new LRecyclerViewAdapter(homeAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData();
            }
        });
        // Shows the refresh indicator as soon as the view is built; refreshComplete in
        // loadHomeData's callbacks turns it off.
        recyclerView.setRefreshing(true);
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {

    }

    @Override
    protected void initListener() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a whitespace-only entry such as "   " counts as
                // empty and only shows a prompt.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim()) || searchInput.getText().toString().trim() == null) {
                    ToastUtil.show(getActivity(), "请输入搜索关键字");
                } else {
                    // The trimmed keyword travels as the "search_content" extra, and the field is
                    // cleared so the next search starts empty.
                    startActivity(new Intent(getActivity(), VideoSearchActivity.class).putExtra("search_content", searchInput.getText().toString().trim()));
                    searchInput.setText("");
                }
            }
        });
    }

    /**
     * 加载首页条目数据
     */
    public void loadHomeData() {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // The endpoint is combined with the server time and no extra parameters (null
                // map).
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/indexCourseDateAd", time, null), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("res", "获取首页数据：" + response);
                        IndexCourseDate bean = JsonUtil.fromJson(response, IndexCourseDate.class);
                        // Only code 1 counts as success; a parse failure gives a null bean and
                        // falls to the else branch.
                        if (bean != null && bean.code == 1) {
                            homeAdapter.setData(bean.data);
                            // The header is only replaced when an image comes back; removing the
                            // old one first keeps repeated refreshes from stacking banners, and
                            // without an image the previous header stays.
                            if (bean.image != null) {
                                HeaderHelper.removeHeaderView(recyclerView);
                                headerView = new CommonHeader(getActivity(), R.layout.view_head);
                                // The loading placeholder shows until Picasso has fetched the
                                // banner into the header's image view.
                                Picasso.with(getActivity()).load(bean.image.img + "").placeholder(R.mipmap.loading_ing).into((ImageView) headerView.findViewById(R.id.iv_img_head));
                                HeaderHelper.addHeaderView(recyclerView, headerView);
                            }

                        } else {
                            // A failed response clears the list and shows the server message,
                            // when there is one to read.
                            homeAdapter.setData(null);
                            if (bean != null) {
                                ToastUtil.show(getActivity(), bean.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // A network error only shows a toast; the rows already shown are kept.
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        // Stopping the refresh and notifying the wrapper here covers the success
                        // and the failure branch alike, so the list redraws after setData.
                        recyclerView.refreshComplete();
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure() {
                // No time was obtained. The same cleanup applies, so the refresh indicator does
                // not stay on.
                recyclerView.refreshComplete();
                wrapperAdapter.notifyDataSetChanged();
                ToastUtil.showError(getActivity());
            }
        });
    }
}
