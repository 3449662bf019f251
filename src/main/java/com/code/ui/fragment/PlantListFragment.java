/*
 * Shows one library's plants in a two-column grid and pages them in from the pbPlantInfo/getList
 * endpoint. Arguments from newInstances pick the library, plant type and library type. initView
 * builds the grid and asks for page 1, pull-to-refresh resets to page 1, and the endless-scroll
 * listener asks for mCurrentPage while fewer items are held than TOTAL_COUNTER. Every request goes
 * through getListDataByPage, whose callback appends to mListData, advances mCurrentPage and sets
 * the footer: Normal after a reply, NetWorkError with a retry click after a failure.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.adapter.PlantListRecycleViewAdapter;
import com.code.ui.views.GridDividerItemDecoration;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.utils.ScreenUtilities;
import com.code.vo.PlantListRequestVo;
import com.code.vo.PlantListResultVo;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作物列表
 */
public class PlantListFragment extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Bundle keys written by newInstances and read back in initView; both sides must use these
	 * same constants.
	 */
	private static final String ARG_LIBID = "libid";
	private static final String ARG_PLANTTYPE = "plantType";
	private static final String ARG_LIBTYPE = "libType";

	private String mLastRefreshTime;
	/**
	 * Next page to request, counting from 1. It advances only after a successful reply that
	 * carries a result, so a failed page is asked for again on retry or on the next scroll.
	 */
	private int mCurrentPage = 1;
	private String libid;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private PlantListRecycleViewAdapter adapter;
	/**
	 * Items shown so far across all loaded pages; it is changed in place and the wrapper adapter
	 * is then notified.
	 */
	private List<PlantListResultVo.Data> mListData = new ArrayList<>();
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	private String plantType;
	private String libType;

	/**
	 * This list's total on the server. It stays 0 until a response with a result arrives.
	 */
	private int TOTAL_COUNTER = 0;

	/**
	 * Fires when the grid is scrolled to its end. With TOTAL_COUNTER at 45 and 40 items held,
	 * another page is requested; with 45 held, the footer switches to TheEnd and no request is
	 * sent.
	 */
	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// 加载更多
			LoadingFooter.State state = RecyclerViewStateUtils
					.getFooterViewState(mRecyclerView);
			// The scroll and retry paths set the footer to Loading before they send a request, so
			// this return keeps a second request for the same page from going out.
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
	 * Attached to the footer only in its NetWorkError state; a tap re-requests mCurrentPage, which
	 * the failed call did not advance.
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
	 * Any of the three values may be null; initView then leaves the matching field null, and the
	 * request is built with it null.
	 */
	public static PlantListFragment newInstances(String libid,
			String plantType, String libType) {
		PlantListFragment fragment = new PlantListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_LIBID, libid);
		bundle.putString(ARG_PLANTTYPE, plantType);
		bundle.putString(ARG_LIBTYPE, libType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View initView() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			libid = bundle.getString(ARG_LIBID);
			plantType = bundle.getString(ARG_PLANTTYPE);
			libType = bundle.getString(ARG_LIBTYPE);
		}
		View layoutView = mInflater.inflate(R.layout.globle_recyclerview_layout,
				null);
		mSwipeRefreshWidget = (SwipeRefreshLayout) layoutView
				.findViewById(R.id.swipe_refresh_widget);
		mRecyclerView = (RecyclerView) layoutView.findViewById(android.R.id.list);
		// Grid spacing of 2 dp converted to pixels for the current screen and drawn in the main
		// background colour.
		mRecyclerView.addItemDecoration(new GridDividerItemDecoration(
				ScreenUtilities.getInstance(getActivity()).dp2px(2),getResources()
						.getColor(R.color.main_background)));
		mSwipeRefreshWidget.setOnRefreshListener(this);

		mRecyclerView.addOnScrollListener(mOnScrollListener);
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new PlantListRecycleViewAdapter(mListData, getActivity());
		// Wrapped so that a footer can appear below the grid; change notifications go to this
		// wrapper, not to the inner adapter.
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
				adapter);
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		// isFirstRequest true makes onStart show the refresh spinner, because no pull gesture has
		// started it.
		getListDataByPage(mCurrentPage, true);
		return layoutView;
	}
	@Override
	public void registerEventBus() {
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply clear mListData before adding, so the list is rebuilt
		// from the first page. isFirstRequest is false because the pull gesture already shows the
		// spinner.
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
	 * 请求网络获取植物列表
	 * @param page
	 * @param isFirstRequest
	 * 是否为第一次请求
	 */
	private void getListDataByPage(int page, final boolean isFirstRequest) {
		// The request object is serialised to JSON and posted as UTF-8 text; Constants.PAGE_SIZE
		// sets how many items one page holds.
		PlantListRequestVo requst = new PlantListRequestVo();
		requst.setLibId(libid);
		requst.setLibType(libType);
		requst.setPlantType(plantType);
		requst.setCurrentPage(page);
		requst.setPageSize(Constants.PAGE_SIZE);
		Gson gson = new Gson();
		String requst_json = gson.toJson(requst);
		MyLogUtil.d("CouponsFragment", "植物列表请求========="+requst_json);
		StringEntity params = new StringEntity(requst_json,"UTF-8");
		NetHttpClient.post(getActivity(), "pbPlantInfo/getList", params,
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
						// Decoded with the platform default charset.
						String response = new String(responseBody);
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error, Toast.LENGTH_LONG);
						} else {
							MyLogUtil.d("CouponsFragment", "植物列表返回========="+response);
							PlantListResultVo result = GsonService.parseJson(
									response, PlantListResultVo.class);
							// When parsing yields null, nothing is shown and the list is left as
							// it was; an unsuccessful reply shows the server's message instead.
							if (result != null && result.getSuccess()) {
								// This tests the field, not the page argument. After onRefresh has
								// set it to 1, the reply drops the old items first. For example,
								// with 40 items held, a refresh reply of 20 leaves 20 items and
								// sets mCurrentPage to 2.
								if (mCurrentPage == 1) {
									mListData.clear();
								}
								if (result.getResult() != null) {
									// Each reply's total overwrites the last one and drives the
									// load-more check in the scroll listener.
									TOTAL_COUNTER = result.getResult().getTotalCount();
									mListData
									.addAll(result.getResult()
											.getDatas());
									mHeaderAndFooterRecyclerViewAdapter
									.notifyDataSetChanged();
									mCurrentPage++;
								}

							} else if(result != null){
								showToast(result.getMessage(),
										Toast.LENGTH_LONG);
							}
						}
						// Set after every successful HTTP reply, even an empty or rejected one, so
						// the footer leaves Loading and a later scroll can send the next request.
						RecyclerViewStateUtils.setFooterViewState(getActivity(),
								mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal,
								null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The footer gets mFooterClick, so the user can retry the same page.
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
}
