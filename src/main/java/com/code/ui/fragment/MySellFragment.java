/*
 * Shows the user's sold orders as four swipeable status tabs. setupView attaches a
 * FragmentStatePagerAdapter to the ViewPager and then links the TabLayout, which takes its labels
 * from getPageTitle. Each page is a MySellItemFragment given one of four MyBuyFragment.Tabs
 * values, so the status tabs are shared with the buy side. The adapter logs and drops a
 * NullPointerException from finishUpdate and keeps no saved page state.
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

/**
 * 我的售出
 */
public class MySellFragment extends BaseFragment implements View.OnClickListener {

    //ViewPager的Adapter
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public MySellFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title is right after returning from another screen.
        getActivity().setTitle(getString(R.string.wodeshouchu));
    }

    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.globle_tab_viewpager, null);
        //设置View & Datas
        setupView(layoutView);
        return layoutView;
    }

    /**
     * 设置View & Datas
     */
    private void setupView(View layoutView) {
        //视图设置
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The pages are added to this fragment's child manager, so they go with this screen.
        mViewPager = (ViewPager) layoutView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Starts on the first status tab without animating.
        mViewPager.setCurrentItem(0, false);
        //TabLayout+Fragment+ViewPager
        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabs);
        // Done after setAdapter, so the tabs reflect the adapter's four titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void registerEventBus() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 手势滑动切换的Fragment
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position passes a different Tabs value; MySellItemFragment itself switches the
         * request to the sell type. Positions past 3 return null, so this must match getCount.
         */
        @Override
        public Fragment getItem(int position) {
            MySellItemFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MySellItemFragment.newInstance(MyBuyFragment.Tabs.tab_daifukuan);
                    break;
                case 1:
                    fragment = MySellItemFragment.newInstance(MyBuyFragment.Tabs.tab_daifahuo);
                    break;
                case 2:
                    fragment = MySellItemFragment.newInstance(MyBuyFragment.Tabs.tab_daishouhuo);
                    break;
                case 3:
                    fragment = MySellItemFragment.newInstance(MyBuyFragment.Tabs.tab_yiwancheng);
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        /**
         * Same position order as getItem; unknown positions give null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = null;
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.daishoukuan);
                    break;
                case 1:
                    pageTitle = getString(R.string.daifahuo);
                    break;
                case 2:
                    pageTitle = getString(R.string.daishouhuo);
                    break;
                case 3:
                    pageTitle = getString(R.string.yiwancheng);
                    break;
            }
            return pageTitle;
        }

        /**
         * The superclass commits the pending page transactions here. A NullPointerException thrown
         * while doing so is logged and dropped, so the pager keeps running instead of crashing.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                //catch the Exception--Catch the NullPointerException in FragmentStatePagerAdapter.finishUpdate
                MyLogUtil.e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        /**
         * With null, restoreState has no saved page fragment states to restore, so re-created
         * pages start from their arguments and load again.
         */
        @Override
        public Parcelable saveState() {
            //不让销毁的Fragment保存数据
            return null;
        }
    }

}
