package com.velrevex.wkt.ui.activity.my;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.stub.BackendServer;
import com.velrevex.wkt.view.LRecyclerView.footer.FooterHelper;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView;
import com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static com.velrevex.wkt.ui.activity.my.Views.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 24: the signed-in teacher's videos, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest extends ServerTestBase {

    /** The seed gives a teacher four courses; eight more make a second page. */
    @SuppressWarnings("unchecked")
    private void addCourses(int teacher, int count) throws Exception {
        Field storeField = BackendServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field coursesField = store.getClass().getDeclaredField("courses");
        coursesField.setAccessible(true);
        List<JsonObject> courses = (List<JsonObject>) coursesField.get(store);
        JsonObject model = courses.get(0);
        for (int i = 1; i <= count; i++) {
            JsonObject course = model.deepCopy();
            course.addProperty("id", 900 + i);
            course.addProperty("teacher", teacher);
            course.addProperty("title", "旧课" + i);
            course.addProperty("create_time", "2023-01-0" + i + " 10:00:00");
            courses.add(course);
        }
    }

    @Test
    public void listsTheTeachersVideosPageByPage() throws Exception {
        addCourses(1, 8);
        signIn("teacher01");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.lrv_my_video);
        RecyclerView.Adapter inner = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();

        waitFor("the first page", () -> inner.getItemCount() == 10);
        assertNotNull(Views.find(list, "函数的单调性"));
        scrollToEnd(list);
        waitFor("the second page", () -> inner.getItemCount() == 12);
        assertEquals(LoadingFooter.FooterState.TheEnd, FooterHelper.getFooterState(list));
        scrollToEnd(list);
        assertEquals(12, inner.getItemCount());
        assertNotNull(Views.find(list, "旧课1"));
    }
}
