/*
 * Shows a paged list of posts for one plate, whose id arrives in the launching intent, and reloads
 * it when an UpdateListEvent with the matching action arrives over EventBus. The base class drives
 * paging by calling getListDataByPage, which posts a JSON request and, on success, appends the
 * rows to mListData, the list the adapter reads. This handler clears the list when mCurrentPage is
 * 1 and advances mCurrentPage only when the response carries a result body. The add button opens
 * the posting screen for this plate.
 */
package com.code.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.code.R
import com.code.ui.adapter.ZhuanlanlistAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.ZhuanlanlistRequestVo
import com.code.vo.ZhuanlanlistResultVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

/**
 * 专栏详情展示
 */
class ZhuanlanListActivity : BaseRecyclerViewActivity(), View.OnClickListener {
    // plate id passed in through ARG_DATA; -1 means missing
    private var mCurrrentId = -1
    private lateinit var adapter: ZhuanlanlistAdapter
    /**
     * The adapter and the base class hold this same list instance, so it is changed in place with
     * clear and addAll and never reassigned.
     */
    private val mListData = ArrayList<ZhuanlanlistResultVo.Data>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuanlanlist)
        // Without an id the activity finishes before views are set up or EventBus is registered,
        // which is why onDestroy checks isRegistered before unregistering.
        mCurrrentId = intent.getIntExtra(ARG_DATA, -1)
        if (mCurrrentId == -1) {
            finish()
        } else {
            initParentView()
            initView()
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread; null events and
     * events for other actions are ignored.
     */
    fun onEventMainThread(event: UpdateListEvent?) {
        if (event != null) {
            if (event.actionId == Constants.RefreshListAction.zhuanlanlist) {
                onRefresh()
            }
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * initialization view
     */
    private fun initView() {
        setTitle(getString(R.string.zhuanlanliebiao))
        adapter= ZhuanlanlistAdapter(this, mListData)
        setRecyclerViewDatas(adapter, mListData, 1)

        (findViewById<View>(R.id.ll_add) as LinearLayout).setOnClickListener(this)
    }

    /**
     * The base class passes the page to load; isFirstRequest only decides whether the swipe
     * spinner is turned on when the request starts.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = ZhuanlanlistRequestVo()
        requst.currentPage = page
        // The same page size is given to setFooterViewState below.
        requst.pageSize = Constants.PAGE_SIZE
        requst.plateId = mCurrrentId
        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专栏二级列表请求=========" + requst_json)
        val params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "barSpecialPost/gets", params,
                object : AsyncHttpResponseHandler() {
                    override fun onStart() {
                        if (isFirstRequest) {
                            mSwipeRefreshWidget.isRefreshing = true
                        }
                        super.onStart()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                        val response = String(responseBody, Charsets.UTF_8)
                        if (TextUtils.isEmpty(response)) {
                            showToast(getString(R.string.service_error))
                        } else {
                            MyLogUtil.d("CouponsFragment", "专栏二级列表返回=========" + response)
                            val result: ZhuanlanlistResultVo? = GsonService.parseJson(response, ZhuanlanlistResultVo::class.java)
                            // Clearing depends on mCurrentPage rather than the page argument: when
                            // it is 1, the old rows are dropped and replaced by the new page,
                            // while higher pages are appended after the existing rows.
                            if (result != null && result.success!!) {
                                if (mCurrentPage == 1) {
                                    mListData.clear()
                                }
                                if (result.result != null) {
                                    // Stores the server's totalCount in the base class field.
                                    // mCurrentPage is incremented only here, so a successful
                                    // response with no result body leaves the next request on the
                                    // same page.
                                    TOTAL_COUNTER = result.result!!.totalCount
                                    mListData.addAll(result.result!!.datas!!)
                                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                                    mCurrentPage++
                                }
                                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                            } else {
                                // Reached when parsing gives null or success is false; after the
                                // login check, the server's message is shown if there is one, or
                                // else the generic service error text.
                                MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)
                                showToast(result?.message ?: getString(R.string.service_error))
                                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                            }

                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                        showToast(getString(R.string.service_error))
                        // This is the only path that sets the NetWorkError footer and gives it
                        // mFooterClick; the success paths set the Normal state with a null
                        // listener.
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                        error?.printStackTrace()
                    }

                    // onFinish runs after both onSuccess and onFailure, so the refresh spinner is
                    // switched off whatever the outcome.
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

    override fun onClick(v: View) {
        when (v.id) {
            // The plate id is passed to the posting screen as a string, together with the zhuanlan
            // action id.
            com.code.crops.R.id.ll_add -> IntentUtil.startPostedActivity(this, PostedActivity.ARG_ACTION_ID_ZHUANLAN, mCurrrentId.toString())

        }
    }

    companion object {
        const val ARG_DATA = "arg_DATA"
    }
}
