/*
 * Checks the grid demo's paging with no server involved. The wrapper adapter must carry a
 * SampleHeader, and the inner adapter grows by ten after each scroll to the end until a last step
 * adds only four. After that short page the footer reports TheEnd, and a further scroll adds
 * nothing.
 */
package com.velrevex.wkt.ui.activity.video;

import android.support.v7.widget.RecyclerView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;
import com.velrevex.wkt.view.SampleHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.velrevex.wkt.ServerTestBase.waitFor;
import static com.velrevex.wkt.ui.activity.my.Views.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 26: the demo grid shows its header, fills ten local items a page and stops at 34. */
@RunWith(RobolectricTestRunner.class)
public class EndlessGridLayoutActivityTest {

    @Test
    public void gridFillsPageByPageAndStopsAt34() {
        EndlessGridLayoutActivity activity = Robolectric.buildActivity(EndlessGridLayoutActivity.class).setup().get();
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.list);
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) list.getAdapter();
        RecyclerView.Adapter inner = wrapper.getInnerAdapter();
        // The header sits on the wrapper, so the inner counts below are items only.
        assertTrue(wrapper.getHeaderView() instanceof SampleHeader);

        waitFor("the first page", () -> inner.getItemCount() == 10);
        // 10, 20 and 30 are full pages; 34 - 30 = 4 is the short last page that ends paging.
        for (int count : new int[]{20, 30, 34}) {
            scrollToEnd(list);
            // count is a fresh effectively final variable each pass, so each lambda waits for its
            // own step.
            waitFor(count + " items", () -> inner.getItemCount() == count);
        }
        scrollToEnd(list);
        assertEquals(LoadingFooter.FooterState.TheEnd, FooterHelper.getFooterState(list));
        assertEquals(34, inner.getItemCount());
    }
}
