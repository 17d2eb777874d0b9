/*
 * Shows one paged list of the user's question records, asked questions, answers or followed
 * questions by dataType 1, 2 or 3, and counts a view on the server before opening a tapped
 * question. initView makes only the adapter for its dataType, wraps it and puts the list into
 * refresh; the refresh and load-more listeners both go through loadRecords, which gets the server
 * time, picks the endpoint and fills the adapter from the typed answer. loadedCount, totalCount
 * and nextPage are shared between those listeners and the response handlers. browseQuestion opens
 * VideoAllAnswerActivity only after the server answers code 1.
 */
package com.velrevex.wkt.ui.fragment.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.QuestionAnswerRecordAnswerAdapter;
import com.velrevex.wkt.adapter.QuestionAnswerRecordAttentonAdapter;
import com.velrevex.wkt.adapter.QuestionAnswerRecordQuestionsAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.QuestionAnswerRecordAnswerBean;
import com.velrevex.wkt.bean.QuestionAnswerRecordAttentonBean;
import com.velrevex.wkt.bean.QuestionAnswerRecordQuestionsBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.VideoAllAnswerActivity;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

public class QuestionRecordFragment extends BaseFragment{


    /**
     * Only the adapter matching dataType is made in initView; the other two stay null, which is
     * why each use below sits behind a dataType test.
     */
    public QuestionAnswerRecordQuestionsAdapter questionAdapter;
    public QuestionAnswerRecordAnswerAdapter answerAdapter;
    public QuestionAnswerRecordAttentonAdapter attentionAdapter;
    /**
     * 1 is asked questions, 2 answers and 3 followed questions; read from the arguments in
     * initView.
     */
    private int dataType;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private int loadedCount;//已加载的条目总数
    private int totalCount;//条目总数
    /**
     * Page the next load-more asks for; it goes back to 2 after each refresh and rises by one for
     * each page received.
     */
    private int nextPage = 2;

