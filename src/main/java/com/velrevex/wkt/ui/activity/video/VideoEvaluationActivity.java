/*
 * Lets the user rate a course with stars, write a review and send both to the server. initView
 * wires three things: the title-bar send button, a text input capped at 300 characters, and a star
 * widget whose item taps copy its current count into starCount. Send calls submitEvaluation only
 * when there is text and a non-zero rating. submitEvaluation first fetches the server time and
 * then sends the request built from it. On success code 1 it returns result 200 to the caller and
 * closes.
 */
package com.velrevex.wkt.ui.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.AnFQNumEditText;
import com.velrevex.wkt.view.StarView;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

public class VideoEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private StarView starView;
    private AnFQNumEditText contentInput;
    /**
     * Zero means no star has been chosen yet, so the send check blocks submission until the star
     * widget has been tapped at least once.
     */
    private int starCount = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_evaluation);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        View backView = findViewById(R.id.iv_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title_name.setText("写评价");
        TextView tv_title_bar_send = findViewById(R.id.tv_title_operation);
        tv_title_bar_send.setVisibility(View.VISIBLE);
        tv_title_bar_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentInput.hasInput() && starCount != 0) {
                    // The course id is read from the launching intent at click time under the key
                    // "course_id", not cached when the screen opens.
                    String course_id = getIntent().getStringExtra("course_id");
                    submitEvaluation(course_id, getUid(), starCount, contentInput.getInputContent());
                } else {
                    ToastUtil.show(getApplicationContext(), "请输入要提交的内容和评分");
                }
            }
        });
        contentInput = findViewById(R.id.et_video_evaluation_content);
        // 274 dp is converted to pixels for the minimum height, and setLength caps the review at
        // 300 characters.
        contentInput.setEtHint("请写出您的评价内容").setEtMinHeight(JsonUtil.dp2px(this, 274.0F)).setLength(300).setType("Singular").show();
        starView = findViewById(R.id.star_view);
        starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        starView.setmStarItemClickListener(new StarView.OnStarItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Takes the count from the widget rather than from position, so starCount always
                // matches what the widget shows after the tap.
                starCount = starView.getCurrentNum();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 提交评价的内容
     * @param course_id 课程的ID
     * @param user_id 用户的ID
     * @param starCount 课程的星星等级
     * @param content 课程的评论内容
     */
    public void submitEvaluation(final String course_id, final String user_id, final int starCount, final String content) {
        // Each loading indicator shown here is hidden on exactly one path: onFinished once the
        // request completes, or onFailure if the time fetch fails and no request is sent.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // A TreeMap keeps the parameters sorted by key, so buildUrl always receives them
                // as account, cid, content, star, uid, whatever the insertion order.
                TreeMap<String, String> paramMap = new TreeMap<>();
                paramMap.put("cid", course_id);
                paramMap.put("uid", user_id);
                paramMap.put("star", starCount + "");
                paramMap.put("content", content);
                paramMap.put("account", getAccount());
                // The fetched server time is passed to buildUrl together with the parameters, so a
                // new time is fetched for every submission.
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/submitCourseEvaluate", time, paramMap), new ResponseCallback() {
                    @Override
                    public void onSuccess(final String res) {
                        LogUtil.log("res", course_id + " 提交评价的星星等级和评价内容" + res);
                        BaseBean courseEvaluationBean = JsonUtil.fromJson(res, BaseBean.class);
                        // Only code 1 counts as success; setResult(200) tells the launching screen
                        // that a review was saved before this one closes.
                        if (courseEvaluationBean != null && courseEvaluationBean.code == 1) {
                            ToastUtil.show(getApplicationContext(), courseEvaluationBean.message);
                            setResult(200);
                            finish();
                        } else if (courseEvaluationBean != null) {
                            ToastUtil.show(getApplicationContext(), courseEvaluationBean.message);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // The indicator is not hidden here; onFinished handles that for both the
                        // success and error outcomes.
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
                Toast.makeText(VideoEvaluationActivity.this, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
                ToastUtil.showError(getApplicationContext());
                hideLoading();
            }
        });
    }
}
