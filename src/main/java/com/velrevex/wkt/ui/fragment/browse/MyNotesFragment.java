/*
 * Hosts two note lists in a swipeable pager with a tab label above each, and keeps the labels'
 * colours in step with the shown page whether it changes by a tap or a swipe. initView builds or
 * reuses the two NoteListFragment pages and wires each page's refresh callback to the other page's
 * startRefresh, so an edit saved in one list reloads the other. Tab taps and page selections both
 * end in selectTab.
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
import java.util.List;

public class MyNotesFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Tap targets for page 0 and page 1; the layout ids they come from are also the ids onClick
     * switches on.
     */
    private TextView chapterTab,timeTab;
    private ViewPager viewPager;
    /**
     * Pages in pager order, shared with TabPagerAdapter; index 0 is the chapter page and index 1
     * the time page.
     */
    private ArrayList<BaseFragment> fragments;
    private NoteListFragment chapterFragment,timeFragment;


    public static MyNotesFragment newInstance(){
        Bundle bundle = new Bundle();
        MyNotesFragment fragment = new MyNotesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_notes,container,false);
        chapterTab = rootView.findViewById(R.id.tv_my_questions);
        chapterTab.setText("按章节");
        timeTab = rootView.findViewById(R.id.tv_my_answer);
        timeTab.setText("按时间");
        viewPager = rootView.findViewById(R.id.vp_qa_record);
        chapterTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);

        fragments = new ArrayList<>();
        // Each callback refers to the other fragment's field. Both fields are assigned here,
        // before any activity result can invoke a callback. When this view is made again (a
        // restore, or the record page shown again), the pager shows the two pages the child
        // manager kept, in the order they were added, so the fields and callbacks take those.
        List<Fragment> kept = getChildFragmentManager().getFragments();
        // Both pages get dataType 1, so both fill their chapter adapter in NoteListFragment; they
        // differ by notesType, which loadNotes sends as type "1" for this page and "0" for the
        // other.
        chapterFragment = kept.size() == 2 ? (NoteListFragment) kept.get(0) : NoteListFragment.newInstance(1,1);//传入界面标识，1代表按章节，2代表按时间，区分加载方式。
        chapterFragment.setCallback(new NoteListFragment.RefreshCallback() {
            @Override
            public void onRefresh() {
                timeFragment.startRefresh();
            }
        });
        timeFragment = kept.size() == 2 ? (NoteListFragment) kept.get(1) : NoteListFragment.newInstance(1,0);
        timeFragment.setCallback(new NoteListFragment.RefreshCallback() {
            @Override
            public void onRefresh() {
                chapterFragment.startRefresh();
            }
        });
        fragments.add(chapterFragment);
        fragments.add(timeFragment);
        // A limit of 3 is above the two pages, so the pager keeps both pages alive and the
        // neighbour that a callback refreshes keeps its view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), null, fragments));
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

        // The tab colours are set directly as well, so the first tab shows as chosen without
        // waiting on a page-change call.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }


    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    public void onClick(View v) {
        // The colours change first and the pager follows; when the page really changes,
        // onPageSelected calls selectTab again with the same index.
        switch (v.getId()){
            case R.id.tv_my_questions:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_my_answer:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }
    /**
     * Resets both labels to text_select, then gives the label at index text_no_select; any index
     * other than 0 or 1 leaves both on text_select.
     */
    public void selectTab(int index){
        chapterTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_select));
        timeTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_select));
        switch (index){
            case 0:
                chapterTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_no_select));
                break;
            case 1:
                timeTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_no_select));
                break;
        }
    }




    /**
     * Serves the pages from the list it is given, in list order, and counts them by the list's
     * size.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;
        private ArrayList<BaseFragment> fragments;

        public TabPagerAdapter(FragmentManager fm, String[] titles,ArrayList<BaseFragment> fragments) {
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
