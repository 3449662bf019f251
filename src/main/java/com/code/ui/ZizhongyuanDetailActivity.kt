/*
 * Shows one item's detail screen: the item's info sits in a header row above a paged list of
 * comments, and the item is picked by an integer id taken from the launching intent. At setup a
 * blank Data entry is placed at index 0 of mListData to reserve the header slot. Two requests then
 * run on their own: "farmPlant/get" fills that header through setHeaderDatas and sets the title,
 * and getListDataByPage posts to "framReply/gets" and appends pages of comments after the
 * placeholder. A bottom bar opens an edit box whose send action posts a comment and then calls
 * onRefresh. Click handlers send praise calls or open DiqiActivity with the loaded detail, and the
 * share menu item captures the list as an image.
 */
package com.code.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.adapter.ZizhongyuanDetailRecyclerViewAdapter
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
import com.code.vo.ZizhongyuanDetailInfoResultVo
import com.code.vo.ZizhongyuanDetailResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import kotlin.text.Charsets

class ZizhongyuanDetailActivity : BaseRecyclerViewActivity(), View.OnClickListener {

    /**
     * This is the backing list shared with the adapter: the blank placeholder from addHeaderData
     * sits at index 0 and the comment rows follow it.
     */
    private val mListData = ArrayList<ZizhongyuanDetailResultVo.Data>()
    private var adapter: ZizhongyuanDetailRecyclerViewAdapter? = null

    private var mCommentClickView: LinearLayout? = null
    var mCommentEditView: EditText? = null
    /**
     * Set only after a successful detail request and null until then, so the ll_dangdizhu click
     * does nothing before the detail has loaded.
     */
    private var mDetailInfoVo:  ZizhongyuanDetailInfoResultVo? = null

