/*
 * Base for list screens that wires a pull-to-refresh layout and a vertical RecyclerView, then asks
 * the subclass for each page through getListDataByPage. Calls must come in order: onCreate sets
 * mContext, initParentView finds the views and attaches the scroll listener, and
 * setRecyclerViewDatas installs the adapter, keeps the data list and requests the first page.
 * Pull-to-refresh, scrolling to the end and tapping the footer all lead to getListDataByPage. The
 * footer state, TOTAL_COUNTER and the size of the shared list decide whether another page is
 * requested.
 */
package com.code.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.code.R;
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
 * Base class: Activities making use of the new RecyclerView should extend this base.
 *
 */
public abstract class BaseRecyclerViewActivity extends BaseToolBarActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    protected Activity mContext;
    /**
     * Page passed to every request; nothing in this class advances it, it is only reset to 1 on
     * refresh.
     */
    protected int mCurrentPage = 1;
    private LinearLayoutManager mLayoutManager;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    protected SwipeRefreshLayout mSwipeRefreshWidget;
    protected RecyclerView mRecyclerView;
    /**
     * Same list object the adapter shows; the scroll listener reads its size, so
     * setRecyclerViewDatas must run before the list can reach its end.
     */
    private List mListData = null;
    protected String mLastRefreshTime;
    protected int TOTAL_COUNTER = 0; // 服务器端一共多少条数据。

    /**
     * Needs initParentView first, since it uses mRecyclerView. The divider has the main background
     * colour, is itemdecoration dp wide in pixels, and is left out after the last row.
     */
    protected void setRecyclerViewDatas(RecyclerView.Adapter wrapperAdapter,List datas,int itemdecoration) {
        mListData = datas;
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(wrapperAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerViewDivider.with(mContext).color(getResources().getColor(R.color.main_background)).size(ScreenUtilities.getInstance(mContext).dp2px(itemdecoration)).hideLastDivider().build().addTo(mRecyclerView);
        getListDataByPage(mCurrentPage, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 初始化控件
     */
    protected void initParentView() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        //设置布局管理器，线性布局
        mLayoutManager = new LinearLayoutManager(mContext);
        //设置垂直滚动
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置动画效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 刷新的事件处理
     */
    @Override
    public void onRefresh() {
        // Clearing the time makes the next getRefreshTime return "0"; this request passes refresh
        // as false.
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
            // A page is already loading, so returning here avoids requesting it twice.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Example: 20 rows held and TOTAL_COUNTER 45 loads more; at 45 rows the footer shows
            // TheEnd. While TOTAL_COUNTER is still 0, any size takes the end branch.
            if (mListData.size() < TOTAL_COUNTER) {
                MyLogUtil.d("BaseRecyclerViewActivity","Total count=====2=======" + TOTAL_COUNTER + ",mListData.size=======" + mListData.size() + ",mCurrentPage=========" + mCurrentPage);
                // loading more
                RecyclerViewStateUtils.setFooterViewState(BaseRecyclerViewActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                getListDataByPage(mCurrentPage, false);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(BaseRecyclerViewActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    protected abstract void getListDataByPage(int page, boolean refresh);

    /**
     * A null or empty time becomes "0" and is stored.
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
     * Retries the current page with the loading footer; unlike the scroll listener, it does not
     * first check whether a load is running.
     */
    protected View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(BaseRecyclerViewActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
            getListDataByPage(mCurrentPage, false);
        }
    };


}
