/*
 * Shows one paged list of the user's notes from the getNoteList service and opens the note editor
 * for a tapped row. initView chooses which of two adapters backs the list by dataType and puts the
 * list into refresh; the refresh and load-more listeners both call loadNotes, which first gets the
 * server time and then asks for one page. loadedCount, totalCount and nextPage are shared by those
 * listeners and the response handlers: a refresh resets them from page 1 and each further page
 * advances them. When an edit comes back, the row is patched in place and the owner's
 * RefreshCallback fires.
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
import com.velrevex.wkt.adapter.MyNotesAdapter;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.MyNotesBean;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.ui.activity.video.EditNotesActivity;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.toast.ToastUtil;

public class NoteListFragment extends BaseFragment{

    /**
     * Read from the arguments in initView: 1 selects chapterAdapter and 2 timeAdapter, and the
     * same value picks the branch in loadNotes and onActivityResult.
     */
    private int dataType;
    private MyNotesAdapter chapterAdapter;
    private MyNotesAdapter timeAdapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private int loadedCount;//已加载的条目总数
    private int totalCount;//条目总数
    /**
     * Page the next load-more asks for; a refresh always takes page 1, so this goes back to 2
     * after each refresh and rises by one for each page received.
     */
    private int nextPage = 2;
    /**
     * loadNotes sends type "1" when this is 1 and "0" for any other value.
     */
    private int notesType;



    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Set by the owning fragment; onActivityResult calls it directly after an edit, so it must be
     * set before the editor can return.
     */
    public RefreshCallback callback;

    public interface RefreshCallback{
        public void onRefresh();
    }

    /**
     * The two values travel in the arguments bundle, so they are read again in initView when the
     * fragment is re-created.
     */
    public static NoteListFragment newInstance(int dataType,int notesType){
        Bundle bundle = new Bundle();
        NoteListFragment fragment = new NoteListFragment();
        bundle.putInt("data_type",dataType);
        bundle.putInt("notes_type",notesType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataType = getArguments().getInt("data_type");
        notesType = getArguments().getInt("notes_type");
        rootView = inflater.inflate(R.layout.viewpage_qa,container,false);
        recyclerView = rootView.findViewById(R.id.lrv_qa);
        // Both adapters are made, but only the one dataType picks is wrapped and shown; the other
        // stays empty.
        chapterAdapter = new MyNotesAdapter(getActivity());
        timeAdapter = new MyNotesAdapter(getActivity());
        if(dataType == 1) {//按章节
            wrapperAdapter = new LRecyclerViewAdapter(chapterAdapter);
        }else if(dataType==2){//按时间
            wrapperAdapter = new LRecyclerViewAdapter(timeAdapter);
        }
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh is mode 1 and always asks for page 1 with 10 rows, replacing whatever
                // the list held.
                loadNotes(dataType,1,10, 1,notesType);
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both counters change only on an answer (a failed refresh zeroes them). For
                // example, Count 25 with 10 loaded allows two more pages, and at 25 loaded the end
                // footer shows.
                if (loadedCount < totalCount) {// 如果当前已加载数量小于数据总数，则可以继续加载数据
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.Loading, null);
                    // The current page is sent; the counter advances only when that page arrives,
                    // so a failed page is asked for again.
                    loadNotes(dataType,2,10, nextPage,notesType);
                } else {// 如果当前已加载数量等于数据总数，则更新认为数据全部加载完毕
                    FooterHelper.updateFooter(getActivity(), recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
        // Puts the list into its refreshing state as soon as the view is made; startRefresh uses
        // the same call when the other page asks for a reload.
        recyclerView.setRefreshing(true);

        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                  // The editor opens only when the shown list has rows. The extras carry the row's
                  // id, text and position; onActivityResult reads the position back under request
                  // code 1000 to patch that row.
                  if(dataType==1&&chapterAdapter.getData()!=null&&chapterAdapter.getData().size()>=1){//按章节
                      startActivityForResult(new Intent(getActivity(),EditNotesActivity.class)
                      .putExtra("nid",chapterAdapter.getData().get(position).id)
                      .putExtra("notesContent",chapterAdapter.getData().get(position).content)
                              .putExtra("position",position)
                              .putExtra("requestType",1)
                      ,1000);
                }else if(dataType==2&&timeAdapter.getData()!=null&&timeAdapter.getData().size()>=1){//按时间
                      startActivityForResult(new Intent(getActivity(),EditNotesActivity.class)
                              .putExtra("nid",timeAdapter.getData().get(position).id)
                              .putExtra("notesContent",timeAdapter.getData().get(position).content)
                              .putExtra("position",position)
                              .putExtra("requestType",1)
                              ,1000);
                  }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    /**
     * mode 1 replaces the list with the answer and mode 2 appends to it; pageSize and page go out
     * as num and page. The response branch follows the dataType parameter given here.
     */
    public void loadNotes(final int dataType, final int mode, final int pageSize, final int page, final int notesType){
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                RequestParams2 params = RequestParams2.create();
                params.put("uid",getUid());
                params.put("num",pageSize+"");
                params.put("page",page+"");

                if(notesType==1){
                    params.put("type",""+notesType);
                    LogUtil.log("res",getUid()+"传入了type"+notesType);
                }else{
                    params.put("type","0");
                }

                // The server time from fetchServerTime goes into the URL along with the params.
                HttpClient.request(JsonUtil.buildUrl("http://server.example/Weike/Api/getNoteList",time,params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MyNotesBean myNotesBean = JsonUtil.fromJson(response,MyNotesBean.class);
                        if(dataType==1){//按章节
                            LogUtil.log("Res","按章节"+response);
                            // A null parse or a code other than 1 to a refresh clears the list and
                            // its counters; one to a next page keeps the rows already shown.
                            if(myNotesBean!=null&&myNotesBean.code==1){
                                if(mode==1){//刷新
                                    chapterAdapter.setData(myNotesBean.Result);
                                    // Count is the server's total, while loadedCount is counted
                                    // from the rows held; a Count of 8 with 8 rows returned makes
                                    // them equal, so onFinished shows the end footer at once.
                                    totalCount = myNotesBean.Count;
                                    loadedCount = chapterAdapter.getData().size();
                                    nextPage = 2;
                                    wrapperAdapter.notifyDataSetChanged();
                                    recyclerView.setBackgroundResource(R.color.bg_white);
                                }else{//加载下一页
                                    // loadedCount is recounted after the append, so pages of 10
                                    // and 4 against Count 14 end at 14 and stop further loads.
                                    chapterAdapter.addData(myNotesBean.Result);
                                    loadedCount = chapterAdapter.getData().size();
                                    chapterAdapter.notifyDataSetChanged();
                                    nextPage++;
                                }
                            }else if(mode==1){
                                chapterAdapter.setData(null);
                                totalCount = 0;
                                loadedCount = 0;
                            }
                        }else if(dataType==2){//按时间
                            LogUtil.log("Res","按时间"+response);
                            if(myNotesBean!=null&&myNotesBean.code==1){
                                if(mode==1){//刷新
                                    timeAdapter.setData(myNotesBean.Result);
                                    totalCount = myNotesBean.Count;
                                    loadedCount = timeAdapter.getData().size();
                                    nextPage = 2;
                                    recyclerView.setBackgroundResource(R.color.bg_white);
                                }else{//加载下一页
                                    timeAdapter.addData(myNotesBean.Result);
                                    loadedCount = timeAdapter.getData().size();
                                    timeAdapter.notifyDataSetChanged();
                                    nextPage++;
                                }
                            }else if(mode==1){
                                timeAdapter.setData(null);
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
                        // is loaded and there is at least one; with Count 0 and no rows the footer
                        // is left alone.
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


    //另一页的笔记修改后调用，重新刷新列表

    public void startRefresh(){
        // recyclerView is only set in initView; a call before that throws and is caught here, so
        // no reload happens.
        try {
            recyclerView.setRefreshing(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with result 2000 is handled. The new text goes into the row at
        // the returned position (0 if the extra is absent), and the callback then lets the owner
        // reload the other list; in MyNotesFragment that is the other page's startRefresh.
        super.onActivityResult(requestCode, resultCode, data);
        //按照章节处理
       if(dataType ==1&&requestCode==1000&&resultCode==2000){//修改笔记处理
            if(data!=null) {
                chapterAdapter.getData().get(data.getIntExtra("position",0)).content = data.getStringExtra("newNotesContent");
                chapterAdapter.notifyDataSetChanged();
            }
            callback.onRefresh();
        }else if((dataType ==2&&requestCode==1000&&resultCode==2000)){
           // Same patch for the list shown by timeAdapter.
           timeAdapter.getData().get(data.getIntExtra("position",0)).content = data.getStringExtra("newNotesContent");
           timeAdapter.notifyDataSetChanged();
           callback.onRefresh();
       }
    }
}
