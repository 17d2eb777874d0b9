/*
 * Shows a list of schools for the province, city and area passed in the launching intent, and
 * hands the tapped school back to the screen that started this one. initView builds the list with
 * an empty adapter and registers the click listener before it calls loadSchools. loadSchools first
 * gets a time from fetchServerTime, then sends the trimmed location names with that time to the
 * getSchool endpoint, and fills the adapter on success. A tap on a school with a non-empty name
 * sets result code 200 with schoolName and schoolID extras and closes the screen.
 */
package com.velrevex.wkt.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.SchoolAdapter2;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.SchoolBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.Collection;
import java.util.TreeMap;

public class SelectSchoolsActivity extends BaseActivity{


    private RecyclerView schoolList;
    private SchoolAdapter2 schoolAdapter;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_schools);
        TextView textView = findViewById(R.id.tv_title_name);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("选择学校");
        schoolList = findViewById(R.id.rv_select_schools);
        schoolAdapter = new SchoolAdapter2(SelectSchoolsActivity.this);
        // The cast picks the Collection overload of setData for the null argument, so the list
        // starts with no rows until the request returns.
        schoolAdapter.setData((Collection) null);
        schoolList.setLayoutManager(new LinearLayoutManager(SelectSchoolsActivity.this));
        schoolList.setAdapter(schoolAdapter);
        schoolAdapter.setListener(new SchoolAdapter2.OnSchoolClickListener() {
            @Override
            public void onSchoolClick(String schoolName, String ID) {

                // Null or empty names are ignored: no result is set and the screen stays open.
                if(schoolName!=null &&!schoolName.equals("")){
                    // The caller reads result code 200 and the schoolName and schoolID extras.
                    // setResult delivers them to whichever activity started this one, whatever
                    // class the Intent names.
                    setResult(200,new Intent(SelectSchoolsActivity.this, MySettingEditorDataActivity.class)
                            .putExtra("schoolName",schoolName)
                            .putExtra("schoolID",ID));
                    finish();
                }
            }
        });
        // The three extras must be present and non-empty, because loadSchools calls substring on
        // each of them.
        loadSchools(getIntent().getStringExtra("province"),getIntent().getStringExtra("city"),getIntent().getStringExtra("area"));

    }


    /**
     * Shows loading, fetches the time, then requests the schools. Every path ends by dismissing the
     * loading view.
     */
    public void loadSchools(final String province, final String city, final String area){
            showLoading();
            fetchServerTime(new RequestCallback() {
                @Override
                public void onSuccess(final String time) {
                    TreeMap<String, String> params = RequestParams2.create();
                    // Each name loses its last character, so "abc" is sent as "ab". An empty
                    // string would give an end index of -1 and make substring throw.
                    params.put("province",province.substring(0,province.length()-1));
                    params.put("city",city.substring(0,city.length()-1));
                    params.put("area",area.substring(0,area.length()-1));
                    HttpClient.request(JsonUtil.buildParams("http://api.example/Weike/Api/getSchool", time, params), new ResponseCallback() {

                        @Override
                        public void onSuccess(String response) {
                            LogUtil.log("Res", "获取到的学校信息" + response);
                            SchoolBean schoolBean = JsonUtil.fromJson(response, SchoolBean.class);
                            // Only code 1 counts as success. Any other code, or a body that
                            // doesn't parse, leaves the list unchanged with no message.
                            if (schoolBean != null && schoolBean.code == 1) {
                                    // The returned Result replaces whatever the adapter held, and
                                    // notifyDataSetChanged makes the list redraw it.
                                    schoolAdapter.setData(schoolBean.Result);
                                    schoolAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e, boolean isOnCallback) {
                            LogUtil.log("Res", "获取到的学校信息错误");
                            ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                        }

                        @Override
                        public void onFinished() {
                            // onFinished hides loading after either onSuccess or onError, so
                            // neither of those calls hideLoading itself.
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // A time failure never reaches onFinished, so loading must be dismissed here.
                    hideLoading();
                    ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                }
            });
    }

}
