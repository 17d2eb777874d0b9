/*
 * Shows three text tabs above a ViewPager of three QuestionRecordFragment pages. initView builds
 * the pages and the adapter, then keeps tabs and pages in step in two ways: a tab tap calls
 * selectTab and moves the pager, and a swipe reaches selectTab through onPageSelected. Tab index
 * and page position are the same number, 0 to 2, in both paths, so the order of the three pages
 * must match the three tab cases.
 */
package com.velrevex.wkt.ui.fragment.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseFragment;

import java.util.ArrayList;

public class QaRecordFragment extends BaseFragment implements View.OnClickListener {
    private TextView myQuestionsTab;
    private TextView myAnswerTab;
    private TextView myConcernTab;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;

    /**
     * Takes no parameters; the arguments Bundle it attaches is empty.
     */
    public static QaRecordFragment newInstance() {
        Bundle args = new Bundle();

        QaRecordFragment fragment = new QaRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_student_qa_record, container, false);
        myQuestionsTab = rootView.findViewById(R.id.tv_my_questions);
        myQuestionsTab.setText("我的提问");

        myAnswerTab = rootView.findViewById(R.id.tv_my_answer);
        myAnswerTab.setText("我的回答");

        myConcernTab = rootView.findViewById(R.id.tv_my_concern);
        myConcernTab.setText("我的关注");

        viewPager = rootView.findViewById(R.id.vp_qa_record);

        myQuestionsTab.setOnClickListener(this);
        myAnswerTab.setOnClickListener(this);
        myConcernTab.setOnClickListener(this);


        fragments = new ArrayList<>();
        // The order of these adds fixes the index mapping: position 0 belongs to the questions
        // tab, 1 to the answer tab and 2 to the concern tab, as onClick and selectTab assume.
        fragments.add(QuestionRecordFragment.newInstance(1));
        fragments.add(QuestionRecordFragment.newInstance(2));
        fragments.add(QuestionRecordFragment.newInstance(3));
        // With three pages, a limit of 3 keeps every page alive, so FragmentStatePagerAdapter does
        // not destroy and rebuild a page as the user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // titles is passed as null, so getPageTitle must not be called on this adapter.
        viewPager.setAdapter(new QaRecordPagerAdapter(getChildFragmentManager(), null, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // At start the pager is already on page 0, so no page change is reported and selectTab(0)
        // has to color the first tab directly.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_questions:
                // Coloring here as well covers a tap on the tab whose page is already shown, where
                // ViewPager reports no page selection; when the page does change, onPageSelected
                // calls selectTab again with the same index.
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_my_answer:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_my_concern:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Needs initView to have run and the fragment to be attached, because it uses the tab fields
     * and getActivity. An index outside 0..2 leaves all three tabs in text_select.
     */
    public void selectTab(int index) {
        // Reset every tab's color, then mark the chosen one
        myQuestionsTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_select));
        myAnswerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_select));
        myConcernTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_select));

        switch (index) {
            case 0:
                myQuestionsTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_no_select));
                break;
            case 1:
                myAnswerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_no_select));
                break;
            case 2:
                myConcernTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_no_select));
                break;
        }
    }


    /**
     * Serves pre-built fragments from the list it was given, so getItem hands back the same
     * instance for a position rather than creating a new one, and getCount follows that list's
     * size.
     */
    static class QaRecordPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> fragments;
        private final String[] titles;

        public QaRecordPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragment> fragments) {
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
