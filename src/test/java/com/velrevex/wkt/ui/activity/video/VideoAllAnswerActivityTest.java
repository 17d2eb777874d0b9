/*
 * Drives the all-answers screen for question 1 as three users: a student who isn't the asker, the
 * asker, and a guest who isn't signed in. open starts the screen with problem_id, quid and
 * requestType, then waits for the list to hold at least the two answers; list, items, row, text,
 * type and toast come from VideoTestSupport. Actions go through the UI, and their effects are
 * checked on screen, in the toast shown, and in what the server returns through held or call.
 * Within each test the order matters, since each action builds on the state the one before left.
 */
package com.velrevex.wkt.ui.activity.video;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.AnswerAllBean;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.view.CommentInputDialog;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: all answers of question 1 (asked by student01; answers by teacher01 and student02). */
@RunWith(RobolectricTestRunner.class)
public class VideoAllAnswerActivityTest extends VideoTestSupport {

    /**
     * Set by open, which every test calls first.
     */
    private VideoAllAnswerActivity activity;
    private LRecyclerView list;

    private void open() {
        activity = Robolectric.buildActivity(VideoAllAnswerActivity.class, new Intent()
                .putExtra("problem_id", "1").putExtra("quid", "3").putExtra("requestType", 1)).setup().get();
        list = list(activity.getWindow().getDecorView(), R.id.lrv_video_all_answer);
        // The null check covers the time before the first page is bound; two is the number of
        // answers the question starts with.
        waitFor("the answers", () -> items(list).getData() != null && items(list).getData().size() >= 2);
    }

    private int focusIcon() {
        // The follow state shows as the background of iv_questions_focus and is compared by the
        // resource it was made from.
        Drawable icon = activity.findViewById(R.id.iv_questions_focus).getBackground();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId(); // none until isAttention answers
    }

    private AnswerAllBean held() throws Exception {
        // The server's first page of answers to question 1, read back to confirm what the taps
        // saved.
        return JsonUtil.fromJson(call("getAnswerAll", "qid", "1", "num", "10", "page", "1"), AnswerAllBean.class);
    }

    @Test
    public void answersWithTheQuestionAReplyAndFollowToggled() throws Exception {
        signIn("student02");
        open();
        View page = activity.getWindow().getDecorView();
        assertEquals("移项的时候为什么要变号？", text(page, R.id.iv_questions_content));
        assertEquals("张小明", text(page, R.id.tv_questions_name));
        // The label holds two spaces before the count.
        assertEquals("评论  2", text(page, R.id.tv_answer_number));
        // Row 0 is where the reply sent below is expected to appear, ahead of the earlier answers.
        assertEquals("老师说过，过等号要变号。", text(row(list, 0), R.id.tv_answer_content));
        // only the asker may accept: others see the accept mark on the accepted answer alone
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb_answer_isAdopt).getVisibility());
        // This user already follows the question, so the icon becomes focus_yes once the follow
        // check answers.
        waitFor("followed", () -> focusIcon() == R.mipmap.focus_yes);

        activity.findViewById(R.id.tv_comments).performClick();
        CommentInputDialog dialog = (CommentInputDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_send).performClick();
        // An empty reply is refused with a toast, and the same dialog is then used again to type
        // the reply.
        assertEquals("请输入内容", toast());
        type(dialog.findViewById(R.id.et_comments), "两边同时减去同一个数");
        dialog.findViewById(R.id.tv_send).performClick();
        // Three answers once the reply is posted and the list is reloaded.
        waitFor("the reply listed", () -> items(list).getData().size() == 3);
        assertEquals("回复成功", toast());
        assertFalse(dialog.isShowing());
        assertEquals("两边同时减去同一个数", text(row(list, 0), R.id.tv_answer_content));
        assertEquals("评论  3", text(page, R.id.tv_answer_number));

        activity.findViewById(R.id.iv_questions_focus).performClick();
        waitFor("unfollowed", () -> focusIcon() == R.mipmap.focus_no);
        assertEquals("已取消关注", toast());
        // Code 2 from isAttention for uid 4 on question 1 is what the server returns once the
        // follow is removed.
        assertEquals(2, JsonUtil.fromJson(call("isAttention", "uid", "4", "qid", "1"), BaseBean.class).code);
    }

    @Test
    public void theAskerLikesAndAcceptsAnAnswer() throws Exception {
        signIn("student01");
        open();
        // The asker sees the accept box on an answer that isn't accepted yet.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_answer_isAdopt).getVisibility());
        row(list, 0).findViewById(R.id.ll_answer_praise).performClick();
        // Polls for the new count, which shows only after the server has saved the like.
        waitFor("the like", () -> text(row(list, 0), R.id.tv_answer_praise_count).equals("2"));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_answer_praise)).isChecked());
        assertEquals(2, held().Result.get(0).zan);

        // Row 1 starts as the accepted answer.
        assertEquals("已采纳", ((CheckBox) row(list, 1).findViewById(R.id.cb_answer_isAdopt)).getText().toString());
        row(list, 0).findViewById(R.id.ll_answer_isAdopt).performClick();
        // Accepting row 0 moves the mark, so only one answer shows 已采纳 at a time, and the server's
        // caina follows.
        waitFor("the accept", () -> ((CheckBox) row(list, 0).findViewById(R.id.cb_answer_isAdopt)).isChecked());
        assertEquals("已采纳", ((CheckBox) row(list, 0).findViewById(R.id.cb_answer_isAdopt)).getText().toString());
        assertEquals("采纳", ((CheckBox) row(list, 1).findViewById(R.id.cb_answer_isAdopt)).getText().toString());
        assertEquals(1, held().Result.get(0).caina);
        assertEquals(0, held().Result.get(1).caina);
    }

    @Test
    public void aGuestReadsButMayNotFollowReplyOrLike() {
        open();
        // Guests don't see the follow and reply bar at all.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_followAndComment).getVisibility());
        row(list, 0).findViewById(R.id.ll_answer_praise).performClick();
        // A guest's tap on like gets the sign-in toast instead of a like.
        assertEquals("您目前为游客状态，登录后方可操作", toast());
    }
}
