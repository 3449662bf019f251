/*
 * Hosts four tabbed pages in a ViewPager, each built on demand by SectionsPagerAdapter, plus a
 * search box in the options menu. A query is not handled here: it is posted over EventBus as a
 * FocusSearchEvent tagged with the selected tab's index, so a receiver can tell which page it is
 * for. Switching pages records the new index and clears any query, which also sends an empty
 * search for the new tab.
 */
package com.code.ui.fragment;

import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.utils.MyLogUtil;
import com.code.vo.eventbus.FocusSearchEvent;

import de.greenrobot.event.EventBus;

public class FocusFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout mTabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Index of the selected tab, kept in step by the page change listener and sent with each
     * search.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Set when the options menu is created; the page listener checks it for null since pages may
     * change before the menu exists.
     */
    SearchView searchView;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.focus));
    }

    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.globle_tab_viewpager,null);
        setupView(layoutView);
        return layoutView;
    }

    private void setupView(View layoutView)
    {
        // Uses the activity's fragment manager, so the page fragments are held there rather than
        // in this fragment's child manager.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) layoutView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // Set directly because no page listener is attached yet when page 0 is selected above.
        mCurrentTabIndex = 0;
        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabs);
        // Takes tab titles from getPageTitle and keeps tabs and pages in step.
        mTabLayout.setupWithViewPager(mViewPager);
        onViewPageSelected();
    }


    /**
     * Left empty: this fragment posts events but subscribes to none.
     */
    @Override
    public void registerEventBus() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_base_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    // Emptying the box submits an empty query, which goes out as a cleared search
                    // for the selected tab.
                    onQueryTextSubmit("");
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The tab index travels with the query so a receiver can tell which tab it was
                // typed on.
                EventBus.getDefault().post(new FocusSearchEvent(mCurrentTabIndex,query));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void onViewPageSelected()
    {
        mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {

                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        mCurrentTabIndex = position;
                        // Clearing with setQuery fires onQueryTextChange with empty text, which
                        // posts an empty search tagged with the new tab index.
                        if (searchView != null && searchView.getQuery().length() > 0){
                            searchView.setQuery("",false);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                });
    }

    /**
     * Builds each page fresh in getItem; as a state adapter it can destroy pages that leave the
     * offscreen range and ask getItem for them again.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseRecyclerViewFragment fragment = null;
            // Positions 0 to 3 match getCount; any other position would return null.
            switch (position){
                case 0:
                    fragment = NewsFragment.newInstance(false);
                    break;
                case 1:
                    fragment = ZjzbFragment.Companion.newInstance(false);
                    break;
                case 2:
                    fragment = ZhuanlanFragment.Companion.newInstance();
                    break;
                case 3:
                    fragment = BzzqFragment.Companion.newInstance(false);
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position)
            {
                case 0:
                    title = getString(R.string.news);
                    break;
                case 1:
                    title = getString(R.string.zhuanjiazhibao);
                    break;
                case 2:
                    title = getString(R.string.zhuanlan);
                    break;
                case 3:
                    title = getString(R.string.dizhuquan);
                    break;
            }
            return title;
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            try
            {
                // A NullPointerException from the base finishUpdate is logged and swallowed
                // instead of propagating.
                super.finishUpdate(container);
            }
            catch (NullPointerException nullPointerException)
            {
                MyLogUtil.e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public Parcelable saveState()
        {
            // Returning null saves no pager state, so page fragments are not restored from a saved
            // state and getItem builds them again.
            return null;
        }
    }
}
