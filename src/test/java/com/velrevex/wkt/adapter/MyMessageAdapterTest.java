/*
 * Binds a two-message JSON reply to MyMessageAdapter inside a real RecyclerView, then checks each
 * laid-out row's time, question text and read-state icon. The JSON is parsed by JsonUtil.fromJson
 * into MyMessageBean, and only its Result list reaches the adapter. The main looper is idled
 * before rows are read back by index, so the RecyclerView has laid out its children by then.
 */
package com.velrevex.wkt.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.MyMessageBean;
import com.velrevex.wkt.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the messages list shows each message's time, question text and read icon. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageAdapterTest {

    @Test
    public void rowsShowTimeTextAndReadIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list has to sit in the activity's content view to get a size and lay out rows,
        // because getChildCount only counts rows that have been laid out.
        activity.setContentView(list);
        MyMessageAdapter adapter = new MyMessageAdapter(activity);
        list.setAdapter(adapter);
        // Status 1 is expected to give have_message and status 0 message_gray, as the icons array
        // below pairs them with the rows in this order.
        adapter.setData(JsonUtil.fromJson("{\"code\":1,\"Count\":2,\"Result\":["
                + "{\"id\":\"1\",\"status\":1,\"add_time\":\"2026-03-01 10:00\",\"Question\":{\"content\":\"什么是分数？\"}},"
                + "{\"id\":\"2\",\"status\":0,\"add_time\":\"2026-02-27 08:30\",\"Question\":{\"content\":\"怎样约分？\"}}]}",
                MyMessageBean.class).Result);
        shadowOf(Looper.getMainLooper()).idle();

        String[][] expected = {{"2026-03-01 10:00", "什么是分数？"}, {"2026-02-27 08:30", "怎样约分？"}};
        int[] icons = {R.mipmap.have_message, R.mipmap.message_gray};
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_my_message_time)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.iv_my_messgae);
            // getCreatedFromResId is Robolectric's record of the resource a drawable was made
            // from, so the icon is compared by resource id and not by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
