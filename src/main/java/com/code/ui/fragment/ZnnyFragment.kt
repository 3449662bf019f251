/*
 * Shows a paged list in a recycler view whose rows come from one shared list, mListDatas. initView
 * wraps that list in ZnnyRecyclerViewAdapter and passes both to the base class. getListDataByPage
 * posts a JSON page request to "farmPlant/queryMyself". A successful reply appends the returned
 * rows, stores the total count in TOTAL_COUNTER and advances mCurrentPage. Every outcome resets
 * the loading footer, which gets the NetWorkError state and mFooterClick only on a network
 * failure, and onFinish stops the swipe-refresh spinner.
 */
package com.code.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.code.R
import com.code.ui.BaseRecyclerViewFragment
import com.code.ui.MyApplication
import com.code.ui.adapter.ZnnyRecyclerViewAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.BasePageRequestVo
import com.code.vo.ZnnyResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class ZnnyFragment : BaseRecyclerViewFragment(), View.OnClickListener {

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, not only at creation, so it is shown again whenever
        // this fragment resumes.
        activity!!.title = getString(R.string.znny)
    }

    private var mAdapter: ZnnyRecyclerViewAdapter? = null

    /**
     * The adapter and the request callbacks use this same list object, and as a val it is never
     * replaced, only cleared and appended. New rows therefore appear only after the header/footer
     * adapter is notified.
     */
    private val mListDatas = ArrayList<ZnnyResultVo.Data>()

    companion object {

        fun newInstance(): ZnnyFragment {
            return ZnnyFragment()
        }
    }

    override fun initView(): View {
        val inflateView = mInflater.inflate(R.layout.globle_recyclerview_layout, null)
        initParentView(inflateView)

        mAdapter = ZnnyRecyclerViewAdapter(activity, mListDatas)
        setRecyclerViewDatas(mAdapter, mListDatas, 1)
        return inflateView
    }

    /**
     * Left empty, so this fragment registers for no events.
     */
    override fun registerEventBus() {
    }

    override fun onClick(view: View) {
        when (view.id) {

        }
    }

    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = BasePageRequestVo()
        requst.currentPage = page
        // The same page size is given to every footer state update below.
        requst.pageSize = Constants.PAGE_SIZE
        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "智能农业列表请求========="+requst_json)
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(activity, "farmPlant/queryMyself",params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                // Only the first request turns on the pull-to-refresh spinner; later page loads
                // leave it as it is.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.isRefreshing = true
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error), Toast.LENGTH_SHORT)
                    RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                } else {
                    MyLogUtil.d("CouponsFragment", "智能农业列表返回========="+response)
                    val obj = GsonService.parseJson(response, ZnnyResultVo::class.java)
                    if (obj != null && obj.success!!) {
                        // The reset reads mCurrentPage rather than the page argument. For example,
                        // with mCurrentPage at 1 and 10 returned rows, the list ends with exactly
                        // those 10 rows and mCurrentPage becomes 2.
                        if (mCurrentPage == 1) {
                            mListDatas.clear()
                        }
                        // When result is null, the rows, the total count and mCurrentPage all stay
                        // unchanged, yet the footer is still reset below.
                        if(obj.result != null) {
                            TOTAL_COUNTER = obj.result!!.totalCount
                            mListDatas.addAll(obj.result!!.datas)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        }
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    } else {
                        // Both an unparseable reply and one whose success flag is false go through
                        // the login check. The server's message is shown when there is one, and
                        // the generic error otherwise.
                        MyApplication.getInstance().checkIsLoginAndStartLoginActivity(activity)
                        showToast(obj?.message ?: getString(R.string.service_error), Toast.LENGTH_SHORT)
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error), Toast.LENGTH_SHORT)
                // Only this path gives the footer a click handler, together with the NetWorkError
                // state; the other paths pass null.
                RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                error?.printStackTrace()
            }

            override fun onFinish() {
                // Any exception while stopping the spinner is printed and swallowed, so
                // super.onFinish still runs.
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


}
