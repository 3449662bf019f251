/*
 * Lists products in a paged RecyclerView by posting a JSON request to "product/gets" through
 * NetHttpClient. getListDataByPage fills an NcpListRequestVo with the page, the page size, a fixed
 * isOrganic value and, if set, the search name, then serializes it with Gson. The response handler
 * parses the reply, merges rows into mListDatas, which the adapter shares, advances mCurrentPage
 * and sets the footer state. It also shows a toast for an empty, unparseable or unsuccessful
 * reply. An update event with the nongchanpin action id, or a product search event for tab index
 * 0, triggers onRefresh.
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

public class ZrfncpFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    private ZrfncpRecyclerViewAdapter mAdapter;
    /**
     * Given to the adapter once and only changed in place, so notifyDataSetChanged is enough to
     * show new rows.
     */
    private ArrayList<NcpListResultVo.Data> mListDatas = new ArrayList<NcpListResultVo.Data>();

    /**
     * Empty means no product name is put into the request.
     */
    private String mCurrentSearchString = "";

    /**
     * Takes no arguments; the search text arrives later through events.
     */
    public static ZrfncpFragment newInstance() {
        ZrfncpFragment fragment = new ZrfncpFragment();
        return fragment;
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.globle_recyclerview_layout,
                null);
        initParentView(view);

        mAdapter = new ZrfncpRecyclerViewAdapter(getActivity(), mListDatas);

        setRecyclerViewDatas(mAdapter, mListDatas, 1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            // Guarded so a fragment that never registered is not unregistered.
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateListEvent event) {
        // Reacts only to the nongchanpin action id.
        if (event != null
                && event.getActionId() == Constants.RefreshListAction.nongchanpin) {
            onRefresh();
        }
    }

    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus throws if the same subscriber registers twice.
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void getListDataByPage(int currentPage, final boolean isFirstRequest) {

        NcpListRequestVo ncpListRequestVo = new NcpListRequestVo();
        ncpListRequestVo.setCurrentPage(currentPage);
        // The footer-state calls below pass the same page size.
        ncpListRequestVo.setPageSize(Constants.PAGE_SIZE);
        // Always sent as 0, and nothing in this class changes it.
        ncpListRequestVo.setIsOrganic(0);

        // With empty search text the product-name field is left unset instead of being set to an
        // empty string.
        if (!TextUtils.isEmpty(mCurrentSearchString)) {
            ncpListRequestVo.setProductName(mCurrentSearchString);
        }

        Gson gson = new Gson();
        String requst_json = gson.toJson(ncpListRequestVo);
        MyLogUtil.d("CouponsFragment", "农产品列表请求=========" + requst_json);

        // Encoded as UTF-8 so that non-ASCII search text survives in the request body.
        StringEntity params = new StringEntity(requst_json, "UTF-8");

        NetHttpClient.post(getActivity(), "product/gets", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The spinner appears only for a first request, before the network call begins;
                // onFinish hides it.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.setRefreshing(true);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);
                // An empty body counts as a service error, but the footer is still reset to Normal
                // below.
                if (TextUtils.isEmpty(responseString)) {
                    showToast(R.string.service_error,
                            Toast.LENGTH_LONG);
                } else {
                    MyLogUtil.d("CouponsFragment", "农产品列表返回=========" + responseString);
                    NcpListResultVo ncpListResultVo = GsonService
                            .parseJson(responseString, NcpListResultVo.class);
                    // There are three outcomes: a parsed success merges the rows, an unparseable
                    // reply shows the generic error, and a parsed failure shows the server's own
                    // message.
                    if (ncpListResultVo != null
                            && ncpListResultVo.getSuccess()) {

                        // Page 1 replaces the list instead of appending to it.
                        if (mCurrentPage == 1) {
                            mListDatas.clear();
                        }

                        TOTAL_COUNTER = ncpListResultVo.getResult()
                                .getTotalCount();
                        // Rows are appended and the page advances only when data is present. For
                        // example, with 20 rows held and mCurrentPage at 3, a reply of 5 rows
                        // leaves 25 rows and mCurrentPage at 4.
                        if (ncpListResultVo.getResult().getDatas() != null) {
                            mListDatas.addAll(ncpListResultVo.getResult()
                                    .getDatas());
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            mCurrentPage++;
                        }

                    } else if (ncpListResultVo == null) {
                        showToast(R.string.service_error,
                                Toast.LENGTH_LONG);
                    } else {
                        showToast(ncpListResultVo.getMessage(),
                                Toast.LENGTH_LONG);
                    }
                }
                // Runs after every success branch, error toasts included, so the footer never
                // stays in its loading state.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE,
                        LoadingFooter.State.Normal, null);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.service_error, Toast.LENGTH_LONG);
                // On failure the footer switches to NetWorkError and uses the base-class
                // mFooterClick as its click handler.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE,
                        LoadingFooter.State.NetWorkError, mFooterClick);

                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure. Any exception while stopping the
                // spinner is only printed, so super.onFinish still runs.
                try {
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
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ProduceSearchEvent event) {
        // Only search events for tab index 0 change the search text and refresh this list, and
        // events for other indices are ignored.
        if (event != null && event.getTabIndex() == 0) {
            mCurrentSearchString = event.getSearchString();
            onRefresh();
        }

    }

}
