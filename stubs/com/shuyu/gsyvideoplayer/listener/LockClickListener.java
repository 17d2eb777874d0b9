// Stand-in for GSYVideoPlayer's LockClickListener (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Told when the fullscreen screen lock is turned on or off.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
