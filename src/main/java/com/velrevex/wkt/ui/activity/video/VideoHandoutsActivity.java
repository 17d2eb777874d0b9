/*
 * Shows a course's handout, which the server returns as HTML, in a WebView, using the cid passed
 * in the intent. Loading first fetches the server time, then requests the handout and feeds its
 * content into the WebView. A floating button scrolls the page back to the top. It appears on any
 * scroll and hides two seconds after the last scroll or tap. One Handler is shared by the scroll
 * listener, the button and onDestroy, and each of them cancels every pending hide before the next
 * step, so only one timer is ever queued.
 */
package com.velrevex.wkt.ui.activity.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.bean.VideoHandoutsBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.toast.ToastUtil;

public class VideoHandoutsActivity extends BaseActivity {

    private WebView webView;
    private FloatingActionButton fabBackToTop;
    /**
     * Created during construction on the main thread, so its runnables run on the UI thread and
     * may touch views directly; passing null to removeCallbacksAndMessages clears every pending
     * hide at once.
     */
    private Handler handler = new Handler();

    /**
     * setOnScrollChangeListener on a plain View needs API 23 (M), which is why the whole method
     * carries this requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_handouts);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        View backView = findViewById(R.id.iv_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title_name.setText("讲义");
        fabBackToTop = findViewById(R.id.fab_video_handouts);
        fabBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.scrollTo(0, 0);
                if (handler != null) {
                    // Clearing before posting turns the hide into a debounce: a scroll at 0 s and
                    // a tap at 1.5 s hide the button at 3.5 s instead of 2 s.
                    handler.removeCallbacksAndMessages(null);
                }
                hideFabDelayed();

            }
        });

        webView = findViewById(R.id.wv_handouts);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        webView.getSettings().setBuiltInZoomControls(false); // 关闭内置的缩放控件
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false); // 设置WebView不支持缩放功能
        // 设置WebView插件是否加载。
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // These later setters override the earlier zoom settings, so the WebView ends up with zoom
        // supported and built-in zoom controls on.
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件
        Intent intent = getIntent();
        // This screen reads the key "cid", while the evaluation and question screens read
        // "course_id", so callers must use the matching key for each screen.
        String cid = intent.getStringExtra("cid");
        //请求服务器数据
        loadHandouts(cid);
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.log("res", "滑动坐标：" + scrollX + "//" + scrollY + "//" + oldScrollX + "//" + oldScrollY);
                // Every scroll event re-shows the button and restarts the two-second countdown
                // below.
                fabBackToTop.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                hideFabDelayed();
            }
        });
    }

    /**
     * 消失延时操作
     */
    private void hideFabDelayed() {
        // The delay is 2000 ms, measured from the most recent call, because earlier posts are
        // always removed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fabBackToTop.setVisibility(View.GONE);
            }
        }, 2000);
    }


    public void loadHandouts(final String cid) {
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // Uses the single key/value form of buildUrl, since cid is the only parameter.
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/getHandouts", time, "cid", cid), new ResponseCallback() {
                    @Override
                    public void onSuccess(final String res) {
                        LogUtil.log("Res", "讲义内容" + res);
                        VideoHandoutsBean handouts = JsonUtil.fromJson(res, VideoHandoutsBean.class);
                        // A response that parses but has a null Result counts as no data, just
                        // like a parse failure, and the WebView stays empty.
                        if (handouts != null && handouts.Result != null) {
                            //加载并显示讲义内容
                            webView.loadDataWithBaseURL(null, handouts.Result.content, "text/html",
                                    "utf-8", null);
                        } else {
                            ToastUtil.show(getApplicationContext(), "暂无数据");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext());
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                // When the time fetch fails no request is made and onFinished never runs, so the
                // indicator has to be hidden here.
                ToastUtil.showError(getApplicationContext());
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued hide so the runnable cannot touch the button after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }
}
