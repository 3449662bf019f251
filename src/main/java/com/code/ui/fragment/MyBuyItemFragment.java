/*
 * Shows one status tab of the user's purchase orders as a paged list with pull-to-refresh.
 * newInstance puts the tab into the arguments Bundle, and initView reads it back, builds the
 * adapter over mListDatas and gives both to the base class. getListDataByPage sends the order-list
 * request for that tab's status. Its callback passes each non-null result to setResult, which
 * clears the list on page 1, appends rows and advances mCurrentPage. finished stops the spinner
 * and resets the footer.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.code.R;
import com.code.ui.BaseRecyclerViewFragment;
import com.code.ui.adapter.MyBuyItemRecyclerViewAdapter;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GetDataUtil;
import com.code.utils.RecyclerViewStateUtils;
import com.code.vo.MybuyItemResultVo;

import java.util.ArrayList;

public class MyBuyItemFragment extends BaseRecyclerViewFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Bundle key shared by newInstance and initView; both sides must use the same string or the
     * tab is lost.
     */
    private static final String ARG_TAB = "arg_tab";

    private MyBuyItemRecyclerViewAdapter mAdapter;

    //存储数据的集合
    private ArrayList<MybuyItemResultVo.Data> mListDatas = new ArrayList<>();

    /**
     * Chosen once in initView; it picks the request branch in getListDataByPage and is passed to
     * the adapter.
     */
    private MyBuyFragment.Tabs mCurrentTab;

    public MyBuyItemFragment() {
    }

    /**
     * Use this instead of the empty constructor: the tab travels in the arguments Bundle, which
     * Android keeps when it re-creates the fragment.
     */
    public static MyBuyItemFragment newInstance(MyBuyFragment.Tabs tab) {
        MyBuyItemFragment fragment = new MyBuyItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        Bundle bundle = getArguments();
        // Default is used only when no arguments Bundle was set; any Bundle present is expected to
        // carry the tab.
        mCurrentTab = MyBuyFragment.Tabs.tab_daifukuan;
        if (null!=bundle){
            mCurrentTab = (MyBuyFragment.Tabs) bundle.getSerializable(ARG_TAB);
        }
        View view = mInflater.inflate(R.layout.globle_recyclerview_layout, null);

        //设置父类布局
        initParentView(view);

        //初始化adapter:分别从BaseRecyclerViewFragment给HeaderAndFooterRecyclerViewAdapter的构造方法里传的数据
        mAdapter = new MyBuyItemRecyclerViewAdapter(getActivity(), mListDatas, mCurrentTab);
        // The same list instance goes to the base class and the adapter, and setResult changes it
        // in place, so mListDatas must never be reassigned.
        setRecyclerViewDatas(mAdapter, mListDatas, 1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void registerEventBus() {}

    @Override
    protected void getListDataByPage(int currentPage, final boolean isFirstRequest) {
        // Only the first request turns the spinner on; every finished callback turns it off again.
        if (isFirstRequest) {
            mSwipeRefreshWidget.setRefreshing(true);
        }
        /**
         type状态：1 买入    0 卖出
         status 1-买家待付款 2-买家待发货 3-买家待收货4-已经完成，已经关闭
         */
        if (mCurrentTab == MyBuyFragment.Tabs.tab_daifukuan){
            // 1 selects purchases per the note above, and the following 1 is the status; the other
            // branches differ only in that status (2, 3, 4).
            GetDataUtil.getMyBuyOrderList(getActivity(), currentPage, "", 1, 1,-1,true, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    // A null result leaves the list as it was.
                    if (null!=clazz){
                        setResult((MybuyItemResultVo) clazz);
                    }
                }

                @Override
                public void finished() {
                    mSwipeRefreshWidget.setRefreshing(false);
                    // Returns the footer to Normal, passing the same page size used for paging.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
                }
            });

        } else if (mCurrentTab == MyBuyFragment.Tabs.tab_daifahuo){
            GetDataUtil.getMyBuyOrderList(getActivity(), currentPage, "", 1, 2,-1,true, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    if (null!=clazz){
                        setResult((MybuyItemResultVo) clazz);
                    }
                }

                @Override
                public void finished() {
                    mSwipeRefreshWidget.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
                }
            });

        } else if (mCurrentTab == MyBuyFragment.Tabs.tab_daishouhuo){
            GetDataUtil.getMyBuyOrderList(getActivity(), currentPage, "", 1, 3,-1,true, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    if (null!=clazz){
                        setResult((MybuyItemResultVo) clazz);
                    }
                }

                @Override
                public void finished() {
                    mSwipeRefreshWidget.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
                }
            });

        } else if (mCurrentTab == MyBuyFragment.Tabs.tab_yiwancheng){
            GetDataUtil.getMyBuyOrderList(getActivity(), currentPage, "", 1, 4,-1,true, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    if (null!=clazz){
                        setResult((MybuyItemResultVo) clazz);
                    }
                }

                @Override
                public void finished() {
                    mSwipeRefreshWidget.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
                }
            });
        }
    }

    /**
     * Merges one page into mListDatas. Example: with mCurrentPage 1 the list is cleared, 20 rows
     * are appended and mCurrentPage becomes 2, so the next page appends after them. If getDatas is
     * null, the counter does not move.
     */
    private void setResult(MybuyItemResultVo mybuyItemResultVo) {
        //刷新的时候，先清除之前的集合中的数据
        if (mCurrentPage == 1) {
            mListDatas.clear();
        }
        //设置总条数
        TOTAL_COUNTER = mybuyItemResultVo.getResult().getTotalCount();

        if (null != mybuyItemResultVo.getResult().getDatas()) {
            mListDatas.addAll(mybuyItemResultVo.getResult().getDatas());
            // Notifies the base class's header/footer wrapper adapter, not mAdapter directly.
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
            mCurrentPage++;
        }
    }

    /**
     * No view ids are handled, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
