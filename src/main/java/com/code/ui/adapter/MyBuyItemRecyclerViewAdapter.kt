/*
 * Binds the buyer's order list into recycled card views, each card listing the order's line items
 * and showing the action buttons that fit its status. Button clicks call GetDataUtil request
 * helpers whose success callbacks edit the shared mValues list, or a field of one Data item, and
 * then ask the adapter to redraw. The pay button opens a bottom sheet that stores the chosen
 * channel in currentPayChannel. getPayParams then posts the order to the server, and on a
 * successful reply pay hands the returned parameters to the WeChat or Alipay helper for that
 * channel. The channel must be set before getPayParams runs, since both it and pay read it.
 */
package com.code.ui.adapter

import android.app.Activity
import android.app.ProgressDialog
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.EditMyInfoActivity
import com.code.ui.MyApplication
import com.code.ui.fragment.MyBuyFragment.Tabs
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.utils.AliPayUtils
import com.code.utils.CommonUtils
import com.code.utils.GetDataUtil
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.PayUtils
import com.code.utils.ScreenUtilities
import com.code.utils.WechatPayUtil
import com.code.vo.GetPayParamsRequestVo
import com.code.vo.GetPayParamsResultVo
import com.code.vo.MybuyItemResultVo.Data
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.HttpEntity
import cz.msebera.android.httpclient.entity.StringEntity

/**
 * 展示“我买到的”订单列表
 */
