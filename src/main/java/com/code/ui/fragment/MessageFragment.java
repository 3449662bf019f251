/*
 * Shows the system message list as a paged RecyclerView built on BaseRecyclerViewFragment.
 * initView binds MessageRecyclerViewAdapter to mListDatas. getListDataByPage, this class's
 * override of the base paging hook, posts to "crmPushMsg/gets". Each successful reply appends to
 * that same list, refreshes the header/footer wrapper adapter and advances mCurrentPage. The
 * loading footer and the pull-to-refresh spinner are updated from the request callbacks.
 */
package com.code.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.MessageRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.BasePageRequestVo;
import com.code.vo.MessageResultVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class MessageFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    private MessageRecyclerViewAdapter mAdapter;
    /**
     * Shared with the adapter created in initView. onSuccess clears and appends to this same
     * instance in place, so the field must not be replaced with a new list.
     */
    private ArrayList<MessageResultVo.Data> mListDatas = new ArrayList<MessageResultVo.Data>();
    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host activity's title is set again when the user comes back
        // to this page.
        getActivity().setTitle(getString(R.string.system_message));
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.globle_recyclerview_layout, null);
        //标题栏和下拉刷新的控件
        initParentView(view);
        //adapter每一项的所有Views
        mAdapter = new MessageRecyclerViewAdapter(getActivity(), mListDatas);
        setRecyclerViewDatas(mAdapter, mListDatas, 1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void registerEventBus() {
    }


    /***
     * 获取列表数据通过分页
     */
    @Override
    protected void getListDataByPage(int page, final boolean isFirstRequest) {
        //组装请求参数
        BasePageRequestVo requst = new BasePageRequestVo();
        // The page number comes from the caller. onSuccess tracks paging progress through the
        // mCurrentPage field, not through this argument.
        requst.setCurrentPage(page);
        // The same page size is given to setFooterViewState in onSuccess and onFailure.
        requst.setPageSize(Constants.PAGE_SIZE);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment", "系统消息列表请求========="+requst_json);
        // The JSON body is encoded as UTF-8 before it is posted.
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        //发起请求
        NetHttpClient.post(getActivity(), "crmPushMsg/gets", params, new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {
                // Only the first request turns on the swipe-refresh spinner; later page loads
                // leave it as it is.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.setRefreshing(true);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)) {
                    showToast(R.string.service_error , Toast.LENGTH_LONG);
                } else {
                    MyLogUtil.d("CouponsFragment", "系统消息列表返回========="+response);
                    MessageResultVo result = GsonService.parseJson(response, MessageResultVo.class);
                    if(null != result && result.getSuccess()){
                        // The list is reset only when mCurrentPage is 1, so a reload that restarts
                        // paging replaces the old entries while later pages append. For example, a
                        // first reply with 10 items leaves 10 entries and moves mCurrentPage to 2.
                        if (mCurrentPage == 1) {
                            mListDatas.clear();
                        }
                        TOTAL_COUNTER = result.getResult().getTotalCount();
                        if (null !=  result.getResult().getDatas()) {
                            mListDatas.addAll( result.getResult().getDatas());
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            // mCurrentPage advances only when the reply carried a data list. A
                            // null list leaves both the page counter and the entries unchanged.
                            mCurrentPage += 1;
                        }
                    } else if (null != result) {
                        // A reply that cannot be parsed (null result) shows nothing, while a
                        // parsed but unsuccessful reply shows the server's message.
                        showToast(result.getMessage() , Toast.LENGTH_LONG);
                    }
                }
                // Reached after every success callback, whether or not any data was added, so the
                // footer goes back to its Normal state.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE,
                        LoadingFooter.State.Normal, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.service_error, Toast.LENGTH_LONG);
                // Switches the footer to its network-error state and gives it mFooterClick as the
                // tap handler.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE,
                        LoadingFooter.State.NetWorkError, mFooterClick);
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                // Stops the spinner after either success or failure. Any exception from the widget
                // is printed and swallowed, so super.onFinish still runs.
                try {
                    if(mSwipeRefreshWidget.isRefreshing()){
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                } catch (Exception e ){
                    e.printStackTrace();
                }
                super.onFinish();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


}
