/*
 * Shows one paged list for the tab value read from its arguments, loading pages through
 * GetDataUtil and listening on the default EventBus. The tab picks the request: the mine tab uses
 * its own list call, while the other two share one call, with the near tab passing a distance and
 * the first tab passing 0. Search events replace the stored query, and the list reloads only when
 * the event's index matches this fragment's tab. List-update events with the matching action also
 * reload it. Results are cleared or appended into mListDatas, the list the adapter shares.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.ZizhaiyuanItemRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GetDataUtil;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.ZizhaiyuanItemResultVo;
import com.code.vo.eventbus.UpdateListEvent;
import com.code.vo.eventbus.ZizhaiyuanSearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 自摘园列表
 */
public class ZizhaiyuanItemFragment extends BaseRecyclerViewFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private ZizhaiyuanItemRecyclerViewAdapter mAdapter;
	/**
	 * The same list object goes to the adapter and to setRecyclerViewDatas, so setResult changes
	 * it in place and only notifies.
	 */
	private ArrayList<ZizhaiyuanItemResultVo.Data> mListDatas = new ArrayList<ZizhaiyuanItemResultVo.Data>();
	private String mCurrentSearchString = "";
	private int mCurrentTabIndex = 0;

	private static final String ARG_TAB = "arg_tab";

	private ZizhaiyuanFragment.Tabs mCurrentTab;

	/**
	 *
	 * @param param the tab this fragment lists
	 * @return A new instance of fragment ZizhaiyuanItemFragment.
	 */
	public static ZizhaiyuanItemFragment newInstance(ZizhaiyuanFragment.Tabs param) {
		// The tab is stored under ARG_TAB in the argument Bundle, where initView reads it back.
		ZizhaiyuanItemFragment fragment = new ZizhaiyuanItemFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_TAB, param);
		fragment.setArguments(args);
		return fragment;
	}
	
	

	@Override
	public View initView() {
		Bundle args = getArguments();
		// Falls back to the first tab when no arguments were set.
		mCurrentTab = ZizhaiyuanFragment.Tabs.tab_zhai;
		if (args != null) {
			mCurrentTab = (ZizhaiyuanFragment.Tabs) args.getSerializable(ARG_TAB);
		}
		
		View view = mInflater.inflate(R.layout.globle_recyclerview_layout, null);
		initParentView(view);
		mAdapter = new ZizhaiyuanItemRecyclerViewAdapter(getActivity(), mListDatas, mCurrentTab);
		setRecyclerViewDatas(mAdapter, mListDatas, 1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters only when registered, matching the guarded register in registerEventBus, so
		// a repeated call never registers the same instance twice.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(UpdateListEvent event) {
		// Only the zizhaiyuan refresh action reloads this list; other actions are ignored.
		if (event != null
				&& event.getActionId() == Constants.RefreshListAction.zizhaiyuan) {
			onRefresh();
		}
	}

	@Override
	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void getListDataByPage(final int page, final boolean isFirstRequest) {
		// Only the first request turns the spinner on; finished() in each callback turns it off.
		if (isFirstRequest) {
			mSwipeRefreshWidget.setRefreshing(true);
		}
		if (mCurrentTab == ZizhaiyuanFragment.Tabs.tab_mine) {
			GetDataUtil.getMyZizhaiyuanList(getActivity(), page,
					mCurrentSearchString, true, new GetDataUtil.DataCallBack() {

						@Override
						public void callBack(Object clazz) {
							// A null result leaves the list unchanged, yet the footer is still
							// reset to Normal.
							if (clazz != null) {
								setResult((ZizhaiyuanItemResultVo) clazz);
							}
							RecyclerViewStateUtils
									.setFooterViewState(
											getActivity(),
											mRecyclerView,
											Constants.PAGE_SIZE,
											LoadingFooter.State.Normal, null);
						}

						@Override
						public void finished() {
							mSwipeRefreshWidget.setRefreshing(false);							
						}
					});
		} else {
			// Distance is 0 for the first tab and Constants.DISTANCE for the near tab; the mine
			// tab took the branch above and sends none.
			int distance = 0;
			if (mCurrentTab == ZizhaiyuanFragment.Tabs.tab_near) {
				distance = Constants.DISTANCE;
			}
			GetDataUtil.getZizhaiyuanList(getActivity(), page, distance,
					mCurrentSearchString, null, true, new GetDataUtil.DataCallBack() {

						@Override
						public void callBack(Object clazz) {
							if (clazz != null) {
								setResult((ZizhaiyuanItemResultVo) clazz);
							}
							RecyclerViewStateUtils
									.setFooterViewState(
											getActivity(),
											mRecyclerView,
											Constants.PAGE_SIZE,
											LoadingFooter.State.Normal, null);
						}

						@Override
						public void finished() {
							mSwipeRefreshWidget.setRefreshing(false);							
						}
					});
		}
	}

	private void setResult(
			ZizhaiyuanItemResultVo zizhaiyuanItemResultVo) {
		// Page 1 replaces the list and later pages append. Example: a first load returning 10 rows
		// clears the list, adds 10 and moves mCurrentPage to 2.
		if (mCurrentPage == 1) {
			mListDatas.clear();
		}
		TOTAL_COUNTER = zizhaiyuanItemResultVo.getResult()
				.getTotalCount();
		// TOTAL_COUNTER is updated either way, but when no data list arrives the page number does
		// not advance, so the next load asks for the same page.
		if (zizhaiyuanItemResultVo.getResult().getDatas() != null) {
			mListDatas.addAll(zizhaiyuanItemResultVo.getResult()
					.getDatas());
			mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
			mCurrentPage++;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	public void onEventMainThread(ZizhaiyuanSearchEvent event) {
		if (event != null) {
			// Every registered item fragment stores the new query even when it does not reload, so
			// its next load also filters by it.
			mCurrentSearchString = event.getSearchString();
			mCurrentTabIndex = event.getTabIndex();
			// Indexes 0, 1 and 2 match the pager positions of tab_zhai, tab_near and tab_mine; an
			// event with index 1 reloads only the near page.
			if (mCurrentTab == ZizhaiyuanFragment.Tabs.tab_zhai
					&& mCurrentTabIndex == 0) {
				onRefresh();
			} else if (mCurrentTab == ZizhaiyuanFragment.Tabs.tab_near
					&& mCurrentTabIndex == 1) {
				onRefresh();
			} else if (mCurrentTab == ZizhaiyuanFragment.Tabs.tab_mine
					&& mCurrentTabIndex == 2) {
				onRefresh();
			}
		}
	}
	
}
