/*
 * A centered, full-width dialog that lists subjects fetched from the server. Picking one reports
 * its name and id to the listener and closes the dialog. The constructor inflates the layout,
 * sizes the window and builds the list, then starts loading at once. Loading is two chained
 * requests: the first fetches a server time, and that time is passed to JsonUtil.buildParams for
 * the subject-list request. Every failure path clears the list, hides the loading overlay and
 * shows a toast, while success fills the adapter from the third category entry.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.SchoolListAdapter;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.ScreeningCategoryBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;

import org.xutils.http.RequestParams;

public class ListSelectDialog2 extends Dialog {

    private Activity activity;
    private RecyclerView recyclerView;
    private FrameLayout loadingView;
    private SchoolListAdapter adapter;
    /**
     * Must be set before the user taps an item, because the click handler calls it without a null
     * check.
     */
    private OnItemSelectListener selectListener;

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public ListSelectDialog2(Activity context) {
        super(context, R.style.alert_dialog);
        this.activity = context;
        // The layout must be set before initViews, since findViewById searches this content view.
        setContentView(R.layout.dialog_list_select);
        setupWindow();
        initViews();
    }

    private void initViews() {

        loadingView = findViewById(R.id.fl_loading_state);
        recyclerView = findViewById(R.id.rv_dialog);

        adapter = new SchoolListAdapter(activity);
        // The list starts empty while the loading overlay is showing.
        adapter.setData(null);
        adapter.setListener(new SchoolListAdapter.OnSchoolClickListener() {
            @Override
            public void onSchoolClick(String subjectName, String subjectId) {
                selectListener.onItemSelect(subjectName, subjectId);
                // The dialog closes right after the listener returns, so one tap yields exactly
                // one selection.
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Loading starts during construction, so the request can already be running before show is
        // called.
        loadCategories(1);
    }

    private void setupWindow() {
        // The display width in pixels is copied into the window attributes, so the dialog spans
        // the full screen width.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = width;
        dialogWindow.setWindowAnimations(R.style.DownUp_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each call sends both requests again, and the outcome replaces whatever the adapter currently
     * shows.
     */
    public void loadCategories(int schoolStageId) {
        HttpClient.request(new RequestParams("http://api.example/Weike/api/getTime"), new ResponseCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                if (baseBean == null) {
                    // A time response that cannot be parsed goes through the same onError path, so
                    // the user sees the same network message.
                    onError(null, false);
                    return;
                }
                // The second request is built only after the first succeeds, because it needs
                // baseBean.time.
                HttpClient.request(JsonUtil.buildParams("http://api.example/Weike/Api/getXueduanList", baseBean.time, null), new ResponseCallback() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("res", "获取科目"+response);
                        ScreeningCategoryBean categoryBean = JsonUtil.fromJson(response, ScreeningCategoryBean.class);
                        // Success needs code 1 and a non-empty xueke list in the entry at index 2,
                        // so data must hold at least three entries. A response with code 1 but an
                        // empty list there goes to the else branch.
                        if (categoryBean != null && categoryBean.code == 1 && categoryBean.data.get(2).xueke.size() >= 1) {
                            adapter.setData(categoryBean.data.get(2).xueke);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            adapter.setData(null);
                            loadingView.setVisibility(View.GONE);
                            // Shows the server's message when there is one, and a generic failure
                            // text otherwise.
                            Toast.makeText(activity,
                                    categoryBean == null || categoryBean.message == null ? "获取分类信息失败"
                                    : categoryBean.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure of the second request is handled the same way as one
                        // of the first.
                        Toast.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                        adapter.setData(null);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                adapter.setData(null);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public interface OnItemSelectListener {
        void onItemSelect(String itemName, String itemId);
    }
}
