/*
 * Binds video notes from the inherited items list into RecyclerView rows, each showing a note's
 * content and its creation time. onCreateViewHolder picks the row layout by view type, and
 * onBindViewHolder fills only real note rows, so the no-network and no-data placeholder rows stay
 * as inflated.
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
import com.velrevex.wkt.bean.VideoNotesBean;

//笔记适配器
public class NotesAdapter extends BaseListAdapter<VideoNotesBean.VideoNotes> {

    private LayoutInflater inflater;

    public NotesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a note row, 1 builds the no-network view, and any other value builds
        // the no-data view, so the placeholder states share this one adapter.
        return viewType == 0 ? new NoteViewHolder(inflater.inflate(R.layout.item_attenton, parent, false))
                : viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false))
                : new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Placeholder holders fall through without binding. Only note rows read from items, so
        // here the position must index a real note.
        if (holder instanceof NoteViewHolder) {
            NoteViewHolder noteHolder = (NoteViewHolder) holder;
            VideoNotesBean.VideoNotes item = items.get(position);
            noteHolder.title.setText(item.content);
            noteHolder.time.setText(item.create_time);

        }
    }

    private class NoteViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public NoteViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            time = view.findViewById(R.id.tv__time);
        }
    }

}
