/*
 * Loads a paged, location-based list from the "farmStation/gets" endpoint, using the location held
 * by GetLocationUtil and a fixed distance value, and shows it in the recycler view set up by
 * BaseRecyclerViewFragment. The base class calls getListDataByPage. On success the handler appends
 * to mListDatas, advances mCurrentPage, stores TOTAL_COUNTER and resets the footer. An
 * UpdateListEvent with the zhihuinongyefuwuzhan action triggers onRefresh through the EventBus
 * subscription made in registerEventBus and removed in onDestroyView. The options menu adds an
 * entry that opens CreateZhihuinongyezhanActivity once the login and profile checks pass.
 */
package com.code.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.CreateZhihuinongyezhanActivity;
import com.code.ui.MyApplication;
import com.code.ui.adapter.ZhihuinongyezhanRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GetLocationUtil;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.ZhihuinongyefueuzhanRequestVo;
import com.code.vo.ZhihuinongyezhanResultVo;
import com.code.vo.eventbus.UpdateListEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ZhihuinongyezhanFragment extends BaseRecyclerViewFragment implements View.OnClickListener {
	private ZhihuinongyezhanRecyclerViewAdapter mAdapter;
	/**
	 * Shared by reference with the adapter and the base class, and changed only in place.
	 */
	private ArrayList<ZhihuinongyezhanResultVo.Data> mListDatas = new ArrayList<ZhihuinongyezhanResultVo.Data>();

	public static ZhihuinongyezhanFragment newInstance() {
		ZhihuinongyezhanFragment fragment = new ZhihuinongyezhanFragment();
		return fragment;
	}

	@Override
	public View initView() {
		View view = mInflater.inflate(R.layout.globle_recyclerview_layout,
				null);
		initParentView(view);
		mAdapter = new ZhihuinongyezhanRecyclerViewAdapter(getActivity(),
				mListDatas);
		setRecyclerViewDatas(mAdapter, mListDatas, 1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Refresh events carrying any other action id are ignored.
	 */
	public void onEventMainThread(UpdateListEvent event) {
		if (event != null) {
			if (event.getActionId() == Constants.RefreshListAction.zhihuinongyefuwuzhan) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	protected void getListDataByPage(final int page, final boolean isFirstRequest) {
		// With no location fix, no request is sent: a toast is shown, and the swipe indicator and
		// the footer are reset here, since none of the handler callbacks run.
		BDLocation location=GetLocationUtil.getInstance(getActivity()).getLocation();
		if(location != null){
			// The request is built only from a non-null location, so the coordinates below are
			// always present.
			ZhihuinongyefueuzhanRequestVo requst=new ZhihuinongyefueuzhanRequestVo();
			requst.setCurrentPage(page);
			requst.setPageSize(Constants.PAGE_SIZE);
			requst.setDistance("1000000");
			// The coordinates are sent as strings, made by appending "" to the doubles.
			requst.setLatitude(location.getLatitude()+"");
			requst.setLongitude(location.getLongitude()+"");
				Gson gson=new Gson();
				
				String requst_json=gson.toJson(requst);
				
				MyLogUtil.d("CouponsFragment","附近智慧农业服务站列表请求========="+requst_json);
				
				StringEntity params = new StringEntity(requst_json, "UTF-8");
				NetHttpClient.post(getActivity(), "farmStation/gets", params,new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								// Only the first request shows the swipe spinner; later pages show
								// their progress in the list footer.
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
									MyLogUtil.d("CouponsFragment", "附近智慧农业服务站列表返回========="
											+ response);
									ZhihuinongyezhanResultVo result = GsonService
											.parseJson(response,
													ZhihuinongyezhanResultVo.class);
									if (result != null && result.getSuccess()) {
										// The mCurrentPage field, not the page argument, decides
										// whether the list is replaced. After page 1 loads with
										// data it becomes 2; a response with null data leaves it
										// unchanged, so the same page is asked for again.
										if (mCurrentPage == 1) {
											mListDatas.clear();
										}
										// The server's total is stored in the shared TOTAL_COUNTER
										// for the base class's paging.
										TOTAL_COUNTER = result.getResult()
												.getTotalCount();
										if (result.getResult().getDatas() != null) {
											mListDatas.addAll(result.getResult()
													.getDatas());
											mHeaderAndFooterRecyclerViewAdapter
													.notifyDataSetChanged();
											mCurrentPage++;
										}
									} else if (result == null) {
										showToast(R.string.service_error, Toast.LENGTH_LONG);
									} else {
										showToast(result.getMessage(), Toast.LENGTH_LONG);
									}
								}
								// The footer is reset to Normal on every success path, including
								// the ones that show an error toast.
								RecyclerViewStateUtils.setFooterViewState(
										getActivity(), mRecyclerView, Constants.PAGE_SIZE,
										LoadingFooter.State.Normal, null);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								showToast(R.string.service_error, Toast.LENGTH_LONG);
								// On failure the footer gets mFooterClick, so tapping the footer
								// can retry the load.
								RecyclerViewStateUtils.setFooterViewState(
										getActivity(), mRecyclerView, Constants.PAGE_SIZE,
										LoadingFooter.State.NetWorkError,
										mFooterClick);
								error.printStackTrace();
							}
							@Override
							public void onFinish() {
								try {
									// Any exception while hiding the spinner is printed rather
									// than thrown, so super.onFinish still runs.
									if(mSwipeRefreshWidget.isRefreshing())  mSwipeRefreshWidget.setRefreshing(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.onFinish();
							}
			});
		}else {
			showToast(getString(R.string.getloc_failed), Toast.LENGTH_LONG);
			mSwipeRefreshWidget.setRefreshing(false);
			RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE,
					LoadingFooter.State.Normal, null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is inflated with the activity's inflater rather than the inflater passed in,
		// and super is called afterwards.
		getActivity().getMenuInflater().inflate(R.menu.menu_zhihuinongyezhan, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_add_zhnyz:
			// && short-circuits, so the profile check runs only after the login check passes. Both
			// must return true before the create screen opens.
			if(MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity()) 
					&& MyApplication.getInstance().checkUserInfoAndStartEditInfoActivity(getActivity())){
				Intent intent = new Intent(getActivity(), CreateZhihuinongyezhanActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// The superclass result is returned for every item, including menu_add_zhnyz.
		return super.onOptionsItemSelected(item);
	}
}
