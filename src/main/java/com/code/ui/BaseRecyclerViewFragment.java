/*
 * Fragment base for list screens, matching the activity version but finding its views in a given
 * root view and using getActivity() as its context. initParentView must run first, and the
 * fragment must be attached so that getActivity() is not null. Then setRecyclerViewDatas installs
 * the adapter, keeps the data list and requests the first page. Pull-to-refresh, scrolling to the
 * end and the footer click each call getListDataByPage. TOTAL_COUNTER and the list size decide
 * whether the footer shows loading or the end.
 */
package com.code.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.code.R;
import com.code.ui.fragment.BaseFragment;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.MyLogUtil;
import com.code.utils.RecyclerViewStateUtils;
import com.code.utils.ScreenUtilities;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.List;

/**
 * Base class: Fragments making use of the new RecyclerView should extend this base.
 *
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page passed to every request; this class only resets it to 1, nothing here advances it.
     */
    protected int mCurrentPage = 1;
    private LinearLayoutManager mLayoutManager;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    protected SwipeRefreshLayout mSwipeRefreshWidget;
    protected RecyclerView mRecyclerView;
    /**
     * Set by setRecyclerViewDatas and read by the scroll listener to compare against
     * TOTAL_COUNTER.
     */
    private List mListData = null;
    protected String mLastRefreshTime;
    protected int TOTAL_COUNTER = 0; // 服务器端一共多少条数据。

    /**
     * 初始化控件
     */
    protected void initParentView(View root_view) {
        // root_view must contain a SwipeRefreshLayout with id swipe_refresh_widget and a
        // RecyclerView with the framework id list.
        mSwipeRefreshWidget = (SwipeRefreshLayout) root_view.findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) root_view.findViewById(android.R.id.list);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        //设置布局管理器，线性布局
        mLayoutManager = new LinearLayoutManager(getActivity());
        //设置垂直滚动
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置动画效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Uses mRecyclerView, so initParentView(root_view) must come first. The divider is
     * itemdecoration dp converted to pixels and is hidden after the last row.
     */
    protected void setRecyclerViewDatas(RecyclerView.Adapter wrapperAdapter, List datas, int itemdecoration) {
        mListData = datas;
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(wrapperAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerViewDivider.with(getActivity()).color(getResources().getColor(R.color.main_background)).size(ScreenUtilities.getInstance(getActivity()).dp2px(itemdecoration)).hideLastDivider().build().addTo(mRecyclerView);
        getListDataByPage(mCurrentPage, true);
    }

    /**
     * 刷新的事件处理
     */
    @Override
    public void onRefresh() {
        // Back to page 1 with the refresh time cleared, so getRefreshTime yields "0"; this call
        // passes refresh as false.
        mCurrentPage = 1;
        mLastRefreshTime = null;
        getListDataByPage(mCurrentPage, false);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 正在加载时不重复请求
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the request while the footer already shows loading, so one page is never asked
            // for twice.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Example: 30 rows with TOTAL_COUNTER 50 requests more, while 50 rows shows TheEnd. A
            // TOTAL_COUNTER left at 0 always shows TheEnd.
            if (mListData.size() < TOTAL_COUNTER) {
                MyLogUtil.d("BaseRecyclerViewActivity", "Total count=====2=======" + TOTAL_COUNTER + ",mListData.size=======" + mListData.size() + ",mCurrentPage=========" + mCurrentPage);
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                getListDataByPage(mCurrentPage, false);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    protected abstract void getListDataByPage(int page, boolean refresh);

    /**
     * A null or empty value is stored as "0" before it is returned.
     */
    protected String getRefreshTime() {
        if (TextUtils.isEmpty(mLastRefreshTime))
            mLastRefreshTime = "0";
        return mLastRefreshTime;
    }

    protected void setRefreshTime(String currentTime) {
        mLastRefreshTime = currentTime;
    }

    /**
     * Sets the footer to loading and re-requests mCurrentPage without checking for a load already
     * running.
     */
    protected View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
            getListDataByPage(mCurrentPage, false);
        }
    };

}
