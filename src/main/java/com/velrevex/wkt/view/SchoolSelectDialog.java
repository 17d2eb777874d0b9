/*
 * A centered dialog that fetches the schools for a province, city and area and lets the user pick
 * one. showSchools starts loadSchools and then shows the dialog. loadSchools first asks the time
 * endpoint for the server time. It then builds the school query from that time and the region
 * names without their last character. Results fill SchoolAdapter2, and the loading overlay is
 * hidden on success, on a bad response, and on a failure at either step. Picking a row passes the
 * name and id to the listener, then dismisses the dialog.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.SchoolAdapter2;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.SchoolBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;

import java.util.TreeMap;

import org.xutils.http.RequestParams;

public class SchoolSelectDialog extends Dialog {

    private Activity activity;
    private FrameLayout loadingLayout;
    private RecyclerView recyclerView;

    private OnSchoolSelectListener listener;

    private SchoolAdapter2 adapter;

    public void setListener(OnSchoolSelectListener listener) {
        this.listener = listener;
    }

    public SchoolSelectDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_list_select);
        initWindow();
        initViews();
    }

    private void initViews() {
        // The overlay keeps whatever visibility the layout gives it. Only the load callbacks hide
        // it.
        loadingLayout = findViewById(R.id.fl_loading_state);

        recyclerView = findViewById(R.id.rv_dialog);
        adapter = new SchoolAdapter2(activity);
        adapter.setListener(new SchoolAdapter2.OnSchoolClickListener() {
            @Override
            public void onSchoolClick(String schoolName, String schoolId) {
                // The listener must be set before a row is picked, because it is called without a
                // null check.
                listener.onSelect(schoolName, schoolId);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void initWindow(){
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int screenX = display.getWidth();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = screenX;
        window.setWindowAnimations(R.style.DownUp_dialog);
        setCancelable(true);
        // Unlike ListSelectDialog, outside taps do not close this dialog, so a tap during loading
        // cannot lose it.
        setCanceledOnTouchOutside(false);
    }

    public void showSchools(String province, String city, String area) {
        if (!isShowing()) {
            // Loading starts before show() and results arrive through the callbacks. A call while
            // the dialog is showing neither reloads nor shows it again.
            loadSchools(province, city, area);
            show();
        }
    }

    public void loadSchools(final String province, final String city, final String area) {
        // 0.请求时间服务器
        final RequestParams timeParams = new RequestParams("http://api.example/Weike/api/getTime");
        HttpClient.request(timeParams, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // A TreeMap keeps keys in natural order, so area, city and province come out
                // sorted whenever the map is iterated.
                TreeMap<String, String> params = RequestParams2.create();
                // 去掉最后一个字（省/市/区）
                params.put("province", province.substring(0, province.length() - 1));
                params.put("city", city.substring(0, city.length() - 1));
                params.put("area", area.substring(0, area.length() - 1));
                // 1.请求学校信息
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getSchool",
                        JsonUtil.fromJson(result, BaseBean.class).time, params), new ResponseCallback() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "获取到的学校信息" + result);
                        SchoolBean bean = JsonUtil.fromJson(result, SchoolBean.class);
                        // A missing response, a code other than 1, or a null Result each empty the
                        // list, the same as a network error.
                        if (bean == null || bean.code != 1 || bean.Result == null) {
                            adapter.setData(null);
                            loadingLayout.setVisibility(View.GONE);
                            return;
                        }
                        adapter.setData(bean.Result);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // This failure and the time-request failure in the outer onError both show
                        // the same toast and leave an empty list, so the user sees the same result
                        // whichever step fails.
                        Toast.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                        adapter.setData(null);
                        loadingLayout.setVisibility(View.GONE);
                    }

                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                adapter.setData(null);
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public interface OnSchoolSelectListener {
        void onSelect(String schoolName, String schoolId);
    }
}
