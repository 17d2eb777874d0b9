/*
 * Wraps xUtils so every request is a POST whose URL first passes through AppConfig.serverUrl.
 * Success, error and finish are relayed one to one to a ResponseCallback; onCancelled is not
 * passed on. fetchServerTime builds on request to get the server time that the screens put into
 * each list URL before asking for data.
 */
package com.velrevex.wkt.http;

import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.util.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts requests through xUtils and hands the answer to a ResponseCallback.
 */
public class HttpClient {

    public static final String TIME_URL = "http://api.example/Weike/api/getTime";

    public static void request(String url, ResponseCallback callback) {
        request(new RequestParams(url), callback);
    }

    public static void request(RequestParams params, final ResponseCallback callback) {
        // Rewriting here rather than at each call site makes the override cover every request,
        // including URLs built by JsonUtil.buildUrl.
        params.setUri(AppConfig.serverUrl(params.getUri()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /** Gets the server's time (BaseBean.time) and hands it on; onFailure on any error. */
    public static void fetchServerTime(final RequestCallback callback) {
        request(TIME_URL, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean bean = JsonUtil.fromJson(result, BaseBean.class);
                // A reply that does not parse, or parses without a time, counts as failure, so the
                // caller never receives a null time.
                if (bean != null && bean.time != null) {
                    callback.onSuccess(bean.time);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
