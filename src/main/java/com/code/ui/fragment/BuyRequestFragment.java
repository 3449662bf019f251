/*
 * Shows a paged list of buy requests fetched from the productDemand/gets endpoint. The base class
 * drives paging through getListDataByPage, which posts a JSON request and appends each returned
 * page to mListDatas. The list is cleared when page 1 comes back. Event bus messages trigger a
 * full refresh, either after an update to the buy request list or after a search on tab index 2. A
 * search also stores its text, which is sent with each later request.
 */
package com.code.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.BuyRequestRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.BuyRequestRequestVo;
import com.code.vo.BuyRequestResultVo;
import com.code.vo.eventbus.ProduceSearchEvent;
import com.code.vo.eventbus.UpdateListEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BuyRequestFragment extends BaseRecyclerViewFragment implements View.OnClickListener{
	private BuyRequestRecyclerViewAdapter mAdapter;
	/**
	 * Shared with the adapter by reference and cleared and filled in place, so both always see the
	 * same rows.
	 */
	private ArrayList<BuyRequestResultVo.Data> mListDatas = new ArrayList<BuyRequestResultVo.Data>();
	/**
	 * Stays empty until a search event arrives, and while empty no demand filter is sent.
	 */
	private String mCurrentSearchString = "";
	
	public static BuyRequestFragment newInstance() {
		BuyRequestFragment fragment = new BuyRequestFragment();
		return fragment;
	}

	@Override
	public View initView() {
		View view = mInflater.inflate(R.layout.globle_recyclerview_layout, null);
		mAdapter = new BuyRequestRecyclerViewAdapter(getActivity(),mListDatas);
		initParentView(view);
		setRecyclerViewDatas(mAdapter, mListDatas, 1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerEventBus, which the base class calls on every onCreateView, so the
		// subscription lasts only while the view exists.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(UpdateListEvent event) {
		// Refreshes only for the buyrequest action, so update events for other lists are ignored.
		if(event!=null && event.getActionId() == Constants.RefreshListAction.buyrequest){
			onRefresh();
		}
	}
	
	@Override
	public void registerEventBus() {
		// The guard keeps repeated onCreateView calls from registering this fragment twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void getListDataByPage(int page, final boolean isFirstRequest) {
		BuyRequestRequestVo requst = new BuyRequestRequestVo();
		requst.setCurrentPage(page);
		// The same page size is given to setFooterViewState below.
		requst.setPageSize(Constants.PAGE_SIZE);
		if(!TextUtils.isEmpty(mCurrentSearchString)){
			requst.setDemand(mCurrentSearchString);
		}
		Gson gson = new Gson();
		String requst_json = gson.toJson(requst);
		MyLogUtil.d("CouponsFragment", "农产品需求列表请求========="+requst_json);
		StringEntity params = new StringEntity(requst_json, "UTF-8");
		NetHttpClient.post(getActivity(), "productDemand/gets", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Only the first request shows the pull-to-refresh spinner; later pages
						// rely on the list footer.
						if(isFirstRequest){
							mSwipeRefreshWidget.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error,
									Toast.LENGTH_LONG);
						} else {
							MyLogUtil.d("CouponsFragment", "农产品需求列表返回========="+response);
							BuyRequestResultVo result = GsonService.parseJson(response,BuyRequestResultVo.class);
							if (result != null && result.getSuccess()) {
								// Page 1 replaces the list, so a refresh or a new search does not
								// append to stale rows; the check uses mCurrentPage rather than
								// the page argument.
								if(mCurrentPage == 1){
									mListDatas.clear();
								}
								TOTAL_COUNTER = result.getResult().getTotalCount();
								if(result.getResult().getDatas()!=null){
									mListDatas.addAll(result.getResult().getDatas());
									mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
									// The page counter advances only when data came back, so a
									// response with null datas leads to the same page being
									// requested next time.
									mCurrentPage ++;
								}
							} else if (result == null) {
								showToast(R.string.service_error, Toast.LENGTH_LONG);
							} else {
								showToast(result.getMessage(),Toast.LENGTH_LONG);
							}
						}
						// Runs after every success callback, including empty or unsuccessful
						// responses, so the footer always leaves its loading state.
						RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						// On a network failure the footer shows an error state with mFooterClick
						// attached, giving the user a way to retry.
						RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick);
						error.printStackTrace();
					}

					@Override
					public void onFinish() {
						try {
							// The spinner is stopped here whatever the outcome; any exception from
							// the widget is printed and swallowed.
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

	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	public void onEventMainThread(ProduceSearchEvent event) {
		// Only searches for tab index 2 apply here; the text is stored before onRefresh so the
		// reloaded first page uses it.
		if(event!=null && event.getTabIndex() == 2){
			mCurrentSearchString = event.getSearchString();
			onRefresh();
		}
	}
}
