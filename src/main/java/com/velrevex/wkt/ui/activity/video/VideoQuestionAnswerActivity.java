/*
 * Lets the user type a question about a course and submit it. The send button only requires
 * non-empty text; there is no rating, unlike the evaluation screen. It reads course_id from the
 * intent and calls submitQuestion. submitQuestion fetches the server time first, then sends the
 * question, account and ids. On code 1 it returns result 2000 to the caller and closes.
 */
package com.velrevex.wkt.ui.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.AnFQNumEditText;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

public class VideoQuestionAnswerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initView after the send listener is attached; the listener only reads it on
     * click, after initView has finished.
     */
    private AnFQNumEditText contentInput;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_question_answer);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        View backView = findViewById(R.id.iv_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoQuestionAnswerActivity.this.finish();
            }
        });
        tv_title_name.setText("问答");
        TextView tv_title_bar_send = findViewById(R.id.tv_title_operation);
        tv_title_bar_send.setVisibility(View.VISIBLE);
        tv_title_bar_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty text is the only requirement here.
                if (contentInput.hasInput()) {
                    String course_id = getIntent().getStringExtra("course_id");
                    submitQuestion(course_id,getUid(), contentInput.getInputContent());
                } else {
                    ToastUtil.show(getApplicationContext(), "请输入要提问的内容");
                }
            }
        });
        contentInput = findViewById(R.id.et_video_question_answer_content);
        // Same input setup as the evaluation screen: 274 dp minimum height and a 300-character
        // limit.
        contentInput.setEtHint("请输入您的问题").setEtMinHeight(JsonUtil.dp2px(this, 274.0F)).setLength(300).setType("Singular").show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * 提交课程对应的问题
     */
    public void submitQuestion(final String course_id, final String user_id, final String content) {
        // Loading is hidden either in onFinished after the request or in onFailure when the time
        // fetch fails, never both.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // Sorted keys give buildUrl a fixed order: account, cid, content, uid.
                TreeMap<String, String> paramMap = new TreeMap<>();
                paramMap.put("cid", course_id);
                paramMap.put("uid", user_id);
                paramMap.put("content", content);
                paramMap.put("account", getAccount());
                LogUtil.log("Res","提交的参数account" + getAccount() + "课程ID" + course_id);
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/submitQuestion", time, paramMap), new ResponseCallback() {
                    @Override
                    public void onSuccess(String res) {
                        LogUtil.log("Res", "提交问题" + res);
                        BaseBean baseBean = JsonUtil.fromJson(res, BaseBean.class);
                        if (baseBean != null && baseBean.code == 1) {
                            ToastUtil.show(getApplicationContext(),baseBean.message);
                            // The result code 2000 is different from the evaluation screen's 200,
                            // so a caller that opens both can tell which one succeeded.
                            setResult(2000);
                            finish();
                        }else if (baseBean != null) {
                            ToastUtil.show(getApplicationContext(),baseBean.message);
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
                // No request is made on this path, so the indicator is hidden here directly.
                ToastUtil.showError(getApplicationContext());
                hideLoading();
            }
        });
    }
}
