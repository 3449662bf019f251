/*
 * Hosts a five-page tabbed list, one item fragment per enum value, with a search box and an add
 * item in the options menu. The tab strip is tied to the pager. A page-change listener stores the
 * selected position in mCurrentTabIndex and clears the search text. Each submitted or emptied
 * query is posted on the default EventBus as a ZizhongyuanSearchEvent carrying that position. The
 * add item opens CreateZizhongyuanActivity only when both application checks return true.
 */
package com.code.ui.fragment;

import android.content.Intent;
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
import com.code.ui.CreateZizhongyuanActivity;
import com.code.ui.MyApplication;
import com.code.utils.MyLogUtil;
import com.code.vo.eventbus.ZizhongyuanSearchEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 自种园列表
 * 
 */
public class ZizhongyuanFragment extends BaseFragment implements
		View.OnClickListener {

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	SearchView searchView;
	/**
	 * Selected page position, 0 to 4, set only by the page-change listener and read each time a
	 * search event is built.
	 */
	private int mCurrentTabIndex = 0;

	/**
	 * Constant order matches adapter positions 0 to 4 in getItem, with the near and mine tabs
	 * last; values reach each page through putSerializable.
	 */
	public enum Tabs implements Serializable {
		tab_nuan, 
		tab_leng, 
		tab_da, 
		tab_near, 
		tab_mine;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(getString(R.string.zzy));
	}

	@Override
	public View initView() {
		View view = mInflater.inflate(R.layout.globle_tab_viewpager, null);
		setupView(view);
		return view;
	}

	private void setupView(View view) {
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());
		mViewPager = (ViewPager) view.findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Showing page 0 without animation keeps the pager in step with the initial index of 0.
		mViewPager.setCurrentItem(0, false);

		mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
		mTabLayout.setupWithViewPager(mViewPager);

		// Attaching the listener here is what keeps mCurrentTabIndex current; without it every
		// search would carry index 0.
		onViewPageSelected();
	}

	@Override
	public void registerEventBus() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates with the activity's inflater, not the one passed in, then reveals the search
		// item.
		getActivity().getMenuInflater().inflate(R.menu.menu_add, menu);

		MenuItem item = menu.findItem(R.id.menu_base_search);
		item.setVisible(true);
		// The SearchView is kept in a field so page changes can clear it; it stays null until this
		// method has run.
		searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setQueryHint("");

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The index goes with the query; a search typed on the fourth page, for example,
				// is sent with index 3.
				EventBus.getDefault().post(new ZizhongyuanSearchEvent(mCurrentTabIndex, query));
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// An emptied box counts as an empty submit, reloading the current page unfiltered;
				// non-empty text waits for submit.
				if (TextUtils.isEmpty(newText)) {
					onQueryTextSubmit("");
				}
				return true;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The second check runs only when the first returns true, and the create screen starts
		// only when both do.
		case R.id.menu_add:
			if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(
					getActivity())
					&& MyApplication.getInstance()
							.checkUserInfoAndStartEditInfoActivity(
									getActivity())) {
				Intent addressIntent = new Intent(getActivity(),
						CreateZizhongyuanActivity.class);
				startActivity(addressIntent);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void onViewPageSelected() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentTabIndex = position;
				// The page can change before the menu exists, hence the null check; submit is
				// false, so the query is not resubmitted.
				if (searchView != null) {
					searchView.setQuery("", false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
	 * one of the tabs.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = null;
			// Positions outside 0 to 4 leave fragment null; getCount keeps the pager within that
			// range.
			switch (position) {
			case 0:
				fragment = ZizhongyuanItemFragment.newInstance(Tabs.tab_nuan);
				break;
			case 1:
				fragment = ZizhongyuanItemFragment.newInstance(Tabs.tab_leng);
				break;
			case 2:
				fragment = ZizhongyuanItemFragment.newInstance(Tabs.tab_da);
				break;
			case 3:
				fragment = ZizhongyuanItemFragment.newInstance(Tabs.tab_near);
				break;
			case 4:
				fragment = ZizhongyuanItemFragment.newInstance(Tabs.tab_mine);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Titles follow the same position order as getItem, and positions 3 and 4 use the
			// shared near and mine strings.
			switch (position) {
			case 0:
				title = getString(R.string.nuanpeng);
				break;
			case 1:
				title = getString(R.string.lengpeng);
				break;
			case 2:
				title = getString(R.string.datian);
				break;
			case 3:
				title = getString(R.string.near);
				break;
			case 4:
				title = getString(R.string.mine);
				break;				
			}
			return title;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				// A NullPointerException raised by the superclass commit is logged and dropped;
				// any other exception still propagates.
				super.finishUpdate(container);
			} catch (NullPointerException nullPointerException) {
				// Catch the NullPointerException in FragmentPagerAdapter.finishUpdate
				MyLogUtil.e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
			}
		}

		@Override
		public Parcelable saveState() {
			// Returning null gives the pager no saved page state from this adapter.
			return null;
		}
	}

	
}
