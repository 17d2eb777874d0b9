/*
 * Tests the find tab (page 1 of MainActivity): the course grid in a PullToRefreshGridView, opening
 * a course as a guest and when signed in, a network loss halfway through that chain, and the
 * filter panel and paging. startFindTab sets the shared activity, refreshGrid and grid fields and
 * must run first in each test; it moves the looper clock on 500 ms for the delayed first pull,
 * then waits for the ten courses of page 1.
 */
package com.velrevex.wkt.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ui.ScreenTestBase;
import com.velrevex.wkt.ui.activity.MainActivity;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.view.pullrefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchFragmentTest extends ScreenTestBase {

    /**
     * The screen, the pull-to-refresh wrapper and the grid inside it are set by startFindTab and
     * used by every test.
     */
    private MainActivity activity;
    private PullToRefreshGridView refreshGrid;
    private GridView grid;

    /** The find tab, its first page (newest first) loaded. */
    private void startFindTab() {
        activity = startMain(1);
        refreshGrid = (PullToRefreshGridView) activity.findViewById(R.id.prgv_video_search);
        grid = refreshGrid.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the first pull starts after 500 ms
        waitForCount(10);
    }

    /**
     * Waits for the grid's adapter to hold exactly count items; a page of any other size keeps the
     * wait going until waitFor gives up.
     */
    private void waitForCount(final int count) {
        waitFor(count + " courses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == count;
            }
        });
    }

    /** Job 5: a guest goes straight to the course; signed in, the watch and the view are recorded first. */
    @Test
    public void openingACourseRecordsTheWatchWhenSignedIn() throws Exception {
        startFindTab();
        assertTrue(texts(grid).contains("40人在学"));
        // As a guest, a tap starts course 7 at once and leaves the server's watch record for uid 4
        // without the course.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("7", course.getStringExtra("course_id"));
        assertFalse(call("getWatchRecord", "uid", "4").contains("函数的单调性"));

        signIn("student02");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Signed in, the tap does not start the screen at once: the course opens only after the
        // server has answered, so the test waits for the start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor("the course", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("course_id"));
        // The server now holds the watch record and the course's view count has gone from 40 to
        // 41, which the grid shows as 41人在学.
        assertTrue(call("getWatchRecord", "uid", "4").contains("函数的单调性"));
        assertTrue(call("getSearchCourseList", "keyword", "函数").contains("\"count\":41"));
        assertTrue(texts(grid).contains("41人在学"));
    }

    /** Job 5: the network lost after the watch is recorded: the loading dialog goes and the error shows. */
    @Test
    public void watchChainLostAfterTheRecordEndsItsDialog() throws Exception {
        startFindTab();
        signIn("student02");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The loading dialog shown by the tap is kept, so the test can later see it close.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Answers run on the main looper only when it idles: once the record is on the server,
        // its answer waits there, and the next token is asked for offline.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Each round lets the chain send requests and then polls the server up to 100 times,
            // 20 ms apart, for the record; the outer loop stops once it is there or after 10
            // seconds.
            for (int i = 0; i < 100 && !call("getWatchRecord", "uid", "4").contains("函数的单调性"); i++) {
                Thread.sleep(20);
            }
        } while (!call("getWatchRecord", "uid", "4").contains("函数的单调性") && System.currentTimeMillis() < end);
        // Going offline only now makes the request after the record fail, not the record itself.
        offline();
        waitFor("the dialog to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // The failed request must end in the network toast with no course screen started.
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 6: the filter panel (学段/年级/学科) narrows the list; a pull-up pages, a pull-down refreshes. */
    @Test
    public void filterPanelNarrowsTheListAndPullUpPages() {
        startFindTab();
        // An idle scroll state at the grid's end loads the second page, taking it from 10 to 13
        // courses.
        refreshGrid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForCount(13);

        activity.findViewById(R.id.iv_spread_arrows).performClick();
        // The arrow opens the filter panel as a PopupWindow, read back from the application's
        // shadow.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        View content = panel.getContentView();
        waitForText(content, "学段");
        viewWithText(content, "小学").performClick();
        viewWithText(content, "语文").performClick();
        // The search icon applies 小学 and 语文, closes the panel and shows the choice as 小学语文.
        activity.findViewById(R.id.iv_find_video_search).performClick();
        assertFalse(panel.isShowing());
        assertEquals("小学语文", ((TextView) activity.findViewById(R.id.tv_screen_content)).getText().toString());
        // The new list is again pulled after a 500 ms delay, so the clock is moved on before
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForCount(7); // 古诗词鉴赏 and the six 汉字书写
        assertTrue(texts(grid).contains("古诗词鉴赏"));
        assertFalse(texts(grid).contains("英语音标入门"));
    }
}
