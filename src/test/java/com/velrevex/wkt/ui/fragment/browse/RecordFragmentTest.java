/*
 * Tests the 记录 tab (page 2 of MainActivity): the browse history grouped by day, the question,
 * answer and follow pages, notes by chapter and by time with an edit passed back as an activity
 * result, and paging that recovers after a network loss. The pages sit in child fragment managers,
 * so fragments walks them recursively, and record signs in, starts the main screen on page 2 and
 * picks the fragment it needs. The activity field holds the current main screen, and editNote
 * reads its started intents.
 */
package com.velrevex.wkt.ui.fragment.browse;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ui.ScreenTestBase;
import com.velrevex.wkt.ui.activity.MainActivity;
import com.velrevex.wkt.ui.activity.video.EditNotesActivity;
import com.velrevex.wkt.ui.activity.video.VideoAllAnswerActivity;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest extends ScreenTestBase {

    /**
     * Set by record or by the recreate test; editNote reads the edit intent from it and hands the
     * result back to it.
     */
    private MainActivity activity;

    /** The 记录 tab of the signed-in user, and the fragment of that type inside it (index-th). */
    private <T extends Fragment> T record(String account, Class<T> type, int index) {
        // Signing in before the screen is built makes the tab load that account's records.
        signIn(account);
        activity = startMain(2);
        return fragments(activity.getSupportFragmentManager(), type).get(index);
    }

    /**
     * Walks the fragments depth first, adding each match before searching its children, so index 0
     * is the first match in that order.
     */
    private static <T extends Fragment> List<T> fragments(FragmentManager manager, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                out.add(type.cast(fragment));
            }
            out.addAll(fragments(fragment.getChildFragmentManager(), type));
        }
        return out;
    }

    /** Job 19: the watched courses grouped by day, newest first; a video opens its course. */
    @Test
    public void browseRecordsByDay() {
        View page = record("student01", BrowseRecordFragment.class, 0).getView();
        waitForText(page, "2024-05-04");
        // Texts appear in screen order: a day's header, then that day's courses, newest day first.
        assertEquals(Arrays.asList("2024-05-04", "函数的单调性", "古诗词鉴赏", "2024-05-02", "一元一次方程"), texts(page));
        ((View) viewWithText(page, "古诗词鉴赏").getParent()).findViewById(R.id.iv_video_img).performClick();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3", course.getStringExtra("course_id"));
    }

    /** Job 20: my questions, answers and follows; opening one records a browse and opens its answers. */
    @Test
    public void questionsAnswersAndFollows() throws Exception {
        QaRecordFragment qa = record("student02", QaRecordFragment.class, 0);
        // The question fragment's three pages, each awaited by a text only it holds.
        List<QuestionRecordFragment> pages = fragments(qa.getChildFragmentManager(), QuestionRecordFragment.class);
        String[] shown = {"应用题怎么找等量关系？", "老师说过，过等号要变号。", "移项的时候为什么要变号？"};
        for (int i = 0; i < 3; i++) {
            waitForText(pages.get(i).getView(), shown[i]);
        }
        qa.getView().findViewById(R.id.tv_my_answer).performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.text_no_select),
                ((TextView) qa.getView().findViewById(R.id.tv_my_answer)).getCurrentTextColor());

        RecyclerView questions = (RecyclerView) pages.get(0).getView().findViewById(R.id.lrv_qa);
        // The question's browse count is 2 before it is opened; after opening, the server holds 3
        // and the row is awaited with 3.
        assertEquals("2", ((TextView) views(questions, R.id.tv_qar_browse_count).get(0)).getText().toString());
        questions.findContainingItemView(viewWithText(questions, shown[0])).performClick();
        final ShadowActivity main = shadowOf(activity);
        // The answers screen starts only once the browse has been recorded, so the test polls for
        // the start.
        waitFor("the answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.peekNextStartedActivity() != null;
            }
        });
        Intent answers = main.getNextStartedActivity();
        assertEquals(VideoAllAnswerActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals("2", answers.getStringExtra("problem_id"));
        assertEquals(4, answers.getIntExtra("requestType", 0));
        assertTrue(call("getStudentQuery", "uid", "4").contains("\"count\":3"));
        waitForText(questions, "3");
    }

    /** Job 21: my notes by chapter and by time; an edit updates its row and reloads the other tab. */
    @Test
    public void notesByChapterAndByTimeAndAnEdit() {
        MyNotesFragment notes = record("student01", MyNotesFragment.class, 0);
        List<NoteListFragment> pages = fragments(notes.getChildFragmentManager(), NoteListFragment.class);
        RecyclerView byChapter = (RecyclerView) pages.get(0).getView().findViewById(R.id.lrv_qa);
        RecyclerView byTime = (RecyclerView) pages.get(1).getView().findViewById(R.id.lrv_qa);
        // Both pages must be loaded before their orders are compared, as they load on their own.
        waitForText(byChapter, "床前明月光，疑是地上霜。");
        waitForText(byTime, "床前明月光，疑是地上霜。");
        assertEquals(Arrays.asList("注意：除数不能为零。", "等式两边同乘一个不为零的数，等式仍成立。", "移项要变号。", "床前明月光，疑是地上霜。"),
                contents(byChapter));
        assertEquals(Arrays.asList("床前明月光，疑是地上霜。", "移项要变号。", "注意：除数不能为零。", "等式两边同乘一个不为零的数，等式仍成立。"),
                contents(byTime));

        editNote(byChapter);
        waitForText(byChapter, "移项时要变号。"); // the row, not reloaded
        assertEquals("移项时要变号。", contents(byChapter).get(2));
        // The by-time tab gets the edit by reloading, so it is awaited there too, at its own index
        // 1.
        waitForText(byTime, "移项时要变号。");
        assertEquals("移项时要变号。", contents(byTime).get(1));
    }

    /** Job 21 after the screen is made again (a turn, a restore): an edit still reloads the other tab. */
    @Test
    public void notesEditReloadsTheOtherTabAfterARecreate() {
        signIn("student01");
        // The screen is built here rather than by startMain, so the controller is kept for
        // recreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.vp_main)).setCurrentItem(2, false);
        // Runs the page switch and its posted work before the notes are awaited.
        shadowOf(Looper.getMainLooper()).idle();
        waitForText(main.get().findViewById(R.id.vp_main), "床前明月光，疑是地上霜。");
        // recreate builds a new activity and its fragments from saved state, so the pages are
        // looked up again in the new screen rather than kept from the old one.
        activity = main.recreate().get();
        List<NoteListFragment> pages = fragments(activity.getSupportFragmentManager(), NoteListFragment.class);
        RecyclerView byChapter = (RecyclerView) pages.get(0).getView().findViewById(R.id.lrv_qa);
        RecyclerView byTime = (RecyclerView) pages.get(1).getView().findViewById(R.id.lrv_qa);
        waitForText(byChapter, "移项要变号。");
        editNote(byChapter);
        waitForText(byTime, "移项时要变号。");
    }

    /** Jobs 20 and 21: a next page lost to the network is asked for again, so none is skipped. */
    @Test
    public void nextPagesLostToTheNetworkComeAgain() throws Exception {
        // Ten extra notes and ten extra questions give each list more rows, so the oldest original
        // row only shows once a later page loads.
        for (int i = 0; i < 10; i++) {
            call("addNote", "uid", "3", "cid", "101", "content", "笔记" + i);
            call("submitQuestion", "uid", "4", "cid", "1", "content", "问题" + i);
        }
        NoteListFragment notes = record("student01", NoteListFragment.class, 0);
        retryNextPage((RecyclerView) notes.getView().findViewById(R.id.lrv_qa), "笔记0", "床前明月光，疑是地上霜。", "请求超时，请稍后再试");
        QuestionRecordFragment questions = record("student02", QuestionRecordFragment.class, 0);
        retryNextPage((RecyclerView) questions.getView().findViewById(R.id.lrv_qa), "问题0", "应用题怎么找等量关系？", "请求超时，请稍后再试");
    }

    /** Page 1 shows first; the next page fails offline (toast), then comes whole once online. */
    private void retryNextPage(RecyclerView list, String first, String last, String toast) {
        waitForText(list, first);
        // Clears earlier toasts so waitForToast can only match the one from this failed page.
        ShadowToast.reset();
        offline();
        // The first request for the next page is made offline and must fail with the timeout
        // toast; the same request online must then bring the page, ending with the oldest row.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForToast(toast);
        online();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForText(list, last);
    }

    /** Opens "移项要变号。" from the list, saves it as "移项时要变号。" and hands the result back. */
    private void editNote(RecyclerView byChapter) {
        byChapter.findContainingItemView(viewWithText(byChapter, "移项要变号。")).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNotesActivity.class.getName(), edit.getComponent().getClassName());
        final EditNotesActivity editor = Robolectric.buildActivity(EditNotesActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.et_notes_content)).setText("移项时要变号。");
        // The title's action saves the note; the editor finishes only after the server has
        // answered, which is what the wait watches.
        editor.findViewById(R.id.tv_title_operation).performClick();
        waitFor("the saved note", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // Hands the editor's result to the main screen as the system would, which is what reloads
        // the other tab.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Collects the note texts in the order their views are found in the list.
     */
    private static List<String> contents(View list) {
        List<String> out = new ArrayList<>();
        for (View view : views(list, R.id.tv_my_notes_content)) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }
}
