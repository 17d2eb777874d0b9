/*
 * Tests LRecyclerView the way the screens use it: a NotesAdapter wrapped in an
 * LRecyclerViewAdapter, which adds the refresh row, headers and a LoadingFooter around the inner
 * rows. Touch drags made of real MotionEvents trigger pull-to-refresh and load-more. The test
 * counts how often each listener runs. The load-more listener moves the footer through
 * FooterHelper to Loading or TheEnd depending on how many notes are loaded. The tests call
 * refreshComplete after each page, which returns the footer to Normal.
 */
package com.velrevex.wkt.view.LRecyclerView.recyclerview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.NotesAdapter;
import com.velrevex.wkt.bean.VideoNotesBean;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.footer.HeaderHelper;
import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.listener.LoadMoreListener;
import com.velrevex.wkt.view.LRecyclerView.listener.RefreshListener;
import com.velrevex.wkt.view.LRecyclerView.view.CommonHeader;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list widget as the screens use it: NotesAdapter wrapped in an LRecyclerViewAdapter, pages
 * loaded from the refresh and load-more listeners, the footer driven through FooterHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    private Activity activity;
    private LRecyclerView list;
    private LRecyclerViewAdapter wrapper;
    private NotesAdapter notes;
    /**
     * Counts of refresh and load-more listener calls; the assertions compare against these.
     */
    private int refreshes;
    private int loads;
    /**
     * Size of the simulated source. Load-more shows Loading while fewer notes are loaded, and
     * TheEnd once all 15 are.
     */
    private final int total = 15;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is the activity's whole content, so it gets a real size for layout and touch
        // handling.
        list = new LRecyclerView(activity);
        activity.setContentView(list);
        notes = new NotesAdapter(activity);
        wrapper = new LRecyclerViewAdapter(notes);
        list.setAdapter(wrapper);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        // as the screens do: show Loading and fetch the next page, or show the end
        list.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
                if (notes.getData().size() < total) {
                    FooterHelper.updateFooter(activity, list, 10, LoadingFooter.FooterState.Loading, null);
                } else {
                    FooterHelper.updateFooter(activity, list, 10, LoadingFooter.FooterState.TheEnd, null);
                }
            }
        });
    }

    /**
     * Builds a Result JSON for notes from through from + count - 1 and parses it through JsonUtil,
     * as real responses are. The day in create_time is i % 9 + 1, which keeps it to one digit.
     */
    private static ArrayList<VideoNotesBean.VideoNotes> page(int from, int count) {
        StringBuilder json = new StringBuilder("{\"code\":1,\"Result\":[");
        for (int i = from; i < from + count; i++) {
            json.append(i > from ? "," : "").append("{\"id\":\"").append(i).append("\",\"content\":\"note ").append(i)
                    .append("\",\"create_time\":\"2026-01-0").append(i % 9 + 1).append("\"}");
        }
        return JsonUtil.fromJson(json.append("]}").toString(), VideoNotesBean.class).Result;
    }

    /**
     * Runs pending main-looper work such as posted layout passes and header animations.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the list that comes to rest (no fling). */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /**
     * Jumps to the last wrapper position (the footer), then drags upward 100 px; the drag is what
     * sets off the load-more check.
     */
    private void scrollToEnd() {
        list.scrollToPosition(wrapper.getItemCount() - 1);
        idle();
        drag(300, 200);
    }

    private TextView refreshRow() {
        return wrapper.getRefreshHeader();
    }

    @Test
    public void refreshingRunsTheRefreshListenerAsDoesAPullAtTheTop() {
        // setRefreshing(true) calls the listener at once, before any idle.
        list.setRefreshing(true);
        assertEquals(1, refreshes);
        assertEquals("正在刷新…", refreshRow().getText().toString());

        notes.setData(page(0, 10));
        list.refreshComplete();
        idle();
        // After refreshComplete and an idle, the refresh row has collapsed to zero height.
        assertEquals(0, refreshRow().getHeight());

        // A 350 px pull at the top starts a second refresh.
        drag(50, 400);
        assertEquals(2, refreshes);
        // a pull while refreshing starts nothing; a short pull starts nothing either
        drag(50, 400);
        list.refreshComplete();
        drag(50, 80);
        assertEquals(2, refreshes);
        // No pull, long or short, ever triggered load-more.
        assertEquals(0, loads);
    }

    @Test
    public void footerStatesAndLoadMoreStopAtTheEnd() {
        list.setRefreshing(true);
        notes.setData(page(0, 10));
        list.refreshComplete();
        idle();
        LoadingFooter footer = (LoadingFooter) wrapper.getFooterView();
        assertEquals(1, wrapper.getFooterViewsCount());
        assertEquals(LoadingFooter.FooterState.Normal, footer.getState());

        // A drag that does not reach the footer leaves load-more untouched.
        drag(300, 200);
        assertEquals("a drag short of the end loads nothing", 0, loads);

        scrollToEnd();
        assertEquals(1, loads);
        assertEquals(LoadingFooter.FooterState.Loading, FooterHelper.getFooterState(list));
        // The footer is already in Loading, so this second scroll to the end starts no second
        // load.
        scrollToEnd();
        assertEquals("no second load while one runs", 1, loads);

        // the page arrives: the screens then call refreshComplete
        notes.addData(page(10, 5));
        // refreshComplete after a page arrives returns the footer from Loading to Normal.
        list.refreshComplete();
        assertEquals(LoadingFooter.FooterState.Normal, footer.getState());
        scrollToEnd();
        // Now 15 notes equal total, so the listener sets TheEnd instead of Loading.
        assertEquals(2, loads);
        assertEquals(LoadingFooter.FooterState.TheEnd, footer.getState());
        // The footer's second child holds its text.
        assertEquals("没有更多了", ((TextView) footer.getChildAt(1)).getText().toString());
        scrollToEnd();
        assertEquals("nothing after the end", 2, loads);

        // a refresh clears the end; no load-more while it runs
        list.setRefreshing(true);
        // While a refresh is running, reaching the end starts no load.
        scrollToEnd();
        assertEquals(2, loads);
        list.refreshComplete();
        // refreshComplete also clears TheEnd back to Normal, so load-more runs again on the next
        // scroll.
        assertEquals(LoadingFooter.FooterState.Normal, footer.getState());
        scrollToEnd();
        assertEquals(3, loads);

        // NetWorkError gets a click listener, and clicking the footer runs it; the value 100 only
        // marks that the listener ran.
        list.setNoMore(false);
        FooterHelper.updateFooter(activity, list, 10, LoadingFooter.FooterState.NetWorkError, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loads = 100;
            }
        });
        footer.performClick();
        assertEquals(100, loads);
    }

    @Test
    public void clicksPastAHeaderReportTheInnerPositionAndInnerChangesShow() {
        notes.setData(page(0, 10));
        final ArrayList<Integer> clicked = new ArrayList<>();
        wrapper.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Two headers are added and one removed, leaving one.
        HeaderHelper.addHeaderView(list, new CommonHeader(activity, R.layout.view_head));
        HeaderHelper.addHeaderView(list, new CommonHeader(activity, R.layout.view_head));
        HeaderHelper.removeHeaderView(list);
        idle();
        assertEquals(1, wrapper.getHeaderViewsCount());

        // rows: refresh row, header, then the notes
        list.findViewHolderForAdapterPosition(2 + 2).itemView.performClick();
        // The wrapper subtracts the refresh row and header: wrapper position 4 is inner position
        // 2.
        assertEquals("[2]", clicked.toString());

        notes.getData().get(1).content = "edited";
        // Notifying the inner adapter is enough; the change shows at wrapper position 1 + 2 = 3.
        notes.notifyItemChanged(1);
        idle();
        TextView title = (TextView) list.findViewHolderForAdapterPosition(2 + 1).itemView.findViewById(R.id.tv_title);
        assertEquals("edited", title.getText().toString());
    }
}