class MyBuyItemRecyclerViewAdapter(
        private val mContext: Activity,
        private val mValues: ArrayList<Data>,
        private val mTab: Tabs
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Returns the backing list itself, not a copy, so the caller sees removals made by the button
     * callbacks, and any change the caller makes must be followed by a notify call.
     */
    fun getData(): List<Data> {
        return mValues
    }

    /**
     * The count follows mValues directly, so an order removed in a callback disappears on the next
     * notifyDataSetChanged.
     */
    override fun getItemCount(): Int  = mValues.size

    /**
     * Created from the activity on first need and then reused for every line-item row that
     * initShangpinView inflates.
     */
    private var mLayoutInflater: LayoutInflater? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = mValues[position]
        if (itemData == null) {
            return
        }
        // Only ItemViewHolder is ever created, and binding fills the contact name, the line-item
        // rows, the status buttons and the two summary texts.
        if(holder is ItemViewHolder) {
            holder.tv_username_name.setText(itemData.contactName)
            initShangpinView(itemData, holder)
            initButton(itemData, holder)

            // Joins two string resources around the number of detail entries; for example, an
            // order with 3 entries gives the gong text, then "3", then the jsphj text.
            holder.tv_count.setText("" + mContext.getString(R.string.gong)
                    + itemData.orderDetail.size
                    + mContext.getString(R.string.jsphj))
            try {
                // If converting totalAmount throws, the exception is ignored and the view keeps
                // whatever text it already had.
                holder. tv_total_price.setText("" + CommonUtils.fenToYuan(itemData.totalAmount))
            } catch (e: Exception) {
            }
        }
    }

    private fun initShangpinView(itemData: Data, holder: ItemViewHolder) {
        // A recycled holder still contains the rows of the order it showed before, so the
        // container is emptied first; without this the rows would pile up.
        holder.ll_guige.removeAllViews()
        val size: Int = itemData.orderDetail.size
        for (i in 0 until size) {
            val orderdetailBean = itemData.orderDetail[i]
            if (orderdetailBean == null) {
                continue
            }
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(mContext)
            }
            // The row is inflated with no parent, so its root's XML layout params are not applied,
            // and addView gives it the container's default params instead.
            val view = mLayoutInflater!!.inflate(R.layout.order_my_buy_guige_item, null)
            val goods_name = view.findViewById<TextView>(R.id.goods_name)
            val goods_price = view.findViewById<TextView>(R.id.goods_price)
            val goods_count = view.findViewById<TextView>(R.id.goods_count)
            val iv_cover = view.findViewById<ImageView>(R.id.iv_cover)
            // For example, product name "Tea" and spec name "500g" show as "Tea 500g".
            goods_name.text = orderdetailBean.productName + " " + orderdetailBean.specName
            try {
                    // The converted price gets the yuan sign as a prefix; if conversion throws,
                    // the freshly inflated view keeps its layout's default text.
                    goods_price.text = "￥" + CommonUtils.fenToYuan(orderdetailBean.price)
            } catch (e: java.lang.Exception) {
            }
            // For example, a quantity of 2 shows as "x2".
            goods_count.text = "x" + orderdetailBean.quantity
            holder. ll_guige.addView(view)
        }
    }

    private fun initButton(itemData: Data, holder: ItemViewHolder){
        // Holders are recycled, so the previous order's buttons and tag text are cleared first.
        // Only statuses 1 to 4 then show buttons and a tag text.
        for (button in arrayOf(holder.btn_one, holder.btn_two, holder.btn_three, holder.btn_four, holder.btn_five, holder.btn_eight, holder.btn_nine, holder.btn_ten)) {
            button.visibility = View.GONE
        }
        holder.tv_tag_text.text = ""
        // Each branch sets new click listeners that capture this itemData, replacing the listeners
        // a recycled holder kept from its previous order.
        when (itemData.orderStatus) {
            1 -> {//待付款 (撤销订单/确认支付)
                holder.btn_one.visibility = View.VISIBLE
                holder. btn_two.visibility = View.VISIBLE
                holder.tv_tag_text.text = mContext.getString(R.string.dengdaifukuan)
                //撤销订单
                holder.btn_one.setOnClickListener {
                    // Sends the order id; on success the order is dropped from the list and the
                    // whole list is redrawn, while finished does nothing here.
                    GetDataUtil.closeOrder(mContext, itemData.id, true, object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            // The item is removed by equality with the captured object, not by
                            // position, so the right entry is still found even if earlier rows
                            // were removed in the meantime.
                            mValues.remove(itemData)
                            notifyDataSetChanged()
                        }

                        override fun finished() {}
                    })
                }
                //确认支付
                holder. btn_two.setOnClickListener {
                    // Payment goes through the sheet so that a channel is chosen before any
                    // request is built.
                    showBottomSheet(itemData)
                }
            }
            2 -> {//已付款（申请退款）
                holder.btn_three.visibility = View.VISIBLE
                holder. tv_tag_text.setText(R.string.yifukuan)

                // A returnsStatus of 1 marks a refund as already requested: the button then shows
                // the requested text and is disabled, and btn_nine stays hidden; any other value
                // enables the button and shows btn_nine.
                if(itemData.returnsStatus == 1){
                    (holder.btn_three as Button).setText(R.string.yishenqingtuikuan)
                    holder.btn_three.isEnabled = false
                    holder.btn_nine.visibility = View.GONE
                }else{
                    (holder.btn_three as Button).setText(R.string.btn_shenqingtuikuan)
                    holder.btn_three.isEnabled = true
                    holder.btn_nine.visibility = View.VISIBLE
                }

                holder. btn_three.setOnClickListener {
                    // The reason is read from this row's edit text at click time; an empty reason
                    // only shows a toast, and nothing is sent.
                    val tuikuanliyou:String = holder.edt_tuikuanliyou.text.toString()
                    if (TextUtils.isEmpty(tuikuanliyou)) {
                        Toast.makeText(mContext, mContext.getString(R.string.tuikuanliyou_null), Toast.LENGTH_SHORT).show()
                    } else {
                        GetDataUtil.tuikuanRequest(mContext, itemData.id, tuikuanliyou, true, object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any) {
                                // The item is updated locally instead of being reloaded, so the
                                // next bind takes the returnsStatus 1 branch and disables the
                                // button.
                                itemData.returnsStatus = 1
                                notifyDataSetChanged()
                            }

                            override fun finished() {}
                        })
                    }
                }

            }
            3 -> { //卖家已发货（确认收货）
                holder.btn_four.visibility = View.VISIBLE
                holder.btn_five.visibility = View.VISIBLE
                holder. tv_tag_text.setText(R.string.maijiayifahuo)

                holder. btn_four.setOnClickListener {
                }
                holder. btn_five.setOnClickListener {
                    // Sends the order id; on success the order is removed from this list and the
                    // list is redrawn.
                    GetDataUtil.querenshouhuo(mContext, itemData.id, true, object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            mValues.remove(itemData)
                            notifyDataSetChanged()
                        }

                        override fun finished() {}
                    })
                }
            }
            4 -> { //交易成功（联系客服）
                holder.btn_eight.visibility = View.VISIBLE
                holder.btn_ten.visibility = View.VISIBLE

                holder. tv_tag_text.setText(R.string.jiaoyichenggong)

                holder. btn_eight.setOnClickListener {
                    // Passes the number from a string resource to IntentUtil.call, while btn_ten
                    // below passes the order's contactInfo, and only when that value is non-empty.
                    IntentUtil.call(mContext, mContext.getString(R.string.kefudianhua))
                }
                holder. btn_ten.setOnClickListener {
                    if (!TextUtils.isEmpty(itemData.contactInfo)) {
                        IntentUtil.call(mContext, itemData.contactInfo)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating without a parent drops the row's XML layout params, so the params set next
        // give it full width and content height.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_list_item_buy, null)
        view.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return ItemViewHolder(view)
    }

    /**
     * Looks up every child view once per holder, so binding does not have to repeat the
     * findViewById calls.
     */
    inner class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var rootView :View
        var iv_user_icon :ImageView
        var tv_username_name :TextView
        var tv_tag_text :TextView
        var tv_count :TextView
        var tv_total_price :TextView
        var btn_one :View
        var btn_two :View
        var btn_three :View
        var btn_four :View
        var btn_five :View
        var btn_six :View
        var btn_seven :View
        var btn_eight :View
        var btn_nine :View
        var btn_ten :View
        var ll_guige :LinearLayout
        var edt_tuikuanliyou :EditText

        init {
            this.rootView = rootView
            iv_user_icon = rootView.findViewById(R.id.iv_user_icon)
            tv_username_name = rootView.findViewById(R.id.tv_username_name)
            tv_tag_text = rootView.findViewById(R.id.tv_tag_text)
            tv_count = rootView.findViewById(R.id.tv_count)
            tv_total_price = rootView.findViewById(R.id.tv_total_price)
            btn_one = rootView.findViewById(R.id.btn_one)
            btn_two = rootView.findViewById(R.id.btn_two)
            btn_three = rootView.findViewById(R.id.btn_three)
            btn_four = rootView.findViewById(R.id.btn_four)
            btn_five = rootView.findViewById(R.id.btn_five)
            btn_six = rootView.findViewById(R.id.btn_six)
            btn_seven = rootView.findViewById(R.id.btn_seven)
            btn_eight = rootView.findViewById(R.id.btn_eight)
            btn_nine = rootView.findViewById(R.id.btn_nine)
            btn_ten = rootView.findViewById(R.id.btn_ten)
            // This id is resolved from com.code.crops.R, while the other ids here come from
            // com.code.R.
            ll_guige = rootView.findViewById(com.code.crops.R.id.ll_guige)
            edt_tuikuanliyou = rootView.findViewById(R.id.edt_tuikuanliyou)
        }
    }

    /**
     * A new dialog is created on every showBottomSheet call and kept here so that the option
     * listeners can dismiss it.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by the sheet's two options, then read by getPayParams to fill the request and by pay to
     * pick the helper; it stays null until the user picks a channel.
     */
    private var currentPayChannel: String? = null

    /**
     * 选择支付方式（微信/支付宝）的底部sheet
     */
    private fun showBottomSheet(itemData: Data) {
        mBottomSheetDialog = BottomSheetDialog(mContext, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        EditMyInfoActivity.setBackground(v, ThemeDrawable(R.array.bg_window))
        // The layout's two rows are relabelled: the ll_camera row becomes the WeChat option and
        // the ll_select_from_photo_album row becomes the Alipay option.
        val tv_wechat = v.findViewById<LinearLayout>(R.id.ll_camera)
        val tv_zhifubao = v.findViewById<LinearLayout>(R.id.ll_select_from_photo_album)
        val tv_one = v.findViewById<TextView>(R.id.tv_one)
        val tv_two = v.findViewById<TextView>(R.id.tv_two)
        tv_one.text = mContext.getString(R.string.use_wechat_pay)
        tv_two.text = mContext.getString(R.string.use_zhifubao_pay)

        tv_wechat.setOnClickListener {
            // The channel is stored before getPayParams is called, because the request reads it.
            currentPayChannel = CHANNEL_WX
            getPayParams(itemData)
            mBottomSheetDialog!!.dismiss()
        }
        tv_zhifubao.setOnClickListener {
            currentPayChannel = CHANNEL_ALI
            getPayParams(itemData)
            mBottomSheetDialog!!.dismiss()
        }

        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // The width is changed only in landscape or on a tablet, and a width of -1 is skipped, so
        // the dialog keeps its default width.
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mBottomSheetDialog!!.setWidth(width)
            }
        }
        mBottomSheetDialog!!.contentView(v).show()
    }

    /**
     * These values are sent as request.channel and compared in pay; any value other than
     * CHANNEL_WX takes the Alipay path.
     */
    private val CHANNEL_WX = "wxpay"
    private val CHANNEL_ALI = "alipay"
    /**
     * A single progress dialog is created on the first request and reused after that; it is shown
     * in onStart and dismissed in onFinish.
     */
    private var mDialog: ProgressDialog? = null
    /**
     * Builds the request from the current channel and the order id, serializes it with Gson and
     * posts it as a UTF-8 JSON body; if no channel has been chosen, the !! throws
     * NullPointerException before anything is sent.
     */
    fun getPayParams(itemData: Data) {
        val request = GetPayParamsRequestVo()
        request.channel = currentPayChannel!!
        request.orderNo = itemData.id
        val gson = Gson()
        val requst_json = gson.toJson(request)
        MyLogUtil.d("login", "获取支付参数request=======" + requst_json)
        val params: HttpEntity = StringEntity(requst_json, "UTF-8")
        NetHttpClient.post(mContext, "app/pay/getPayData", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                if (mDialog == null) {
                    mDialog = ProgressDialog(mContext)
                    mDialog!!.setMessage(mContext.getString(R.string.chuliing))
                }
                mDialog!!.show()
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                // The body is decoded as UTF-8; an empty body only shows the service error toast.
                val result = String(responseBody, charset("UTF-8"))
                MyLogUtil.d("login", "获取支付参数result=======$result")
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, mContext.getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    val payParamsVo = gson.fromJson(result, GetPayParamsResultVo::class.java)
                    // The reply must contain success, because a missing value throws at the !!;
                    // when it is false, the server message is shown and the reply is passed to
                    // checkLoginExpiration.
                    if (payParamsVo.success!!) {
                        pay(payParamsVo, itemData.id)
                    } else {
                        Toast.makeText(mContext, payParamsVo.message, Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, payParamsVo)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                // Every failure, whether a network error or an HTTP error status, shows the same
                // service error toast.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show()
                if (error != null) {
                    error.printStackTrace()
                }
            }

            override fun onFinish() {
                // The client calls onFinish after both success and failure, so the dialog is
                // closed in either case.
                if (mDialog != null) {
                    mDialog!!.dismiss()
                }
                super.onFinish()
            }
        })
    }

    /**
     * 支付
     */
    private fun pay(payParamsVo: GetPayParamsResultVo, orderNo: Int) {
        // Kotlin == compares the string contents, so "wxpay" selects WechatPayUtil, and "alipay"
        // or any other value selects AliPayUtils.
        if (currentPayChannel == CHANNEL_WX) {
            val wxpayUtil = WechatPayUtil(mContext)
            // The toast is posted through runOnUiThread so that it appears on the UI thread no
            // matter which thread calls back; any result other than SUCCESS, including null, shows
            // pay_failed, and the item in mValues is left unchanged.
            wxpayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    try {
                        mContext.runOnUiThread {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                Toast.makeText(mContext, R.string.pay_success, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mContext, R.string.pay_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            val aliPayUtil = AliPayUtils(mContext)
            // Works the same way as the WeChat branch: it passes the order id as a string and the
            // server's result, then reports success or failure in a toast on the UI thread.
            aliPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    try {
                        mContext.runOnUiThread {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                Toast.makeText(mContext, R.string.pay_success, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mContext, R.string.pay_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
