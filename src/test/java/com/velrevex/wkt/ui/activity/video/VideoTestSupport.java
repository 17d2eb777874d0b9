/*
 * Static helpers for the video screen tests, built on ServerTestBase: they set the network, build
 * activities with Robolectric, find tabs, lists and rows, read texts and toasts, and hand activity
 * results over by hand. Work posted to the main looper runs only when idle is called, so the
 * helpers idle before reading views, and answers from the server are awaited with waitFor. Screens
 * built after wifi() see a Wi-Fi network; others see Robolectric's default network.
 */
package com.velrevex.wkt.ui.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Starting the course screens against the stand-in, and reading what they show. */
public abstract class VideoTestSupport extends ServerTestBase {

    /** Puts the device on Wi-Fi (Robolectric's default network is mobile data). */
    protected static void wifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one for every screen built after this
        // call.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The course screen on Wi-Fi, once its directory has loaded. */
    protected static VideoDetailsActivity details(String courseId) {
        wifi();
        final VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("course_id", courseId)).setup().get();
        // The player leaving state 0 shows that the directory has loaded and the first lesson has
        // begun, so callers get a ready screen; this wait only ends on Wi-Fi, since off Wi-Fi the
        // state stays 0 until the question is answered.
        waitFor("the lessons", () -> player(activity).getPlatState() != 0);
        return activity;
    }

    protected static ListGSYVideoPlayer player(Activity activity) {
        return (ListGSYVideoPlayer) activity.findViewById(R.id.gsy_video_play);
    }

    /**
     * Searches only the activity's top-level fragments and returns the first of the type; if none
     * is found it throws AssertionError instead of returning null.
     */
    protected static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    protected static LRecyclerView list(View root, int id) {
        return (LRecyclerView) root.findViewById(id);
    }

    protected static BaseListAdapter<?> items(LRecyclerView list) {
        // LRecyclerView wraps the list's own adapter in an LRecyclerViewAdapter; the inner
        // BaseListAdapter is the one whose getData the tests read.
        return (BaseListAdapter<?>) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    /** The view of the inner adapter's row at position, laid out. */
    protected static View row(LRecyclerView list, int position) {
        // Idles first, so pending adapter updates reach the list before positions are counted.
        idle();
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) list.getAdapter();
        // Converts an inner position to the wrapper's: one extra row plus any headers come first,
        // so position 1 with no headers is adapter position 2.
        int at = position + 1 + wrapper.getHeaderViewsCount();
        list.scrollToPosition(at);
        // Scrolling only takes effect after a layout pass on the looper, so the list idles again
        // before asking for the view holder.
        idle();
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Scrolls to the end of the list with a finger, which asks for the next page. */
    protected static void loadMore(LRecyclerView list) {
        // Moves to the last item first, so the drag below starts at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // A finger lands at y 300, moves up in ten 10-pixel steps to y 200, makes one more move
        // after 400 ms and lifts; the upward drag at the end is what asks for the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - 10 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
    }

    /** Types into a text box (an EditText, or the one inside an AnFQNumEditText). */
    protected static void type(View box, String text) {
        ((EditText) (box instanceof EditText ? box : ((ViewGroup) box).getChildAt(0))).setText(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that from asked for (by startActivityForResult). */
    protected static <A extends Activity> A started(Activity from, Class<A> type) {
        // Peeks rather than takes, leaving the request queued so result can later take it with
        // getNextStartedActivityForResult; call started before result.
        ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
        // Throws when no request is queued or when it names another screen class.
        if (request == null || !request.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the result of child back to from, as the system would when child finishes. */
    protected static void result(Activity from, Activity child) {
        // Takes the queued request and delivers the child's result code and intent to from, then
        // idles so from's handling of the result runs.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
