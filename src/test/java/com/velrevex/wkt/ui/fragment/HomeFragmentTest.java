/*
 * Tests the home tab of MainActivity: the three category sections with each one's first course and
 * count, the banner, a refresh after the server's view counts change, the search box that opens
 * VideoSearchActivity, the 更多 links that open MoreResourcesActivity per type with paging, and a
 * watch record the server refuses. Each test starts the main screen on page 0, waits for text to
 * appear, then follows the intent Robolectric captured by building the next screen from it.
 */
package com.velrevex.wkt.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ui.ScreenTestBase;
import com.velrevex.wkt.ui.activity.MainActivity;
import com.velrevex.wkt.ui.activity.MoreResourcesActivity;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.ui.activity.video.VideoSearchActivity;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenTestBase {

    /** Job 2: the categories with their videos and the banner; a pull reloads them. */
    @Test
    public void homeShowsCategoriesAndBannerAndRefreshes() throws Exception {
        MainActivity activity = startMain(0);
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.lrv_home);
        waitForText(list, "推荐");
        // Each section reads as four texts in a row: its name, 更多, the first course's title and
        // that course's count.
        assertEquals(Arrays.asList("浏览", "更多", "古诗词鉴赏", "58"), category(list, "浏览"));
        assertEquals(Arrays.asList("最新", "更多", "函数的单调性", "40"), category(list, "最新"));
        assertEquals(Arrays.asList("推荐", "更多", "一元一次方程", "35"), category(list, "推荐"));
        assertNotNull(list.findViewById(R.id.iv_img_head));

        // 47 page views lift 勾股定理 from 12 to 59, past 古诗词鉴赏's 58, so after the refresh it must
        // head the 浏览 section.
        for (int i = 0; i < 47; i++) { // 勾股定理: 12 + 47 views, now watched most
            call("addCoursePV", "course_id", "2");
        }
        // Starting a refresh reloads the sections; the wait for 59 shows the new counts have
        // arrived.
        list.setRefreshing(true);
        waitForText(list, "59");
        assertEquals(Arrays.asList("浏览", "更多", "勾股定理", "59"), category(list, "浏览"));
        assertNotNull(list.findViewById(R.id.iv_img_head));
    }

    /** Job 3: a keyword from home opens the search with the matching courses; none toasts. */
    @Test
    public void searchFromHomeOpensTheMatchingCourses() {
        MainActivity activity = startMain(0);
        TextView input = (TextView) activity.findViewById(R.id.et_home_search_content);
        // With an empty box the search only toasts 请输入搜索关键字 and starts no screen.
        activity.findViewById(R.id.iv_home_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.setText("方程");
        activity.findViewById(R.id.iv_home_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("方程", search.getStringExtra("search_content"));
        // After the search starts, the box is cleared.
        assertEquals("", input.getText().toString());

        VideoSearchActivity screen = Robolectric.buildActivity(VideoSearchActivity.class, search).setup().get();
        RecyclerView results = (RecyclerView) screen.findViewById(R.id.lrv_video_search);
        waitForText(results, "一元一次方程");
        // The keyword 方程 matches two courses; tapping the 化学方程式配平 row must open course 6.
        assertEquals(2, views(results, R.id.tv_video_title).size());
        results.findContainingItemView(viewWithText(results, "化学方程式配平")).performClick();
        Intent course = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("6", course.getStringExtra("course_id"));
    }

    /** Job 4: 更多 of each category opens MoreResourcesActivity with that type's courses, paged. */
    @Test
    public void moreOpensEachTypePaged() {
        MainActivity activity = startMain(0);
        View list = activity.findViewById(R.id.lrv_home);
        waitForText(list, "推荐");
        // For each 更多 in order: the type extra, the screen title, the first course's title and the
        // number of rows on the first page.
        String[][] expected = {{"browse", "最多浏览", "古诗词鉴赏", "10"}, {"new", "最新课程", "函数的单调性", "10"},
                {"mend", "推荐课程", "一元一次方程", "3"}};
        List<View> more = views(list, R.id.tv_move);
        for (int i = 0; i < 3; i++) {
            more.get(i).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(expected[i][0], intent.getStringExtra("type"));
            MoreResourcesActivity screen = Robolectric.buildActivity(MoreResourcesActivity.class, intent).setup().get();
            assertEquals(expected[i][1], ((TextView) screen.findViewById(R.id.tv_title_name)).getText().toString());
            RecyclerView courses = (RecyclerView) screen.findViewById(R.id.lrv_more_resources);
            waitForText(courses, expected[i][2]);
            List<View> titles = views(courses, R.id.tv_video_title);
            assertEquals(expected[i][2], ((TextView) titles.get(0)).getText().toString());
            assertEquals(expected[i][3], "" + titles.size());
            // Only the 浏览 list is paged here: an idle scroll state at its end loads the next page,
            // taking it from 10 to 13 rows.
            if (i == 0) { // the next page at the end of the list
                courses.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                waitForText(courses, "汉字书写（一）");
                assertEquals(13, views(courses, R.id.tv_video_title).size());
            }
            // Only the 推荐 list checks that a row opens its course, here course 1.
            if (i == 2) { // a row opens its course
                courses.findContainingItemView(titles.get(0)).performClick();
                assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("course_id"));
            }
        }
    }

    /** Job 5: a watch record refused by the server closes the loading dialog and says why. */
    @Test
    public void aRefusedWatchRecordClosesTheDialogAndToasts() {
        MainActivity activity = startMain(0);
        View list = activity.findViewById(R.id.lrv_home);
        waitForText(list, "推荐");
        signIn("student01"); // home was made for the guest, so its rows send the guest's uid
        views(list, R.id.iv_video_img).get(0).performClick();
        // The server refuses the record and answers 请先登录; the loading dialog must then be closed
        // and no course screen started.
        waitForToast("请先登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A category's name, 更多, and its first video's title and count. */
    private static List<String> category(View list, String name) {
        // Finds the section by its name among the texts in screen order and returns it with the
        // three texts after it; a missing name gives index -1, and subList then throws.
        List<String> texts = texts(list);
        int i = texts.indexOf(name);
        return texts.subList(i, i + 4);
    }
}
