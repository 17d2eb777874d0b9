/*
 * Binds the user's notes in a RecyclerView. Each row shows the title of the note's course, the
 * note text and its creation time. View types other than 0 show the no-network or no-data views.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.MyNotesBean;

public class MyNotesAdapter extends BaseListAdapter<MyNotesBean.NotesInfo> {
    private LayoutInflater inflater;


    public MyNotesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a note row, 1 is the no-network view, and any other value is the no-data
        // view.
        return viewType == 0 ? new NotesViewHolder(inflater.inflate(R.layout.item_my_notes, parent, false))
                : (viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false))
                : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotesViewHolder) {
            NotesViewHolder notesViewHolder = (NotesViewHolder) holder;
            MyNotesBean.NotesInfo notesInfo = items.get(position);
            // A note without a Course gets an empty title. Setting it explicitly stops a recycled
            // holder from showing the previous note's title.
            if (notesInfo.Course != null) {
                notesViewHolder.titleView.setText(notesInfo.Course.title);
            }else {
                notesViewHolder.titleView.setText("");
            }
            notesViewHolder.contentView.setText(notesInfo.content);
            notesViewHolder.timeView.setText(notesInfo.create_time);
        }
    }

    /**
     * Holds the title, content and time views of one note row.
     */
    private class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public TextView timeView;

        public NotesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_qar_title);
            contentView = itemView.findViewById(R.id.tv_my_notes_content);
            timeView = itemView.findViewById(R.id.tv_notes_time);
        }
    }

}
