/*
 * Builds a screen with an auto-scrolling ad banner above a three-tab pager, plus a search box and
 * buy and sell menu entries. initView calls setupView, which starts the ad request, looks up the
 * banner views and then sets up the pager and tabs. The banner is only built later, inside the ad
 * callback, once data has arrived. A page-change listener keeps mCurrentTabIndex in step with the
 * selected tab. Each search is posted on the EventBus as a ProduceSearchEvent tagged with that
 * index, and YjncpFragment, for one, acts only on index 1.
 */
package com.code.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.code.R;
import com.code.ui.BuyActivity;
import com.code.ui.MyApplication;
import com.code.ui.SellActivity;
import com.code.ui.adapter.BannerAdImagePagerAdapter;
import com.code.ui.views.bannerview.CircleFlowIndicator;
import com.code.ui.views.bannerview.ViewFlow;
import com.code.utils.GetDataUtil;
import com.code.vo.GetAdResultVo;
import com.code.vo.eventbus.ProduceSearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProduceFragment extends BaseFragment implements View.OnClickListener {
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private BannerAdImagePagerAdapter mAdAdapter;
	private ArrayList<GetAdResultVo.Datas> mAdData = new ArrayList<GetAdResultVo.Datas>();
	/**
	 * Index of the selected pager page (0 to 2), set by the page-change listener and sent with
	 * every search event.
	 */
	private int mCurrentTabIndex = 0;
	/**
	 * Null until onCreateOptionsMenu runs, which is why the page listener checks it before
	 * clearing the query.
	 */
	SearchView searchView;
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(getString(R.string.produce));
	}

	ViewPager mViewPager;

	@Override
	public View initView() {
		View layoutView = mInflater.inflate(R.layout.fragment_produce, null);
		setupView(layoutView);
		return layoutView;
	}

	private void setupView(View layoutView) {
		addAdBannerView(layoutView);
		initViewPage(layoutView);
	}

	private void initViewPage(View layoutView) {
		mViewPager = (ViewPager) layoutView.findViewById(R.id.viewpager);
		// Titles and fragments are both chosen by position: 0, 1, and any other value maps to the
		// third tab, so getCount must stay in step with these ternaries.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(getActivity()
				.getSupportFragmentManager()) {

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? getString(R.string.zrnfncp)
						: position == 1 ? getString(R.string.yjncp)
								: getString(R.string.buy_request);
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? ZrfncpFragment.newInstance() : position == 1 ? YjncpFragment.newInstance() :
					BuyRequestFragment.newInstance();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		TabLayout mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabs);
		// The tab labels come from getPageTitle above.
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.setCurrentItem(0, false);
		// The listener is added after setCurrentItem(0), so no selection callback fires here and
		// mCurrentTabIndex keeps its initial 0, which matches page 0.
		onViewPageSelected();
	}

	@Override
	public void registerEventBus() {
	}

	@Override
	public void onClick(View v) {
	}

	private void addAdBannerView(View layoutView) {
		// The request's callback calls initBanner, which uses the mViewFlow and mFlowIndicator
		// looked up just below.
		getAdData();
		mViewFlow = (ViewFlow) layoutView.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) layoutView
				.findViewById(R.id.viewflowindic);
	}

	private void initBanner() {
		// Any exception during banner setup is printed and the banner is left as it is.
		try {
			mAdAdapter = new BannerAdImagePagerAdapter(getActivity(), mAdData);
			mAdAdapter.setInfiniteLoop(true);
			mViewFlow.setAdapter(mAdAdapter);
			mViewFlow.setmSideBuffer(mAdData.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500);
			// Starts far into the looping adapter so the user can also scroll backwards. With 3
			// ads this is 3000, a whole multiple of the ad count.
			mViewFlow.setSelection(mAdData.size() * 1000); // 设置初始位置
			mViewFlow.startAutoFlowTimer(); // 启动自动播放
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAdData() {
		GetDataUtil.getAds(getActivity(), false, new GetDataUtil.DataCallBack() {

			@Override
			public void callBack(Object clazz) {
				// The old list is cleared before the result is checked, so a null result or a null
				// list leaves mAdData empty and the banner is not rebuilt.
				mAdData.clear();
				if (clazz != null) {
					GetAdResultVo getAdResultVo = (GetAdResultVo) clazz;
					List<GetAdResultVo.Datas> ads = getAdResultVo.getResult();
					if (ads != null) {
						mAdData.addAll(ads);
						// The callback can arrive after the fragment has left its activity, and
						// initBanner needs getActivity().
						if (isAdded()) {
							initBanner();
						}
					}
				}
			}

			@Override
			public void finished() {
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_produce, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_base_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("");
		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextChange(String newText) {
						// Clearing the box counts as an empty submit, so the current tab reloads
						// with no filter.
						if (TextUtils.isEmpty(newText)) {
							this.onQueryTextSubmit("");
						}
						return true;
					}

					@Override
					public boolean onQueryTextSubmit(String query) {
						// The event carries the tab that is selected at submit time, not the tab
						// on which the query was typed.
						EventBus.getDefault().post(new ProduceSearchEvent(mCurrentTabIndex, query));
						return true;
					}
				});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_buy:
			// && short-circuits, so the profile check runs only when the login check passes. Both
			// must return true before BuyActivity opens.
			if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(
					getActivity())
					&& MyApplication
							.getInstance()
							.checkUserInfoAndStartEditInfoActivity(
									getActivity())) {
				Intent buyIntent = new Intent(getActivity(), BuyActivity.class);
				startActivity(buyIntent);
			}
			break;
		case R.id.menu_sell:
			if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(
					getActivity())
					&& MyApplication
							.getInstance()
							.checkUserInfoAndStartEditInfoActivity(
									getActivity())) {
				Intent sellIntent = new Intent(getActivity(), SellActivity.class);
				startActivity(sellIntent);
			}
			break;
		default:
			break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	private void onViewPageSelected() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pageindex) {
				// The index is updated before the query is cleared, so any search event raised by
				// the cleared box goes to the newly selected tab.
				mCurrentTabIndex = pageindex;
				if(searchView != null && searchView.getQuery().length() > 0) {
					// false clears the text without submitting it.
					searchView.setQuery("", false);
				}
			}
		});
	}
	
}
