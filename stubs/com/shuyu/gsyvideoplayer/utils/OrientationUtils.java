// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * The library turns the screen with the device's sensor while enabled; this one has no sensor
 * and only turns it when asked: the fullscreen button turns it to landscape and back, and
 * backToProtVideo returns it to portrait.
 */
public class OrientationUtils {

    private Activity activity;
    private boolean land;

    /**
     * The player argument is ignored here, while the library keeps it and starts its orientation
     * sensor listener from the constructor.
     */
    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
    }

    /** No sensor listens here, so there is nothing to turn on or off. */
    public void setEnable(boolean enable) {
    }

    public void resolveByClick() {
        land = !land;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int backToProtVideo() {
        if (land) {
            land = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
    }
}
