/*
 * Callback for taps and long presses on a list item, given the item's view and position.
 */
package com.velrevex.wkt.view.LRecyclerView.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
    // 长按事件监听
    void onItemLongClick(View view, int position);
}
