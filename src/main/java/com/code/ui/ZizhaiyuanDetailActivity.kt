/*
 * Shows the detail page for one record whose int id arrives in the launching intent under ARG_Id.
 * The page has a header row filled from "farmPick/get" and a paged comment list from
 * "framReply/gets" below it. mListData is shared by reference with the adapter and the base list
 * setup, and its first element is always an empty placeholder that stands for the header. The
 * bottom bar reveals an EditText, and the keyboard send action posts a comment and then calls
 * onRefresh. The ll_zan and ll_cai clicks and the share menu item act without changing the list.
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
import com.code.ui.adapter.ZizhaiyuanDetailRecyclerViewAdapter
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
import com.code.vo.GetDataByIdRequestVo
import com.code.vo.ZiZhaiZhongCommentRequestVo
import com.code.vo.ZizhaiyuanDetailInfoResultVo
import com.code.vo.ZizhongyuanDetailResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class ZizhaiyuanDetailActivity : BaseRecyclerViewActivity(), View.OnClickListener {

    /**
     * Index 0 holds the header placeholder; comment rows from the server follow it in page order.
     */
    private var mListData: ArrayList<ZizhongyuanDetailResultVo.Data> = ArrayList()
    private var mCommentEditView: EditText? = null
    private var mCommentClickView: LinearLayout? = null
    /**
     * Stays -1 when the intent has no ARG_Id extra, and -1 is then still sent as the id in every
     * request.
     */
    private var mCurrentId = -1
    private var adapter: ZizhaiyuanDetailRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zizhaiyuandetail)
        initParentView()
        initView()
    }

    private fun initView() {
        mCurrentId = intent.getIntExtra(ARG_Id, -1)
        setTitle(getString(R.string.zizhaiyuan_detail))

        // Adding the placeholder before the adapter is built keeps a header slot in the list
        // before any response arrives.
        addHeaderData()

        adapter = ZizhaiyuanDetailRecyclerViewAdapter(mContext, mListData)

        setRecyclerViewDatas(adapter!!, mListData, 1)

        mCommentEditView = findViewById(R.id.edt_comment) as EditText
        (findViewById(R.id.ll_dangdizhu) as LinearLayout).visibility = View.GONE
        initBottomCommentView()
        intComment()
        // The header details are fetched once here and are not refreshed on later page loads.
        getDadasById()
    }

    private fun addHeaderData() {
        val headerData = ZizhongyuanDetailResultVo.Data()
        mListData.add(headerData)
    }

    /**
     * Builds a JSON request for one page of comments and posts it. The response replaces the list
     * when the base page counter mCurrentPage is 1 and appends to it otherwise.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {

        val requst = ZiZhaiZhongCommentRequestVo()
        requst.currentPage = page
        // The same page size is given to setFooterViewState below.
        requst.pageSize = Constants.PAGE_SIZE
        requst.framId = mCurrentId
        requst.type = "3"
        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "自摘园评论列表请求=========$requst_json")
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "framReply/gets", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                // Only the first request shows the swipe spinner, so paging further down does not
                // flash the pull-to-refresh indicator.
                if (isFirstRequest) {
                    mSwipeRefreshWidget.isRefreshing = true
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error))
                } else {
                    MyLogUtil.d("CouponsFragment", "自摘园评论列表返回=========$response")
                    val result = GsonService.parseJson(response, ZizhongyuanDetailResultVo::class.java)
                    if (result != null && result.getSuccess()) {
                        // The reset depends on mCurrentPage, not on the page argument, so a call
                        // with page 1 only clears the list when the counter is also 1.
                        if (mCurrentPage == 1) {
                            mListData.clear()
                            addHeaderData()
                        }
                        // The header placeholder counts as one list item.
                        TOTAL_COUNTER = result.result.totalCount + 1
                        // When datas is null the counter is not advanced and the next load asks
                        // for the same page again. For example, totalCount 25 gives TOTAL_COUNTER
                        // 26, and a first page of 10 rows makes the list 11 long with mCurrentPage
                        // at 2.
                        if (null != result.result.datas) {
                            mListData.addAll(result.result.datas)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        }
                        // The footer goes back to Normal after a successful parse, and the return
                        // skips the duplicate footer reset that follows.
                        RecyclerViewStateUtils
                                .setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal,
                                        null)
                        return
                    } else {
                        // Falls back to the generic service error when the result is null or has
                        // no message.
                        showToast(result?.message ?: getString(R.string.service_error))
                    }
                }
                //请求失败
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE,
                        LoadingFooter.State.Normal, null)
            }

            // On a network failure the footer shows NetWorkError with mFooterClick attached,
            // unlike the Normal footer set after parse errors.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                RecyclerViewStateUtils
                        .setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError,
                                mFooterClick)
                if (error != null) {
                    error.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    // Guarded because onFinish may run after the activity's views are gone; any
                    // exception is only printed.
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

        mCommentClickView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startComment()
            }

        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            // ll_zan and ll_cai both call praise with the current id, differing only in "1" versus
            // "0". The callbacks are empty, so the page does not change afterwards.
            R.id.ll_zan -> GetDataUtil.praise(mContext, "" + mCurrentId, "5", "1", object : GetDataUtil.DataCallBack {
                override fun callBack(clazz: Any?) {
                }

                override fun finished() {

                }

            })
            R.id.ll_cai -> GetDataUtil.praise(mContext, "" + mCurrentId, "5", "0", object : GetDataUtil.DataCallBack {
                override fun callBack(clazz: Any?) {
                }

                override fun finished() {

                }

            })
        }
    }

    fun startComment() {
        // Each opening starts with an empty field, discarding any unsent draft.
        mCommentEditView!!.setText("")
        mCommentEditView!!.visibility = View.VISIBLE
        mCommentEditView!!.requestFocus()
        CommonUtils.showSoftInput(mContext, mCommentEditView)
    }


    private fun intComment() {

        // Handles only IME_ACTION_SEND. The lambda always returns false, so the editor's default
        // action handling still runs.
        mCommentEditView!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // When the check returns false, the login toast is shown and the typed text is
                // kept.
                if (!MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show()
                } else {
                    val commentString = v.text.toString()
                    if (!TextUtils.isEmpty(commentString)) {
                        // On the callback the field is cleared and onRefresh reloads the comments,
                        // so a new comment appears only after the server accepts it.
                        GetDataUtil.commentZhaiZhong(mContext, mCurrentId, 0, commentString, "3", object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any?) {
                                if (mCommentEditView != null) {
                                    mCommentEditView!!.setText("")
                                }
                                onRefresh()
                            }

                            override fun finished() {

                            }
                        })

                        // The keyboard is hidden and the editor is scheduled to hide right after
                        // sending, without waiting for the post to finish.
                        CommonUtils.hideSoftInput(mContext, mCommentEditView)
                        delayHideCommentEditView()
                    } else {
                        Toast.makeText(mContext, R.string.please_input_comment_content, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            false
        }
    }

    internal fun delayHideCommentEditView() {
        // Sleeps 500 ms on a plain background thread, then switches to the UI thread, since views
        // may only be changed there.
        Thread(object : Runnable {
            override fun run() {
                try {
                    Thread.sleep(500)
                    runOnUiThread {
                        try {
                            // INVISIBLE keeps the editor's layout space. Exceptions are swallowed
                            // so a closed activity cannot crash here.
                            mCommentEditView!!.visibility = View.INVISIBLE
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }).start()

    }



    /**
     * Fetches the header details for mCurrentId while a loading dialog is shown. onFinish
     * dismisses the dialog whether the request succeeds or fails.
     */
    private fun getDadasById() {
        val request = GetDataByIdRequestVo()
        request.id = mCurrentId
        val gson = Gson()
        val requst_json = gson.toJson(request)

        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "farmPick/get", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                showTipsDialog(getString(R.string.loading))
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                MyLogUtil.d("login", "自摘园详情 result=======$response")
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val result = GsonService.parseJson(response, ZizhaiyuanDetailInfoResultVo::class.java)

                    if (result != null && result.getSuccess()) {
                        // The adapter gets the whole result object for its header row, even when
                        // result.result is null.
                        adapter!!.setHeaderDatas(result)
                        if (result.result != null) {
                            // The placeholder title set in initView is replaced by the record's
                            // name only when a result body exists.
                            title = result.result!!.name
                        }
                    } else {
                        // Uses the server message when one was parsed, otherwise the generic
                        // service error.
                        Toast.makeText(mContext, result?.getMessage() ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                if (error != null) {
                    error.printStackTrace()
                }
            }

            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base_menu_detail_page, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = false
        if (item.itemId == R.id.menu_base_share) {
            // Takes a screenshot of the RecyclerView as an image file path and hands that path to
            // the share helper.
            val imagepath = ScreenshotUtil.getInstance(mContext).shotRecyclerView(mRecyclerView)
            ShareUtil.shareImage(mContext, imagepath)
            result = true
        } else {
            // Other menu items, such as home navigation, go to the base activity's handling.
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    companion object {
        /**
         * Intent extra key that the launcher must set to the record id; without it mCurrentId
         * stays -1.
         */
        const val ARG_Id = "arg_id"
    }
}
