/*
 * Runs a purchase screen for the BuyOrderVo passed in the intent. Each spec line gets a row whose
 * minus and plus buttons change that line's quantity in place, and the running total is recomputed
 * after each change. A shipping address is loaded from the server, or picked through
 * AddressActivity. Tapping pay opens a bottom sheet. The chosen option sets currentPayChannel,
 * then calls publisher(), which saves the order through order/save, fetches payment data from
 * app/pay/getPayData and hands it to WechatPayUtil or AliPayUtils. savedOrder keeps the first
 * successful save, so a later attempt skips straight to fetching payment data.
 */
package com.code.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.utils.AliPayUtils
import com.code.utils.CommonUtils
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.PayUtils
import com.code.utils.ScreenUtilities
import com.code.utils.WechatPayUtil
import com.code.vo.BuyOrderVo
import com.code.vo.GetPayParamsRequestVo
import com.code.vo.GetPayParamsResultVo
import com.code.vo.OrderSaveRequestVo
import com.code.vo.OrderSaveResultVo
import com.code.vo.ShouhuodizhiResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class BuyOrderActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * The order read from the intent. The quantity buttons change its orderDetail items directly,
     * and both updatePrice and publisher read those same objects.
     */
    private var buyOrderVo: BuyOrderVo? = null;

    /**
     * The chosen address, set from the first server entry or from AddressActivity's result. While
     * it is null, publisher refuses to build an order.
     */
    private var shouhuodizhi: ShouhuodizhiResultVo.Data? = null;

    /**
     * Links the startActivityForResult call in onClick to the check in onActivityResult.
     */
    private val request_code: Int = 9;

    /**
     * Holds the payment sheet while it exists. onPause clears it, so showBottomSheet builds a new
     * one each time.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buyorder)
        setTitle(getString(R.string.goumai))

        // If the extra is absent, setupView is skipped and no rows or address are loaded.
        buyOrderVo = intent.getSerializableExtra(ARG_DATAS) as BuyOrderVo?

        if (buyOrderVo != null) {
            setupView()
        }

    }

    private fun setupView() {

        // The address request runs asynchronously, so it may finish before or after the rows below
        // are added.
        getaddress()

        // orderDetail must be non-null here. An empty list gives an empty range, and no rows are
        // added.
        for (i in 0..(buyOrderVo!!.orderDetail!!.size - 1)) {
            addGuigeItemView(buyOrderVo!!.orderDetail!![i])
        }
    }

    /**
     * The click handlers close over orderBuyDetail, so each row's buttons change only its own
     * line. updatePrice still totals every line.
     */
    private fun addGuigeItemView(orderBuyDetail: BuyOrderVo.OrderDetail) {
        val view = layoutInflater.inflate(R.layout.orderbuy_guige_item, null)

        var tv_guige_title = view.findViewById<View>(R.id.tv_guige_title) as TextView;
        var tv_price = view.findViewById<View>(R.id.tv_price) as TextView;
        var tv_count = view.findViewById<View>(R.id.tv_count) as TextView;
        var iv_jian = view.findViewById<View>(R.id.iv_jian) as ImageView;
        var iv_jia = view.findViewById<View>(R.id.iv_jia) as ImageView;

        tv_guige_title.setText(orderBuyDetail.guigeName)

        tv_price.setText("" + CommonUtils.fenToYuan(orderBuyDetail.price))
        tv_count.setText("" + orderBuyDetail.quantity)
        // The total is recomputed as each row is added, so after the last row it covers all lines.
        updatePrice()

        // Quantities are fixed for this order type
        if (buyOrderVo!!.orderType == 2) {
            // Only the buttons are disabled. Their listeners are still attached below.
            iv_jian.isEnabled = false;
            iv_jia.isEnabled = false;
        }

        iv_jian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Quantity is floored at zero. A zero line stays in the list but is left out of
                // the order request.
                if (orderBuyDetail.quantity > 0) {
                    orderBuyDetail.quantity = orderBuyDetail.quantity - 1;
                }

                updatePrice()

                tv_count.text = orderBuyDetail.quantity.toString()
            }
        })

        iv_jia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // No upper limit is applied to the quantity.
                orderBuyDetail.quantity = orderBuyDetail.quantity + 1;
                updatePrice()

                tv_count.text = orderBuyDetail.quantity.toString()
            }
        })

        // Rows are appended to ll_guige in the same order as orderDetail.
        findViewById<LinearLayout>(R.id.ll_guige).addView(view);
    }

    /**
     * Sums price times quantity over every line and passes the sum to CommonUtils.fenToYuan, then
     * appends the yuan string. For example, prices 250 and 100 with quantities 2 and 0 give 250*2
     * + 100*0 = 500 before conversion.
     */
    private fun updatePrice() {
        var priceCount = 0.0
        if (buyOrderVo!!.orderDetail != null) {
            for (i in 0..(buyOrderVo!!.orderDetail!!.size - 1)) {
                val item = buyOrderVo!!.orderDetail!![i]
                priceCount += item.price * item.quantity
            }
        }

        findViewById<TextView>(R.id.tv_price_count).text = CommonUtils.fenToYuan(priceCount).toString() + getString(R.string.yuan);
    }

    private fun setupShouhuoxinxiView() {
        // A null address leaves whatever the three fields already show.
        if (shouhuodizhi!=null){
            findViewById<TextView>(R.id.tv_shouhuoren).text = shouhuodizhi!!.contactName;
            findViewById<TextView>(R.id.tv_lxdh).text = shouhuodizhi!!.contactInfo;
            findViewById<TextView>(R.id.tv_address).text = shouhuodizhi!!.addrRegion
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens AddressActivity in select mode, and the choice comes back through
            // onActivityResult.
            R.id.rl_address -> {
                var addressIntent = Intent(mContext, AddressActivity::class.java);
                addressIntent.putExtra(AddressActivity.ARG_TAG, AddressActivity.ARG_TAG_SELECT)
                startActivityForResult(addressIntent, request_code)
            }
            // This id comes from com.code.crops.R, not from this module's R.
            com.code.crops.R.id.tv_fukuan->{
                //调起付款
                showBottomSheet()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked. Any reply carrying data under this request code replaces the
        // address.
        if (requestCode == request_code && data != null) {
            var addressData = data.getSerializableExtra(AddressActivity.ARG_DATA_BACK) as ShouhuodizhiResultVo.Data;
            if (addressData != null) {
                shouhuodizhi = addressData
                setupShouhuoxinxiView()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The sheet is dismissed on a configuration change, so it is not left sized for the old
        // orientation.
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog!!.dismiss()
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        if (mBottomSheetDialog != null) {
            // dismissImmediately is used here, and the reference is dropped, so the next pay tap
            // inflates a new sheet.
            mBottomSheetDialog!!.dismissImmediately()
            mBottomSheetDialog = null
        }
    }

    /**
     * 底部弹出框
     */
    private fun showBottomSheet() {
        // A new dialog replaces any earlier reference each time the pay button is used.
        mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)

        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        EditMyInfoActivity.setBackground(v, ThemeDrawable(R.array.bg_window))

        // The sheet reuses a layout whose row ids stay as they are. The two rows are relabelled
        // below as the WeChat and Alipay options.
        val wechatButton = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val zhifubaoButton = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout

        val tv_one = v.findViewById<View>(R.id.tv_one) as TextView
        val tv_two = v.findViewById<View>(R.id.tv_two) as TextView
        tv_one.text = getString(R.string.use_wechat_pay)
        tv_two.text = getString(R.string.use_zhifubao_pay)
        wechatButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The channel must be set before publisher(), because getPayParams sends it and
                // pay() branches on it.
                currentPayChannel = channel_wx;
                publisher()
                mBottomSheetDialog!!.dismiss()
            }
        })

        zhifubaoButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                currentPayChannel = channel_ali;
                publisher()
                mBottomSheetDialog!!.dismiss()
            }
        })

        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // A custom width applies only in landscape or on tablets, and only when bottomSheetWidth
        // is not -1.
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mBottomSheetDialog!!.setWidth(width)
            }
        }

        mBottomSheetDialog!!.contentView(v).show()
    }

    /**
     * 收货地址
     */
    private fun getaddress() {
        // Posts with no body and takes the first address returned as the default.
        NetHttpClient.post(mContext, "userAddr/gets", null, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                if (!TextUtils.isEmpty(response)) {
                    MyLogUtil.d("CouponsFragment", "收货地址论列表返回=========" + response)
                    val result = GsonService.parseJson(response, ShouhuodizhiResultVo::class.java)
                    if (result != null) {
                        // The address changes only on a successful reply with at least one entry.
                        // Otherwise any address already chosen stays.
                        if (result.success!! && result.result != null && result.result.size > 0) {
                            shouhuodizhi = result.result.get(0)
                            setupShouhuoxinxiView()
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                // A failure is only logged. The address stays null until one is picked by hand.
                error?.printStackTrace()
            }

            override fun onFinish() {
                super.onFinish()
            }
        })
    }

    /**
     * Checks run in a set order: reuse a saved order, then require an address and order data, then
     * build the request. Any failed check returns before a network call.
     */
    private fun publisher() {
        // Once order/save has answered, a retry pays that order instead of saving another.
        if (savedOrder != null) {
            getPayParams(savedOrder)
            return
        }
        if (this.shouhuodizhi == null) {
            showToast(getString(R.string.please_slelect_address));
            return;
        }

        if (buyOrderVo == null) {
            return;
        }

        var request = OrderSaveRequestVo()

        request.sellId = buyOrderVo!!.sellId
        request.addrId = shouhuodizhi!!.id
        request.orderType = buyOrderVo!!.orderType

        var orderDetailList = ArrayList<OrderSaveRequestVo.OrderDetail>();
        request.orderDetail = orderDetailList;

        // One request line is built per spec line with a quantity. Every line carries the same
        // productId from buyOrderVo.
        for (i in 0..(buyOrderVo!!.orderDetail!!.size - 1)) {
            // Lines reduced to zero are left out, so only lines with a positive quantity are sent.
            if (buyOrderVo!!.orderDetail!!.get(i).quantity == 0) continue
            var orderDetailItem = OrderSaveRequestVo.OrderDetail();

            orderDetailItem.productId = buyOrderVo!!.productId
            orderDetailItem.quantity = buyOrderVo!!.orderDetail!!.get(i).quantity
            orderDetailItem.specId = buyOrderVo!!.orderDetail!!.get(i).specId
            orderDetailItem.cropsType = buyOrderVo!!.orderDetail!!.get(i).cropsType

            orderDetailList.add(orderDetailItem);
        }
        // If every quantity is zero, no request is sent and the user is asked to choose a product.
        if (orderDetailList.isEmpty()) {
            showToast(getString(R.string.please_select_product))
            return
        }

        var gson = Gson();

        var requst_json = gson.toJson(request)
        MyLogUtil.d("login", "下单request=======" + requst_json)
        // The request is sent as a UTF-8 JSON body.
        var params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "order/save", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                // The progress dialog opened here is closed on this handler's error paths. On
                // success, getPayParams's onFinish closes it.
                showTipsDialog(getString(R.string.buy_ing));
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)

                MyLogUtil.d("login", "下单result=======" + response)

                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    dismissTipsDialog()
                } else {
                    var result = GsonService.parseJson(response, OrderSaveResultVo::class.java)

                    if (result != null && result.success!!) {
                        // The order is stored before payment data is fetched, so a failed payment
                        // step can be retried without creating a second order.
                        savedOrder = result
                        getPayParams(result)
                    } else {
                        Toast.makeText(mContext, result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                        // The parsed result, which may be null, is passed on for the login-expiry
                        // check.
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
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
                // The dialog is not dismissed here, because the success path continues into
                // getPayParams.
                super.onFinish()
            }
        })
    }

    /**
     * Stays empty until a sheet option is tapped. pay() treats any value other than channel_wx as
     * Alipay.
     */
    private var currentPayChannel: String = "";
    /**
     * Set only after a successful save. Nothing in this class clears it, so it lasts for the life
     * of the activity.
     */
    private var savedOrder: OrderSaveResultVo? = null
    companion object {
        /**
         * Intent extra key that holds the BuyOrderVo.
         */
        const val ARG_DATAS = "arg_datas";
        const val channel_wx = "wxpay";
        const val channel_ali = "alipay";
    }

    /**
     * 获取支付参数
     */
    private fun getPayParams(ordersaveresultvo: OrderSaveResultVo?) {
        if (ordersaveresultvo == null) {
            return;
        }
        var request = GetPayParamsRequestVo()

        request.channel = currentPayChannel;
        request.orderNo = ordersaveresultvo.result

        var gson = Gson();

        var requst_json = gson.toJson(request)
        MyLogUtil.d("login", "获取支付参数request=======" + requst_json)
        var params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "app/pay/getPayData", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)

                MyLogUtil.d("login", "获取支付参数result=======" + response)

                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    var result = GsonService.parseJson(response, GetPayParamsResultVo::class.java)

                    if (result != null && result.success!!) {
                        // The same order number is passed to pay() as an Int, and pay() turns it
                        // back into a string for the payment helper.
                        pay(result, ordersaveresultvo.result!!)
                    } else {
                        Toast.makeText(mContext, result?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            override fun onFinish() {
                // Runs after both success and failure, so the dialog from order/save or any
                // earlier one is always closed.
                dismissTipsDialog()
                super.onFinish()
            }
        })
    }

    /**
     * Both branches pass the order number and the returned result to the helper for the chosen
     * channel. Each callback is posted with runOnUiThread before it shows toasts or finishes.
     */
    private fun pay(payParamsVo: GetPayParamsResultVo, orderNo: Int) {
        if (currentPayChannel == channel_wx) {
            var wechatPayUtil = WechatPayUtil(this)
            wechatPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                showToast(getString(R.string.pay_success));
                                // Success closes the screen. On failure the screen stays open with
                                // savedOrder kept, so another tap reuses the same order.
                                finish();
                            } else {
                                showToast(getString(R.string.pay_failed));
                            }
                        }
                    })
                }
            })
        } else {
            var aliPayUtil = AliPayUtils(this)
            aliPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                showToast(getString(R.string.pay_success));
                                finish();
                            } else {
                                showToast(getString(R.string.pay_failed));
                            }
                        }
                    })
                }
            })
        }
    }
}
