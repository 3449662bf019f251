/*
 * Shows a paged list of the user's own column posts, fetched from barSpecialPost/getsMyself.
 * initView binds the adapter to mListData and hides the add button. getListDataByPage posts a JSON
 * page request; on success it clears the list for page 1, appends the returned rows and advances
 * the page counter. A failed result runs the login check and shows a short toast, and a network
 * failure puts the footer into its error state. No search filter, EventBus subscription or click
 * handling is used.
 */
package com.code.ui.fragment

import android.view.View
import android.text.TextUtils
import android.widget.Toast
import com.code.R
import com.code.ui.BaseRecyclerViewFragment
import com.code.ui.MyApplication
import com.code.ui.adapter.ZhuanlanlistAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.ZhuanlanlistRequestVo
import com.code.vo.ZhuanlanlistResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

/**
 * 我的专栏列表Fragment页面
 */
class MyFavoriteZhuanlanFragment : BaseRecyclerViewFragment(), View.OnClickListener {
    private var adapter: ZhuanlanlistAdapter? = null

    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to show new
     * rows.
     */
    private val mListData = ArrayList<ZhuanlanlistResultVo.Data>()

    override fun initView(): View {
        val rootView = mInflater.inflate(R.layout.activity_zhuanlanlist, null)

        initParentView(rootView)

        adapter = ZhuanlanlistAdapter(activity, mListData)
        setRecyclerViewDatas(adapter, mListData, 1)

        // Always hidden here, and onClick does nothing, so the layout's add button has no role in
        // this list.
        rootView.findViewById<View>(com.code.crops.R.id.ll_add).visibility = View.GONE

        return rootView
    }

    /**
     * Left empty, so this list receives no refresh or search events.
     */
    override fun registerEventBus() {

    }

    /**
     * Sends only currentPage and pageSize. For example, page 3 requests rows for page 3 of size
     * PAGE_SIZE, with no title filter.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = ZhuanlanlistRequestVo()
        requst.currentPage = page
        requst.pageSize = Constants.PAGE_SIZE

        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专栏二级列表请求=========" + requst_json)

        val params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(activity,
                "barSpecialPost/getsMyself",
                params,
                object : AsyncHttpResponseHandler() {
                    override fun onStart() {
                        // Only the first request starts the swipe spinner. onFinish clears it in
                        // every outcome.
                        if (isFirstRequest) {
                            //如果是第一次加载, 显示刷新控件动画
                            mSwipeRefreshWidget.isRefreshing = true

                        }
                        super.onStart()
                    }

                    override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>,
                            responseBody: ByteArray) {
                        val response = String(responseBody)
                        // An empty body shows the generic error and falls through to the Normal
                        // footer reset below.
                        if (TextUtils.isEmpty(response)) {
                            showToast(getString(R.string.service_error), Toast.LENGTH_SHORT)
                        } else {
                            MyLogUtil.d("CouponsFragment", "专栏二级列表返回=========" + response)
                            val result = GsonService.parseJson(response, ZhuanlanlistResultVo::class.java)
                            // On page 1 the old rows are dropped, so a reload replaces the list
                            // instead of appending to it.
                            if (result != null && result.success!!) {
                                if (mCurrentPage == 1) {
                                    mListData.clear()
                                }
                                // Rows are added and the page advances whenever result and its
                                // data list are non-null.
                                if (result.result != null && result.result.datas != null) {
                                    // Unlike the post list, the total is updated only inside this
                                    // check. A response without rows keeps the previous total.
                                    TOTAL_COUNTER = result.result.totalCount
                                    mListData.addAll(result.result.datas)
                                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                                    // The page advances only when rows arrived, so a response
                                    // without rows leads to the same page being requested next
                                    // time.
                                    mCurrentPage++
                                }

                                RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                                // Skips the footer reset below, which is reached only on the
                                // empty-body and failed-result paths.
                                return
                            } else {
                                // Every failed success flag runs the login check. The server
                                // message is shown, or the generic error when parsing returned
                                // null.
                                MyApplication.getInstance().checkIsLoginAndStartLoginActivity(activity)
                                showToast(result?.message ?: getString(R.string.service_error), Toast.LENGTH_SHORT)
                            }
                        }
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    }

                    override fun onFailure(
                            statusCode: Int,
                            headers: Array<Header>?,
                            responseBody: ByteArray?,
                            error: Throwable?) {
                        // 网络请求失败，提示用戶
                        showToast(getString(R.string.service_error), Toast.LENGTH_SHORT)
                        // Only this path gives the footer mFooterClick and the NetWorkError state;
                        // every other path passes null with Normal.
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                        error?.printStackTrace()
                    }

                    // Exceptions from the widget are printed and swallowed so super.onFinish still
                    // runs.
                    override fun onFinish() {
                        try {
                            if (mSwipeRefreshWidget.isRefreshing) {
                                mSwipeRefreshWidget.isRefreshing = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        super.onFinish()
                    }
                })
    }

    /**
     * Empty, so clicks routed here have no effect.
     */
    override fun onClick(view: View) {
    }

    companion object {
        /**
         * Takes no arguments, because this list has no mode to configure.
         */
        fun newInstance(): MyFavoriteZhuanlanFragment {
            val fragment = MyFavoriteZhuanlanFragment()
            return fragment
        }
    }

}
