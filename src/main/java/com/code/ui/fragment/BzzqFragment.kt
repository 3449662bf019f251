/*
 * Shows a paged list of posts fetched from the server: either all posts, or the user's own posts
 * when the favorite flag is set. initView reads that flag and binds the adapter to the shared
 * mListDatas list. getListDataByPage posts a JSON page request and merges each successful page
 * into that same list. EventBus events reload the list: an UpdateListEvent with the matching
 * action id, or a FocusSearchEvent for tab 3, which also stores the title filter sent with later
 * requests. registerEventBus and onDestroyView pair the subscription with the view's lifetime.
 */
package com.code.ui.fragment

import android.os.Bundle
import android.view.View
import com.code.R
import com.code.ui.BaseRecyclerViewFragment
import com.code.ui.MyApplication
import com.code.ui.adapter.BzzqViewAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.vo.BzzqResultVo
import com.code.vo.DizhuquanRequestVo
import com.code.vo.eventbus.FocusSearchEvent
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import de.greenrobot.event.EventBus
import android.text.TextUtils
import android.widget.Toast

/**
 * 地主圈列表Fragment页面
 */
class BzzqFragment : BaseRecyclerViewFragment(), View.OnClickListener {
    private var mAdapter: BzzqViewAdapter? = null

    /**
     * Backing list shared with the adapter. It is changed in place, cleared on page 1 and appended
     * otherwise, so the adapter sees new rows after notifyDataSetChanged without being rebound.
     */
    private val mListDatas = ArrayList<BzzqResultVo.Data>()

    /**
     * True switches the endpoint to the user's own posts. It also hides the add button and adds a
     * login check when a request fails.
     */
    private var mIsFavorite = false
    /**
     * Empty means no title filter. Only FocusSearchEvent sets it, and it stays in every later page
     * request until the next such event.
     */
    private var mCurrentSearchString = ""

    override fun initView(): View {
        val rootView = mInflater.inflate(R.layout.activity_zhuanlanlist, null)

        // A fragment created without newInstance has no arguments, so the flag stays false and the
        // full list is shown.
        if (arguments != null) {
            mIsFavorite = arguments!!.getBoolean(ARG_IS_FAVORITE)
        }
        rootView.findViewById<View>(com.code.crops.R.id.ll_add).setOnClickListener(this)

        initParentView(rootView)

        mAdapter = BzzqViewAdapter(activity, mListDatas)
        setRecyclerViewDatas(mAdapter, mListDatas, 1)

        if (mIsFavorite) {
            rootView.findViewById<View>(com.code.crops.R.id.ll_add).visibility = View.GONE
        }

        return rootView
    }

    /**
     * Unregisters before super so no events arrive once the views are gone. The isRegistered check
     * keeps a repeated call from unregistering twice.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    //EventBus回调函数
    fun onEventMainThread(event: UpdateListEvent?) {
        // Other action ids are ignored, so only refresh events aimed at this list reload it.
        if (event != null && event.actionId == Constants.RefreshListAction.dizhuquan) {
            onRefresh()
        }
    }

    override fun registerEventBus() {
        // The check prevents a duplicate subscription if this runs more than once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Example: page 2 with search "abc" sends currentPage 2, pageSize PAGE_SIZE and title "abc".
     * With an empty search the title field is left unset.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = DizhuquanRequestVo()
        requst.currentPage = page
        // The same page size is given to setFooterViewState below.
        requst.pageSize = Constants.PAGE_SIZE
        if (!TextUtils.isEmpty(mCurrentSearchString)) {
            requst.title = mCurrentSearchString
        }

        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "地主圈列表请求=========" + requst_json)

        val params = StringEntity(requst_json, "UTF-8")

        val getListUrl = if (mIsFavorite) "barPlatePost/getsMyself" else "barPlatePost/gets"

        NetHttpClient.post(activity,
                          getListUrl,
                          params,
                          object : AsyncHttpResponseHandler() {
                              override fun onStart() {
                                  // Only the first request starts the swipe spinner. onFinish
                                  // clears it whether the request succeeds or fails.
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
                                  // An empty body is treated as a server error. Control then falls
                                  // through to the Normal footer reset at the end of this method.
                                  if (TextUtils.isEmpty(response)) {
                                      showToast(R.string.service_error, Toast.LENGTH_LONG)
                                  } else {
                                      MyLogUtil.d("CouponsFragment", "地主圈列表返回=========" + response)
                                      val result = GsonService.parseJson(response, BzzqResultVo::class.java)
                                      if (result != null && result.success!!) {
                                          // On page 1 the old rows are dropped, so a reload or new
                                          // search replaces the list instead of appending to it.
                                          if (mCurrentPage == 1) {
                                              mListDatas.clear()
                                          }
                                          // The total is stored before the datas null check, so it
                                          // updates even when a page returns no row list.
                                          TOTAL_COUNTER = result.result.totalCount!!
                                          if (result.result.datas != null) {
                                              mListDatas.addAll(result.result.datas)
                                              mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                                              // The page counter advances only when rows arrived.
                                              // A response without datas leaves it unchanged, so
                                              // the next call asks for the same page again.
                                              mCurrentPage++
                                          }
                                          RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                                          // Returns early to skip the footer reset below, which
                                          // serves only the empty-body and failed-result paths.
                                          return
                                      } else {
                                          // Only the own-posts list runs the login check. Either
                                          // way the server message is shown, or the generic error
                                          // when parsing returned null.
                                          if (mIsFavorite) {
                                              MyApplication.getInstance().checkIsLoginAndStartLoginActivity(activity)
                                          }
                                          showToast(result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG)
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
                                  showToast(R.string.service_error, Toast.LENGTH_LONG)
                                  // Unlike the other footer resets, this one hands mFooterClick to
                                  // the NetWorkError footer instead of null.
                                  RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                                  error?.printStackTrace()
                              }

                              // Runs after both success and failure. Any exception from the widget
                              // is printed and swallowed so super.onFinish still runs.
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
     * Only the add button is handled. It opens the posting screen with 3 and an empty string.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.code.crops.R.id.ll_add -> {
                //新增发帖
                IntentUtil.startPostedActivity(activity, 3, "")
            }
        }
    }

    fun onEventMainThread(event: FocusSearchEvent?) {
        // Events for other tab indexes are ignored. The text is stored before onRefresh so the
        // reload request carries it as the title.
        if (event != null && event.tabIndex == 3) {
            mCurrentSearchString = event.searchString
            onRefresh()//重新刷新列表
        }
    }

    companion object {

        const val ARG_IS_FAVORITE = "is_favorite"

        /**
         * Stores the flag in the arguments bundle, where initView reads it back.
         */
        fun newInstance(isFavorite: Boolean): BzzqFragment {
            val fragment = BzzqFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_FAVORITE, isFavorite)
            fragment.arguments = args
            return fragment
        }
    }

}
