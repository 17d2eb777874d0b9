package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Stand-in for GSYVideoPlayer's LockClickListener: told when the fullscreen screen lock is turned
 * on or off.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
