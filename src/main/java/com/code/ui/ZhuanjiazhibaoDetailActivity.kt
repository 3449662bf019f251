/*
 * Shows the detail of one item passed in the intent, with a paged comment list below it and a
 * comment box at the bottom. onCreate reads the item and closes the screen if it is missing.
 * initView puts a blank placeholder row at index 0 of mListData and gives that list to the adapter
 * and to the base class. getListDataByPage posts a JSON request and appends each page's comments
 * after the placeholder. Sending a comment goes through GetDataUtil, and its callback calls
 * onRefresh so the list is loaded again.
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
import com.code.ui.adapter.ZhuanjiazhibaoDetailRecyclerViewAdapter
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
import com.code.vo.DizhuquanDetailResultVo
import com.code.vo.GetzhuanlanpinglunRequestVo
import com.code.vo.ZjzbResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class ZhuanjiazhibaoDetailActivity : BaseRecyclerViewActivity(), View.OnClickListener {
    private var mCommentClickView: LinearLayout? = null
    var mCommentEditView: EditText? = null
    /**
     * Stays -1 until initView copies the item's id. It is then used as postId for the comment
     * requests and as the target of new comments.
     */
    var mCurrentId = -1

    var itemData : ZjzbResultVo.Data? = null
    private val mListData = ArrayList<DizhuquanDetailResultVo.Data>()
    private var adapter: ZhuanjiazhibaoDetailRecyclerViewAdapter? = null

    companion object {
        const val ARG_DATA = "arg_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dizhuquandetail)

        // A missing extra gives null, and the check below then finishes the activity before any
        // view is set up.
        itemData = (this.intent.getSerializableExtra(ARG_DATA) as ZjzbResultVo.Data?)

        if (itemData == null) {
            finish()
            return
        }
        title = itemData!!.title

        initParentView()
        initView()
    }

    private fun initView() {
        mCurrentId = itemData!!.id

        // An item whose id is -1 closes the screen the same way a missing item does.
        if (mCurrentId == -1) {
            finish()
            return
        }

        //addHeaderData()会初始化头部数据
        addHeaderData()
        // The adapter holds the same list instance, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = ZhuanjiazhibaoDetailRecyclerViewAdapter(mContext, mListData, mCurrentId)
        setRecyclerViewDatas(adapter, mListData, 1)
        mCommentEditView = findViewById(R.id.edt_comment) as EditText
        (findViewById(R.id.ll_dangdizhu) as LinearLayout).visibility = View.GONE
        initBottomCommentView()
        // This must run after mCommentEditView is assigned above, because intComment dereferences
        // it with !!.
        intComment()
        adapter!!.setHeaderDatas(itemData)
    }

    private fun addHeaderData() {
        //头部占位数据
        mListData.add(DizhuquanDetailResultVo.Data())
    }

    /**
     * isFirstRequest only decides whether the refresh spinner is shown. The page number goes into
     * the request unchanged.
     */
    override fun getListDataByPage(page: Int, isFirstRequest: Boolean) {
        val requst = GetzhuanlanpinglunRequestVo()
        requst.currentPage = page
        // The same page size is given to every footer state update below.
        requst.pageSize = Constants.PAGE_SIZE
        requst.postId = mCurrentId
        val gson = Gson()
        val requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment", "专家植保评论列表请求=========" + requst_json)
        val params = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "barSpecialSoftReply/gets", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                if (isFirstRequest) {
                    mSwipeRefreshWidget!!.isRefreshing = true
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                val response = String(responseBody)
                if (TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.service_error))
                } else {
                    MyLogUtil.d("CouponsFragment", "地主圈评论列表返回=========" + response)
                    val result = GsonService.parseJson(response, DizhuquanDetailResultVo::class.java)
                    if (result == null || !result.success!!) {
                        showToast(result?.message ?: getString(R.string.service_error))
                    } else {
                        //第一页时清空列表数据，再显示
                        if (mCurrentPage == 1) {
                            // Putting the placeholder back right after clear keeps it at index 0
                            // when the first page is reloaded.
                            mListData.clear()
                            addHeaderData()
                        }

                        //获取总条目数量
                        // The header placeholder counts as one list item.
                        TOTAL_COUNTER = result.result!!.totalCount!! + 1
                        // TOTAL_COUNTER above includes the placeholder: a totalCount of 25 gives
                        // 26, one header row plus 25 comments. mCurrentPage only moves forward
                        // when datas is present, so a response with null datas leads to the same
                        // page being requested next time.
                        if (result.result!!.datas!= null) {
                            mListData.addAll(result.result!!.datas!!)
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        }
                        // The return skips the reset below, so each successful parse sets the
                        // footer once.
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                        return
                    }

                }
                // This is reached for an empty body or an unsuccessful result. The footer goes
                // back to Normal, not to the error state, after the toast.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                // Passing mFooterClick with the NetWorkError state lets the footer be tapped to
                // retry.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                if (error != null) {
                    error.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    // onFinish runs after both success and failure, so the spinner started in
                    // onStart is always cleared here.
                    if (mSwipeRefreshWidget!!.isRefreshing) {
                        mSwipeRefreshWidget!!.isRefreshing = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onFinish()
            }
        })

    }

    /**
     * 初始化底部评论框
     */
    private fun initBottomCommentView() {
        mCommentClickView = findViewById(R.id.ll_comment) as LinearLayout
        mCommentClickView!!.setOnClickListener { startComment() }
    }

    /**
     * 开始评论
     */
    fun startComment() {
        // Any earlier text is cleared before the box is shown and the keyboard is opened on it.
        mCommentEditView!!.setText("")
        mCommentEditView!!.setVisibility(View.VISIBLE)
        mCommentEditView!!.requestFocus()
        CommonUtils.showSoftInput(mContext, mCommentEditView)
    }

    /**
     * 初始化评论框侦听器
     */
    private fun intComment() {
        mCommentEditView!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // When this check returns false, a toast asks the user to log in and nothing is
                // sent.
                if (!MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show()
                } else {
                    val commentString = v.text.toString()
                    if (!TextUtils.isEmpty(commentString)) {
                        // After the comment call succeeds, the callback empties the box and
                        // reloads the list through onRefresh, which shows the new comment.
                        GetDataUtil.commentzhuanjiazhibao(mContext, mCurrentId, 0, commentString, object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any?) {
                                mCommentEditView?.setText("")
                                onRefresh()
                            }

                            override fun finished() {

                            }
                        })
                        // The keyboard and the box are hidden as soon as the request starts,
                        // without waiting for the callback.
                        CommonUtils.hideSoftInput(mContext, mCommentEditView)
                        delayHideCommentEditView()
                    } else {
                        Toast.makeText(mContext, R.string.please_input_comment_content, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Returning false leaves the editor action unconsumed, so the IME's default handling
            // still runs.
            false
        }
    }

    internal fun delayHideCommentEditView() {
        // A background thread waits 500 ms and then hides the box on the UI thread. INVISIBLE
        // keeps the box's space in the layout.
        Thread(Runnable {
            try {
                Thread.sleep(500)
                this@ZhuanjiazhibaoDetailActivity.runOnUiThread {
                    try {
                        // Exceptions here are caught and ignored, for example when the view is
                        // gone by the time the delay ends.
                        mCommentEditView!!.visibility = View.INVISIBLE
                    } catch (e: Exception) {
                    }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }).start()
    }

    override fun onClick(v: View) {
        v.id
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base_menu_detail_page, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_base_share) {
            // Takes a screenshot of the whole list, header row included, and shares the resulting
            // image path.
            val imagepath = ScreenshotUtil.getInstance(mContext).shotRecyclerView(mRecyclerView)
            ShareUtil.shareImage(mContext, imagepath)
            true
        } else {
            // Any other menu item is left to the base class.
            super.onOptionsItemSelected(item)
        }
    }
}
