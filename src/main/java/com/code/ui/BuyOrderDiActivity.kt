/*
 * Confirms an order: the activity reads a serialized BuyOrderVoDi from the intent, shows buyer
 * details and one quantity row per spec, and keeps a running total. The payment sheet opens only
 * after the agreement box is ticked. Choosing WeChat or Alipay sets currentPayChannel and then
 * runs a chain: order/save, then app/pay/getPayData, then the matching pay utility. The save
 * result is kept in savedOrder, so a later retry asks for payment parameters on the same order.
 * The spec rows edit the same OrderDetail objects that the total and the save request read.
 */
package com.code.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.utils.AliPayUtils
import com.code.utils.CommonUtils
import com.code.utils.DateUtil
import com.code.utils.GsonService
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.PayUtils
import com.code.utils.ScreenUtilities
import com.code.utils.WechatPayUtil
import com.code.vo.BuyOrderVoDi
import com.code.vo.GetPayParamsRequestVo
import com.code.vo.GetPayParamsResultVo
import com.code.vo.OrderSaveRequestVo
import com.code.vo.OrderSaveResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import java.util.ArrayList

/**
 *
 * 确认订单界面
 */
class BuyOrderDiActivity : BaseToolBarActivity(), View.OnClickListener {
    /**
     * Read once in onCreate. setupView runs only when it is non-null, and the row listeners and
     * updatePrice that dereference it with !! are only wired from there.
     */
    private var buyOrderVo: BuyOrderVoDi? = null
    /**
     * A new dialog is built on each showBottomSheet call. onPause clears it so a stale instance is
     * not reused.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private val request_code = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buyorderdi)
        title = getString(R.string.qurenfukuan)
        // A missing extra gives null here, and the screen is then left without order content.
        buyOrderVo = intent.getSerializableExtra(ARG_DATAS) as BuyOrderVoDi?
        if (buyOrderVo != null) {
            setupView()
        }
    }

    private fun setupView() {
        findViewById<TextView>(R.id.tv_username).text = buyOrderVo?.userName
        findViewById<TextView>(R.id.tv_address).text = buyOrderVo?.addr
        findViewById<TextView>(R.id.tv_lxdh).text = buyOrderVo?.contact
        findViewById<TextView>(R.id.tv_wechat).text = buyOrderVo?.weChat
        findViewById<TextView>(R.id.tv_zlqx).text = DateUtil.getzlqx()
        // Each OrderDetail gets exactly one row, in list order.
        for (i in buyOrderVo!!.orderDetail!!.indices) {
            addGuigeItemView(buyOrderVo!!.orderDetail!![i])
        }

    }

    /**
     * The row captures orderBuyDetail itself, so the +/- buttons change the shared list. Both
     * updatePrice and publisher read that list.
     */
    private fun addGuigeItemView(orderBuyDetail: BuyOrderVoDi.OrderDetail) {
        val view = layoutInflater.inflate(R.layout.orderbuy_guige_item, null)
        val tv_guige_title = view.findViewById<TextView>(R.id.tv_guige_title)
        val tv_price = view.findViewById<TextView>(R.id.tv_price)
        val tv_count = view.findViewById<TextView>(R.id.tv_count)
        val iv_jian = view.findViewById<ImageView>(R.id.iv_jian)
        val iv_jia = view.findViewById<ImageView>(R.id.iv_jia)
        tv_guige_title.text = orderBuyDetail.guigeName
        // The stored price is passed through CommonUtils.fenToYuan for display. The raw value
        // stays in the object.
        tv_price.text = CommonUtils.fenToYuan(orderBuyDetail.price).toString() + ""
        tv_count.text = orderBuyDetail.quantity.toString() + ""
        // The total is recomputed as each row is added, so after the last row it covers all rows.
        updatePrice()
        // For orderType 2 both buttons are disabled, so quantities stay as received.
        if (buyOrderVo!!.orderType == 2) {
            iv_jian.isEnabled = false
            iv_jia.isEnabled = false
        }
        iv_jian.setOnClickListener {
            // Minus never goes below 0. At 0 the count and total are still refreshed. Plus has no
            // upper limit here.
            if (orderBuyDetail.quantity > 0) {
                orderBuyDetail.quantity--
            }
            updatePrice()
            tv_count.text = orderBuyDetail.quantity.toString() + ""
        }
        iv_jia.setOnClickListener {
            orderBuyDetail.quantity++
            updatePrice()
            tv_count.text = orderBuyDetail.quantity.toString() + ""
        }
        findViewById<LinearLayout>(R.id.ll_guige).addView(view)
    }

