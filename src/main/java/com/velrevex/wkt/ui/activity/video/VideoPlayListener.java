package com.velrevex.wkt.ui.activity.video;

/**
 * Told when a lesson is picked in the course directory (VideoDetailsActivity implements it).
 */
public interface VideoPlayListener {

    /**
     * @param predId   the picked lesson's url
     * @param nextId   the picked lesson's id
     * @param position the lesson's position in the directory
     * @param isPause  true when the picked lesson was the one playing, so it is to pause
     */
    void onVideoChanged(String predId, String nextId, int position, boolean isPause);
}
