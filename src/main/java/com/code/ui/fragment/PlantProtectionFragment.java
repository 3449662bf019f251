/*
 * Shows a two-column grid of plant protection categories: either the root list fetched from
 * pbPlantType/getPlantTypeListByRoot or a list handed in through newInstances. With a handed-in
 * list the grid is filled at once, and no request is made when that list is non-empty.
 * Pull-to-refresh is disabled and no search menu is added. At the top level, initView fetches the
 * whole list; the search box stores mCurrentSearchString and calls onRefresh, whose reply keeps
 * only items whose type name contains that text. A ClickBottonTabEvent from EventBus clears the
 * search text; registration happens in registerEventBus and is undone in onDestroyView.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.adapter.PlantProtectionRecycleViewAdapter;
import com.code.ui.views.GridDividerItemDecoration;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.utils.ScreenUtilities;
import com.code.vo.PlantProtectionCatalogResultVo;
import com.code.vo.TestRequestVo;
import com.code.vo.eventbus.ClickBottonTabEvent;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 植保库列表
 */
public class PlantProtectionFragment extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private String mLastRefreshTime;
	private int mCurrentPage = 1;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private PlantProtectionRecycleViewAdapter adapter;
	private List<PlantProtectionCatalogResultVo.Data> mListData = new ArrayList<>();
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	/**
	 * Static, so one value is shared by every instance. It stays 0 in this class because each
	 * reply is the whole list, so the load-more check in the scroll listener always reaches the
	 * TheEnd branch.
	 */
	private static int TOTAL_COUNTER = 0;
	private static final String ARG_DATAS = "arg_datas";
	//是否是首次展示界面
	private boolean isFirst = true;
	
	/**
	 * Fires when the grid is scrolled to its end. The scroll and retry paths set the footer to
	 * Loading before a request, so in that state the call returns without sending another.
	 */
	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// 加载更多
			LoadingFooter.State state = RecyclerViewStateUtils
					.getFooterViewState(mRecyclerView);
			if (state == LoadingFooter.State.Loading) {

				Log.d("@Cundong", "the state is Loading, just wait..");

				return;
			}

			if (mListData.size() < TOTAL_COUNTER) {
				RecyclerViewStateUtils.setFooterViewState(getActivity(),
						mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);

				getListDataByPage(mCurrentPage, false);
			} else {
				RecyclerViewStateUtils.setFooterViewState(getActivity(),
						mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null,
						true);
			}
		}
	};

	/**
	 * Attached to the footer only after a failed request; a tap asks again for mCurrentPage, which
	 * the failure did not advance.
	 */
	private View.OnClickListener mFooterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerViewStateUtils.setFooterViewState(getActivity(),
					mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);

			getListDataByPage(mCurrentPage, false);
		}
	};

	/**
	 * A null list leaves the fragment without arguments, which marks it as the top level for
	 * onResume and initView. A non-null list must be a Serializable implementation such as
	 * ArrayList, or the cast throws ClassCastException.
	 */
	public static PlantProtectionFragment newInstances(List<PlantProtectionCatalogResultVo.Data> datas) {
		PlantProtectionFragment fragment = new PlantProtectionFragment();
		if(datas!=null){
			Bundle bundle = new Bundle();
			bundle.putSerializable(ARG_DATAS, (Serializable)datas);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// A nested level keeps the title its container set (the parent type's name).
		if (getArguments() == null) {
			getActivity().setTitle(getString(R.string.plantprotection));
		}

	}

	@Override
	public View initView() {

		View layoutView = mInflater.inflate(R.layout.globle_recyclerview_layout, null);
		mSwipeRefreshWidget = (SwipeRefreshLayout) layoutView
				.findViewById(R.id.swipe_refresh_widget);
		mRecyclerView = (RecyclerView) layoutView.findViewById(android.R.id.list);
		mRecyclerView.addItemDecoration(new GridDividerItemDecoration(
				ScreenUtilities.getInstance(getActivity()).dp2px(2),getResources()
						.getColor(R.color.main_background)));
		
		mSwipeRefreshWidget.setOnRefreshListener(this);
		// A non-null handed-in list makes this a nested level: isFirst turns false, which keeps
		// the search menu out, and pull-to-refresh is switched off.
		Bundle bundle = getArguments();
		if (bundle != null) {
			List<PlantProtectionCatalogResultVo.Data> cache_datas = (List<PlantProtectionCatalogResultVo.Data>) bundle.getSerializable(ARG_DATAS);
			if(cache_datas!=null){
				isFirst = false;
				mListData.addAll(cache_datas);
				mSwipeRefreshWidget.setEnabled(false);
			}
		}
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new PlantProtectionRecycleViewAdapter(mListData, getActivity());
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
				adapter);
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		// Only an empty list triggers a fetch, so a handed-in list with zero items still loads the
		// root list. isFirstRequest true makes onStart show the spinner.
		if(mListData.size()<=0){
			getListDataByPage(mCurrentPage, true);
		}
		return layoutView;
	}
	@Override
	public void registerEventBus() {

		// Guarded so that a repeated call does not register the same subscriber twice;
		// onDestroyView undoes the registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}
	/**
	 * Called on the main thread by EventBus for each posted ClickBottonTabEvent. Only the filter
	 * text is cleared; the items on screen stay as they are until the next load.
	 */
	public void onEventMainThread(ClickBottonTabEvent event) {
		if (event != null) {
			//切换底部标签时，将搜索条件清空
			mCurrentSearchString = "";
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Sets page 1 so the reply replaces the list. The search box also lands here, so each new
		// search refetches the whole root list and filters that fresh copy rather than the items
		// already shown.
		mCurrentPage = 1;
		mLastRefreshTime = null;
		getListDataByPage(mCurrentPage, false);
	}

	/**
	 * Returns the stored refresh time, first storing "0" when it is null or empty.
	 */
	private String getRefreshTime() {
		if (TextUtils.isEmpty(mLastRefreshTime)) {
			mLastRefreshTime = "0";
		}
		return mLastRefreshTime;
	}

	private void setRefreshTime(String currentTime) {
		this.mLastRefreshTime = currentTime;
	}

	/**
	 * 请求网络获取植保库列表
	 * @param page
	 * @param isFirstRequest
	 * 是否为第一次请求
	 */
	private void getListDataByPage(int page, final boolean isFirstRequest) {
		// Only an id is set on the request; the page argument is used only in the reply handler.
		TestRequestVo requst = new TestRequestVo();
		requst.setId("");
		Gson gson = new Gson();
		String requst_json = gson.toJson(requst);
		StringEntity params = new StringEntity(requst_json,"UTF-8");
		// No page or page size is sent, so each request returns the whole root list. The reply to a
		// page-1 request replaces the list, and filtering happens on the client.
		NetHttpClient.post(getActivity(), "pbPlantType/getPlantTypeListByRoot", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (isFirstRequest) {
							mSwipeRefreshWidget.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error, Toast.LENGTH_LONG);
						} else {
							MyLogUtil.d("CouponsFragment", "植保库列表返回========="+response);
							PlantProtectionCatalogResultVo result = GsonService.parseJson(
									response, PlantProtectionCatalogResultVo.class);
							if (result != null && result.getSuccess()) {
								if (page == 1) {
									mListData.clear();
								}
								if (result.getResult() != null) {
									// With no search text every item is kept; otherwise addDatas
									// copies only the matches. For example, a search for "rust" on
									// a reply of 30 items, where 4 type names contain it, leaves 4
									// in the grid.
									if (TextUtils
											.isEmpty(mCurrentSearchString)) {
										mListData.addAll(result.getResult());
									} else {
										addDatas(result.getResult());
									}

									mHeaderAndFooterRecyclerViewAdapter
											.notifyDataSetChanged();
									mCurrentPage++;
								}

							} else if (result != null) {
								showToast(result.getMessage(),
										Toast.LENGTH_LONG);
							}
						}
						// Set after every successful HTTP reply, including empty or rejected ones,
						// so the footer leaves Loading.
						RecyclerViewStateUtils.setFooterViewState(getActivity(),
								mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal,
								null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The retry click is attached only here, together with the NetWorkError
						// footer.
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						RecyclerViewStateUtils.setFooterViewState(
								getActivity(), mRecyclerView, Constants.PAGE_SIZE,
								LoadingFooter.State.NetWorkError, mFooterClick);
						error.printStackTrace();
					}

					@Override
					public void onFinish() {

						try {
							// 防止NPE
							if (mSwipeRefreshWidget.isRefreshing()) {
								mSwipeRefreshWidget.setRefreshing(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onFinish();
					}
				});
	}

	/**
	 * 过滤list中的元素符合搜索条件的元素添加到结果列表
	 */
	private void addDatas(List<PlantProtectionCatalogResultVo.Data> datas) {
		// A null list adds nothing. The match uses String.contains on the type name, so it is
		// case-sensitive and may occur anywhere: "rust" keeps "leaf rust" but not "Rust".
		if (datas != null) {
			for (PlantProtectionCatalogResultVo.Data item : datas) {
				if (item.getTypeName().contains(mCurrentSearchString)) {
					mListData.add(item);
				}
			}
		}
	}

	/**
	 * Search text set by the search box and cleared by the tab event; empty means no filter. The
	 * reply handler reads it, so a change applies to the next load, not to items already shown.
	 */
	private String mCurrentSearchString = "";
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Only the top level, with no handed-in list, gets the search box; a nested level shows
		// its list unfiltered.
		if(isFirst){
			getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
			MenuItem searchItem = menu.findItem(R.id.menu_base_search);
			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(searchItem);
			searchView.setQueryHint("");
			searchView
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						// 输入内容为空时，清空搜索条件并重新加载
						@Override
						public boolean onQueryTextChange(String newText) {
							if (TextUtils.isEmpty(newText)) {
								onQueryTextSubmit("");
							}
							return true;
						}

						// 开始搜索
						@Override
						public boolean onQueryTextSubmit(String query) {
							// Stored before onRefresh so that the reply to the new request reads
							// this text when it filters.
							mCurrentSearchString = query;
							onRefresh();
							return true;
						}
					});
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
}