    /**
     * Stays -1 when the intent lacks the ARG_Id extra, and that value is then sent as the id in
     * every request below.
     */
    var mCurrentId=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zizhongyuandetail)

        initParentView()
        initView()
    }

    private fun initView() {
        mCurrentId = intent.getIntExtra(ARG_Id, -1)
        title = getString(R.string.zizhongyuan_detail)
        // The placeholder has to be in the list before the adapter is built, so that the first row
        // is reserved for the header.
        addHeaderData()
        adapter = ZizhongyuanDetailRecyclerViewAdapter(mContext,mListData);
        setRecyclerViewDatas(adapter , mListData, 1)
        // Must be looked up before intComment runs, because that method dereferences this field
        // with !!.
        mCommentEditView= findViewById<View>(R.id.edt_comment) as EditText
        initBottomCommentView()
        intComment()
        getDadasById()

    }

    private fun addHeaderData(){
        var headerData =  ZizhongyuanDetailResultVo.Data()
        mListData.add(headerData)
    }

    /**
     * Overrides the base class's page loader. It sends page, page size, the item id as framId and
     * type "2" as JSON, and appends the parsed comments to mListData on success.
     */
    override fun getListDataByPage(page: Int, isFirstRequest :Boolean) {
        var requst = ZiZhaiZhongCommentRequestVo()
        requst.currentPage=page
        // The same page size is given to setFooterViewState in the handlers below.
        requst.pageSize=Constants.PAGE_SIZE
        requst.framId = mCurrentId
        requst.type="2"
        var gson = Gson()
        var requst_json = gson.toJson(requst)
        MyLogUtil.d("CouponsFragment","自种园评论列表请求========="+requst_json)
        val params =  StringEntity(requst_json,"UTF-8")
        NetHttpClient.post(mContext, "framReply/gets", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                // Only the first request shows the swipe-refresh spinner, and onFinish clears it.
                if(isFirstRequest) {
                    mSwipeRefreshWidget.isRefreshing = true
                }
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody, Charsets.UTF_8)
                if (TextUtils.isEmpty(response)){
                    showToast(getString(R.string.service_error))
                }else {
                    MyLogUtil.d("CouponsFragment","自种园评论列表返回========="+response)
                    var result= GsonService.parseJson(response, ZizhongyuanDetailResultVo::class.java)
                    if (result!=null){
                        if (result.getSuccess()!!){
                            // Page one rebuilds the list: it is cleared and the placeholder is
                            // added again, so a refresh does not duplicate rows.
                            if (mCurrentPage==1){
                                mListData.clear()
                                addHeaderData()
                            }
                            // If the server reports 25 comments, TOTAL_COUNTER becomes 26, which
                            // matches the header plus 25 comment rows once all pages are loaded.
                            var totalCount=result.result.getTotalCount()
                            // The header placeholder counts as one list item.
                            TOTAL_COUNTER = totalCount!! + 1
                            if (result.result.getDatas() != null) {
                                mListData.addAll(result.result.getDatas()!!)
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged()

                                // The page counter moves on only when a data list came back, so a
                                // null list leaves the next request on the same page.
                                mCurrentPage ++
                            }
                            RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
                            // Returning here skips the error toast and the second footer reset
                            // below.
                            return
                        }
                    }
                    // Reached when parsing gives null or success is false, and shows the server's
                    // message when there is one.
                    showToast(result?.message ?: getString(R.string.service_error))
                }
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null)
            }

            override fun onFailure(statusCode: Int, headers: Array<cz.msebera.android.httpclient.Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                // The footer moves into its network-error state with mFooterClick attached as its
                // listener.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick)
                if (error != null) {
                    error!!.printStackTrace()
                }
            }

            override fun onFinish() {
                // onFinish runs after both success and failure, so the spinner is cleared either
                // way, and any exception is caught and printed.
                try {
                    if(mSwipeRefreshWidget.isRefreshing){
                        mSwipeRefreshWidget.isRefreshing = false
                    }
                }catch (e :Exception){
                    e.printStackTrace()
                }
                super.onFinish()
            }
        })
    }

    private fun initBottomCommentView() {
        mCommentClickView = findViewById<View>(R.id.ll_comment) as LinearLayout
        mCommentClickView!!.setOnClickListener {
            startComment()
        }

    }

    /**
     * ll_zan and ll_cai differ only in the fourth praise argument, "1" or "0". Their callbacks are
     * empty, so the screen does not change after the call.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.ll_zan ->{
                GetDataUtil.praise(mContext, mCurrentId.toString(), "4", "1",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(`object`: Any?) {

                            }

                            override fun finished() {

                            }
                        })
            }
            R.id.ll_cai ->{
                GetDataUtil.praise(mContext, mCurrentId.toString(), "4", "0",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(`object`: Any?) {

                            }

                            override fun finished() {

                            }
                        })
            }
            com.code.crops.R.id.ll_dangdizhu ->{
                // Continues only when checkIsLoginAndStartLoginActivity returns true, and then
                // only once the detail has loaded. The detail is passed under
                // DiqiActivity.ARG_DATAS.
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    if (mDetailInfoVo!=null){
                        val diqiIntent = Intent(mContext, DiqiActivity::class.java)
                        diqiIntent.putExtra(DiqiActivity.ARG_DATAS, mDetailInfoVo)
                        startActivity(diqiIntent)
                    }
                }
            }
        }
    }

    /**
     * Called from the bottom bar. It clears, shows and focuses the edit box, then opens the soft
     * keyboard.
     */
    fun startComment() {
        mCommentEditView!!.setText("")
        mCommentEditView!!.setVisibility(View.VISIBLE)
        mCommentEditView!!.requestFocus()
        CommonUtils.showSoftInput(mContext, mCommentEditView)
    }

    private fun intComment() {
        mCommentEditView!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME send action is handled here, and other editor actions pass through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                        Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show()
                    } else {
                        val commentString = v.text.toString()
                        // Empty text only shows a prompt and sends nothing.
                        if (!TextUtils.isEmpty(commentString)) {
                            GetDataUtil.commentZhaiZhong(mContext, mCurrentId, 0,
                                    commentString,"2", object : GetDataUtil.DataCallBack {
                                // On the success callback the input is cleared and onRefresh is
                                // called, so the list reloads with the new comment.
                                override fun callBack(`object`: Any?) {
                                    if (mCommentEditView != null) {
                                        mCommentEditView!!.setText("")
                                    }
                                    onRefresh()
                                }

                                override fun finished() {}
                            })
                            // The keyboard and the edit box are hidden right after the request is
                            // sent, without waiting for its result.
                            CommonUtils.hideSoftInput(mContext, mCommentEditView)
                            delayHideCommentEditView()
                        } else {
                            Toast.makeText(mContext, R.string.please_input_comment_content, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
    }

    /**
     * A background thread sleeps 500 ms and then hides the box on the UI thread. INVISIBLE keeps
     * the box's layout space, and any exception at that point, such as a null field, is swallowed.
     */
    fun delayHideCommentEditView() {
        object : Thread() {
            override fun run() {
                try {
                    sleep(500)//延迟一段时间，隐藏输入框
                    runOnUiThread(Runnable {
                        try {
                            mCommentEditView!!.setVisibility(View.INVISIBLE)
                        } catch (ex: Exception) {
                        }
                    })
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Posts the item id as JSON, with a loading dialog shown from onStart until onFinish dismisses
     * it after success or failure.
     */
    private fun getDadasById(){
        var request = GetDataByIdRequestVo()
        request.id=mCurrentId
        var gson= Gson()
        var requst_json=gson.toJson(request)
        val params = StringEntity(requst_json,"UTF-8")
        NetHttpClient.post(mContext, "farmPlant/get", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                showTipsDialog(getString(R.string.loading))
                super.onStart()
            }
            override fun onSuccess(statusCode: Int, headers: Array<cz.msebera.android.httpclient.Header>, responseBody: ByteArray) {
                val response = String(responseBody, Charsets.UTF_8)
                MyLogUtil.d("login","自种园详情 result======="+response)
                if (TextUtils.isEmpty(response)){
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                }else {
                    var  result: ZizhongyuanDetailInfoResultVo?  = GsonService.parseJson(response, ZizhongyuanDetailInfoResultVo::class.java)
                    // Only a parsed result with success true is stored and pushed into the
                    // adapter's header; anything else shows the server message or the generic
                    // error.
                    if (result != null && result.success!!){
                        mDetailInfoVo = result
                       adapter!!.setHeaderDatas(result)
                       val datas= result.result
                       if (datas!=null){
                           // The item's name replaces the generic title set in initView, and a
                           // null result leaves that generic title in place.
                           title=datas.name
                       }
                    }else{
                        Toast.makeText(mContext, result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    }
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<cz.msebera.android.httpclient.Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                if (error != null) {
                    error!!.printStackTrace()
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
        if (item.itemId == R.id.menu_base_share) {
            // Captures the whole recycler view, header and loaded comments included, and passes
            // the returned image path straight to the share call.
            var imagepath = ScreenshotUtil.getInstance(mContext).shotRecyclerView(mRecyclerView)
            ShareUtil.shareImage(mContext,imagepath)
            return true
        }
        // Other menu items, such as the home button, go to the base class.
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Intent extra key under which callers pass the item id as an Int. It is read with a
         * default of -1.
         */
        const val ARG_Id = "arg_id"
    }
}
