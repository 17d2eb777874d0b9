/*
 * Opens the school picker with a province, city and area in the intent and checks that it lists
 * only that area's schools. Tapping a row must finish the activity with result code 200 and the
 * school's name and id as extras. The row is captured inside the waitFor condition, because the
 * list fills only after the server answers.
 */
package com.velrevex.wkt.ui.activity.my;

import android.content.Intent;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.velrevex.wkt.ui.activity.my.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the schools of a province, city and area; a row returns schoolName and schoolID. */
@RunWith(RobolectricTestRunner.class)
public class SelectSchoolsActivityTest extends ServerTestBase {

    @Test
    public void listsTheAreasSchoolsAndReturnsTheTappedOne() {
        SelectSchoolsActivity activity = Robolectric.buildActivity(SelectSchoolsActivity.class, new Intent()
                .putExtra("province", "广东省").putExtra("city", "广州市").putExtra("area", "天河区")).setup().get();
        // A one-element array lets the lambda store the found row, since locals it captures must
        // be effectively final.
        final TextView[] row = new TextView[1];
        waitFor("the schools", () -> (row[0] = find(activity.findViewById(R.id.rv_select_schools), "华阳小学")) != null);
        assertTrue(find(activity.findViewById(R.id.rv_select_schools), "天河中学") != null);
        // A school from another area must not appear, so the list is filtered by the three extras.
        assertNull(find(activity.findViewById(R.id.rv_select_schools), "南山实验学校"));

        row[0].performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The screen answers with 200, not RESULT_OK, which is -1.
        assertEquals(200, shadow.getResultCode());
        assertEquals("华阳小学", shadow.getResultIntent().getStringExtra("schoolName"));
        assertEquals("2", shadow.getResultIntent().getStringExtra("schoolID"));
    }
}
