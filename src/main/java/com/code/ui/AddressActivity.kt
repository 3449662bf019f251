/*
 * Lists the user's shipping addresses in the RecyclerView set up by BaseRecyclerViewActivity,
 * loading them from userAddr/gets in getListDataByPage. The add menu opens AddAddressActivity.
 * When that screen saves, it posts an UpdateListEvent with the dizhi action, which this activity
 * receives on the main thread and answers with onRefresh. EventBus registration happens in
 * onCreate and is undone in onDestroy, so events posted after destruction are not delivered here.
 * The adapter and the network callback share mListData, which is cleared on page 1 and appended to
 * on later pages.
 */
package com.code.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.code.R
import com.code.ui.adapter.ShouhuodizhiRecyclerViewAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.ShouhuodizhiResultVo
import com.code.vo.eventbus.UpdateListEvent
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import de.greenrobot.event.EventBus

class AddressActivity : BaseRecyclerViewActivity(), View.OnClickListener {

    /**
     * This is assigned in initView, before setRecyclerViewDatas gets it; any access before
     * onCreate finishes would throw.
     */
    private lateinit var adapter: ShouhuodizhiRecyclerViewAdapter
    /**
     * The adapter holds this same list instance, so the in-place clear and addAll are what the
     * RecyclerView shows after notifyDataSetChanged.
     */
    private val mListData: ArrayList<ShouhuodizhiResultVo.Data> = ArrayList<ShouhuodizhiResultVo.Data>()
    /**
     * This value is read from ARG_TAG with a default of 0 and handed to the adapter unchanged.
     */
    private var mTag: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.globle_recyclerview_layout)
        initParentView()
        initView()

        // register is only called when this instance is not yet registered, so the subscriber is
        // never registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so the list
     * can be refreshed here directly. Null events and other action ids are ignored.
     */
    fun onEventMainThread(event: UpdateListEvent?) {
        if (event != null && event.actionId == Constants.RefreshListAction.dizhi) {
            onRefresh()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding a reference to a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
    }

    private fun initView() {
        setTitle(getString(R.string.shouhuodizhi))
        mTag = intent.getIntExtra(ARG_TAG, 0)
        adapter = ShouhuodizhiRecyclerViewAdapter(this, mListData, mTag)
        setRecyclerViewDatas(adapter, mListData, 1)
    }

    /**
     * The POST carries no body, and isFirstRequest only decides whether the swipe spinner is shown
     * when the request starts.
     */
    override protected fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        NetHttpClient.post(mContext, "userAddr/gets", null, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                if (isFirstRequest) {
                    mSwipeRefreshWidget.setRefreshing(true)
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = responseBody.toString(kotlin.text.Charsets.UTF_8) //response为String类型

                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error))
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    return
                }

                MyLogUtil.d("CouponsFragment", "收货地址论列表返回=========" + response)

                val result = GsonService.parseJson(response, ShouhuodizhiResultVo::class.java)
                if (result != null && result.success!!) {
                    // Page 1 replaces the list, and later pages append. For example, 3 addresses
                    // on page 1 leave the list at 3, TOTAL_COUNTER at 3 and mCurrentPage at 2.
                    if (mCurrentPage == 1) {
                        mListData.clear()
                    }

                    // A success with a null result keeps the current list and page, and only
                    // resets the footer.
                    if (result.result != null) {
                        mListData.addAll(result.result)
                        TOTAL_COUNTER = mListData.size
                        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()

                        mCurrentPage++
                    }

                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                } else {
                    // Any unsuccessful response runs MyApplication's login check before toasting
                    // the server message or the service-error fallback.
                    MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)
                    showToast(result?.message ?: getString(R.string.service_error))

                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))

                // Only transport failures put the footer into NetWorkError, and mFooterClick is
                // attached to the footer in that state.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)

                error?.printStackTrace()
            }

            override fun onFinish() {
                // Any exception from the spinner reset is printed and swallowed, so super.onFinish
                // still runs.
                try {
                    if (mSwipeRefreshWidget.isRefreshing()) {
                        mSwipeRefreshWidget.setRefreshing(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onFinish()
            }
        })
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_add) {
            // No ARG_DATA is attached, so AddAddressActivity opens in create mode.
            val intent = Intent(mContext, AddAddressActivity::class.java)
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * This is the intent key read in initView into mTag; a caller that leaves it out gets 0.
         */
        const val ARG_TAG = "arg_tag"
        const val ARG_DATA_BACK = "arg_data_back"
        const val ARG_TAG_SELECT = 1
    }
}
