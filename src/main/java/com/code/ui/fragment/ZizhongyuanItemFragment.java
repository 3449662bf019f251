/*
 * Shows one tab's list of entries in a paged RecyclerView, choosing which remote list to fetch
 * from the tab passed in when the fragment is created. getListDataByPage sends the request through
 * GetDataUtil, and setResult merges each returned page into mListDatas, the same list the adapter
 * holds, then advances mCurrentPage. EventBus events trigger a refresh: a list-update event
 * carrying the zizhongyuan action id, or a search event whose tab index matches this fragment's
 * tab. Every instance stores the search text from a search event, and later requests send it.
 * registerEventBus subscribes the fragment and onDestroyView unsubscribes it.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.ZizhongyuanItemRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GetDataUtil;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.ZizhongyuanItemResultVo;
import com.code.vo.eventbus.UpdateListEvent;
import com.code.vo.eventbus.ZizhongyuanSearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ZizhongyuanItemFragment extends BaseRecyclerViewFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Tab this instance serves; it selects the endpoint, the filter values and which search events
	 * refresh it.
	 */
	private ZizhongyuanFragment.Tabs mCurrentTab;
	/**
	 * Handed to the adapter in initView and changed only in place, so the adapter sees new rows
	 * without being replaced.
	 */
	private ArrayList<ZizhongyuanItemResultVo.Data> mListDatas = new ArrayList<ZizhongyuanItemResultVo.Data>();

	private ZizhongyuanItemRecyclerViewAdapter mAdapter;
	/**
	 * Sent with every request; stays empty until a ZizhongyuanSearchEvent arrives.
	 */
	private String mCurrentSearchString = "";
	private int mCurrentTabIndex = 0;

	private static final String ARG_TAB = "arg_tab";

	/**
	 * The tab goes into the arguments bundle rather than a constructor parameter, so Android can
	 * restore it when it recreates the fragment.
	 */
	public static ZizhongyuanItemFragment newInstance(
			ZizhongyuanFragment.Tabs tab) {
		ZizhongyuanItemFragment fragment = new ZizhongyuanItemFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_TAB, tab);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View initView() {
		Bundle bundle = getArguments();
		// Falls back to tab_nuan when the fragment was created without arguments.
		mCurrentTab = ZizhongyuanFragment.Tabs.tab_nuan;
		if (bundle != null) {
			mCurrentTab = (ZizhongyuanFragment.Tabs) bundle
					.getSerializable(ARG_TAB);
		}

		View view = mInflater.inflate(R.layout.globle_recyclerview_layout,
				null);
		initParentView(view);

		mAdapter = new ZizhongyuanItemRecyclerViewAdapter(getActivity(),
				mListDatas, mCurrentTab);

		setRecyclerViewDatas(mAdapter, mListDatas, 1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Guarded so a fragment that never registered is not unregistered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateListEvent event) {
		// Ignores update events meant for other lists.
		if (event != null
				&& event.getActionId() == Constants.RefreshListAction.zizhongyuan) {
			onRefresh();
		}
	}

	@Override
	public void registerEventBus() {
		// Guarded because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	protected void getListDataByPage(int currentPage, final boolean isFirstRequest) {
		// Only a first request shows the refresh spinner; finished() in either callback hides it.
		if (isFirstRequest) {
			mSwipeRefreshWidget.setRefreshing(true);
		}

		// The mine tab uses its own endpoint and passes an empty string ahead of the search text.
		if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_mine) {
			GetDataUtil.getMyZizhongyuanList(getActivity(), currentPage, "",
					mCurrentSearchString, true,
					new GetDataUtil.DataCallBack() {
						@Override
						public void callBack(Object clazz) {
							// A null result skips setResult, but the footer is still reset to
							// Normal.
							if (clazz != null) {
								setResult((ZizhongyuanItemResultVo) clazz);
							}
							RecyclerViewStateUtils.setFooterViewState(
									getActivity(), mRecyclerView, Constants.PAGE_SIZE,
									LoadingFooter.State.Normal, null);
						}

						@Override
						public void finished() {
							mSwipeRefreshWidget.setRefreshing(false);
						}
					});
		} else {
			// Every other tab shares one call. For example, tab_leng sends type "02" with distance
			// 0, and tab_near sends an empty type with Constants.DISTANCE.
			String type = "";
			int distance = 0;
			if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_nuan) {
				type = "01";
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_leng) {
				type = "02";
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_da) {
				type = "03";
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_near) {
				distance = Constants.DISTANCE;
			}

			GetDataUtil.getZizhongyuanList(getActivity(), currentPage, type,
					distance, mCurrentSearchString, null, true,
					new GetDataUtil.DataCallBack() {
						@Override
						public void callBack(Object clazz) {
							if (clazz != null) {
								setResult((ZizhongyuanItemResultVo) clazz);
							}

							RecyclerViewStateUtils.setFooterViewState(
									getActivity(), mRecyclerView, Constants.PAGE_SIZE,
									LoadingFooter.State.Normal, null);
						}

						@Override
						public void finished() {
							mSwipeRefreshWidget.setRefreshing(false);
						}
					});
		}

	}

	/**
	 * Page 1 replaces the list and later pages append to it. mCurrentPage advances only when data
	 * arrives. For example, a first page of 10 rows leaves 10 rows with mCurrentPage at 2, while a
	 * response with null data leaves the page number unchanged, so the same page is requested
	 * again next time.
	 */
	private void setResult(ZizhongyuanItemResultVo zizhongyuanItemResultVo) {
		if (mCurrentPage == 1) {
			mListDatas.clear();
		}

		// Kept in the base-class field even when the response carries no rows.
		TOTAL_COUNTER = zizhongyuanItemResultVo.getResult().getTotalCount();
		if (zizhongyuanItemResultVo.getResult().getDatas() != null) {
			mListDatas.addAll(zizhongyuanItemResultVo.getResult().getDatas());
			mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
			mCurrentPage++;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ZizhongyuanSearchEvent event) {
		if (event != null) {
			mCurrentSearchString = event.getSearchString();
			mCurrentTabIndex = event.getTabIndex();

			if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_nuan
					&& mCurrentTabIndex == 0) {
				onRefresh();
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_leng
					&& mCurrentTabIndex == 1) {
				onRefresh();
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_da
					&& mCurrentTabIndex == 2) {
				onRefresh();
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_near
					&& mCurrentTabIndex == 3) {
				onRefresh();
			} else if (mCurrentTab == ZizhongyuanFragment.Tabs.tab_mine
					&& mCurrentTabIndex == 4) {
				onRefresh();
			}

		}

	}
}
