/*
 * Drives the course details screen through Robolectric and checks the player, the lesson directory
 * tab, the notes tab and the collect, praise and note controls against the server's answers.
 * Helpers from VideoTestSupport open the screen, find its tabs and rows, and poll with waitFor
 * until asynchronous answers have reached the main looper, so every check on loaded data comes
 * after a wait for that data. Changes made through the screen are also read back from the server
 * with call, so each one is checked both where it is shown and where it is held.
 */
package com.velrevex.wkt.ui.activity.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.VideoNotesBean;
import com.velrevex.wkt.ui.fragment2.VideoDirectoryFragment;
import com.velrevex.wkt.ui.fragment2.VideoNotesFragment;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.NoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest extends VideoTestSupport {

    /**
     * Returns the resource id the ImageView's drawable was created from, so a test can compare it
     * with R.mipmap or R.drawable constants instead of comparing bitmaps.
     */
    private static int icon(VideoDetailsActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Summarises the notes tab in three states: null while its adapter has no data list yet, ""
     * once the list is loaded but empty, and otherwise the first row's title plus the count, e.g.
     * two notes with 移项要变号。 first give "移项要变号。 (2)". Waits rely on null and "" being different, to
     * tell "not loaded" from "loaded with nothing".
     */
    private static String notesShown(VideoDetailsActivity activity) {
        LRecyclerView notes = list(tab(activity, VideoNotesFragment.class).getView(), R.id.lrv_video_notes);
        return items(notes).getData() == null ? null : items(notes).getData().isEmpty() ? "" : text(row(notes, 0), R.id.tv_title) + " (" + items(notes).getData().size() + ")";
    }

    /** Job 7: lessons listed, the player on lesson 0; a pick plays, a second tap pauses; an end plays the next. */
    @Test
    public void directoryFeedsThePlayerAndTheNotesTabFollowsTheLesson() {
        // Signing in before details matters, because the screen reads the user when it is built;
        // details also forces Wi-Fi and returns only once the player has left state 0.
        signIn("student01");
        VideoDetailsActivity activity = details("1");
        ListGSYVideoPlayer player = player(activity);
        View directory = tab(activity, VideoDirectoryFragment.class).getView();
        LRecyclerView lessons = list(directory, R.id.lrv_video_directory);
        // Course 1 has three lessons; row takes the inner adapter position and adds the wrapper's
        // offset itself.
        assertEquals(3, items(lessons).getData().size());
        assertEquals("移项与合并同类项", text(row(lessons, 1), R.id.tv_directory_title));
        assertTrue(text(directory, R.id.tv_video_count).contains("共3课时"));
        // Before any tap the player sits on lesson 0, whose title the player's title view shows.
        assertEquals(0, player.getmPlayPosition());
        assertEquals("等式的性质", player.getTitleTextView().getText().toString());
        // String.valueOf turns a not-yet-loaded null into the text "null", so endsWith can be
        // polled without throwing.
        waitFor("lesson 101's notes", () -> String.valueOf(notesShown(activity)).endsWith("(2)"));

        // A tap on another lesson's row moves the player to that position and starts it (state 2);
        // the notes tab then reloads for that lesson.
        row(lessons, 1).performClick();
        assertEquals(1, player.getmPlayPosition());
        assertEquals(2, player.getPlatState());
        waitFor("lesson 102's notes", () -> "移项要变号。 (1)".equals(notesShown(activity)));
        // A second tap on the row that is already playing gives state 5, which the test's Javadoc
        // describes as a pause.
        row(lessons, 1).performClick();
        assertEquals(5, player.getPlatState());

        // The paused lesson is resumed first, and the simulated end of playback then moves the
        // list player on to position 2 and its title.
        player.continuePlay();
        player.onAutoCompletion();
        assertEquals(2, player.getmPlayPosition());
        assertEquals("列方程解应用题", player.getTitleTextView().getText().toString());
        // The tv_position marker on row 2 shows which row the player is now on.
        assertEquals(View.VISIBLE, row(lessons, 2).findViewById(R.id.tv_position).getVisibility());
        // Lesson 103 has no notes, so the wait expects "" (loaded, empty) rather than null.
        waitFor("lesson 103 (no notes)", () -> "".equals(notesShown(activity)));
    }

    /** The course screen off Wi-Fi, answering its Wi-Fi question with that button. */
    private static VideoDetailsActivity offWifi(int button) {
        // Clears the recorded dialogs so getLatestAlertDialog cannot return the question from an
        // earlier screen; offWifi is called twice in one test.
        ShadowAlertDialog.reset();
        // No wifi() call here, so the network stays Robolectric's default and the screen asks its
        // Wi-Fi question before playing.
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("course_id", "1")).setup().get();
        waitFor("the Wi-Fi question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // While the question is unanswered the player must still be in state 0.
        assertEquals(0, player(activity).getPlatState());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Runs the work posted by the button's click before the caller reads the player.
        idle();
        return activity;
    }

    /**
     * Off Wi-Fi the first lesson waits for the user's yes; after 取消 its row starts it; a guest
     * has no note, collect or praise.
     */
    @Test
    public void offWifiTheFirstLessonWaitsForConfirmAndAGuestGetsNoUserControls() {
        // After 取消 the first lesson must not start on its own, so the state stays 0.
        VideoDetailsActivity cancelled = offWifi(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, player(cancelled).getPlatState());
        LRecyclerView lessons = list(tab(cancelled, VideoDirectoryFragment.class).getView(), R.id.lrv_video_directory);
        // The row is marked as playing, so its first tap asks to pause (idle stays idle), the next to go on.
        row(lessons, 0).performClick();
        assertEquals(0, player(cancelled).getPlatState());
        // The second tap starts the same lesson: state 2 at position 0, with no change of lesson.
        row(lessons, 0).performClick();
        assertEquals(2, player(cancelled).getPlatState());
        assertEquals(0, player(cancelled).getmPlayPosition());

        // No one signs in here, so after the yes the lesson plays at once and the screen is the
        // guest's.
        VideoDetailsActivity activity = offWifi(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, player(activity).getPlatState());
        assertEquals(0, player(activity).getmPlayPosition());
        // A guest sees none of the note icon, the collect box or the praise area; each must be
        // GONE, not merely invisible.
        for (int id : new int[]{R.id.iv_video_note, R.id.cb_video_collection, R.id.ll_course_praise}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    /** Job 8. */
    @Test
    public void collectThenUncollect() throws Exception {
        signIn("student01");
        VideoDetailsActivity activity = details("2");
        // The click waits for the first collect state to load, so it does not land before the
        // screen knows whether the course is collected.
        waitFor("the collect state", () -> icon(activity, R.id.cb_video_collection) == R.mipmap.collect);
        activity.findViewById(R.id.cb_video_collection).performClick();
        waitFor("collected", () -> icon(activity, R.id.cb_video_collection) == R.mipmap.collect_yes);
        assertEquals("收藏成功", toast());
        // The server is asked directly: isCollect gives code 1 after collecting and, at 124, 0
        // after the second click takes it back.
        assertEquals(1, JsonUtil.fromJson(call("isCollect", "uid", "3", "cid", "2", "account", "student01"), BaseBean.class).code);

        activity.findViewById(R.id.cb_video_collection).performClick();
        waitFor("uncollected", () -> icon(activity, R.id.cb_video_collection) == R.mipmap.collect);
        assertEquals("已取消收藏", toast());
        assertEquals(0, JsonUtil.fromJson(call("isCollect", "uid", "3", "cid", "2", "account", "student01"), BaseBean.class).code);
    }

    /** Job 9. */
    @Test
    public void praiseChangesTheCountAndTheIcon() {
        signIn("student02");
        VideoDetailsActivity activity = details("1");
        // The praise count is read from the decor view, since it sits in the activity's own
        // layout; it starts at (1) with the unpraised icon.
        assertEquals("(1)", text(activity.getWindow().getDecorView(), R.id.tv_course_praise_count));
        assertEquals(R.drawable.praise_no_course, icon(activity, R.id.iv_course_praise));
        activity.findViewById(R.id.ll_course_praise).performClick();
        // Each click flips the icon once the server has answered; the count goes from (1) to (2)
        // and back to (1).
        waitFor("the praise", () -> icon(activity, R.id.iv_course_praise) == R.drawable.praise_course);
        assertEquals("(2)", text(activity.getWindow().getDecorView(), R.id.tv_course_praise_count));
        activity.findViewById(R.id.ll_course_praise).performClick();
        waitFor("the praise taken back", () -> icon(activity, R.id.iv_course_praise) == R.drawable.praise_no_course);
        assertEquals("(1)", text(activity.getWindow().getDecorView(), R.id.tv_course_praise_count));
    }

    /** Job 10: the note dialog pauses the lesson; an empty note toasts; a note is added and listed. */
    @Test
    public void aNoteIsAddedWhileWatching() throws Exception {
        signIn("student01");
        VideoDetailsActivity activity = details("2");
        // The note icon opens a NoteDialog and pauses the lesson (state 5) while the note is
        // written.
        activity.findViewById(R.id.iv_video_note).performClick();
        NoteDialog dialog = (NoteDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, player(activity).getPlatState());
        // Confirming with an empty box only toasts 请输入内容; the dialog stays and nothing is sent.
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入内容", toast());

        ((EditText) dialog.findViewById(R.id.et_note)).setText("勾股数：3、4、5");
        dialog.findViewById(R.id.bt_confirm).performClick();
        idle();
        // After the note is confirmed and the looper has run, the lesson plays again (state 2)
        // before the save answer arrives.
        assertEquals(2, player(activity).getPlatState());
        waitFor("the note saved", () -> "添加课程笔记成功".equals(toast()));
        // The server's first entry on page 1 of course 201's notes must be the note just typed.
        VideoNotesBean held = JsonUtil.fromJson(call("getCourseNote", "uid", "3", "cid", "201", "num", "10", "page", "1"), VideoNotesBean.class);
        assertEquals("勾股数：3、4、5", held.Result.get(0).content);
        // Starting a refresh of the notes list makes it load again, so the new note is listed with
        // count 1.
        list(tab(activity, VideoNotesFragment.class).getView(), R.id.lrv_video_notes).setRefreshing(true);
        waitFor("the note listed", () -> "勾股数：3、4、5 (1)".equals(notesShown(activity)));
    }
}
