package com.velrevex.wkt.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;

/**
 * Base of the fragments: initView sets rootView, then initListener runs. A page of a ViewPager
 * hears onVisibleChanged as it is shown or hidden, and onFirstVisible the first time it is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private boolean shownOnce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(inflater, container, savedInstanceState);
        initListener();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !shownOnce) {
            shownOnce = true;
            onFirstVisible();
        }
        onVisibleChanged(isVisibleToUser);
    }

    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initListener() {
    }

    protected void onVisibleChanged(boolean isVisible) {
    }

    protected void onFirstVisible() {
    }

    public void fetchServerTime(RequestCallback callback) {
        HttpClient.fetchServerTime(callback);
    }

    public String getUid() {
        return ((BaseApplication) getActivity().getApplication()).getUid();
    }

    public String getAccount() {
        return ((BaseApplication) getActivity().getApplication()).getAccount();
    }
}
