// Stand-in for GSYVideoPlayer's ListGSYVideoPlayer (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modified list player: plays a list of lessons, one at a time, at mPlayPosition.
 * Nothing decodes video here, so nothing knows when a lesson ends: whoever plays the part of the
 * video calls onAutoCompletion() to say the current lesson reached its end, and the player goes
 * on to the next one as the real one does.
 */
public class ListGSYVideoPlayer extends StandardGSYVideoPlayer {

    private List<GSYVideoModel> mUriList = new ArrayList<>();
    private int mPlayPosition;
    private OnAutoCompletionNextPlayListener mOnAutoCompletionNextPlayListener;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the lessons and the position to start from; playing starts with setmPlayPosition. */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position, String title) {
        // cacheWithPlay is ignored here; in the library, true makes the player cache the video
        // while it plays.
        mUriList = url;
        mPlayPosition = position;
        mCurrentState = CURRENT_STATE_NORMAL;
        mUrl = url.get(position).getUrl();
        mTitle = url.get(position).getTitle();
        showState();
        return true;
    }

    /** Plays the lesson at position. */
    public void setmPlayPosition(int position) {
        mPlayPosition = position;
        GSYVideoModel model = mUriList.get(position);
        startPlay(model.getUrl(), model.getTitle());
    }

    public int getmPlayPosition() {
        return mPlayPosition;
    }

    /**
     * The current lesson reached its end: the callback hears onAutoComplete, then the next lesson
     * plays (the listener, when there is one, is handed its position to start it). After the last
     * lesson the player stays complete.
     */
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
        int next = mPlayPosition + 1;
        if (next < mUriList.size()) {
            if (mOnAutoCompletionNextPlayListener != null) {
                mOnAutoCompletionNextPlayListener.OnAutoCompletionNextPlay(next, mUrl);
            } else {
                setmPlayPosition(next);
            }
        }
    }

    public void setOnAutoCompletionNextPlayListener(OnAutoCompletionNextPlayListener listener) {
        mOnAutoCompletionNextPlayListener = listener;
    }

    /** Hears which lesson comes next when one ends, and the url of the one that ended. */
    public interface OnAutoCompletionNextPlayListener {
        void OnAutoCompletionNextPlay(int position, String previousUrl);
    }
}
