// Stand-in for GSYVideoPlayer's GSYVideoPlayer (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.lang.ref.WeakReference;

/**
 * The base player view. It decodes nothing: it shows the current lesson's title where the picture
 * would be, has a title bar with back and title views and a fullscreen button, keeps the play
 * state and tells its listeners as a player would.
 */
public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    /**
     * This stub never reaches state 6 and never calls onAutoComplete, since no lesson ever ends. A
     * GSYVideoPlayer moves to this state and reports it when a video finishes.
     */
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    /** The player that plays now, and the one in fullscreen, for the static calls. */
    private static WeakReference<GSYVideoPlayer> current;
    private static WeakReference<GSYVideoPlayer> fullscreen;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected String mTitle = "";
    /**
     * Only onPrepared, onEnterFullscreen and onQuitFullscreen are ever called here. A
     * GSYVideoPlayer also reports start, stop, resume, seek-bar and blank-area taps, play errors
     * and completion through this callback.
     */
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected OnPlayCheckedChangeListener mOnPlayCheckedChangeListener;
    protected boolean mIfCurrentIsFullscreen;
    private int normalHeight;

    private TextView screenView;
    private TextView titleView;
    private TextView backButton;
    private TextView fullscreenButton;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screenView = new TextView(context);
        screenView.setTextColor(Color.WHITE);
        screenView.setGravity(Gravity.CENTER);
        addView(screenView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button(context, "返回");
        titleView = button(context, "");
        top.addView(backButton);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullscreenButton = button(context, "全屏");
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        showState();
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        view.setText(text);
        return view;
    }

    /** The picture area: the lesson's title, with a pause mark while paused. */
    protected void showState() {
        titleView.setText(mTitle);
        screenView.setText(mCurrentState == CURRENT_STATE_PAUSE ? "❚❚ " + mTitle : mTitle);
    }

    /** Starts a lesson: it is "prepared" at once, since nothing has to be decoded. */
    protected void startPlay(String url, String title) {
        mUrl = url;
        mTitle = title;
        mCurrentState = CURRENT_STATE_PLAYING;
        current = new WeakReference<>(this);
        showState();
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    private void setPlayState(int state) {
        mCurrentState = state;
        showState();
    }

    /** Pauses the current lesson when it plays (the app's own call; no listener is told). */
    public void stopPlay() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setPlayState(CURRENT_STATE_PAUSE);
        }
    }

    /** Plays on from a pause, or starts the current lesson from idle (the app's own call). */
    public void continuePlay() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setPlayState(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_NORMAL) {
            startPlay(mUrl, mTitle);
        }
    }

    /** The host screen goes to the background: a playing lesson pauses and the listener hears 5. */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setPlayState(CURRENT_STATE_PAUSE);
            if (mOnPlayCheckedChangeListener != null) {
                mOnPlayCheckedChangeListener.OnPlayCheckedChange(mCurrentState);
            }
        }
    }

    /** The host screen is back: a paused lesson plays on and the listener hears the new state. */
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setPlayState(CURRENT_STATE_PLAYING);
            if (mOnPlayCheckedChangeListener != null) {
                mOnPlayCheckedChangeListener.OnPlayCheckedChange(mCurrentState);
            }
        }
    }

    public int getPlatState() {
        return mCurrentState;
    }

    /** Fills the screen's content area (the player's height becomes its parent's). */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (!mIfCurrentIsFullscreen) {
            normalHeight = getLayoutParams().height;
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
            requestLayout();
        }
        mIfCurrentIsFullscreen = true;
        fullscreen = new WeakReference<>(this);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
    }

    /** Leaves fullscreen; true when a player was in fullscreen. */
    protected static boolean quitFullscreen() {
        GSYVideoPlayer player = fullscreen == null ? null : fullscreen.get();
        fullscreen = null;
        if (player == null || !player.mIfCurrentIsFullscreen) {
            return false;
        }
        player.mIfCurrentIsFullscreen = false;
        player.getLayoutParams().height = player.normalHeight;
        player.requestLayout();
        if (player.mStandardVideoAllCallBack != null) {
            player.mStandardVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mTitle, player);
        }
        return true;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Stops whatever plays. */
    public static void releaseAllVideos() {
        GSYVideoPlayer player = current == null ? null : current.get();
        if (player != null) {
            player.mCurrentState = CURRENT_STATE_NORMAL;
            player.showState();
        }
        current = null;
        fullscreen = null;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public void setOnPlayCheckedChangeListener(OnPlayCheckedChangeListener listener) {
        mOnPlayCheckedChangeListener = listener;
    }

    // Gestures, the screen lock, auto rotation and animations belong to a picture that this
    // stand-in does not have: these settings are taken and change nothing.
    public void setLockClickListener(LockClickListener listener) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    /** Hears the play state (5 = paused) when the player pauses or plays on by itself. */
    public interface OnPlayCheckedChangeListener {
        void OnPlayCheckedChange(int state);
    }
}
