/*
 * Hosts a TabLayout linked to a pager of three pages: BrowseRecordFragment, QaRecordFragment and
 * MyNotesFragment. Each tab label comes from the titles array through the adapter's getPageTitle.
 * The fragments list and titles are read by the same position in the adapter, so they must stay
 * the same length and in the same order.
 */
package com.velrevex.wkt.ui.fragment.browse;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles = new String[]{"浏览记录", "问答记录", "我的笔记"};
    private List<BaseFragment> fragments;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_record, container, false);
        viewPager = rootView.findViewById(R.id.vp_record);
        tabLayout = rootView.findViewById(R.id.tab_record);
        // The tabs follow the pager from here on, and their labels come from
        // RecordPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        fragments = new ArrayList<>();
        fragments.add(BrowseRecordFragment.newInstance());
        fragments.add(QaRecordFragment.newInstance());
        fragments.add(MyNotesFragment.newInstance());

        viewPager.setAdapter(new RecordPagerAdapter(getChildFragmentManager(), titles, fragments));
        // A limit of 3 with three pages keeps all of them alive while switching tabs, including
        // the nested QaRecordFragment and its own pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    /**
     * getPageTitle indexes titles by the same position as getItem, and getCount is the fragments
     * size, so a fragments list longer than titles would throw ArrayIndexOutOfBoundsException.
     */
    static class RecordPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;
        private final String[] titles;

        public RecordPagerAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
