/*
 * Reads and sets the loading state of a LoadingFooter on a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. Setting the state adds the footer the first time a full page
 * is present and reuses it afterwards, wires the retry click only for the network-error state, and
 * can make the footer span a whole grid row.
 */
package com.code.utils;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.code.ui.views.LoadingFooter;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 列表底部加载状态(LoadingFooter)的设置和读取，列表的 Adapter 为 HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewStateUtils {

    /**
     * 列表底部的状态，没有 FooterView 时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (wrapper.getFooterViewsCount() > 0) {
                // The footer view is expected to be a LoadingFooter.
                return ((LoadingFooter) wrapper.getFooterView()).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Overload without the full-span handling for grids.
        setFooterViewState(instance, recyclerView, pageSize, state, errorListener, false);
    }

    /**
     * 设置列表底部的状态
     *
     * @param pageSize      每页条数，不足一页时不显示 FooterView
     * @param errorListener NetWorkError 时点击 FooterView 重试
     * @param fullSpan      网格列表(GridLayoutManager)中 FooterView 占满整行
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener, boolean fullSpan) {
        // Does nothing for a finishing activity, so no footer is created for a closing screen.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        final HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // 只有一页时不加 FooterView
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            // Example: with a page size of 10, 7 items return here and get no footer; 10 or more
            // go on.
            return;
        }
        LoadingFooter footerView;
        if (wrapper.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) wrapper.getFooterView();
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Created once; later calls find it through getFooterViewsCount.
            wrapper.addFooterView(footerView);
        }
        footerView.setState(state);
        // Clearing the listener in other states keeps a tap on a loading or end footer from
        // retrying.
        footerView.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);

        if (fullSpan && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Replaces any span lookup the grid had, on every call with fullSpan.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Footers sit at the end of the wrapper: with 20 items, no header and one
                    // footer, position 20 of 21 takes the full span count and every other position
                    // takes one span.
                    boolean isFooter = position >= wrapper.getItemCount() - wrapper.getFooterViewsCount();
                    return isFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
