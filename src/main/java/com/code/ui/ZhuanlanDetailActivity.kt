/*
 * Shows one post, picked by an int id from the launching intent, as a list whose first row is an
 * empty placeholder and whose later rows are pages of replies. initView reads the id, builds the
 * adapter over mListData and sets up the comment box. It then sends one request for the post
 * detail, which goes to the adapter as header data, not into the list. Reply pages come through
 * getListDataByPage, which appends to the same mListData the adapter reads. Sending text from the
 * keyboard posts a reply, refreshes the list and hides the box after half a second.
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
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.adapter.ZhuanlanDetailRecyclerViewAdapter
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
import com.code.vo.GetzhuanlanpinglunRequestVo
import com.code.vo.ZhuanlanDetailInfoResultVo
import com.code.vo.ZhuanlanDetailResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class ZhuanlanDetailActivity : BaseRecyclerViewActivity(), View.OnClickListener {



    /**
     * Bottom bar that opens the comment box when tapped.
     */
    private var mCommentClickView: LinearLayout? = null

    /**
     * -1 means the intent carried no id; initView then finishes the activity before any request is
     * sent.
     */
    var mCurrentId: Int = -1

    private var adapter: ZhuanlanDetailRecyclerViewAdapter? = null

    var mCommentEditView: EditText? = null

    /**
     * The same instance is shared with the adapter and the base list setup, so changes here show
     * after a notify. Index 0 holds the header placeholder.
     */
    private val mListData = ArrayList<ZhuanlanDetailResultVo.Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dizhuquandetail)
        initParentView()
        initView()
    }

    private fun initView() {
        // A missing extra returns the default -1, which closes the screen at once.
        mCurrentId = intent.getIntExtra(ARG_Id, -1)
        if (mCurrentId == -1) {
            finish()
            return
        }
        title = getString(R.string.zhuanlanxiangqing)
        addHeaderData()
        //列表
        adapter = ZhuanlanDetailRecyclerViewAdapter(mContext, mListData, mCurrentId)
        setRecyclerViewDatas(adapter, mListData, 1/*列数*/)
        // Must be assigned before intComment runs, since intComment dereferences this field with
        // !!.
        mCommentEditView = findViewById(R.id.edt_comment) as EditText
        (findViewById(R.id.ll_dangdizhu) as LinearLayout).visibility = View.GONE
        initBottomCommentView()
        intComment()
        // The detail request is sent once here and does not depend on the reply paging.
        getDadasById()

    }

    // Placeholder item at position 0 for the detail header
    private fun addHeaderData () {
        val headerData = ZhuanlanDetailResultVo.Data()
        mListData.add(headerData)
    }

    /**
     * Posts the page number, the shared page size and the post id as a UTF-8 JSON body, then
     * merges the reply page into mListData.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = GetzhuanlanpinglunRequestVo()
        requst.currentPage = page
        // The same page size is given to setFooterViewState below.
        requst.pageSize = Constants.PAGE_SIZE
        requst.postId = mCurrentId

        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专栏评论列表请求=========$requst_json")

        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "barSpecialReply/gets", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                // Only the first request shows the swipe spinner; later pages use the footer
                // instead.
                if (isFirstRequest)
                    mSwipeRefreshWidget.isRefreshing = true
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                var result: ZhuanlanDetailResultVo?
                val response = String(responseBody)
                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error))
                } else {
                    MyLogUtil.d("CouponsFragment", "专栏评论列表返回=========$response")
                    result = GsonService.parseJson(response, ZhuanlanDetailResultVo::class.java)
                    if (null != result && result!!.success!!) {
                        // A first-page load replaces the list, and the placeholder is added back
                        // so index 0 stays the header.
                        if (mCurrentPage == 1) {
                            mListData.clear()
                            addHeaderData()
                        }
                        // The header placeholder counts as one list item.
                        TOTAL_COUNTER = result!!.result!!.totalCount!! + 1
                        // mCurrentPage moves on only when datas is present; a null datas keeps the
                        // same page for the next request.
                        if (null != result!!.result!!.datas) {
                            mListData.addAll(result!!.result!!.datas!!)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        }
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                        // Returning here skips the second footer reset below, which only the
                        // empty-body and failed-result paths reach.
                        return
                    } else {
                        showToast(result?.message ?: getString(R.string.service_error))
                    }
                }
                // An empty body or an unsuccessful result still sets the footer to Normal, not to
                // the network-error state.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                // Only a transport failure shows the error footer, with mFooterClick attached to
                // it.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                if (null != error) {
                    error!!.printStackTrace()
                }
            }

            override fun onFinish() {
                // Stops the spinner whether the request succeeded or failed; any exception from
                // the widget is printed and ignored.
                try {
                    if (mSwipeRefreshWidget.isRefreshing)
                        mSwipeRefreshWidget.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onFinish()
            }
        })
    }



    private fun initBottomCommentView() {
        mCommentClickView = findViewById(R.id.ll_comment) as LinearLayout
        mCommentClickView!!.setOnClickListener( View.OnClickListener {
            startComment()
        })
    }

    override fun onClick(v: View) {
        v.id
    }

    /**
     * Clears and shows the box, then focuses it and opens the keyboard so the user can type at
     * once.
     */
    fun startComment() {
        mCommentEditView!!.setText("")
        mCommentEditView!!.visibility = View.VISIBLE
        mCommentEditView!!.requestFocus()
        CommonUtils.showSoftInput(mContext, mCommentEditView)
    }

    private fun intComment() {
        // Only the IME send action is handled. The listener returns false every time, so the event
        // is never marked consumed.
        mCommentEditView!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // When the login check returns false, a toast asks the user to log in and nothing
                // is sent.
                if (!MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show()
                } else {
                    val commentString = v.text.toString()
                    // Empty text sends no request and shows a prompt for content instead.
                    if (!TextUtils.isEmpty(commentString)) {
                        GetDataUtil.commentZhuanlan(mContext, mCurrentId, 0, commentString, object : GetDataUtil.DataCallBack {
                            override fun callBack(`object`: Any?) {
                                //刷新评论列表
                                if (null != mCommentEditView)
                                    mCommentEditView!!.setText("")
                                // Calls the activity's refresh so the list is reloaded and the new
                                // reply appears.
                                this@ZhuanlanDetailActivity.onRefresh()
                            }

                            override fun finished() {

                            }
                        })
                        // The keyboard and box are hidden right after the request starts, without
                        // waiting for its callback.
                        CommonUtils.hideSoftInput(mContext, mCommentEditView)
                        delayHideCommentEditView()
                    } else {
                        Toast.makeText(mContext, R.string.please_input_comment_content, Toast.LENGTH_SHORT).show()
                    }

                }
            }
            false
        })
    }

    /**
     * Waits 500 ms on a background thread, then sets the box to INVISIBLE on the UI thread. Any
     * exception from that step is swallowed.
     */
    internal fun delayHideCommentEditView() {
        Thread(Runnable {
            try {
                Thread.sleep(500)
                runOnUiThread {
                    try {
                        mCommentEditView!!.visibility = View.INVISIBLE
                    } catch (e: Exception) {
                    }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Posts the id as a UTF-8 JSON body. A loading dialog covers the request from onStart until
     * onFinish, on success and on failure alike.
     */
    private fun getDadasById() {
        val request = GetDataByIdRequestVo()
        request.id = mCurrentId

        val gson = Gson()
        val requst_json = gson.toJson(request)
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "barSpecialPost/get", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                showTipsDialog(getString(R.string.loading))
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                MyLogUtil.d("login", "专栏详情 result=======$response")

                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val result = GsonService.parseJson(response, ZhuanlanDetailInfoResultVo::class.java)
                    if (result != null && result.success!!) {
                        // Detail data is stored in the adapter rather than in mListData, so
                        // reloading the first reply page does not replace it.
                        adapter!!.setHeaderDatas(result)
                    } else {
                        // Shows the server's message when one is parsed, otherwise the generic
                        // service error.
                        Toast.makeText(mContext, result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                if (null != error)
                    error!!.printStackTrace()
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
        val itemid = item.itemId

        //noinspection SimplifiableIfStatement
        if (itemid == R.id.menu_base_share) {
            // Takes a screenshot of the whole RecyclerView and shares the returned image path.
            val imagepath = ScreenshotUtil.getInstance(mContext).shotRecyclerView(mRecyclerView)
            ShareUtil.shareImage(mContext, imagepath)
            return true
        }

        // Other items, such as home or back, go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Intent extra key for the post id, which initView reads with getIntExtra.
         */
        const val ARG_Id = "arg_id"
    }
}