    /**
     * The type travels in the arguments bundle, so initView reads it again when the fragment is
     * re-created.
     */
    public static QuestionRecordFragment newInstance(int dataType){
        Bundle bundle = new Bundle();
        QuestionRecordFragment fragment = new QuestionRecordFragment();
        bundle.putInt("data_type",dataType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataType = getArguments().getInt("data_type");
        rootView = inflater.inflate(R.layout.viewpage_qa,container,false);
        recyclerView = rootView.findViewById(R.id.lrv_qa);
        if(dataType==1){
            questionAdapter = new QuestionAnswerRecordQuestionsAdapter(getActivity());
            wrapperAdapter = new LRecyclerViewAdapter(questionAdapter);
        }else if(dataType==2){
            answerAdapter = new QuestionAnswerRecordAnswerAdapter(getActivity());
            wrapperAdapter = new LRecyclerViewAdapter(answerAdapter);
        }else if(dataType==3){
            attentionAdapter= new QuestionAnswerRecordAttentonAdapter(getActivity());
            wrapperAdapter = new LRecyclerViewAdapter(attentionAdapter);
        }
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh is mode 1 and always asks for page 1 with 10 rows.
                loadRecords(dataType,1,10,1);
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both counters change only on an answer (a failed refresh zeroes them). With Count
                // 25 and 10 loaded, two more pages can load.
                if (loadedCount < totalCount) {// 如果当前已加载数量小于数据总数，则可以继续加载数据
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.Loading, null);
                   // The current page is sent; the counter advances only when that page arrives,
                   // so a failed page is asked for again.
                   loadRecords(dataType,2,10,nextPage);
                } else {// 如果当前已加载数量等于数据总数，则更新认为数据全部加载完毕
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        // Puts the list into its refreshing state as soon as the view is made.
        recyclerView.setRefreshing(true);
        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each branch checks the nested objects browseQuestion will read for that row:
                // answers need Question, followed items need Question and User, since the detail
                // screen gets the User's icon and name.
                if(dataType==1&&questionAdapter.getData()!=null&&questionAdapter.getData().size()>=1){
                    browseQuestion(dataType,questionAdapter.getData().get(position).id,position);
                }else if(dataType==2&&answerAdapter.getData()!=null&&answerAdapter.getData().size()>=1&&answerAdapter.getData().get(position).Question!=null){
                    browseQuestion(dataType,answerAdapter.getData().get(position).Question.id,position);
                }else if(dataType==3&&attentionAdapter.getData()!=null&&attentionAdapter.getData().get(position).Question!=null&&attentionAdapter.getData().get(position).User!=null){
                    browseQuestion(dataType,attentionAdapter.getData().get(position).Question.id,position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Nothing is done on first visibility; loading starts from initView instead.
     */
    @Override
    protected void onFirstVisible() {

    }

    /**
     * Visibility changes leave the list as it is.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    /**
     * mode 1 replaces the list and mode 2 appends; pageSize and page go out as num and page, and
     * dataType picks both the endpoint and how the answer is parsed.
     */
    public void loadRecords(final int dataType, final int mode,final int pageSize, final int page){
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                RequestParams2 params = RequestParams2.create();
                LogUtil.log("Res","Uid"+getUid());
                params. put ( "uid",getUid ());
                params. put ( "num",pageSize+"");
                params. put ( "page",page+"");
                String url;
                // Any dataType other than 1 or 2 falls to the followed-questions endpoint.
                if(dataType==1){//我的提问
                    url = "http://server.example/Weike/Api/getStudentQuery";
                }else if(dataType==2){//我的回答
                    url = "http://server.example/Weike/Api/getStudentAnswer";
                }else{//我关注的
                    url = "http://server.example/Weike/Api/getStudentAttention";
                }

                // The server time from fetchServerTime goes into the URL with the params.
                HttpClient.request(JsonUtil.buildUrl( url ,time,params),new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if(dataType==1){//我的提问
                            LogUtil.log("Res","我的提问"+response);
                            QuestionAnswerRecordQuestionsBean questionAnswerRecordQuestionsBean = JsonUtil.fromJson(response,QuestionAnswerRecordQuestionsBean.class);
                            // A null parse or a code other than 1 to a refresh clears the list and
                            // its counters; one to a next page keeps the rows already shown.
                            if(questionAnswerRecordQuestionsBean!=null&&questionAnswerRecordQuestionsBean.code==1){
                                if(mode==1){//刷新
                                    // Asked questions arrive in the issue field; the other two
                                    // answer types carry their rows in Result.
                                    questionAdapter.setData(questionAnswerRecordQuestionsBean.issue);
                                    // Count is the server's total and loadedCount the rows held;
                                    // with Count 4 and 4 rows back they match at once and
                                    // onFinished shows the end footer.
                                    totalCount = questionAnswerRecordQuestionsBean.Count;
                                    loadedCount = questionAdapter.getData().size();
                                    nextPage = 2;
                                    recyclerView.setBackgroundResource(R.color.bg_white);
                                }else{//加载下一页
                                    // loadedCount is recounted after the append, so pages of 10
                                    // and 3 against Count 13 end at 13 and load-more then shows
                                    // the end footer.
                                    questionAdapter.addData(questionAnswerRecordQuestionsBean.issue);
                                    loadedCount = questionAdapter.getData().size();
                                    questionAdapter.notifyDataSetChanged();
                                    nextPage++;
                                }
                            }else if(mode==1){
                                questionAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                        }else if(dataType==2){//我的回答
                            LogUtil.log("Res","我的回答"+response);
                            QuestionAnswerRecordAnswerBean questionAnswerRecordAnswerBean = JsonUtil.fromJson(response,QuestionAnswerRecordAnswerBean.class);
                            if(questionAnswerRecordAnswerBean!=null&&questionAnswerRecordAnswerBean.code==1){
                                if(mode==1){//刷新
                                    // Same refresh rule for answers: total from Count, loaded from
                                    // the rows held, next page back to 2.
                                    answerAdapter.setData(questionAnswerRecordAnswerBean.Result);
                                    totalCount = questionAnswerRecordAnswerBean.Count;
                                    loadedCount = answerAdapter.getData().size();
                                    nextPage = 2;
                                    recyclerView.setBackgroundResource(R.color.bg_white);
                                }else{//加载下一页
                                    // Appends a further page of answers and recounts, as for
                                    // questions.
                                    answerAdapter.addData(questionAnswerRecordAnswerBean.Result);
                                    loadedCount = answerAdapter.getData().size();
                                    answerAdapter.notifyDataSetChanged();
                                    nextPage++;
                                }
                            }else if(mode==1){
                                answerAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                        }else if(dataType==3){//我关注的
                            QuestionAnswerRecordAttentonBean questionAnswerRecordAttentonBean = JsonUtil.fromJson(response,QuestionAnswerRecordAttentonBean.class);
                            if(questionAnswerRecordAttentonBean!=null&&questionAnswerRecordAttentonBean.code==1){
                                if(mode==1){//刷新
                                    // Same refresh rule for followed questions.
                                    attentionAdapter.setData(questionAnswerRecordAttentonBean.Result);
                                    totalCount = questionAnswerRecordAttentonBean.Count;
                                    loadedCount = attentionAdapter.getData().size();
                                    nextPage = 2;
                                    recyclerView.setBackgroundResource(R.color.bg_white);
                                }else{//加载下一页
                                    // Appends a further page of followed questions and recounts
                                    // loadedCount.
                                    attentionAdapter.addData(questionAnswerRecordAttentonBean.Result);
                                    loadedCount = attentionAdapter.getData().size();
                                    nextPage++;
                                }
                            }else if(mode==1){
                                attentionAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // Only a toast; the list and both counters keep their last values.
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {


                        // Ends the refresh, then shows the end footer only when every counted row
                        // is loaded and at least one exists; an empty list with Count 0 gets no
                        // footer.
                        recyclerView.refreshComplete();
                        if(totalCount==loadedCount&&loadedCount>=1){
                            FooterHelper.updateFooter(getActivity(), recyclerView, totalCount, LoadingFooter.FooterState.TheEnd, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // The time lookup failed, so no list request went out; the refresh is ended and a
                // timeout message is shown.
                recyclerView.refreshComplete();

                Toast.makeText(getActivity(),"请求超时，请稍后再试",Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Loading shows first and is hidden in onFinished, or in onFailure when the server time could
     * not be got. The question id goes out as qid; only a code 1 answer opens the detail, and the
     * row is looked up again by position when that answer arrives.
     */
    public void browseQuestion(final int dataType, final String questionId, final int position){
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/addQuestionBrowse",time,"qid",questionId), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                       LogUtil.log("res","添加问题浏览次数"+response);
                        BaseBean baseBean = JsonUtil.fromJson(response,BaseBean.class);
                        // Asked questions open with requestType 4, this row's question id and its
                        // user_id as quid.
                        if(baseBean!=null&&baseBean.code==1&&dataType==1){
                            startActivity(new Intent(getActivity(),VideoAllAnswerActivity.class)
                                    .putExtra("requestType",4)
                                    .putExtra("problem_id",questionAdapter.getData().get(position).id)
                                    .putExtra("quid",questionAdapter.getData().get(position).user_id));

                            // The view count goes up locally so the row shows it without a reload.
                            questionAdapter.getData().get(position).count++;
                            questionAdapter.notifyDataSetChanged();
                        }else if(baseBean!=null&&baseBean.code==1&&dataType==2){//我的回答
                            // Answers open with requestType 5; the question id comes from the
                            // nested Question and quid from question_user_id.
                            startActivity(new Intent(getActivity(),VideoAllAnswerActivity.class)
                                    .putExtra("requestType",5)
                                    .putExtra("problem_id",answerAdapter.getData().get(position).Question.id)
                                    .putExtra("quid",answerAdapter.getData().get(position).question_user_id));

                            // Same local count increase for the answer row.
                            answerAdapter.getData().get(position).count++;
                            answerAdapter.notifyDataSetChanged();
                        }else if(baseBean!=null&&baseBean.code==1&&dataType==3){//我关注的
                            // Followed questions pass no requestType; they send the question text,
                            // create_time and the User's icon and name with the id, and the local
                            // count is left as it is.
                            startActivity(new Intent(getActivity(),VideoAllAnswerActivity.class)
                                    .putExtra("problem_id",attentionAdapter.getData().get(position).Question.id)
                                    .putExtra("icon",attentionAdapter.getData().get(position).User.icon)
                                    .putExtra("content",attentionAdapter.getData().get(position).Question.content)
                                    .putExtra("create_time",attentionAdapter.getData().get(position).create_time)
                                    .putExtra("name",attentionAdapter.getData().get(position).User.name)
                                    .putExtra("quid",attentionAdapter.getData().get(position).question_user_id)
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // A failed view request only shows an error; the detail screen is not
                        // opened.
                        ToastUtil.showError(getActivity());
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                // The time lookup failed: loading is hidden here, since no request runs to reach
                // onFinished.
                hideLoading();
                ToastUtil.showError(getActivity());
            }
        });
    }


}
