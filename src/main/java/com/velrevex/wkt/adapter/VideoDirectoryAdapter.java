/*
 * Lists the chapters of a video and tracks two flags per row: a selected flag shown by the check
 * box and a playing flag shown by a position marker. The flags live in Boolean lists kept parallel
 * to items and filled by initStates or resetStates. The set and clear methods change them and
 * redraw. setSelectedByUrl and selectFirst choose a row, and both clear the selection first.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.VideoDirectoryBean;

import java.util.ArrayList;

public class VideoDirectoryAdapter extends BaseListAdapter<VideoDirectoryBean.Correlation> {

    private LayoutInflater inflater;
    /**
     * Indexed like items. resetStates must run after items change, since set and get on a shorter
     * list throw IndexOutOfBoundsException.
     */
    private ArrayList<Boolean> selectedStates = new ArrayList<>();
    private ArrayList<Boolean> playingStates = new ArrayList<>();

    public VideoDirectoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        initStates();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new DirectoryViewHolder(inflater.inflate(R.layout.item_video_directory, parent, false)) :
                viewType == 1 ? new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DirectoryViewHolder) {
            DirectoryViewHolder viewHolder = (DirectoryViewHolder) holder;
            VideoDirectoryBean.Correlation correlation = items.get(position);

            viewHolder.title.setText(correlation.chapter_name);
            // When the lists are empty, the box is left untouched and the marker is hidden.
            if (selectedStates.size() >= 1)
                viewHolder.checkBox.setChecked(selectedStates.get(position));
            if (playingStates.size() >= 1 && playingStates.get(position))
                viewHolder.position.setVisibility(View.VISIBLE);
            else
                viewHolder.position.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends one false per item to each list without clearing them first, unlike resetStates.
     */
    public void initStates() {
        for (int i = 0; i < items.size(); i++) {
            selectedStates.add(false);
            playingStates.add(false);
        }
    }

    public void resetStates() {
        selectedStates.clear();
        playingStates.clear();
        for (int i = 0; i < items.size(); i++) {
            selectedStates.add(false);
            playingStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Every item whose url equals url gets the flag, and when selected is true it also becomes the
     * playing row. setPlaying clears the others each time, so with duplicate urls the last match
     * plays. For example, urls a, b, a with ("a", true) give selected true, false, true and
     * playing only at index 2. With selected false, the selection is cleared and playing is left
     * as it was. url must not be null.
     */
    public void setSelectedByUrl(String url, boolean selected) {
        clearSelection();
        for (int i = 0; i < items.size(); i++) {
            if (url.equals(items.get(i).url)) {
                selectedStates.set(i, selected);
                if (selected)
                    setPlaying(i, selected);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Marks the first item as playing but leaves every box unchecked. With no items, only the
     * clearing and the redraw happen.
     */
    public void selectFirst() {
        clearSelection();
        if (items.size() >= 1) {
            setPlaying(0, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (int i = 0; i < selectedStates.size(); i++) {
            selectedStates.set(i, false);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selectedStates.get(position);
    }

    public void setPlaying(int position, boolean playing) {
        clearPlaying();
        playingStates.set(position, playing);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; setPlaying calls notifyDataSetChanged after using it.
     */
    public void clearPlaying() {
        for (int i = 0; i < playingStates.size(); i++) {
            playingStates.set(i, false);
        }
    }

    private class DirectoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public CheckBox checkBox;
        public TextView position;

        public DirectoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_directory_title);
            position = view.findViewById(R.id.tv_position);
            checkBox = view.findViewById(R.id.cb_play_state);
        }
    }
}