    private fun updatePrice() {
        // The sum is price times quantity over all rows, converted only at the end. For example,
        // rows of 1500 × 2 and 800 × 1 give 3800 before fenToYuan.
        var price_all = 0.0
        if (buyOrderVo!!.orderDetail != null) {
            for (i in buyOrderVo!!.orderDetail!!.indices) {
                val guigeItem = buyOrderVo!!.orderDetail!![i]
                price_all += (guigeItem.price * guigeItem.quantity).toDouble()
            }
        }
        findViewById<TextView>(R.id.tv_price_count).text = CommonUtils.fenToYuan(price_all).toString() + getString(R.string.yuan)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_qiehuandizhi -> {
                // Without agreement only a toast is shown, and no order request can start.
                if (!findViewById<CheckBox>(R.id.cb_xieyi).isChecked) {
                    showToast(getString(R.string.qing_tongyi_xieyi))
                } else {
                    showBottomSheet()
                }
            }
            // Opens the bundled agreement page from the app's assets in a web view.
            R.id.tv_xieyi -> IntentUtil.startWebViewActivity(mContext, "file:///android_asset/xieyizudi.html", getString(R.string.yzdzdxy))
        }
    }

    /**
     * Set by the sheet buttons before publisher runs. getPayParams sends it and pay branches on
     * it.
     */
    private var currentPayChannel = ""
    /**
     * Assigned only after order/save reports success.
     */
    private var savedOrder: OrderSaveResultVo? = null
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The sheet's width is fixed for the orientation at show time, so it is closed when the
        // configuration changes.
        if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        if (mBottomSheetDialog != null) {
            // It is closed and dropped so that returning to the screen needs a fresh tap to reopen
            // it.
            mBottomSheetDialog!!.dismissImmediately()
            mBottomSheetDialog = null
        }
    }

    /**
     * 显示底部弹出框
     */
    private fun showBottomSheet() {
        mBottomSheetDialog = BottomSheetDialog(this@BuyOrderDiActivity,
                R.style.BottomSheetDialog)
        val v: View = LayoutInflater.from(mContext).inflate(
                R.layout.select_icon_bottom_sheet, null)
        // The layout's two rows are reused: ll_camera becomes WeChat and
        // ll_select_from_photo_album becomes Alipay.
        EditMyInfoActivity.Companion.setBackground(v, ThemeDrawable(R.array.bg_window))
        val wechatButton = v.findViewById<LinearLayout>(R.id.ll_camera)
        val zhifubaoButton = v.findViewById<LinearLayout>(R.id.ll_select_from_photo_album)
        val tv_one = v.findViewById<TextView>(R.id.tv_one)
        val tv_two = v.findViewById<TextView>(R.id.tv_two)
        tv_one.text = getString(R.string.use_wechat_pay)
        tv_two.text = getString(R.string.use_zhifubao_pay)
        wechatButton.setOnClickListener {
            currentPayChannel = channel_wx
            // The channel must be set before publisher, because getPayParams reads it when
            // building its request.
            publisher()
            mBottomSheetDialog!!.dismiss()
        }
        zhifubaoButton.setOnClickListener {
            currentPayChannel = channel_ali
            publisher()
            mBottomSheetDialog!!.dismiss()
        }

        // 横屏或平板时动态设置弹出框宽度
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape() || screenUtilities
                        .isTablet()) {
            val width = screenUtilities.getBottomSheetWidth()
            // -1 means no override is available, so the dialog keeps its default width.
            if (width != -1) {
                mBottomSheetDialog!!.setWidth(width)
            }
        }
        mBottomSheetDialog!!.contentView(v).show()
    }

    private fun publisher() {
        // Once order/save has answered, a retry pays that order instead of saving another.
        if (savedOrder != null) {
            // The cached order number is reused with whatever channel was just chosen.
            getPayParams(savedOrder)
            return
        }
        if (buyOrderVo != null) {
            // Quantities come from the current rows, so edits made before the first payment
            // attempt are included.
            val request = OrderSaveRequestVo()
            request.sellId = buyOrderVo!!.sellId
            request.orderType = buyOrderVo!!.orderType
            val orderDetailList = ArrayList<OrderSaveRequestVo.OrderDetail>()
            request.orderDetail = orderDetailList
            for (i in buyOrderVo!!.orderDetail!!.indices) {
                val orderDetailItem: OrderSaveRequestVo.OrderDetail = OrderSaveRequestVo.OrderDetail()
                // Every line carries the same top-level productId. Only quantity, specId and
                // cropsType vary per row.
                orderDetailItem.productId = buyOrderVo!!.productId
                orderDetailItem.quantity = buyOrderVo!!.orderDetail!![i].quantity
                orderDetailItem.specId = buyOrderVo!!.orderDetail!![i].specId
                orderDetailItem.cropsType = buyOrderVo!!.orderDetail!![i].cropsType
                orderDetailList.add(orderDetailItem)
            }
            val gson = Gson()
            val requst_json = gson.toJson(request)
            MyLogUtil.d("login", "下单request=======$requst_json")
            val params = StringEntity(requst_json, "UTF-8")
            NetHttpClient.post(mContext, "order/save", params, object : AsyncHttpResponseHandler() {
                override fun onStart() {
                    // This progress dialog is closed by this handler only on errors. On success it
                    // stays open until getPayParams' onFinish closes it.
                    showTipsDialog(getString(R.string.buy_ing))
                    super.onStart()
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                    val result = String(responseBody)
                    MyLogUtil.d("login", "下单result=======$result")
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                        dismissTipsDialog()
                    } else {
                        val ordersaveresultvo = GsonService.parseJson(result, OrderSaveResultVo::class.java)
                        if (ordersaveresultvo != null && ordersaveresultvo.success!!) {//成功
                            // The result is cached before the parameter request, so a failure
                            // later in the chain does not lose the saved order.
                            savedOrder = ordersaveresultvo
                            getPayParams(ordersaveresultvo)
                        } else {
                            Toast.makeText(mContext, ordersaveresultvo?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                            // The failed result is passed on so the application can check whether
                            // the login has expired.
                            MyApplication.getInstance().checkLoginExpiration(mContext, ordersaveresultvo) //判断登录是否失效
                            dismissTipsDialog()
                        }
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show()
                    error?.printStackTrace()
                    dismissTipsDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
        }
    }

    /**
     * Sends the chosen channel plus the order number, taken from the save result's result field,
     * to app/pay/getPayData.
     */
    private fun getPayParams(ordersaveresultvo: OrderSaveResultVo?) {
        if (ordersaveresultvo != null) {
            val request = GetPayParamsRequestVo()
            request.channel = currentPayChannel
            request.orderNo = ordersaveresultvo.result
            val gson = Gson()
            val requst_json = gson.toJson(request)
            MyLogUtil.d("login", "获取支付参数request=======$requst_json")
            val params = StringEntity(requst_json, "UTF-8")
            NetHttpClient.post(mContext, "app/pay/getPayData", params, object : AsyncHttpResponseHandler() {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                    val result = String(responseBody)
                    MyLogUtil.d("login", "获取支付参数result=======$result")
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    } else {
                        val payParamsVo = GsonService.parseJson(result, GetPayParamsResultVo::class.java)
                        if (payParamsVo != null && payParamsVo.success!!) { //成功
                            // The order number from the save result is handed to pay as an Int
                            // together with the returned payment data.
                            pay(payParamsVo, ordersaveresultvo.result!!)
                        } else {
                            Toast.makeText(mContext, payParamsVo?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                            MyApplication.getInstance().checkLoginExpiration(mContext, payParamsVo) //判断登录是否失效
                        }
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                    showToast(getString(R.string.service_error))
                    error?.printStackTrace()
                }

                override fun onFinish() {
                    // Runs after success or failure, so it closes the dialog opened by order/save
                    // in every outcome of this request.
                    dismissTipsDialog()
                    super.onFinish()
                }
            })
        }
    }

    private fun pay(payParamsVo: GetPayParamsResultVo, orderNo: Int) {
        // Only "wxpay" selects WeChat. Any other channel value falls through to the Alipay branch.
        if (currentPayChannel == channel_wx) {
            val weChatPayUtil = WechatPayUtil(this)
            weChatPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    // The toast and finish() are posted to the UI thread, whichever thread
                    // delivers the callback.
                    runOnUiThread {
                        if (result == PayUtils.RET_CODE.SUCCESS) {
                            showToast(getString(R.string.pay_success))
                            // Success closes the screen. Failure leaves it open so another channel
                            // can be tried on the same saved order.
                            finish()
                        } else {
                            showToast(getString(R.string.pay_failed))
                        }
                    }
                }
            })
        } else {
            val aliPayUtil = AliPayUtils(this)
            aliPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    runOnUiThread {
                        if (result == PayUtils.RET_CODE.SUCCESS) {
                            showToast(getString(R.string.pay_success))
                            finish()
                        } else {
                            showToast(getString(R.string.pay_failed))
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Intent extra key under which the caller puts the serialized BuyOrderVoDi.
         */
        const val ARG_DATAS = "arg_datas"
        /**
         * Channel strings are sent as request.channel to app/pay/getPayData and compared in pay.
         */
        const val channel_wx = "wxpay"
        const val channel_ali = "alipay"
    }
}
