package com.velrevex.wkt.ui.fragment.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.BrowseRecordAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.bean.BrowseRecordBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.toast.ToastUtil;

/**
 * 浏览记录: the user's watched courses grouped by day; a course in a group opens its details.
 */
public class BrowseRecordFragment extends BaseFragment {

    private BrowseRecordAdapter recordAdapter;

    public static BrowseRecordFragment newInstance() {
        Bundle args = new Bundle();
        BrowseRecordFragment fragment = new BrowseRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browse_record, container, false);
        recordAdapter = new BrowseRecordAdapter(getActivity());
        ((ListView) rootView.findViewById(R.id.lv_browse_record)).setAdapter(recordAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time the screen comes back, so a course just watched is listed.
        loadRecords();
    }

    public void loadRecords() {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/getWatchRecord", time, "uid", getUid()), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res", "浏览记录" + response);
                        BrowseRecordBean bean = JsonUtil.fromJson(response, BrowseRecordBean.class);
                        if (bean != null && bean.code == 1) {
                            recordAdapter.setRecords(bean.Result);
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
}
