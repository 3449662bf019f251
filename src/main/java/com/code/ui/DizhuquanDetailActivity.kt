/*
 * Shows one post, picked by an int intent extra, with its paged list of replies beneath it, and
 * lets the user send a reply or share a screenshot of the list. initView reads the id and seeds
 * mListData with a blank header item. It then builds the adapter over that list and starts a
 * detail request, whose result goes to the adapter as the header. getListDataByPage, an override
 * the base class calls, fetches reply pages into the same mListData. A sent reply triggers
 * onRefresh, so the list is fetched again.
 */
package com.code.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.code.R
import com.code.ui.adapter.DizhuquanDetailRecyclerViewAdapter
import com.code.ui.views.LoadingFooter
import com.code.utils.CommonUtils
import com.code.utils.Constants
import com.code.utils.GetDataUtil
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.RecyclerViewStateUtils
import com.code.utils.ScreenshotUtil
import com.code.utils.ShareUtil
import com.code.vo.DizhuquanDetailInfoResultVo
import com.code.vo.DizhuquanDetailResultVo
import com.code.vo.GetDataByIdRequestVo
import com.code.vo.GetzhuanlanpinglunRequestVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class DizhuquanDetailActivity : BaseRecyclerViewActivity(), View.OnClickListener {

    /**
     * Created in initView, before any request starts, so the detail callback's non-null assertion
     * on it holds.
     */
    private var adapter: DizhuquanDetailRecyclerViewAdapter? = null
    /**
     * Written only when a detail response parses and reports success.
     */
    private var mDizhuquanDetailInfo: DizhuquanDetailInfoResultVo? = null
    /**
     * Reply input: startComment shows it, and it is set INVISIBLE about half a second after a
     * reply is sent.
     */
    internal var mCommentEditView: EditText? = null
    private var mCommentClickView: LinearLayout? = null
    /**
     * Shared with the adapter. Index 0 is always the blank header placeholder and replies follow,
     * because each clear is followed by addHeaderData.
     */
    private val mListData = ArrayList<DizhuquanDetailResultVo.Data>()
    /**
     * -1 means no id was passed. initView finishes the activity in that case.
     */
    internal var mCurrentId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dizhuquandetail)
        initParentView()
        initView()
    }

    private fun initView() {

        mCurrentId = intent.getIntExtra(ARG_Id, -1)
        // With no id the method returns before building the adapter, so no request is ever sent.
        if (mCurrentId == -1) {
            finish()
            return
        }
        title = getString(R.string.dizhuquanxiangqing)
        // Added before the adapter is built, so position 0 is reserved for the post detail.
        addHeaderData()




        adapter = DizhuquanDetailRecyclerViewAdapter(mContext, mListData, mCurrentId)
        setRecyclerViewDatas(adapter, mListData, 1)
        mCommentEditView = findViewById(R.id.edt_comment) as EditText
        val liaddress = findViewById(R.id.ll_dangdizhu) as LinearLayout
        // The address row is not used on this screen.
        liaddress.visibility = View.GONE

        initBottomCommentView()
        intComment()

        // Runs separately from the reply paging, so the header can arrive before or after the
        // first page.
        getDadasById()
    }

    private fun addHeaderData() {
        // Blank item whose only role is to take the header slot; the real header content reaches
        // the adapter through setHeaderDatas.
        val headerData = DizhuquanDetailResultVo.Data()

        mListData.add(headerData)
    }

    /**
     * データリクエスト
     *
     * @param page           ページ
     * @param isFirstRequest 是需要否第一个请求
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {

        // The page number, page size and post id are serialized by Gson and sent as a UTF-8 JSON
        // body.
        val requst = GetzhuanlanpinglunRequestVo()
        requst.currentPage=(page)
        // The same page size is given to setFooterViewState below.
        requst.pageSize=(Constants.PAGE_SIZE)
        requst.postId=(mCurrentId)
        val gson = Gson()
        val requst_json = gson.toJson(requst)

        MyLogUtil.d("CouponsFragment", "地主圈评论列表请求=========" + requst_json)
        val params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "barPlateReply/gets", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                // The pull-to-refresh spinner is shown only for the first request, not when
                // loading further pages.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.isRefreshing = true
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                // An empty body only shows a toast. The footer is still reset to Normal further
                // down.
                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error))
                } else {
                    MyLogUtil.d("CouponsFragment", "地主圈评论列表返回=========" + response)
                    val result = GsonService.parseJson(response, DizhuquanDetailResultVo::class.java)
                    if (result != null && result.success) {
                        // Page 1 means a fresh load, so old replies are dropped and the header is
                        // put back at index 0.
                        if (mCurrentPage == 1) {
                            mListData.clear()
                            addHeaderData()

                        }
                        // The header placeholder counts as one list item.
                        TOTAL_COUNTER = result.result.totalCount + 1
                        // The page counter moves on only when data came back. A null list leaves
                        // mCurrentPage as it was, so the next load asks for the same page.
                        if (result.result.datas != null) {
                            mListData.addAll(result.result.datas)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        }
                        // The return skips the second footer reset below, which only covers the
                        // empty-body and error paths.
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                        return

                    } else {
                        // Uses the server's message when the response parsed, and the generic
                        // error text otherwise.
                        showToast(result?.message ?: getString(R.string.service_error))
                    }
                }
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {

                showToast(getString(R.string.service_error))
                // The footer shows a network error and gets mFooterClick, so tapping it can retry
                // the load.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)

                error?.printStackTrace()
            }

            override fun onFinish() {
                // onFinish runs after both success and failure, so the spinner is always stopped
                // here.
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

    private fun initBottomCommentView() {
        mCommentClickView = findViewById(R.id.ll_comment) as LinearLayout
        // The bottom bar opens the input. onClick below is not used for this.
        mCommentClickView!!.setOnClickListener { startComment() }
    }

    override fun onClick(v: View) {
        // There are no branches, so clicks that reach this listener do nothing.
        when (v.id) {

        }
    }

    fun startComment() {
        // Old text is cleared, then the field is shown, focused and the keyboard opened, in that
        // order, so typing starts in an empty visible box.
        mCommentEditView!!.setText("")
        mCommentEditView!!.visibility = View.VISIBLE
        mCommentEditView!!.requestFocus()
        CommonUtils.showSoftInput(mContext, mCommentEditView)
    }

    private fun intComment() {

        // Only the IME send action is handled. Every path returns false, so the editor's default
        // action handling still runs.
        mCommentEditView!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {

                // When the login check fails, a toast is shown and nothing is sent.
                if (!MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show()
                    return@setOnEditorActionListener false
                }

                val commentString = v.text.toString()
                if (!TextUtils.isEmpty(commentString)) {
                    // 提交评论
                    GetDataUtil.commentdizhuquan(mContext, mCurrentId, 0, commentString, object : GetDataUtil.DataCallBack {
                        override fun finished() {

                        }

                        // On success the input is cleared and the list reloaded, so the new reply
                        // shows up.
                        override fun callBack(clazz: Any?) {

                            mCommentEditView?.setText("")
                            onRefresh()
                        }
                    })


                    // 隐藏输入框
                    CommonUtils.hideSoftInput(mContext, mCommentEditView)
                    // The keyboard and input are hidden right after the request is sent, without
                    // waiting for the server's answer.
                    delayHideCommentEditView()
                } else {
                    Toast.makeText(mContext, R.string.please_input_comment_content, Toast.LENGTH_SHORT).show()
                }
            }
            false
        }
    }

    internal fun delayHideCommentEditView() {
        // A background thread waits 500 ms, then uses runOnUiThread, because views may only change
        // on the UI thread. INVISIBLE keeps the field's layout space.
        Thread(Runnable {
            try {
                Thread.sleep((1 * 500).toLong())
                runOnUiThread(Runnable {
                    try {
                        mCommentEditView!!.visibility = View.INVISIBLE
                    } catch (e: Exception) {

                    }
                })

            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Loads the post itself by id. A loading dialog is shown in onStart and dismissed in onFinish,
     * whatever the outcome.
     */
    private fun getDadasById() {
        val request = GetDataByIdRequestVo()
        request.id=(mCurrentId)
        val gson = Gson()
        val requst_json = gson.toJson(request)
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "barPlatePost/get", params, object : AsyncHttpResponseHandler() {


            override fun onStart() {

                showTipsDialog(getString(R.string.loading))
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {

                val response = String(responseBody)
                MyLogUtil.d("login", "地主圈详情 result=======" + response)
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {

                    var result = GsonService.parseJson(response, DizhuquanDetailInfoResultVo::class.java)
                    if (result != null && result.success) {
                        mDizhuquanDetailInfo = result
                        // Gives the parsed detail to the adapter, which fills the placeholder at
                        // index 0.
                        adapter!!.setHeaderDatas(mDizhuquanDetailInfo!!)
                    } else {
                        // Like the reply list, falls back to the generic error text when the
                        // response could not be parsed.
                        Toast.makeText(mContext, result?.getMessage() ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    }

                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.base_menu_detail_page, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Shares a screenshot of the whole recycler view by passing the saved image path to
        // ShareUtil. Other items go to the base class.
        if (item.itemId == R.id.menu_base_share) {
            // 分享
            val imagepath = ScreenshotUtil.getInstance(mContext).shotRecyclerView(mRecyclerView)
            ShareUtil.shareImage(mContext, imagepath)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Intent extra key for the post id. Callers must put an Int, since initView reads it with
         * getIntExtra and a default of -1.
         */
        const val ARG_Id = "arg_id"
    }
}
