// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * The player with its standard controls (see GSYVideoPlayer), and the static way back from
 * fullscreen.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Leaves fullscreen; true when a player was in fullscreen (the back press is used up). */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored here, while the library searches that context's activity window
        // for the fullscreen player to take back.
        return quitFullscreen();
    }
}
