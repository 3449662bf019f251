/*
 * Shows the user's favorites as four swipeable tabs. initView inflates the shared tab/pager
 * layout. setupView attaches a FragmentStatePagerAdapter to the ViewPager and then links the
 * TabLayout, which takes its labels from getPageTitle. Each page is a list fragment created in
 * favorite mode where its factory takes a flag. onResume sets the activity title.
 */
package com.code.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;

/**
 * 我的收藏
 */
public class MyFavoriteFragment extends BaseFragment implements View.OnClickListener {

    //ViewPager的Adapter
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public MyFavoriteFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored after another screen has changed it.
        getActivity().setTitle(getString(R.string.my_collect));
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
        // Opens on the first tab without a scroll animation.
        mViewPager.setCurrentItem(0, false);
        //TabLayout+Fragment+ViewPager
        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabs);
        // Called after setAdapter, so the tabs are built from the adapter's count and titles.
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
         * Positions 0 to 3 give NewsFragment, ZjzbFragment, MyFavoriteZhuanlanFragment and
         * BzzqFragment, with true passed where the factory takes a flag. Any other position
         * returns null, so this switch must stay in step with getCount.
         */
        @Override
        public Fragment getItem(int position) {
            BaseRecyclerViewFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = NewsFragment.newInstance(true);
                    break;
                case 1:
                    fragment = ZjzbFragment.Companion.newInstance(true);
                    break;
                case 2:
                    fragment = MyFavoriteZhuanlanFragment.Companion.newInstance();
                    break;
                case 3:
                    fragment = BzzqFragment.Companion.newInstance(true);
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
         * Titles follow the same position order as getItem; an unknown position yields null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = null;
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.news);
                    break;
                case 1:
                    pageTitle = getString(R.string.zhuanjiazhibao);
                    break;
                case 2:
                    pageTitle = getString(R.string.zhuanlan);
                    break;
                case 3:
                    pageTitle = getString(R.string.dizhuquan);
                    break;
            }
            return pageTitle;
        }
    }

}
