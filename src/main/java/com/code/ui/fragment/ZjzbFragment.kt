/*
 * Shows a paged list posted to one of two endpoints chosen by the isFavorite argument:
 * barSpecialSoft/getsMyself when true, barSpecialSoft/gets otherwise. The base class drives
 * getListDataByPage, whose handler appends parsed rows to mListDatas and advances mCurrentPage.
 * EventBus keeps the list current: UpdateListEvent for this list and FocusSearchEvent for tab
 * index 1 call onRefresh, while PraiseEvent patches the counts of one loaded row in place. The add
 * button opens the posting screen and is hidden in favorite mode.
 */
package com.code.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.code.R
import com.code.ui.BaseRecyclerViewFragment
import com.code.ui.adapter.ZjzbRecyclerViewAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.ZhuanjiazhibaoRequestVo
import com.code.vo.ZjzbResultVo
import com.code.vo.eventbus.FocusSearchEvent
import com.code.vo.eventbus.PraiseEvent
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import de.greenrobot.event.EventBus

class ZjzbFragment : BaseRecyclerViewFragment(), View.OnClickListener {

    /**
     * Read from arguments in initView and stays false when none were set; it selects the endpoint
     * and hides the add button.
     */
    private var mIsFavorite = false
    private val mListDatas = ArrayList<ZjzbResultVo.Data>()
    /**
     * Null until initView runs, which is why the PraiseEvent handler checks it before notifying.
     */
    private var mAdapter:ZjzbRecyclerViewAdapter? = null

    companion object {
        const val ARG_IS_FAVORITE = "is_favorite"
        /**
         * The flag travels in the arguments Bundle, which Android restores when it recreates the
         * fragment, so it is read back in initView instead of through a constructor.
         */
        fun newInstance(isFavorite: Boolean): ZjzbFragment {
            val fragment = ZjzbFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_FAVORITE, isFavorite)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun initView(): View {
        val view = mInflater.inflate(R.layout.activity_zhuanlanlist, null)
        if (arguments != null) {
            mIsFavorite = arguments!!.getBoolean(ARG_IS_FAVORITE)
        }
        initParentView(view)
        mAdapter = ZjzbRecyclerViewAdapter(activity, mListDatas)
        // The click listener is attached even in favorite mode, where the same view is hidden a
        // few lines below.
        view.findViewById<View>(com.code.crops.R.id.ll_add).setOnClickListener(this)
        setRecyclerViewDatas(mAdapter!!, mListDatas, 1)
        if (mIsFavorite) {
            view.findViewById<View>(com.code.crops.R.id.ll_add).setVisibility(View.GONE)
        }
        return view
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * Refreshes only when actionId equals Constants.RefreshListAction.zhuanjiazhibao; events for
     * other lists pass through.
     */
    fun onEventMainThread(event: UpdateListEvent?) {
        if (event != null && event.actionId == Constants.RefreshListAction.zhuanjiazhibao) {
            onRefresh()
        }
    }

    /**
     * Only actionId 1 applies. The loop checks indexes 0 through len and updates only the first
     * row whose id equals businessId, then stops; an empty list gives len -1 and skips the loop.
     * Example: with 3 rows len is 2, so indexes 0, 1 and 2 are checked, and with no match nothing
     * changes and no notify happens.
     */
    fun onEventMainThread(event: PraiseEvent?) {
        if (event != null && event.actionId == 1) {
            var i = 0
            val len = mListDatas.size - 1
            while(i <= len) {
                val itemdata = mListDatas.get(i)
                if (itemdata.id == event.businessId) {
                    itemdata.supportCnt = event.supportCnt
                    itemdata.unsupportCnt = event.unsupportCnt
                    // Notifies the inner adapter so the edited counts are redrawn.
                    if (mAdapter != null) mAdapter?.notifyDataSetChanged()
                    break
                }
                if (i == len) break
                ++i
            }
        }
    }

    override fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Set only by FocusSearchEvent; empty means no filter is sent.
     */
    private var mCurrentSearchString = ""

    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = ZhuanjiazhibaoRequestVo()
        requst.currentPage = page
        requst.pageSize = Constants.PAGE_SIZE
        // Here the search text goes into content, not plateName, and is left unset when empty.
        if(!TextUtils.isEmpty(mCurrentSearchString)) {
            requst.content = mCurrentSearchString
        }
        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专家植保列表请求=========" + requst_json)
        val params = StringEntity(requst_json, "UTF-8")
        val url: String
        // The same paging and search body go to either endpoint; only the path differs.
        if (mIsFavorite) {
            url = "barSpecialSoft/getsMyself"
        } else {
            url = "barSpecialSoft/gets"
        }
        NetHttpClient.post(activity, url, params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                // Only the first request turns the swipe spinner on.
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
                    MyLogUtil.d("CouponsFragment", "专家植保列表返回=========" + response)
                    val result = GsonService.parseJson(response, ZjzbResultVo::class.java)
                    // A body that does not parse, or has no success flag, takes the else branch.
                    if (result?.success == true) {
                        // Page 1 drops the old rows, so a refresh replaces the list while later
                        // pages append.
                        if (mCurrentPage == 1) {
                            mListDatas.clear()
                        }
                        // The !! expects every successful response to carry totalCount; a null
                        // here throws.
                        TOTAL_COUNTER = result.result.totalCount!!
                        if (result.result.datas != null) {
                            mListDatas.addAll(result.result.datas!!)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            // Advances only when datas is present, so a success with null datas
                            // requests the same page again next time.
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
        //点击跳转发帖界面
            com.code.crops.R.id.ll_add -> {
                // Opens the posting screen with 1 and an empty string; in favorite mode the button
                // is hidden, so this does not fire.
                IntentUtil.startPostedActivity(activity, 1, "")
            }
        }
    }

    fun onEventMainThread(event: FocusSearchEvent?)   {
        // Events for other tab indexes are ignored; the stored text is used by getListDataByPage
        // on the next request.
        if(event!= null && event.tabIndex == 1 ) {
            mCurrentSearchString = event.searchString
            onRefresh()
        }
    }


}
