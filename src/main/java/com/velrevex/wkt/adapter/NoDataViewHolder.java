/*
 * Holds the image and text views of the empty-data row that the list adapters inflate for view
 * types other than 0 and 1.
 */
package com.velrevex.wkt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevex.wkt.R;

public class NoDataViewHolder extends RecyclerView.ViewHolder {
    public ImageView stateImage;
    public TextView stateText;

    public NoDataViewHolder(View itemView) {
        super(itemView);
        stateImage = itemView.findViewById(R.id.iv_loading_state_img);
        stateText = itemView.findViewById(R.id.tv_loading_state_text);
    }

}
