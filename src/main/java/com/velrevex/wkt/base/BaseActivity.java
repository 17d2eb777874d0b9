/*
 * Gives every screen one setup hook and shared helpers. onCreate calls the subclass's initView
 * right after the framework's onCreate. The loading dialog is made on first show and then reused.
 * The user's uid and account are read from BaseApplication, so the manifest must name it as the
 * application class.
 */
package com.velrevex.wkt.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.view.LoadingDialog;

/**
 * Base of the screens: onCreate builds the screen through initView; a loading dialog; the user.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Hiding before any show, or twice in a row, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void fetchServerTime(RequestCallback callback) {
        HttpClient.fetchServerTime(callback);
    }

    public String getUid() {
        return ((BaseApplication) getApplication()).getUid();
    }

    public String getAccount() {
        return ((BaseApplication) getApplication()).getAccount();
    }
}
