/*
 * Checks under Robolectric, so that real Android views can be built, that a PinnedHeaderAdapter
 * turns its groups into one flat list, with each group's header row followed by that group's child
 * rows. The test checks the row count, each row's text and view type, and which rows give an item.
 */
package com.velrevex.wkt.view.pinnedheaderlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderAdapterTest {

    /** Groups with 2, 0 and 1 children; each view shows which group/child it is. */
    private static class Groups extends PinnedHeaderAdapter {
        /**
         * Child counts by group. The 0 in the middle checks that an empty group still gets its
         * header row and no child rows, so flat positions 3 and 4 are both headers.
         */
        private final int[] children = {2, 0, 1};

        Groups(Context context) {
            super(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition + "." + childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            return children.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children[groupPosition];
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            // A recycled row can be cast back safely only because both getGroupView and
            // getChildView build plain TextViews. The test always passes null, so a new view is
            // made each time.
            TextView view = convertView != null ? (TextView) convertView : new TextView(context);
            view.setText("child " + getChild(groupPosition, childPosition));
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(context);
            view.setText("group " + groupPosition);
            return view;
        }
    }

    @Test
    public void groupsAndTheirChildrenMakeOneFlatList() {
        Context context = RuntimeEnvironment.getApplication();
        Groups adapter = new Groups(context);
        ListView parent = new ListView(context);
        // The flat order traced from {2, 0, 1}: group 0 at 0, its children at 1 and 2, empty group
        // 1 at 3, group 2 at 4 and its only child at 5, six rows in all.
        String[] expected = {"group 0", "child 0.0", "child 0.1", "group 1", "group 2", "child 2.0"};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) adapter.getView(i, null, parent)).getText().toString());
            // The adapter must report view type 0 for every header row and 1 for every child row.
            assertEquals(expected[i].startsWith("group") ? 0 : 1, adapter.getItemViewType(i));
        }
        // Position 3 is the empty group's header, and a header row must give a null item. Position
        // 5 must map back to getChild(2, 0), which is "2.0".
        assertNull(adapter.getItem(3));
        assertEquals("2.0", adapter.getItem(5));
    }
}
