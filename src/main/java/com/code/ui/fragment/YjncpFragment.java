/*
 * Loads a paged product list from the "product/gets" endpoint with setIsOrganic(1) and an optional
 * product-name filter, and shows it in the recycler view set up by BaseRecyclerViewFragment. The
 * base class calls getListDataByPage. The response handler appends to mListDatas, updates the
 * shared mCurrentPage and TOTAL_COUNTER, and resets the footer. Two EventBus events trigger
 * onRefresh: an UpdateListEvent carrying the nongchanpin action, and a ProduceSearchEvent for tab
 * 1, which first stores the new search text. Registration happens in registerEventBus and is
 * undone in onDestroyView.
 */
package com.code.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.ZrfncpRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.NcpListRequestVo;
import com.code.vo.NcpListResultVo;
import com.code.vo.eventbus.ProduceSearchEvent;
import com.code.vo.eventbus.UpdateListEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YjncpFragment extends BaseRecyclerViewFragment implements
		View.OnClickListener {
	private ZrfncpRecyclerViewAdapter mAdapter;
	private ArrayList<NcpListResultVo.Data> mListDatas = new ArrayList<NcpListResultVo.Data>();
	/**
	 * An empty string means no name filter. Once a search sets it, it is sent with every later
	 * page request until another search replaces it.
	 */
	private String mCurrentSearchString = "";
	public static YjncpFragment newInstance() {
		YjncpFragment fragment = new YjncpFragment(); 
		return fragment;
	}

	@Override
	public View initView() {
		View view = mInflater.inflate(R.layout.globle_recyclerview_layout,
				null);
		initParentView(view);
		// The adapter and the base class share this same list instance, so in-place changes in
		// onSuccess reach the view.
		mAdapter = new ZrfncpRecyclerViewAdapter(getActivity(),
				mListDatas);
		setRecyclerViewDatas(mAdapter, mListDatas, 1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerEventBus. The guard skips unregistering when the fragment was never
		// registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(UpdateListEvent event) {
		if (event != null) {
			// Refresh events carrying any other action id are ignored.
			if (event.getActionId() == Constants.RefreshListAction.nongchanpin) {
				onRefresh();
			}
		}
	}
	
	@Override
	public void registerEventBus() {
		// The guard matters because greenrobot EventBus throws if the same subscriber is
		// registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void getListDataByPage(final int page, final boolean isFirstRequest) {
		NcpListRequestVo requst = new NcpListRequestVo();
		requst.setCurrentPage(page);
		// The same page size is given to setFooterViewState below.
		requst.setPageSize(Constants.PAGE_SIZE);
		requst.setIsOrganic(1);
		// The name is set only when the filter is non-empty; otherwise it is left out of the
		// request.
		if (!TextUtils.isEmpty(mCurrentSearchString)) {
			requst.setProductName(mCurrentSearchString);
		}
		Gson gson = new Gson();
		String requst_json = gson.toJson(requst);
		MyLogUtil.d("CouponsFragment", "农产品列表请求=========" + requst_json);
		StringEntity params = new StringEntity(requst_json, "UTF-8");
		NetHttpClient.post(getActivity(), "product/gets", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Only the first request shows the swipe spinner; later pages show their
						// progress in the list footer.
						if(isFirstRequest) {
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
							MyLogUtil.d("CouponsFragment", "农产品列表返回=========" + response);
							NcpListResultVo result = GsonService
									.parseJson(response, NcpListResultVo.class);
							if (result != null && result.getSuccess()) {
								// The mCurrentPage field, not the page argument, decides whether
								// the list is replaced. It advances only when data arrives, so
								// after page 1 loads it becomes 2, and a response with null data
								// leaves it unchanged so the same page is asked for again.
								if (mCurrentPage == 1) {
									mListDatas.clear();
								}
								// The server's total is stored in the shared TOTAL_COUNTER for the
								// base class's paging.
								TOTAL_COUNTER = result.getResult()
										.getTotalCount();
								if (result.getResult().getDatas() != null) {
									mListDatas.addAll(result.getResult()
											.getDatas());
									mHeaderAndFooterRecyclerViewAdapter
											.notifyDataSetChanged();
									mCurrentPage ++;
								}
							} else if (result == null) {
								showToast(R.string.service_error, Toast.LENGTH_LONG);
							} else {
								showToast(result.getMessage(), Toast.LENGTH_LONG);
							}
						}
						// The footer is reset to Normal on every success path, including the ones
						// that show an error toast.
						RecyclerViewStateUtils.setFooterViewState(
								getActivity(), mRecyclerView, Constants.PAGE_SIZE,
								LoadingFooter.State.Normal, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						// On failure the footer gets mFooterClick, so tapping the footer can retry
						// the load.
						RecyclerViewStateUtils.setFooterViewState(
								getActivity(), mRecyclerView, Constants.PAGE_SIZE,
								LoadingFooter.State.NetWorkError,
								mFooterClick);
						error.printStackTrace();
					}

					@Override
					public void onFinish() {
						try {
							// Any exception while hiding the spinner is printed rather than
							// thrown, so super.onFinish still runs.
							if(mSwipeRefreshWidget.isRefreshing()) mSwipeRefreshWidget.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onFinish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	public void onEventMainThread(ProduceSearchEvent event) {
		if (event != null) {
			// Tab 1 is the second page of the ProduceFragment pager; searches for the other tabs
			// are ignored.
			if (event.getTabIndex() == 1) {
				mCurrentSearchString = event.getSearchString();
				onRefresh();
			}
		}
	}
}
