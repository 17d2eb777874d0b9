/*
 * Robolectric tests that drive the course details screen's four tabs (questions, reviews, quiz,
 * notes) against a server seeded through call(...), checking list rows, toasts and the activities
 * each tab starts. Each test seeds data, opens details for a course, finds the tab's list through
 * tab(...) and list(...), and waits with waitFor until the expected row count shows. Screens
 * opened from a tab are driven by clicks and typed text; result(...) then hands the finished
 * screen back so the tab reloads. The helpers come from VideoTestSupport, and the lost-network
 * tests share pageTwoAfterLostNetwork so question, review and note lists are checked the same way.
 */
package com.velrevex.wkt.ui.fragment2;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.VideoNotesBean;
import com.velrevex.wkt.ui.activity.video.EditNotesActivity;
import com.velrevex.wkt.ui.activity.video.VideoAllAnswerActivity;
import com.velrevex.wkt.ui.activity.video.VideoDetailsActivity;
import com.velrevex.wkt.ui.activity.video.VideoEvaluationActivity;
import com.velrevex.wkt.ui.activity.video.VideoQuestionAnswerActivity;
import com.velrevex.wkt.ui.activity.video.VideoTestSupport;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs of the course screen: Q&A, reviews, quiz and notes, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabsTest extends VideoTestSupport {

    /**
     * Finds the LRecyclerView inside the view of the details screen's question-tab fragment; the
     * tab must already have a view, so it is only called after details(...) returns.
     */
    private static LRecyclerView questions(VideoDetailsActivity activity) {
        return list(tab(activity, VideoQuestionFragment.class).getView(), R.id.lrv_vieo_question_answer);
    }

    private static LRecyclerView reviews(VideoDetailsActivity activity) {
        return list(tab(activity, VideoEvaluationFragment.class).getView(), R.id.lrv_vieo_evaluation);
    }

    /**
     * Returns -1 while the adapter has no data list, so waitFor conditions such as size(list) ==
     * 10 just stay false until the first page is set, rather than throwing.
     */
    private static int size(LRecyclerView list) {
        return items(list).getData() == null ? -1 : items(list).getData().size();
    }

    /** Job 12: questions paged; opening one records a browse and opens its answers. */
    @Test
    public void questionsArePagedAndOpeningOneRecordsABrowse() throws Exception {
        // Eleven new questions on course 1. Page 2 ends at 13 rows, so the course already holds
        // two: 10 rows on page 1, then 3 on page 2.
        for (int i = 1; i <= 11; i++) {
            call("submitQuestion", "cid", "1", "uid", "4", "content", "问题" + i, "account", "student02");
        }
        VideoDetailsActivity activity = details("1");
        LRecyclerView list = questions(activity);
        waitFor("page 1", () -> size(list) == 10);
        // Newest first: the last question posted sits in row 0.
        assertEquals("问题11", text(row(list, 0), R.id.tv_video_question_content));
        loadMore(list);
        waitFor("page 2", () -> size(list) == 13);

        // Clicking the top row opens its answers screen with that question's id, 14 here, and also
        // records a browse, which the row's count then shows as 1.
        row(list, 0).performClick();
        VideoAllAnswerActivity answers = started(activity, VideoAllAnswerActivity.class);
        assertEquals("14", answers.getIntent().getStringExtra("problem_id"));
        waitFor("the browse counted", () -> text(row(list, 0), R.id.tv_qa_browse_count).equals("1"));
    }

    /** Job 13: a question asked (empty text toasts) comes back to the list. */
    @Test
    public void aQuestionIsAskedAndListed() {
        signIn("student01");
        VideoDetailsActivity activity = details("2");
        LRecyclerView list = questions(activity);
        // The floating button on the question tab is what opens the ask screen for a signed-in
        // user.
        tab(activity, VideoQuestionFragment.class).getView().findViewById(R.id.fab_video_question_answer).performClick();
        VideoQuestionAnswerActivity ask = started(activity, VideoQuestionAnswerActivity.class);
        // Sending with no text only toasts; the screen stays open.
        ask.findViewById(R.id.tv_title_operation).performClick();
        assertEquals("请输入要提问的内容", toast());
        type(ask.findViewById(R.id.et_video_question_answer_content), "勾股定理怎么证明？");
        ask.findViewById(R.id.tv_title_operation).performClick();
        // The ask screen finishing is the sign that the server accepted the question.
        waitFor("the question sent", ask::isFinishing);
        assertEquals("提问成功", toast());
        // Hands the ask screen's result back to the details screen; only then does the tab reload,
        // and course 2 starts with no questions, so exactly one row appears.
        result(activity, ask);
        waitFor("the question listed", () -> size(list) == 1);
        assertEquals("勾股定理怎么证明？", text(row(list, 0), R.id.tv_video_question_content));
    }

    /** A guest may not ask or review. */
    @Test
    public void aGuestGetsTheGuestToast() {
        VideoDetailsActivity activity = details("1");
        tab(activity, VideoQuestionFragment.class).getView().findViewById(R.id.fab_video_question_answer).performClick();
        assertEquals("您目前为游客状态，登录后方可操作", toast());
        tab(activity, VideoEvaluationFragment.class).getView().findViewById(R.id.fab_video_evaluaton).performClick();
        assertEquals("您目前为游客状态，登录后方可操作", toast());
        // Neither button started a screen for a result, so a guest never reaches the ask or review
        // screens.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Job 15. */
    @Test
    public void reviewsArePaged() throws Exception {
        // Ten new reviews plus two already on course 1 give 12: 10 on page 1, 2 on page 2.
        for (int i = 1; i <= 10; i++) {
            call("submitCourseEvaluate", "cid", "1", "uid", "4", "star", "3", "content", "评价" + i, "account", "student02");
        }
        VideoDetailsActivity activity = details("1");
        LRecyclerView list = reviews(activity);
        waitFor("page 1", () -> size(list) == 10);
        assertEquals("评价10", text(row(list, 0), R.id.tv_comment_content));
        loadMore(list);
        waitFor("page 2", () -> size(list) == 12);
        // Row 11, the last, is the oldest review, one that was on the course before the ten were
        // posted.
        assertEquals("讲得很清楚！", text(row(list, 11), R.id.tv_comment_content));
    }

    /** Job 16: a review needs both stars and text. */
    @Test
    public void aReviewNeedsStarsAndText() {
        signIn("student02");
        VideoDetailsActivity activity = details("2");
        tab(activity, VideoEvaluationFragment.class).getView().findViewById(R.id.fab_video_evaluaton).performClick();
        VideoEvaluationActivity review = started(activity, VideoEvaluationActivity.class);
        View send = review.findViewById(R.id.tv_title_operation);
        send.performClick();
        assertEquals("请输入要提交的内容和评分", toast());
        ((ViewGroup) review.findViewById(R.id.star_view)).getChildAt(3).performClick();
        send.performClick();
        assertEquals("请输入要提交的内容和评分", toast());
        type(review.findViewById(R.id.et_video_evaluation_content), "例子很直观");
        send.performClick();
        waitFor("the review sent", review::isFinishing);
        assertEquals("评价成功", toast());
        result(activity, review);
        LRecyclerView list = reviews(activity);
        waitFor("the review listed", () -> size(list) == 1);
        assertEquals("例子很直观", text(row(list, 0), R.id.tv_comment_content));
    }

    /** Job 17: the quiz answered and submitted shows each question's result. */
    @Test
    public void aQuizSubmittedShowsEachResult() {
        VideoDetailsActivity activity = details("1");
        View quiz = tab(activity, VideoTopicFragment.class).getView();
        RecyclerView topics = (RecyclerView) quiz.findViewById(R.id.rv_video_topic);
        // Course 1's quiz has three questions. The idle() after it lets the RecyclerView lay out,
        // so findViewHolderForAdapterPosition returns holders.
        waitFor("the quiz", () -> topics.getAdapter().getItemCount() == 3);
        idle();
        // Question 1 is answered B (right), question 2 A (wrong), and question 3 is left as is;
        // its answer is shown as HTML.
        topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_video_topic_B).performClick();
        topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_video_topic_A).performClick();
        quiz.findViewById(R.id.bt_topic_submit).performClick();
        idle();

        ViewPager results = (ViewPager) quiz.findViewById(R.id.vp_topic_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        // One result page per question, 3 in all.
        assertEquals(3, results.getAdapter().getCount());
        View right = page(results, 0);
        assertEquals("恭喜您答对了！答案是", text(right, R.id.tv_correct_answer_name));
        assertEquals("B", text(right, R.id.tv_correct_answer));
        View wrong = page(results, 1);
        assertEquals("【答案】答错啦！正确答案是", text(wrong, R.id.tv_correct_answer_name));
        assertEquals("C", text(wrong, R.id.tv_correct_answer));
        // A wrong answer shows both the correct option (C) and the one chosen (A).
        assertEquals("A", text(wrong, R.id.tv_error_answer));
        View open = page(results, 2);
        assertEquals("【答案】x=7", html(open, R.id.wv_answer));
        assertTrue(html(open, R.id.wv_explain).startsWith("【答案解析】"));
    }

    /**
     * Moves to the page and idles so its fragment is created and has a view; instantiateItem is
     * then asked for that position's fragment, which assumes a fragment-based pager adapter.
     */
    private static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * WebViews render nothing under Robolectric, so the HTML is read back from the shadow's last
     * loadDataWithBaseURL call.
     */
    private static String html(View page, int id) {
        return shadowOf((WebView) page.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Job 18: the lesson's notes; one edited (empty text toasts) and its row updated. */
    @Test
    public void aNoteIsEditedAndItsRowUpdated() throws Exception {
        signIn("student01");
        VideoDetailsActivity activity = details("1");
        LRecyclerView list = list(tab(activity, VideoNotesFragment.class).getView(), R.id.lrv_video_notes);
        // Lesson 101 holds two notes for student01 at the start.
        waitFor("lesson 101's notes", () -> size(list) == 2);
        assertEquals("注意：除数不能为零。", text(row(list, 0), R.id.tv_title));
        row(list, 0).performClick();
        EditNotesActivity edit = started(activity, EditNotesActivity.class);
        assertEquals("注意：除数不能为零。", text(edit.getWindow().getDecorView(), R.id.et_notes_content));
        // A single space counts as empty: the save only toasts.
        type(edit.findViewById(R.id.et_notes_content), " ");
        edit.findViewById(R.id.tv_title_operation).performClick();
        assertEquals("请输入内容", toast());
        type(edit.findViewById(R.id.et_notes_content), "除数不能为零！");
        edit.findViewById(R.id.tv_title_operation).performClick();
        waitFor("the note saved", edit::isFinishing);
        result(activity, edit);
        // The row is updated in place as soon as the edit screen's result is handed back.
        assertEquals("除数不能为零！", text(row(list, 0), R.id.tv_title));
        // Reads the notes back from the server as uid 3 on course 101, the same user and lesson,
        // so the check covers what was stored and not only the row.
        VideoNotesBean held = JsonUtil.fromJson(call("getCourseNote", "uid", "3", "cid", "101", "num", "10", "page", "1"), VideoNotesBean.class);
        assertEquals("除数不能为零！", held.Result.get(0).content);
    }

    /** Page 2 asked for on a lost network, then again once back: all total rows arrive. */
    private void pageTwoAfterLostNetwork(LRecyclerView list, int total) {
        // Page 2 is asked for while offline. The wait ends once the footer leaves Loading,
        // whatever state it shows instead. The second loadMore after going online must still fetch
        // the page, so the failure must not leave load-more stuck.
        offline();
        loadMore(list);
        waitFor("the failed page", () -> FooterHelper.getFooterState(list) != LoadingFooter.FooterState.Loading);
        online();
        loadMore(list);
        waitFor("page 2", () -> size(list) == total);
    }

    /**
     * Same seed as the paged question test: 11 new plus 2 existing give the 13 rows.
     */
    @Test
    public void aQuestionPageLostToTheNetworkComesLater() throws Exception {
        for (int i = 1; i <= 11; i++) {
            call("submitQuestion", "cid", "1", "uid", "4", "content", "问题" + i, "account", "student02");
        }
        LRecyclerView list = questions(details("1"));
        waitFor("page 1", () -> size(list) == 10);
        pageTwoAfterLostNetwork(list, 13);
    }

    /**
     * Same seed as the paged review test: 10 new plus 2 existing give the 12 rows.
     */
    @Test
    public void aReviewPageLostToTheNetworkComesLater() throws Exception {
        for (int i = 1; i <= 10; i++) {
            call("submitCourseEvaluate", "cid", "1", "uid", "4", "star", "3", "content", "评价" + i, "account", "student02");
        }
        LRecyclerView list = reviews(details("1"));
        waitFor("page 1", () -> size(list) == 10);
        pageTwoAfterLostNetwork(list, 12);
    }

    /** Notes: a refresh on a lost network ends (load-more works again), and a lost page comes later. */
    @Test
    public void notesOnALostNetwork() throws Exception {
        signIn("student01");
        // Ten new notes on lesson 101 plus the two student01 already has give 12: 10 rows on page
        // 1, 2 on page 2.
        for (int i = 1; i <= 10; i++) {
            call("addNote", "uid", "3", "cid", "101", "content", "笔记" + i);
        }
        VideoDetailsActivity activity = details("1");
        LRecyclerView list = list(tab(activity, VideoNotesFragment.class).getView(), R.id.lrv_video_notes);
        waitFor("page 1", () -> size(list) == 10);
        offline();
        // A refresh while offline must end with the network toast. The load-more after it proves
        // the refresh state was cleared, because load-more does not run while a refresh is under
        // way.
        list.setRefreshing(true);
        waitFor("the error", () -> "网络不给力，请稍后再试".equals(toast()));
        pageTwoAfterLostNetwork(list, 12);
    }
}
