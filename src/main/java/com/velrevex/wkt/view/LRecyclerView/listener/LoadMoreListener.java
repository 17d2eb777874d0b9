/*
 * Single callback that is run to ask for more list data.
 */
package com.velrevex.wkt.view.LRecyclerView.listener;

public interface LoadMoreListener {
    /**
     * 加载更多回调
     */
    void onLoadMore();
}
