/*
 * Checks that the launcher intent resolves to MainActivity and that its TabLayout and ViewPager
 * agree. There must be three titled tabs, and the pager's FragmentPagerAdapter must give a
 * fragment of the expected class for each. Selecting the third tab must move the pager, and the
 * record page's text must appear once laid out.
 */
package com.velrevex.wkt.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ui.ScreenTestBase;
import com.velrevex.wkt.ui.fragment.HomeFragment;
import com.velrevex.wkt.ui.fragment.VideoSearchFragment;
import com.velrevex.wkt.ui.fragment.browse.RecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    /** Job 1: the launcher shows the tabs 首页, 发现, 记录 over their fragments. */
    @Test
    public void launcherShowsTheThreeTabs() {
        // setPackage limits resolution to this app, so a launcher activity of another package
        // can't be the answer.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);

        MainActivity activity = startMain(0);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_main);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        String[] titles = {"首页", "发现", "记录"};
        Class<?>[] pages = {HomeFragment.class, VideoSearchFragment.class, RecordFragment.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            // Only the class of what getItem returns for each index is checked.
            assertTrue(pages[i].isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
        }
        // The tab is selected instead of the pager being set, so the check shows the tabs drive
        // the pager.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        waitForText(pager, "浏览记录");
    }
}
