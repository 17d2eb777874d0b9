/*
 * Checks paging of the signed-in teacher's video list, an LRecyclerView whose wrapper adapter
 * holds an inner adapter with only the videos. Rows are counted on the inner adapter, and
 * scrollToEnd plays the user's scroll to the bottom that triggers each load-more. The account
 * yields one full page of ten and a second page of one. The second test cuts the network for one
 * load-more and checks that the next scroll fetches the same page.
 */
package com.velrevex.wkt.ui.activity.my;

import android.support.v7.widget.RecyclerView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.velrevex.wkt.ui.activity.my.Views.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 24: the signed-in teacher's videos, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest extends ServerTestBase {

    @Test
    public void listsTheTeachersVideosPageByPage() throws Exception {
        signIn("teacher02");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.lrv_my_video);
        // The inner adapter leaves out the wrapper's header and footer rows, so its count equals
        // the videos loaded.
        RecyclerView.Adapter inner = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();

        // Ten is one full page; the second page below adds one more for eleven.
        waitFor("the first page", () -> inner.getItemCount() == 10);
        assertNotNull(Views.find(list, "化学方程式配平"));
        scrollToEnd(list);
        waitFor("the second page", () -> inner.getItemCount() == 11);
        // After the short second page the footer reports TheEnd.
        assertEquals(LoadingFooter.FooterState.TheEnd, FooterHelper.getFooterState(list));
        scrollToEnd(list);
        // Scrolling again at the end loads nothing more.
        assertEquals(11, inner.getItemCount());
        assertNotNull(Views.find(list, "汉字书写（一）"));
    }

    /** A load-more lost to the network is asked for again: the next scroll brings that page. */
    @Test
    public void aFailedLoadMoreIsLoadedOnTheNextScroll() throws Exception {
        signIn("teacher02");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.lrv_my_video);
        RecyclerView.Adapter inner = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        waitFor("the first page", () -> inner.getItemCount() == 10);
        // With the network cut, the load-more fails and shows the network toast instead of adding
        // rows.
        offline();
        scrollToEnd(list);
        waitForToast("网络不给力，请稍后再试");
        online();
        scrollToEnd(list);
        // The failed page is asked for again, not skipped: exactly one row is added, giving
        // eleven.
        waitFor("the second page", () -> inner.getItemCount() == 11);
        scrollToEnd(list);
        assertNotNull(Views.find(list, "汉字书写（一）"));
    }
}
