/*
 * Builds the home screen: a ViewPager whose three fragments (home, find and record) are created
 * once here and served by position. The TabLayout takes its labels from getPageTitle. The title
 * bar height is stored in AppConfig before any page is made.
 */
package com.velrevex.wkt.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.ui.fragment.HomeFragment;
import com.velrevex.wkt.ui.fragment.VideoSearchFragment;
import com.velrevex.wkt.ui.fragment.browse.RecordFragment;

/**
 * The launcher: the tabs 首页, 发现 and 记录 in a title bar above their pages.
 */
public class MainActivity extends BaseActivity2 {

    /**
     * Indexes match the fragments array, so both must keep the same length and order.
     */
    private final String[] titles = new String[]{"首页", "发现", "记录"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The tab bar is the title bar; the find tab's filter panel fills the screen below it.
        AppConfig.titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // page, so after a restore the manager's copies are shown rather than these new ones.
        final BaseFragment[] fragments = {new HomeFragment(), new VideoSearchFragment(), new RecordFragment()};
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_main)).setupWithViewPager(viewPager);
    }
}
