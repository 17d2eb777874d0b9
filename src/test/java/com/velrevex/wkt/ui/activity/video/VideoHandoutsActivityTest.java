/*
 * Opens the handouts screen for a course id and checks that the handout HTML reaches the WebView
 * through loadDataWithBaseURL, that the title reads 讲义, and that the floating button shows once
 * the page is scrolled and takes it back to the top. A course without a handout must answer with
 * the 暂无数据 toast instead.
 */
package com.velrevex.wkt.ui.activity.video;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velrevex.wkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11. */
@RunWith(RobolectricTestRunner.class)
public class VideoHandoutsActivityTest extends VideoTestSupport {

    private static VideoHandoutsActivity open(String cid) {
        // The course id goes in under "cid", not the "course_id" extra the details screen uses.
        return Robolectric.buildActivity(VideoHandoutsActivity.class, new Intent().putExtra("cid", cid)).setup().get();
    }

    @Test
    public void theHandoutLoadsAndTheButtonScrollsBackToTheTop() {
        VideoHandoutsActivity activity = open("2");
        WebView page = (WebView) activity.findViewById(R.id.wv_handouts);
        // The shadow records the last loadDataWithBaseURL call; it stays null until the server's
        // answer has been loaded, so the test polls it.
        waitFor("the handout", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("a²+b²=c²"));
        assertEquals("讲义", text(activity.getWindow().getDecorView(), R.id.tv_title_name));

        // Scrolls 600 pixels down, after which the button must be visible; its click must bring
        // scrollY back to 0.
        page.scrollTo(0, 600);
        View top = activity.findViewById(R.id.fab_video_handouts);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void aCourseWithoutAHandoutToastsNoData() {
        // Course 99 has no handout, so only the toast is checked.
        open("99");
        waitFor("the answer", () -> "暂无数据".equals(toast()));
    }
}
