/*
 * Shows the "my purchases" page as four swipeable tabs. setupView builds a
 * FragmentStatePagerAdapter on the child fragment manager, attaches it to the ViewPager and links
 * the TabLayout to the pager. Tab labels come from getPageTitle, and each page is a
 * MyBuyItemFragment created for one Tabs value.
 */
package com.code.ui.fragment;

import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.code.R;
import com.code.utils.MyLogUtil;

import java.io.Serializable;

/**
 * 我的购入
 */
public class MyBuyFragment extends BaseFragment implements View.OnClickListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    @Override
    public void onResume() {
        super.onResume();
        // Sets the host activity's title again on every resume.
        getActivity().setTitle(getString(R.string.wodegouru));
    }

    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.globle_tab_viewpager, null);
        setupView(layoutView);
        return layoutView;
    }

    private void setupView(View layoutView) {
        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) layoutView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Opens on the first tab without a scroll animation.
        mViewPager.setCurrentItem(0, false);

        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, labels it from getPageTitle, and
        // keeps the selected tab and the pager position in sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void registerEventBus() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each constant names the list that one tab shows and is passed to
     * MyBuyItemFragment.newInstance. Declaration order matches pager positions 0 to 3.
     */
    public enum Tabs implements Serializable {
        tab_daifukuan,
        tab_daifahuo,
        tab_daishouhuo,
        tab_yiwancheng;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 match no case and return null. getCount keeps the pager
            // within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MyBuyItemFragment.newInstance(Tabs.tab_daifukuan);
                    break;
                case 1:
                    fragment = MyBuyItemFragment.newInstance(Tabs.tab_daifahuo);
                    break;
                case 2:
                    fragment = MyBuyItemFragment.newInstance(Tabs.tab_daishouhuo);
                    break;
                case 3:
                    fragment = MyBuyItemFragment.newInstance(Tabs.tab_yiwancheng);
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and getPageTitle.
            return 4;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title= getString(R.string.daifukuan);
                    break;
                case 1:
                    title= getString(R.string.daifahuo);
                    break;
                case 2:
                    title= getString(R.string.daishouhuo);
                    break;
                case 3:
                    title= getString(R.string.yiwancheng);
                    break;
            }
            return title;
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException thrown by the base adapter while committing page changes
                // is logged and dropped instead of propagating.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                MyLogUtil.e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public Parcelable saveState() {
            // 不保存页面状态
            return null;
        }

    }
}
