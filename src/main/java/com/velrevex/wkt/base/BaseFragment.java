/*
 * Gives every fragment the same view setup and page-visibility hooks. onCreateView runs initView,
 * which must assign rootView, then initListener, then returns rootView, so listeners find their
 * views already inflated. ViewPager's FragmentPagerAdapter calls setUserVisibleHint as pages
 * change; on the first true hint it fires onFirstVisible before onVisibleChanged. The loading
 * dialog and user lookups behave as in BaseActivity.
 */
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
import com.velrevex.wkt.view.LoadingDialog;

/**
 * Base of the fragments: initView sets rootView, then initListener runs. A page of a ViewPager
 * hears onVisibleChanged as it is shown or hidden, and onFirstVisible the first time it is shown.
 * A loading dialog, as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    /**
     * Belongs to this instance only, so a recreated fragment fires onFirstVisible again.
     */
    private boolean shownOnce;
    private LoadingDialog loadingDialog;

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
        // FragmentPagerAdapter can set the hint before the view exists, so onFirstVisible and
        // onVisibleChanged may run while rootView is still null.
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

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void fetchServerTime(RequestCallback callback) {
        HttpClient.fetchServerTime(callback);
    }

    public String getUid() {
        // getActivity() is null while the fragment is detached, so call this only while attached.
        return ((BaseApplication) getActivity().getApplication()).getUid();
    }

    public String getAccount() {
        return ((BaseApplication) getActivity().getApplication()).getAccount();
    }
}
