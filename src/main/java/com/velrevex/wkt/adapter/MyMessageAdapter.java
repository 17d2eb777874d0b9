/*
 * Binds the user's messages in a RecyclerView. Each row shows a read-state icon, the add time and
 * the content of the related question. View types other than 0 show the no-network or no-data
 * views.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.MyMessageBean;

public class MyMessageAdapter extends BaseListAdapter<MyMessageBean.MyMessage> {
    private LayoutInflater inflater;

    public MyMessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a message row, 1 is the no-network view, and any other value is the
        // no-data view.
        return viewType == 0 ? new MessageViewHolder(inflater.inflate(R.layout.item_my_message, parent, false)) : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            MyMessageBean.MyMessage myMessage=items.get(position);
            // A status of 1 shows the have_message icon. Any other status shows the gray icon.
            if (myMessage.status==1){
                messageViewHolder.imageView.setImageResource(R.mipmap.have_message);
            }else {
                messageViewHolder.imageView.setImageResource(R.mipmap.message_gray);
            }
            messageViewHolder.timeView.setText(myMessage.add_time);
            // Reads content through Question, so each message bound here is expected to carry a
            // Question.
            messageViewHolder.contentView.setText(myMessage.Question.content);
        }
    }

    /**
     * Holds the row's time, content and icon views.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView contentView;
        public ImageView imageView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_my_message_time);
            contentView = itemView.findViewById(R.id.tv_content);
            imageView = itemView.findViewById(R.id.iv_my_messgae);
        }
    }
}
