/*
 * Checks how BaseListAdapter counts rows and picks view types without making any view: the test
 * fills the adapter's context field itself and drives setData and addData. A null list yields one
 * placeholder row whose type depends on connectivity. An empty list yields no rows, and each real
 * item takes one row of type 0 with its own selection state.
 */
package com.velrevex.wkt.base;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private BaseListAdapter<String> adapter() {
        BaseListAdapter<String> adapter = new BaseListAdapter<>();
        // The placeholder's type follows the network state, read through a Context, so the field
        // is filled here since no constructor argument supplies one.
        adapter.context = context;
        return adapter;
    }

    @Test
    public void nullListShowsOnePlaceholderRowOfflineOrNoData() {
        BaseListAdapter<String> adapter = adapter();
        adapter.setData(null);
        assertEquals(1, adapter.getItemCount());
        // With a network the placeholder is type 2; once the shadow reports no active network it
        // becomes type 1.
        assertEquals(2, adapter.getItemViewType(0));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(1, adapter.getItemViewType(0));
    }

    @Test
    public void emptyListHasNoRowsAndDataOneRowEach() {
        BaseListAdapter<String> adapter = adapter();
        adapter.setData(Collections.<String>emptyList());
        assertEquals(0, adapter.getItemCount());

        adapter.setData(Arrays.asList("a", "b"));
        adapter.addData(Collections.singletonList("c"));
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));
        // One selection state per item: two from setData plus one appended by addData gives 3.
        assertEquals(3, adapter.selectionStates.size());
    }
}
