/*
 * Loads news pages over HTTP into a list with pull-to-refresh and a paging footer. In favorite
 * mode it loads the user's own saved items instead of the general feed. getListDataByPage
 * serializes page, page size and an optional title keyword to JSON and posts it. The response
 * handler clears the list on page 1, appends rows and advances mCurrentPage. A search event for
 * tab 0 stores the keyword and refreshes, so later pages keep the filter. registerEventBus and
 * onDestroyView pair the bus subscription with its removal.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.MyApplication;
import com.code.ui.adapter.NewsRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.NewsRequestVo;
import com.code.vo.NewsResultVo;
import com.code.vo.eventbus.FocusSearchEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 新闻
 */
public class NewsFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    private NewsRecyclerViewAdapter mAdapter;

    //存储最新新闻数据的集合
    private ArrayList<NewsResultVo.Data> mListDatas = new ArrayList<>();

    //true：我的收藏 false：新闻
    private static final String ARG_IS_FAVORITE = "is_favorite";
    /**
     * Read from arguments in initView. It picks the endpoint, and on a failed result it also
     * triggers the login check.
     */
    private boolean mIsMyfavorite = false;

    //搜索的关键字
    private String mCurrentSearchString = "";

    public NewsFragment() {
    }

    /**
     * Carries the mode in the arguments Bundle so it survives fragment re-creation.
     */
    public static NewsFragment newInstance(boolean isMyfavorite) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_FAVORITE, isMyfavorite);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.globle_recyclerview_layout, null);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mIsMyfavorite = bundle.getBoolean(ARG_IS_FAVORITE);
        }
        //设置父类布局
        initParentView(view);

        //初始化adapter:分别从BaseRecyclerViewFragment给HeaderAndFooterRecyclerViewAdapter的构造方法里传的数据
        mAdapter = new NewsRecyclerViewAdapter(getActivity(), mListDatas);
        // mListDatas is shared with the base class and filled in place by the response handler, so
        // it must not be replaced.
        setRecyclerViewDatas(mAdapter, mListDatas, 1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes when the view goes, so search events stop reaching a fragment without a
        // view. The isRegistered check makes a repeat call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void registerEventBus() {
        // Guard against registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void getListDataByPage(int currentPage, final boolean isFirstRequest) {
        // The same page size is given to setFooterViewState below.
        NewsRequestVo requst = new NewsRequestVo();
        requst.setCurrentPage(currentPage);
        requst.setPageSize(Constants.PAGE_SIZE);

        // With an empty keyword the title field is left untouched.
        if (!TextUtils.isEmpty(mCurrentSearchString)){
            requst.setTitle(mCurrentSearchString);
        }
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment", "新闻列表请求=========" + requst_json);
        // The JSON is sent as UTF-8, so non-ASCII keywords are encoded correctly.
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        String url = "news/gets";
        // Favorite mode swaps only the endpoint; the request body is the same.
        if (mIsMyfavorite) {
            url = "news/getsMyself";
        }
        //网络请求
        NetHttpClient.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Only the first request shows the spinner; onFinish turns it off.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.setRefreshing(true);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)) {
                    showToast(R.string.service_error, Toast.LENGTH_LONG);
                } else {
                    MyLogUtil.d("CouponsFragment", "新闻列表返回=========" + response);
                    NewsResultVo result = GsonService.parseJson(response, NewsResultVo.class);

                    // Clearing only when mCurrentPage is 1 makes a refresh replace the list, while
                    // later pages append. Example: page 1 brings 20 items and mCurrentPage becomes
                    // 2; the next page adds 20 more, 40 in all.
                    if (result != null && result.getSuccess()) {
                        //刷新的时候，先清除之前的集合中的数据
                        if (mCurrentPage == 1) {
                            mListDatas.clear();
                        }
                        //设置总条数
                        TOTAL_COUNTER = result.getResult().getTotalCount();

                        if (null != result.getResult().getDatas()) {
                            mListDatas.addAll(result.getResult().getDatas());
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            mCurrentPage++;
                        }

                    } else {
                        // In favorite mode any unsuccessful result also calls
                        // checkIsLoginAndStartLoginActivity before the message is shown.
                        if (mIsMyfavorite) {
                            MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity());
                        }
                        if (result != null) {
                            showToast(result.getMessage(), Toast.LENGTH_LONG);
                        } else {
                            showToast(R.string.service_error, Toast.LENGTH_LONG);
                        }
                    }
                }
                //RecyclerView的Footer
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.service_error, Toast.LENGTH_LONG);
                //RecyclerView的Footer
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick);
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                // Any exception while stopping the spinner is printed and not rethrown, so
                // super.onFinish still runs.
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
        }
    }

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver on the UI thread, so onRefresh
     * can touch views. A null event, or one for any tab other than 0, is ignored.
     */
    public void onEventMainThread(FocusSearchEvent event) {
        if(null!=event){
            if (event.getTabIndex() == 0) {
                mCurrentSearchString = event.getSearchString();
                onRefresh();
            }
        }
    }
}
