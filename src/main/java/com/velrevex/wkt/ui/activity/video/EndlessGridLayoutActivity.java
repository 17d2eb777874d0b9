/*
 * Demonstrates pull-to-refresh and load-more on a two-column grid, using generated items and no
 * network. ItemAdapter holds the items and is wrapped in an LRecyclerViewAdapter, which also
 * carries a header view. Both refresh and load-more call loadData, which waits one second on a
 * background thread and then posts message -1. MessageHandler handles that message on the main
 * thread: it builds the next batch of up to 10 items, capped at 34 in total, appends it, and then
 * either ends the refresh or resets the footer. The static loadedCount and the refreshing flag
 * carry state between the listeners and the handler.
 */
package com.velrevex.wkt.ui.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.ItemModel;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.GridSpanSizeLookup;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.SampleHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EndlessGridLayoutActivity extends AppCompatActivity {

    /**
     * Counts the items appended so far and is compared with the cap of 34 in onLoadMore. Because
     * it is static, one value is shared by every instance and outlives the activity.
     */
    private static int loadedCount = 0;

    private LRecyclerView recyclerView = null;
    private ItemAdapter adapter = null;

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and can touch the views.
     */
    private MessageHandler handler = new MessageHandler(this);

    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Stays true from a pull-to-refresh until its message is handled. It tells the handler to
     * clear the list first and to finish the refresh rather than update the footer.
     */
    private boolean refreshing = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_ll_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.list);
        adapter = new ItemAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(wrapperAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The lookup is built from the wrapper adapter, which is what the RecyclerView actually
        // lays out with its header included, and from the layout manager's span count of 2.
        GridSpanSizeLookup lookup = new GridSpanSizeLookup((LRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount());
        layoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(layoutManager);

        SampleHeader header = new SampleHeader(this);
        wrapperAdapter.addHeaderView(header);

        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // The count is reset so the 34-item cap starts over after a refresh.
                loadedCount = 0;
                refreshing = true;
                loadData();
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.FooterState state = FooterHelper.getFooterState(recyclerView);
                // Repeated load-more calls are ignored while the footer still shows a pending
                // load.
                if (state == LoadingFooter.FooterState.Loading) {
                    return;
                }

                // Once 34 items are loaded, the footer switches to TheEnd and no further load
                // starts.
                if (loadedCount < 34) {
                    // loading more
                    FooterHelper.updateFooter(EndlessGridLayoutActivity.this, recyclerView, 10, LoadingFooter.FooterState.Loading, null);
                    loadData();
                } else {
                    //the end
                    FooterHelper.updateFooter(EndlessGridLayoutActivity.this, recyclerView, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });

        recyclerView.setRefreshing(true);

    }

    private void refreshAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    private void appendItems(ArrayList<ItemModel> list) {
        adapter.addData(list);

        // Three full batches bring the count to 30. The fourth batch holds only 4 items, which
        // makes 34 and ends paging.
        loadedCount += list.size();
    }

    /**
     * Sleeps on a background thread, then posts message -1 to the main thread through the handler.
     * Adapter changes happen only on the main thread.
     */
    private void loadData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The message is sent even if the sleep is interrupted, so a load always gets
                // completed.
                handler.sendEmptyMessage(-1);
            }
        }.start();
    }

    private static class MessageHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while a message is still pending.
         * handleMessage skips any work if the activity is gone or finishing.
         */
        private WeakReference<EndlessGridLayoutActivity> activityRef;

        MessageHandler(EndlessGridLayoutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EndlessGridLayoutActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case -1:
                        if (activity.refreshing) {
                            // The list is cleared and the count zeroed, so a refresh rebuilds the
                            // items from item0.
                            activity.adapter.clear();
                            loadedCount = 0;
                        }
                        // load data
                        int count = activity.adapter.getItemCount();
                        // New ids continue from the current item count. With count 30, i runs from
                        // 0 to 3 and gives items 30 to 33, and the loop then breaks at 34.
                        ArrayList<ItemModel> list = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            if (list.size() + count >= 34) {
                                break;
                            }
                            ItemModel model = new ItemModel();
                            model.id = count + i;
                            model.title = "item" + model.id;

                            list.add(model);
                        }

                        // show data
                        activity.appendItems(list);
                        // A refresh stops the pull indicator and notifies the wrapper adapter. A
                        // load-more only resets the footer to Normal so another load can start.
                        if (activity.refreshing) {
                            activity.refreshing = false;
                            activity.recyclerView.refreshComplete();
                            activity.refreshAdapter();
                        } else {
                            FooterHelper.setFooterState(activity.recyclerView, LoadingFooter.FooterState.Normal);
                        }

                        break;
                    case -2:
                        // Message -2 only redraws the list through the wrapper adapter.
                        activity.refreshAdapter();
                        break;
                    case -3:
                        // 显示网络错误Footer
                        if (activity.refreshing) {
                            activity.refreshing = false;
                            activity.recyclerView.refreshComplete();
                            activity.refreshAdapter();
                        } else {
                            FooterHelper.updateFooter(activity, activity.recyclerView, 10, LoadingFooter.FooterState.NetWorkError, activity.retryListener);
                        }

                        break;
                }
            }
        }
    }

    /**
     * Retry puts the footer back into Loading and repeats the same delayed load.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loading more
            FooterHelper.updateFooter(EndlessGridLayoutActivity.this, recyclerView, 10, LoadingFooter.FooterState.Loading, null);
            loadData();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, and only the home item closes the screen.
        return true;
    }

    private class ItemAdapter extends BaseListAdapter<ItemModel> {
        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /** Empties the list through setData, which also starts the selection flags addData needs. */
        public void clear() {
            setData(new ArrayList<ItemModel>());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.sample_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // items is the list inherited from BaseListAdapter and filled through setData and
            // addData.
            ItemModel model = items.get(position);
            ((ItemViewHolder) holder).infoText.setText(model.title);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView infoText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                infoText = itemView.findViewById(R.id.info_text);
            }
        }
    }
}
