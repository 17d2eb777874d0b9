/*
 * Shows every answer to one question in a paged list, with a header that describes the question
 * and its asker, plus a reply dialog and a follow icon. initView reads the question ID and the
 * asker's user ID from the intent, wires the list and the buttons, and starts both the first page
 * load and the follow-state check. Every network method first gets a server timestamp from
 * fetchServerTime, then sends its parameters with that timestamp through HttpClient. loadAnswers
 * keeps loadedCount, totalCount and pageIndex in step for paging, and it fills questionAccount,
 * which submitReply and addFollow then send. Those two calls therefore carry a null account until
 * a first-page load has filled the header.
 */
package com.velrevex.wkt.ui.activity.video;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.VideoAllAnswerAdapter;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.AnswerAllBean;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.velrevex.wkt.view.CommentInputDialog;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

/**
 * 视频问题的全部回答
 */
public class VideoAllAnswerActivity extends BaseActivity implements View.OnClickListener
{
    private VideoAllAnswerAdapter answerAdapter;
    private LinearLayout followAndCommentLayout;
    private LRecyclerViewAdapter wrapperAdapter;
    private CommentInputDialog commentDialog;
    private TextView commentButton;
    private CircleImageView avatar;
    private TextView createTime;
    private TextView questionContent;
    private TextView userName;
    private TextView followText;
    private ImageView commentIcon;
    private ImageView focusIcon;
    private TextView answerCount;
    private LRecyclerView recyclerView;
    /**
     * Question ID from the "problem_id" intent extra; it is sent with every request and is also
     * given to the adapter.
     */
    private String problemId;
    /**
     * Asker's user ID from the "quid" intent extra; it is sent as "quid" when replying and when
     * following.
     */
    private String questionUid;
    /**
     * Asker's account, set only when a page-1 response arrives with code 1 or 0; it stays null
     * until then.
     */
    private String questionAccount;
    /**
     * Size of the adapter's data after the latest response; load-more compares it with totalCount
     * to decide whether another page exists.
     */
    private int loadedCount;
    /**
     * Server-reported answer total from the last successful page-1 load; a failed page-1 load
     * resets it to 0.
     */
    private int totalCount;
    /**
     * Next page that load-more asks for. It starts at 2 because refresh always fetches page 1,
     * goes back to 2 on each refresh, and rises after each appended page. For example, refresh
     * gets page 1, load-more asks for page 2, and pageIndex becomes 3.
     */
    private int pageIndex=2;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_all_answer);
        TextView titleName = findViewById(R.id.tv_title_name);
        View back = findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleName.setText("全部评论");
        avatar=findViewById(R.id.iv_questions_hp);
        recyclerView= findViewById(R.id.lrv_video_all_answer);
        userName=findViewById(R.id.tv_questions_name);
        commentButton=findViewById(R.id.tv_comments);
        answerCount=findViewById(R.id.tv_answer_number);
        commentIcon=findViewById(R.id.iv_comments);
        createTime=findViewById(R.id.iv_questions_time);
        questionContent=findViewById(R.id.iv_questions_content);
        followText=findViewById(R.id.tv_gz);
        followAndCommentLayout=findViewById(R.id.ll_followAndComment);
        focusIcon=findViewById(R.id.iv_questions_focus);


        commentButton.setOnClickListener(this);
        commentIcon.setOnClickListener(this);

        // getStringExtra returns null when the extra is missing, so both IDs can be null and are
        // then sent that way.
        problemId = getIntent().getStringExtra("problem_id");
        questionUid = getIntent().getStringExtra("quid");


        answerAdapter=new VideoAllAnswerAdapter(this,getUid(),problemId);
        // The recycler view gets the wrapper, but data is set and changed through answerAdapter,
        // the wrapped adapter.
        wrapperAdapter=new LRecyclerViewAdapter(answerAdapter);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1 with 10 items per page and loadType 1, so the
                // list is replaced rather than appended to.
                loadAnswers(1,problemId,10,1);
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Another page is requested only while some answers are still unloaded. With 20 of
                // 25 loaded, the footer shows loading and pageIndex is fetched; with 25 of 25,
                // only the end footer is shown.
                if (loadedCount<totalCount){
                    FooterHelper.updateFooter(VideoAllAnswerActivity.this,recyclerView,10,LoadingFooter.FooterState.Loading,null);
                    loadAnswers(2,problemId,10,pageIndex);
                }else {
                    FooterHelper.updateFooter(VideoAllAnswerActivity.this,recyclerView,10,LoadingFooter.FooterState.TheEnd,null);
                }
            }
        });
        // No line in this method calls loadAnswers directly, so the first page is fetched through
        // the refresh listener registered above.
        recyclerView.setRefreshing(true);
        // The follow state is checked whether or not a user is logged in; a failure leaves the
        // icon as it is.
        refreshFollowState();
        //问题回复框
        commentDialog=new CommentInputDialog(this);
        commentDialog.setListener(new CommentInputDialog.OnSendListener() {
            @Override
            public void onSend(String msg) {
                // A message of only spaces counts as empty, so it is not sent and the dialog stays
                // open.
                if (!msg.trim().equals("")) {
                    submitReply(questionUid,problemId,msg);
                }else {
                    ToastUtil.show(getApplicationContext(),"请输入内容");
                }
            }
        });
        focusIcon.setOnClickListener(this);
        //如果没有登录就说明没有关注和评论按钮
        if (BaseApplication.user!=null){
            followAndCommentLayout.setVisibility(View.VISIBLE);
        }else {
            followAndCommentLayout.setVisibility(View.GONE);
        }



    }

    /**
     * 返回问题回答列表
     * @param loadType  加载方式    1加载  2加载更多
     * @param qid  问题ID
     */
    public void loadAnswers(final int loadType, final String qid, final int num, final int page){
        // Logs the question ID, the endpoint, and num and page run together with no separator.
        LogUtil.log("res","问题ID"+qid+"http://api.portal.example/Weike/Api/getAnswerAll //"+num+page);
        // If no timestamp can be obtained, no request is sent and only the refresh indicator is
        // stopped.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String timestamp) {
                TreeMap params = RequestParams2.create();
                params.put("qid", qid);
                params.put("num",""+num);
                params.put("page",""+page);
                LogUtil.log("res","提交的参数："+qid);
                HttpClient.request(JsonUtil.buildParams("http://api.portal.example/Weike/Api/getAnswerAll",timestamp, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res","获取问题的所有回答"+response);
                        // A response that cannot be parsed gives a null bean. It clears the list
                        // only on a page-1 load; a failed load-more leaves the list unchanged.
                        AnswerAllBean bean= JsonUtil.fromJson(response,AnswerAllBean.class);
                        if (bean!=null&&bean.code==1){
                            // A page-1 load replaces the data, resets the paging counters, and
                            // rebuilds the header from the first entry of Result.
                            if (loadType==1){
                                answerAdapter.setData(bean.Result);
                                loadedCount=answerAdapter.getData().size();
                                totalCount = bean.Count;
                                pageIndex=2;
                                answerCount.setText("评论  "+bean.Count);
                                // The first entry decides where the header comes from. If it has a
                                // TiwenUser, the content, time and asker come from its Question
                                // and TiwenUser. Otherwise they come from the entry's own content,
                                // create_time and User.
                                if (bean.Result.get(0).TiwenUser!=null){
                                    questionContent.setText(bean.Result.get(0).Question.content);
                                    // The avatar URL is the resource host plus the first logourl.
                                    // When the logo list is empty, the digit 0 is added instead,
                                    // and the placeholder image covers a failed load.
                                    Picasso.with(VideoAllAnswerActivity.this)
                                            .load("http://res.portal.example/"+
                                                    (bean.Result.get(0).TiwenUser.userlogolist.size() >= 1 ?
                                                            bean.Result.get(0).TiwenUser.userlogolist.get(0).logourl : 0))
                                            .placeholder(R.mipmap.teacher_male)
                                            .into(avatar);
                                    createTime.setText(bean.Result.get(0).Question.create_time);
                                    userName.setText(bean.Result.get(0).TiwenUser.name);
                                    // This is the account that submitReply and addFollow send as
                                    // question_account.
                                    questionAccount=bean.Result.get(0).TiwenUser.account;
                                }else {
                                    questionContent.setText(bean.Result.get(0).content);
                                    Picasso.with(VideoAllAnswerActivity.this)
                                            .load("http://res.portal.example/"+
                                            (bean.Result.get(0).User.userlogolist.size() >= 1 ?
                                                    bean.Result.get(0).User.userlogolist.get(0).logourl : 0))
                                    .placeholder(R.mipmap.teacher_male)
                                    .into(avatar);
                                    createTime.setText(bean.Result.get(0).create_time);
                                    userName.setText(bean.Result.get(0).User.name);
                                    questionAccount=bean.Result.get(0).User.account;
                                }

                            }else {
                                // Appends the page and then counts the adapter again. If this page
                                // brought 10 items onto 10, loadedCount becomes 20 and the next
                                // load-more asks for pageIndex plus one.
                                answerAdapter.addData(bean.Result);
                                loadedCount=answerAdapter.getData().size();
                                pageIndex++;
                                answerAdapter.notifyDataSetChanged();

                            }

                        }else if (bean!=null&&bean.code==0){
                            answerAdapter.setData(null);
                            questionContent.setText(bean.Result.get(0).content);
                            Picasso.with(VideoAllAnswerActivity.this)
                                    .load("http://res.portal.example/"+
                                            (bean.Result.get(0).User.userlogolist.size() >= 1 ?
                                                    bean.Result.get(0).User.userlogolist.get(0).logourl : 0))
                                    .placeholder(R.mipmap.teacher_male)
                                    .into(avatar);
                            createTime.setText(bean.Result.get(0).create_time);
                            userName.setText(bean.Result.get(0).User.name);
                            questionAccount=bean.Result.get(0).User.account;
                        }else if (loadType==1){
                            answerAdapter.setData(null);
                            loadedCount=0;
                            totalCount=0;
                        }
                    }

                    @Override
                    public void onError(Throwable tr, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        // Ends the pull-to-refresh animation whatever the outcome. The end footer
                        // appears only when everything is loaded and there is at least one answer,
                        // for example 7 of 7; an empty list gets no end footer.
                        recyclerView.refreshComplete();
                        if (totalCount==loadedCount&&loadedCount>=1){
                            FooterHelper.updateFooter(VideoAllAnswerActivity.this,recyclerView,totalCount, LoadingFooter.FooterState.TheEnd,null);
                        }

                    }
                });
            }

            @Override
            public void onFailure() {
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * 提交问题回复
     * @param quid 该问题提出人的用户ID
     * @param qid 问题ID
     * @param content 回复的内容
     */
    public void submitReply(final String quid, final String qid, final String content){
        // The loading indicator is hidden again in onFinished, or in onFailure when no timestamp
        // arrives.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String timestamp) {
                TreeMap params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("quid", quid);
                params.put("qid", qid);
                params.put("content", content);
                // The replier's account comes from getAccount, while the asker's account comes
                // from the latest page-1 load.
                params.put("account",getAccount());//问题回复者的主账号ID
                params.put("question_account",questionAccount);//问题发布者的主账号ID
                LogUtil.log("res","提交的参数"+getUid()+"//"+quid+"//"+content+"//"+getAccount()+"//"+quid);
                HttpClient.request(JsonUtil.buildParams("http://api.portal.example/Weike/Api/submitReplyQuestion",timestamp, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("res","问题回复"+response);
                        BaseBean bean= JsonUtil.fromJson(response,BaseBean.class);
                        // After a successful reply, page 1 is fetched again so the new answer is
                        // shown, and the list scrolls to the top.
                        if (bean!=null&&bean.code==1){
                            ToastUtil.show(getApplicationContext(),bean.message);
                            loadAnswers(1,problemId,10,1);
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }

                    @Override
                    public void onError(Throwable tr, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        // The dialog closes after any sent request, success or not. If the
                        // timestamp step fails, the dialog stays open with its text.
                        commentDialog.dismiss();
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                hideLoading();
            }
        });
    }

    /**
     * 获取关注问题的具体状态
     */
    public void refreshFollowState(){
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String timestamp) {
                TreeMap params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("qid",problemId);
                HttpClient.request(JsonUtil.buildParams("http://api.portal.example/Weike/Api/isAttention",timestamp, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean=JsonUtil.fromJson(response,BaseBean.class);
                        // Code 1 shows the followed icon and any other parsed code shows the
                        // not-followed icon. Parse failures and network errors leave the icon
                        // unchanged.
                        if (bean!=null&&bean.code==1){
                            focusIcon.setBackgroundResource(R.mipmap.focus_yes);
                        }else if (bean!=null){
                            focusIcon.setBackgroundResource(R.mipmap.focus_no);
                        }
                    }

                    @Override
                    public void onError(Throwable tr, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * 添加关注
     */
    public void addFollow(){
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String timestamp) {
                // Sends the same identifiers as a reply: both users' IDs and accounts together
                // with the question ID.
                TreeMap params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("quid", questionUid);
                params.put("qid",problemId);
                params.put("account",getAccount());//关注问题者的主账号ID
                params.put("question_account",questionAccount);//问题提出者的主账号ID
                LogUtil.log("res","添加关注提交的参数"+getUid()+"//"+questionUid+"//"+problemId+"//"+getAccount()+"//"+questionAccount);
                HttpClient.request(JsonUtil.buildParams("http://api.portal.example/Weike/Api/addAttention",timestamp, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res","添加关注"+response);
                        BaseBean bean=JsonUtil.fromJson(response,BaseBean.class);
                        // Code 1 shows the followed icon and code 2 the not-followed icon; other
                        // codes leave the icon as it is, though their message is still shown.
                        if (bean!=null&&bean.code==1){
                            focusIcon.setBackgroundResource(R.mipmap.focus_yes);
                        }else if (bean!=null&&bean.code==2){
                            focusIcon.setBackgroundResource(R.mipmap.focus_no);
                        }
                        if (bean!=null){
                            ToastUtil.show(getApplicationContext(),bean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable tr, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The comment text and the comment icon both open the same reply dialog, and the focus
        // icon sends a follow request on every tap.
        switch (v.getId()){
            case R.id.iv_questions_focus:
                addFollow();
                break;
            case R.id.tv_comments:
                commentDialog.showInput();
                break;
            case R.id.iv_comments:
                commentDialog.showInput();
                break;
        }
    }
}
