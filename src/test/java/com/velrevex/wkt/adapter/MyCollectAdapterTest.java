/*
 * Tests MyCollectAdapter inside a ListView on a bare Activity, against a server seeded fresh for
 * each test, with student01 signed in. It feeds in two time groups parsed from JSON and asserts
 * that the list shows a time row followed by a grid row for each group, with each grid showing its
 * videos' titles and counts. Tapping the first video must start VideoDetailsActivity with that
 * course's id and URL, add a watch record for today on the server, and raise the shown count by
 * one.
 */
package com.velrevex.wkt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.bean.BrowseRecordBean;
import com.velrevex.wkt.bean.MyCollectBean;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: the collections list shows the collected videos grouped by time; tapping a video
 * records the watch on the server and opens the course.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectAdapterTest extends ServerTestBase {

    /**
     * Builds one video's JSON with the course id repeated in course_id, Course.id and the URLs, so
     * each assertion can tie a row back to its course.
     */
    private static String video(String course, String title, int count) {
        return "{\"course_id\":\"" + course + "\",\"url\":\"http://v.example/" + course + ".mp4\",\"count\":" + count
                + ",\"Course\":{\"id\":\"" + course + "\",\"title\":\"" + title + "\",\"pic\":\"http://p.example/" + course + ".png\"}}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server for uid's watch records and returns the first group only when its time is
     * today's date, so null means nothing has been recorded today.
     */
    private BrowseRecordBean.BrowseRecordResult todaysRecords(String uid) throws Exception {
        BrowseRecordBean records = JsonUtil.fromJson(call("getWatchRecord", "uid", uid), BrowseRecordBean.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return records.Result.isEmpty() || !records.Result.get(0).time.equals(today) ? null : records.Result.get(0);
    }

    @Test
    public void collectionsGroupedByTimeAndAVideoRecordsTheWatchAndOpensTheCourse() throws Exception {
        signIn("student01");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        MyCollectAdapter adapter = new MyCollectAdapter(activity);
        list.setAdapter(adapter);
        adapter.setItems(JsonUtil.fromJson("{\"code\":1,\"Result\":["
                + "{\"time\":\"2026-03-02\",\"Result\":[" + video("4", "英语音标入门", 8) + "," + video("2", "勾股定理", 12) + "]},"
                + "{\"time\":\"2026-02-20\",\"Result\":[" + video("3", "古诗词鉴赏", 58) + "]}]}", MyCollectBean.class).Result);
        // Runs the layout queued by setItems, so the list has child rows to inspect.
        shadowOf(Looper.getMainLooper()).idle();

        // Two groups give four rows: for each group, a time row followed by a row holding that
        // group's grid.
        assertEquals(4, list.getChildCount());
        assertEquals("2026-03-02", text(list.getChildAt(0), R.id.textItem));
        // Row 2 is the second group's time row, which follows the first group's two rows.
        assertEquals("2026-02-20", text(list.getChildAt(2), R.id.textItem));
        GridView grid = (GridView) list.getChildAt(1).findViewById(R.id.gv_my_colection);
        assertEquals(2, grid.getChildCount());
        assertEquals("英语音标入门", text(grid.getChildAt(0), R.id.tv_video_title));
        assertEquals("8", text(grid.getChildAt(0), R.id.tv_count));
        assertEquals("勾股定理", text(grid.getChildAt(1), R.id.tv_video_title));
        GridView second = (GridView) list.getChildAt(3).findViewById(R.id.gv_my_colection);
        assertEquals("古诗词鉴赏", text(second.getChildAt(0), R.id.tv_video_title));
        // There is no record for today before the tap, so the record found after it must come from
        // the tap.
        assertNull(todaysRecords("3"));

        // The image is the click target of a grid cell.
        grid.getChildAt(0).findViewById(R.id.iv_video_img).performClick();
        waitFor("the course to open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below can still take it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("course_id"));
        assertEquals("http://v.example/4.mp4", opened.getStringExtra("video_url"));
        // The watch is stored for uid 3, with the tapped course 4 first in today's group.
        assertEquals("4", todaysRecords("3").Result.get(0).Course.id);
        // the grid counts the new view at once
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up again after the looper has run, and its count has gone from 8 to
        // 9.
        assertEquals("9", text(((GridView) list.getChildAt(1).findViewById(R.id.gv_my_colection)).getChildAt(0), R.id.tv_count));
    }
}
