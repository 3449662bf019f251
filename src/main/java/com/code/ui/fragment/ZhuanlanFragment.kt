/*
 * Shows a paged list fetched from barSpecial/gets, optionally filtered by search text that arrives
 * through EventBus. initView gives the adapter and mListDatas to the base class, which drives
 * getListDataByPage. The response handler appends parsed rows, advances mCurrentPage and sets the
 * footer state. A FocusSearchEvent for tab index 2 stores its text and calls onRefresh, so later
 * requests send it as plateName.
 */
package com.code.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.code.R
import com.code.ui.BaseRecyclerViewFragment
import com.code.ui.adapter.ZhuanlanAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.ZhuanlanRequestVo
import com.code.vo.ZhuanlanResultVo
import com.code.vo.eventbus.FocusSearchEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import de.greenrobot.event.EventBus

class ZhuanlanFragment : BaseRecyclerViewFragment(), View.OnClickListener {

    /**
     * Shared by the adapter and the response handler; being a val that is only cleared and
     * appended to, the adapter built in initView keeps seeing the same rows.
     */
    private val mListDatas = ArrayList<ZhuanlanResultVo.Data>()
    private lateinit var mAdapter:ZhuanlanAdapter

    companion object {
        fun newInstance(): ZhuanlanFragment {
            val fragment = ZhuanlanFragment()
            return fragment
        }
    }

    override fun initView(): View {
        val view = mInflater.inflate(R.layout.globle_recyclerview_layout, null)
        initParentView(view)
        mAdapter = ZhuanlanAdapter(activity, mListDatas)
        setRecyclerViewDatas(mAdapter, mListDatas, 1)
        return view
    }

    /**
     * Set only by FocusSearchEvent; empty means no filter is sent.
     */
    private var mCurrentSearchString = ""

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun registerEventBus() {
        // Receives the searches FocusFragment posts for this page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Posts one page as a UTF-8 JSON body, with page as currentPage and Constants.PAGE_SIZE rows
     * requested.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = ZhuanlanRequestVo()
        requst.currentPage = page
        requst.pageSize = Constants.PAGE_SIZE
        // Empty text leaves plateName unset, so the unfiltered list is requested.
        if(!TextUtils.isEmpty(mCurrentSearchString)) {
            requst.plateName = mCurrentSearchString
        }

        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专栏列表请求=========" + requst_json)
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(activity, "barSpecial/gets",
                params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                // Only the first request turns the swipe spinner on; later page loads leave it
                // alone.
                if (isFirstRequest)
                    mSwipeRefreshWidget.isRefreshing = true
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody, charset("UTF-8"))
                // An empty body counts as a server error, but the footer goes back to Normal with
                // no click handler rather than NetWorkError.
                if (TextUtils.isEmpty(response)) {
                    showToast(R.string.service_error, Toast.LENGTH_LONG)
                    RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView,
                            Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                } else {
                    MyLogUtil.d("CouponsFragment", "专栏列表返回=========" + response)
                    val result = GsonService.parseJson(response, ZhuanlanResultVo::class.java)
                    // A body that does not parse, or has no success flag, takes the else branch.
                    if (result?.success == true) {
                        // Page 1 drops the old rows, so a refresh replaces the list while later
                        // pages append; with PAGE_SIZE 10, page 1 leaves 10 rows and page 2 brings
                        // it to 20.
                        if (mCurrentPage == 1) {
                            mListDatas.clear()
                        }
                        // The !! expects every successful response to carry totalCount; a null
                        // here throws.
                        TOTAL_COUNTER = result.result.totalCount!!
                        if (result.result.datas != null) {
                            mListDatas.addAll(result.result.datas)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            // The page advances only when datas is present, so a success with null
                            // datas requests the same page again next time.
                            mCurrentPage++
                        }
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView,
                                Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    } else {
                        showToast(result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG)
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView,
                                Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(R.string.service_error, Toast.LENGTH_LONG)
                // Only transport failures show NetWorkError and attach mFooterClick to the footer.
                RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView,
                        Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                error?.printStackTrace()
            }

            override fun onFinish() {
                try {
                    // Stops the spinner however the request ended; the try keeps an exception here
                    // inside the callback.
                    if (mSwipeRefreshWidget.isRefreshing)
                        mSwipeRefreshWidget.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onFinish()
            }


        })
    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    /**
     * EventBus calls this on the main thread by its name; events for other tab indexes are
     * ignored.
     */
    fun onEventMainThread(event: FocusSearchEvent?)   {
        if(event!= null && event.tabIndex == 2 ) {
            mCurrentSearchString = event.searchString
            onRefresh()
        }
    }
}
