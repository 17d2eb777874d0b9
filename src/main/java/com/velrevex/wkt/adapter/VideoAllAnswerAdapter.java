/*
 * Shows every answer to one question, with author, avatar, text, time, like count and an adopt
 * control, and sends like and adopt actions to the server. Both actions take the same two steps:
 * fetch the server time, then build a request with it through JsonUtil.buildParams and submit it.
 * On success they update the item at the captured position, and for likes the base class's
 * selectionStates, then redraw the whole list. A single LoadingDialog per adapter is shown and
 * hidden around these requests.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevex.wkt.BaseApplication;
import com.squareup.picasso.Picasso;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.AnswerAllBean;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.velrevex.wkt.view.LoadingDialog;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.util.TreeMap;

import org.xutils.http.RequestParams;

public class VideoAllAnswerAdapter extends BaseListAdapter<AnswerAllBean.Answer> {

    private LayoutInflater inflater;
    /**
     * The viewer's user id, sent as uid in adopt requests.
     */
    private String userId;
    /**
     * The question whose answers are listed, sent as qid in adopt requests.
     */
    private String questionId;
    /**
     * Built once in the constructor from the same context and shared by praise and adopt.
     */
    private LoadingDialog loadingDialog;

    public VideoAllAnswerAdapter(Context context, String userId, String questionId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.userId = userId;
        this.questionId = questionId;
        loadingDialog = new LoadingDialog(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new AnswerViewHolder(inflater.inflate(R.layout.item_video_all_answer, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AnswerViewHolder) {
            final AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
            // position and answer are final so the click handlers below can capture them. position
            // is the index at bind time.
            final AnswerAllBean.Answer answer = items.get(position);

            // A missing author shows a fixed notice in place of the name.
            if (answer.User == null)
                viewHolder.userName.setText("该用户还没设置名字");
            else
                viewHolder.userName.setText(answer.User.name);
            // The first entry of the author's logo list is appended to the files host, and the
            // placeholder image shows while Picasso loads it.
            if (answer.User != null)
                Picasso.with(context)
                        .load("http://files.example/" + (answer.User.userlogolist.size() >= 1 ? answer.User.userlogolist.get(0).logourl : 0))
                        .placeholder(R.mipmap.teacher_male)
                        .into(viewHolder.avatar);

            viewHolder.content.setText(answer.content);
            viewHolder.praiseCount.setText(answer.zan + "");
            viewHolder.time.setText(answer.create_time);
            // The liked state comes from the base class's selectionStates at this position, not
            // from the answer; praise updates it on success.
            viewHolder.praiseCheck.setChecked(selectionStates.get(position));
            // the asker sees the adopt button on every answer, others only on the adopted one
            if (answer.TiwenUser != null && ((BaseApplication) context.getApplicationContext()).getAccount().equals(answer.TiwenUser.account)
                    && ((BaseApplication) context.getApplicationContext()).getUid().equals(answer.question_user_id))
                viewHolder.adoptCheck.setVisibility(View.VISIBLE);
            else if (answer.caina == 1)
                viewHolder.adoptCheck.setVisibility(View.VISIBLE);
            else
                viewHolder.adoptCheck.setVisibility(View.GONE);

            // The checked state and label follow caina alone: 1 means adopted, and any other value
            // shows the unadopted label.
            if (answer.caina == 1) {
                viewHolder.adoptCheck.setChecked(true);
                viewHolder.adoptCheck.setText("已采纳");
            } else {
                viewHolder.adoptCheck.setText("采纳");
                viewHolder.adoptCheck.setChecked(false);
            }

            // Guests, for whom BaseApplication.user is null, get a login notice. A checked box
            // means the answer is already adopted, so it gets a notice and no request is sent.
            viewHolder.adoptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BaseApplication.user != null) {
                        if (viewHolder.adoptCheck.isChecked())
                            ToastUtil.show(context, "已经采纳啦");
                        else {
                            // An answer without its author record sends the author's user_id and no account.
                            adopt(answer.User == null ? answer.user_id : answer.User.personid, answer.id, true, answer.User == null ? "" : answer.User.account, position);
                        }
                    } else
                        ToastUtil.show(context, "您目前为游客状态，登录后方可操作");
                }
            });

            // The box state decides the direction: checked sends type 0 and removes the like,
            // unchecked sends type 1 and adds it. For example, a checked answer with zan 5 becomes
            // zan 4 and unchecked once the server replies with code 1.
            viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BaseApplication.user != null) {
                        if (viewHolder.praiseCheck.isChecked())
                            praise(answer.id,0,false, position);
                        else
                            praise(answer.id,1,true, position);
                    } else
                        ToastUtil.show(context, "您目前为游客状态，登录后方可操作");
                }
            });
        }
    }

    /**
     * Submits a like (type 1) or its removal (type 0) for answerId. praised tells the success
     * handler which way to move zan and the liked state. position is applied to items and
     * selectionStates only when the reply arrives, so it must still index the same answer then.
     */
    public void praise(final String answerId, final int type, final boolean praised, final int position) {
        showLoading();
        // the server time is needed to build the actual request
        HttpClient.request(new RequestParams("http://api.example/Weike/api/getTime"), new ResponseCallback() {
            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // The getTime reply must parse into a BaseBean; if it does not, the action stops
                // with no message.
                BaseBean timeBean = JsonUtil.fromJson(result, BaseBean.class);
                if (timeBean == null){
                    return;
                }

                // RequestParams2.create returns a TreeMap, so the keys iterate in sorted order
                // when the map is passed to buildParams with the server time.
                TreeMap<String, String> params = RequestParams2.create();
                params.put("rid", answerId);
                params.put("type", "" + type);

                RequestParams requestParams = JsonUtil.buildParams("http://api.example/Weike/Api/submitLike", timeBean.time, params);
                HttpClient.request(requestParams, new ResponseCallback() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "点赞" + result);
                        BaseBean baseBean = JsonUtil.fromJson(result, BaseBean.class);
                        // Any reply other than code 1, or one that cannot be parsed, counts as
                        // failure: a generic error is shown and the count and state stay
                        // unchanged.
                        if (baseBean == null || baseBean.code != 1) {
                            ToastUtil.showError(context);
                            return;
                        }
                        if (praised) {
                            items.get(position).zan++;
                            selectionStates.set(position, true);
                        } else {
                            items.get(position).zan--;
                            selectionStates.set(position, false);
                        }
                        // A full redraw rebinds every row, so the changed count and box state
                        // appear.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        ToastUtil.showError(context);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed time request shows the generic error and sends nothing further.
                ToastUtil.showError(context);
            }
        });
    }

    /**
     * Same two-step pattern as praise, against getAccept. uid is the adapter's user and auid is
     * authorId, the answer's author. On success the list redraws; on failure the
     * server message is shown when there is one.
     */
    public void adopt(final String authorId, final String answerId, final boolean adopting,final String account, final int position) {
        showLoading();
        HttpClient.request(new RequestParams("http://api.example/Weike/api/getTime"), new ResponseCallback() {
            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                BaseBean timeBean = JsonUtil.fromJson(result, BaseBean.class);
                if (timeBean == null){
                    return;
                }
                TreeMap<String, String> params = RequestParams2.create();
                // uid is the viewer from the constructor and qid the listed question. aaccount is
                // the author's account, or an empty string when the row had no author record.
                params.put("uid", userId);
                params.put("qid", questionId);
                params.put("auid", authorId);
                params.put("aid", answerId);
                params.put("aaccount",account);
                LogUtil.log("res","采纳提交的参数："+userId+"//"+questionId+"//"+authorId+"//"+answerId+"//"+account);
                RequestParams requestParams = JsonUtil.buildParams("http://api.example/Weike/Api/getAccept", timeBean.time, params);
                HttpClient.request(requestParams, new ResponseCallback() {
                    @Override
                    public void onFinished() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("res","采纳"+result);
                        BaseBean baseBean = JsonUtil.fromJson(result, BaseBean.class);
                        // Code 1 means success. Any other parsed reply shows the server message if
                        // there is one, and otherwise nothing; a reply that cannot be parsed also
                        // shows nothing.
                        if (baseBean != null && baseBean.code == 1) {
                            if (adopting) {
                                // Every row is cleared first, the adopted one even if it was never
                                // bound; then this item ends up with caina 1.
                                for (AnswerAllBean.Answer other : items) other.caina = 0;
                                items.get(position).caina = 1;
                            } else
                                items.get(position).caina = 0;
                            // Redrawing rebinds every row, so each adopt box and its label follow
                            // the new caina values.
                            notifyDataSetChanged();
                        } else if (baseBean != null && baseBean.message != null) {
                            ToastUtil.show(context, baseBean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        LogUtil.log("res","采纳错误");
                        ToastUtil.showError(context);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtil.showError(context);
            }
        });
    }

    /**
     * Does nothing when the dialog is already showing, so overlapping actions keep a single
     * dialog.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * adopt calls this from both the time request and the submit request; the isShowing check
     * makes the later call do nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Caches one answer row's avatar, its text views, and the two clickable layouts with their
     * check boxes.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView userName;
        public TextView content;
        public TextView time;

        private LinearLayout praiseLayout;
        private CheckBox praiseCheck;
        private TextView praiseCount;

        private LinearLayout adoptLayout;
        private CheckBox adoptCheck;

        public AnswerViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.tv_name);
            content = view.findViewById(R.id.tv_answer_content);
            time = view.findViewById(R.id.tv_answer_time);
            praiseCount = view.findViewById(R.id.tv_answer_praise_count);
            avatar = view.findViewById(R.id.iv_answer_hp);
            adoptCheck = view.findViewById(R.id.cb_answer_isAdopt);
            praiseCheck = view.findViewById(R.id.cb_answer_praise);
            praiseLayout = view.findViewById(R.id.ll_answer_praise);
            adoptLayout = view.findViewById(R.id.ll_answer_isAdopt);
        }
    }
}
