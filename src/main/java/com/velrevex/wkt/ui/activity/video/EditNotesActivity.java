/*
 * Edits one note and sends the new text to the server. The note id, current text, list position
 * and requestType arrive as intent extras, and the text is pre-filled into the editor. The title
 * bar's operation view acts as the save button: it rejects blank input and otherwise calls
 * saveNote. saveNote fetches a time, posts nid and content to the editNote endpoint, and on code 1
 * returns the new text and the same position to the caller. requestType decides the result code: 1
 * gives 2000 and 2 gives 300.
 */
package com.velrevex.wkt.ui.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.MainActivity;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

public class EditNotesActivity extends BaseActivity{

    private String noteId;
    private String originalContent;
    private EditText contentEdit;
    private int requestType;
    private int position;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_notes);
        TextView tvTitle = findViewById(R.id.tv_title_name);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("编辑笔记");
        noteId = getIntent().getStringExtra("nid");
        originalContent = getIntent().getStringExtra("notesContent");
        // The position is not used here. It is passed back unchanged so the caller knows which row
        // to update.
        position = getIntent().getIntExtra("position",0);
        // With the default 0, or any value other than 1 or 2, a successful save shows the server
        // message but sets no result and keeps the screen open.
        requestType = getIntent().getIntExtra("requestType",0);
        TextView tvOperation = findViewById(R.id.tv_title_operation);
        // The operation view in the title bar is made visible so it can serve as the save button.
        tvOperation.setVisibility(View.VISIBLE);
        contentEdit = findViewById(R.id.et_notes_content);
        contentEdit.setText(originalContent);
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected before any request is made. For example, "   " trims to
                // "" and only shows the prompt.
                if(TextUtils.isEmpty(contentEdit.getText()) || contentEdit.getText().toString().trim().equals("")){
                    ToastUtil.show(getApplicationContext(),"请输入内容");
                }else{
                    // The untrimmed text is sent, so leading and trailing spaces are kept in the
                    // saved note.
                    saveNote(contentEdit.getText().toString());
                }

            }
        });
    }

    /**
     * Sends the note id and new content with a fresh time. Loading stays up until onFinished or
     * onFailure runs.
     */
    public void saveNote(final String content){
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(final String time) {
                TreeMap<String, String> params = RequestParams2.create();
                params.put("nid", noteId);
                params.put("content", content);
                HttpClient.request(JsonUtil.buildParams("http://api.example/Weike/Api/editNote", time,params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("res","修改笔记 "+response);
                        BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                        // Code 1 means the save succeeded, and the server's message is shown as
                        // confirmation.
                        if(baseBean!=null && baseBean.code==1){
                            ToastUtil.show(getApplicationContext(),baseBean.message);
                            if(requestType==1){
                                // Result code 2000 with newNotesContent and position goes to a
                                // caller that used requestType 1.
                                setResult(2000,new Intent(EditNotesActivity.this,MainActivity.class)
                                        .putExtra("newNotesContent",content).putExtra("position",position));
                                finish();
                            }else if(requestType==2){
                                // Result code 300 with the same two extras goes to a caller that
                                // used requestType 2.
                                setResult(300,new Intent(EditNotesActivity.this,VideoDetailsActivity.class)
                                        .putExtra("newNotesContent",content).putExtra("position",position));
                                finish();
                            }
                        }else if(baseBean!=null){
                            ToastUtil.show(getApplicationContext(),baseBean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                // No request was sent, so loading is hidden here directly.
                ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                hideLoading();
            }
        });
    }
}
