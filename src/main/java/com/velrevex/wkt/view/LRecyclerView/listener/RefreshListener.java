/*
 * Single callback that is run when the list is pulled down to refresh.
 */
package com.velrevex.wkt.view.LRecyclerView.listener;

public interface RefreshListener {
    /**
     * 下拉刷新回调
     */
    void onRefresh();
}
