/*
 * Shows the detail page for one product, fetched by the id passed in the launching intent, and
 * lets the user pick spec quantities, vote, share, navigate and start an order. onCreate reads the
 * id and posts a JSON request; only a successful response stores the result and calls
 * setupViewByDatas, which fills the text fields, starts geocoding the address and adds one row per
 * spec. Each spec row's plus and minus buttons change currentCount on the shared SpecsBean
 * objects, and getTotalPrice and startBuyOrderPage later read those same counts. Until the
 * response arrives, specs is null, so the total is zero and buying only shows a toast.
 */
package com.code.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.code.R
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.CommonUtils
import com.code.utils.GetDataUtil
import com.code.utils.GetDataUtil.DataCallBack
import com.code.utils.GsonService
import com.code.utils.GetLocationUtil
import com.code.utils.IntentUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenshotUtil
import com.code.utils.SearchLocationUtil
import com.code.utils.SearchLocationUtil.SearchResultCallBack
import com.code.utils.ShareUtil
import com.code.vo.BuyOrderVo
import com.code.vo.BuyOrderVo.OrderDetail
import com.code.vo.GetDataByIdRequestVo
import com.code.vo.PraiseResultVo
import com.code.vo.ProduceDetailResultVo
import com.code.vo.ProduceDetailResultVo.ResultBean.SpecsBean
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import java.util.ArrayList

/**
 * @描述: 农产品详情界面
 */
class ProduceDetailActivity : BaseToolBarActivity(), OnClickListener {

    /**
     * Set only after a response whose success flag is true; praise and startBuyOrderPage read the
     * product from it.
     */
    private var produceDetailResultVo: ProduceDetailResultVo? = null

    /**
     * Holds the same SpecsBean objects as the response, so counts changed by the row buttons are
     * what the total and the order see.
     */
    private var specs: List<SpecsBean>? = null
    /**
     * Holds one inflated row per spec; its child count also numbers the row titles.
     */
    private var mGuiGeRootLayout: LinearLayout? = null
    /**
     * Falls back to -1 when the intent has no ARG_Id extra, and that value is still sent in the
     * request and the vote.
     */
    private var mCurrentId = -1
    /**
     * Taken once from GetLocationUtil inside getLocation; handed to navigation as the start point.
     */
    private var mCurrentLocation: LatLng? = null
    /**
     * Filled asynchronously by the geocode callback and stays null until it runs.
     */
    private var mAddressLocation: LatLng? = null

    companion object {
        /**
         * Intent extra key, read as an Int, that callers use to pass the product id.
         */
        const val ARG_Id: String = "arg_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_producedetail)
        setTitle(getString(R.string.produce_detail))
        // Must follow setContentView because initView looks up views in that layout.
        initView()
    }

    private fun initView() {

        mCurrentId = intent.getIntExtra(ARG_Id, -1)

        mGuiGeRootLayout = findViewById<View>(R.id.ll_guige_contain) as LinearLayout

        // The request starts from onCreate, so the layout shows its default content until the
        // response succeeds.
        getDadasById()

    }




    override fun onClick(v: View) {
        when (v.id) {
            // The two vote buttons differ only in the string passed to praise, "1" or "0".
            R.id.ll_zan -> praise("1")

            R.id.ll_cai -> praise("0")

            // The order page opens only when the login check returns true; otherwise that call
            // handles the login flow.
            R.id.ll_button_buy -> if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                startBuyOrderPage()
            }

            else -> {
            }
        }
    }

    private fun startBuyOrderPage(){
        // A positive total needs at least one spec with a positive count and a positive price,
        // e.g. one unit at 500 gives 500.
        if(getTotalPrice()>0){
            val buyorderVo=BuyOrderVo();
            val result_product=produceDetailResultVo?.result?.product
            if(result_product!=null&&specs!=null){
                buyorderVo.sellId=result_product.userId
                buyorderVo.productId=result_product.id
                buyorderVo.orderType=0

                // Only specs with a positive count become lines, e.g. two units of spec "B" give
                // one OrderDetail with quantity 2 and the name productName + " B".
                val orderDetailList=ArrayList<OrderDetail>()
                for(i in 0 until specs!!.size){
                    val item=specs!![i]
                    if(item.currentCount>0){
                        val orderDetail=OrderDetail()
                        orderDetail.specId=item.id
                        orderDetail.quantity=item.currentCount
                        orderDetail.price=item.price
                        orderDetail.guigeName=result_product.productName+" "+item.name
                        orderDetailList.add(orderDetail)
                    }
                }
                buyorderVo.orderDetail=orderDetailList;
            }

            IntentUtil.startBuyOrderActivity(mContext,buyorderVo);
        }else{
            showToast(getString(R.string.please_select_product))
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base_menu_detail_page, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result=false;
        if (item.itemId == R.id.menu_base_share) {
            // Renders the scroll view to an image path and passes it to ShareUtil; returning true
            // marks the menu item as handled.
            val imagepath=ScreenshotUtil.getInstance(mContext).getBitmapByView(findViewById<View>(R.id.scrollview) as ScrollView)
            ShareUtil.shareImage(mContext, imagepath);
            result=true;
        } else {
            result= super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Clicking any cell opens PhotoActivity with the whole URL list as "datas" and the tapped
     * index as "current_id".
     */
    private fun initPhotosGridview(noScrollgridview: GridView?, mImageFileUrl: ArrayList<String>) {
        noScrollgridview?.selector = ColorDrawable(Color.TRANSPARENT)
        val adapter = GridAdapter(this@ProduceDetailActivity, mImageFileUrl)
        adapter.update()
        noScrollgridview?.adapter = adapter
        noScrollgridview?.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int,
                                     id: Long) {
                val intent = Intent(this@ProduceDetailActivity, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                startActivity(intent)
            }
        }
    }


    /**
     * Each row's button listeners capture this SpecsBean and this row's tv_count, so a row only
     * ever changes its own spec's count.
     */
    private fun addGuiGeView(specs: SpecsBean){
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.guige_item_two, null)
        val titleView = rootView.findViewById<TextView>(R.id.tv_guige_title)
        val iv_jian = rootView.findViewById<ImageView>(R.id.iv_jian)
        val iv_jia = rootView.findViewById<ImageView>(R.id.iv_jia)
        val tv_count = rootView.findViewById<TextView>(R.id.tv_count)
        val tv_spgg = rootView.findViewById<TextView>(R.id.tv_spgg)
        val tv_bzlx = rootView.findViewById<TextView>(R.id.tv_bzlx)
        val tv_spjz = rootView.findViewById<TextView>(R.id.tv_spjz)
        val tv_jg = rootView.findViewById<TextView>(R.id.tv_jg)
        val noScrollgridview = rootView.findViewById<GridView>(R.id.noScrollgridview)

        if(specs.images!=null){
            // images is a comma-separated string, so "a,b" becomes two grid cells.
            val images_array= specs.images!!.split(",")
            initPhotosGridview(noScrollgridview, ArrayList(images_array))
        }

        tv_count.text = specs.currentCount.toString() + ""
        tv_spgg.text = specs.specComment
        tv_bzlx.text = specs.packType
        tv_spjz.text=specs.weight.toString()+getString(R.string.kg)
        // The stored price is passed through CommonUtils.fenToYuan before the unit string is
        // appended.
        tv_jg.text=CommonUtils.fenToYuan(specs.price).toString()+getString(R.string.yuan)

        mGuiGeRootLayout!!.addView(rootView)

        // title is numbered by the position of this item in the container
        titleView.setText(getString(R.string.guige)+mGuiGeRootLayout!!.childCount)

        iv_jian.setOnClickListener {
            // Minus stops at zero; the total is refreshed even when nothing changed.
            if(specs.currentCount>0){
                specs.currentCount--
            }
            updatePrice()
            tv_count.text=specs.currentCount.toString()+""
        }
        iv_jia.setOnClickListener {
            // Plus has no upper bound here.
            specs.currentCount++
            updatePrice()
            tv_count.text=specs.currentCount.toString()+""
        }

    }

    private fun updatePrice(){
        // Recomputes the full total from every spec on each click rather than adding the change.
        findViewById<TextView>(R.id.tv_price_count).setText(CommonUtils.fenToYuan(getTotalPrice()).toString()+""+getString(R.string.yuan))
    }

    /**
     * Sums price times currentCount over all specs and returns 0.0 when specs is null, e.g. prices
     * 500 and 300 with counts 2 and 1 give 1300.0.
     */
    private fun  getTotalPrice():Double{
        var total_price=0.0
        if(specs != null){
            for(i in 0 until specs!!.size){
                val item=specs!![i]
                total_price+=item.price*item.currentCount
            }
        }

        return total_price
    }

    /**
     * Serializes a GetDataByIdRequestVo holding mCurrentId to JSON and posts it as a UTF-8 body to
     * "product/get".
     */
    private fun getDadasById() {
        val request = GetDataByIdRequestVo()
        request.id = mCurrentId
        val gson = Gson()
        val requst_json = gson.toJson(request)

        val params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "product/get", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                // The dialog shown here is dismissed in onFinish, which the handler calls after
                // both success and failure.
                showTipsDialog(getString(R.string.loading))
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val result = String(responseBody, Charsets.UTF_8)
                MyLogUtil.d("login", "农产品详情 result=======$result")
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val resule_vo = GsonService.parseJson(result, ProduceDetailResultVo::class.java)
                    // A parsed result counts only when its success flag is true; otherwise the
                    // server message is shown, or the generic error if that is null.
                    if (resule_vo != null && resule_vo.success!!) {
                        // Stored before setupViewByDatas, which reads the field rather than taking
                        // a parameter.
                        produceDetailResultVo = resule_vo
                        setupViewByDatas()

                    } else {
                        Toast.makeText(mContext, resule_vo?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?,
                                   responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }
        })
    }

    private fun setupViewByDatas() {
        val product=produceDetailResultVo?.result?.product
        val spec_list=produceDetailResultVo?.result?.specs
        // Assigning specs here is what makes the total and the buy button work.
        specs=spec_list
        setTitle(product?.productName)
        findViewById<TextView>(R.id.tv_cssj).setText(product?.matureDate)
        findViewById<TextView>(R.id.tv_address).setText(product?.addr)
        findViewById<TextView>(R.id.tv_pinzhong).setText(product?.variety)
        findViewById<TextView>(R.id.tv_mingcheng).setText(product?.productName)
        findViewById<TextView>(R.id.tv_yuchanliang).setText(product?.yield.toString() + getString(R.string.kg))
        findViewById<TextView>(R.id.tv_xm).setText(product?.contactName)
        findViewById<TextView>(R.id.tv_lxfs).setText(product?.contactInfo)
        findViewById<TextView>(R.id.tv_wechat).setText(product?.wechat)
        findViewById<TextView>(R.id.tv_zzff).setText(product?.plantMethod)

        findViewById<TextView>(R.id.tv_zan).setText(product?.upCount.toString())
        findViewById<TextView>(R.id.tv_cai).setText(product?.downCount.toString())

        // The image view is hidden when organicImages is null or empty.
        if(TextUtils.isEmpty(product?.organicImages)) {
            findViewById<ImageView>(R.id.iv_yjzs).visibility=View.GONE
        }else {
            findViewById<ImageView>(R.id.iv_yjzs).visibility=View.VISIBLE
            MyImageLoaderUtil.getInstance(mContext).setMainImage(""+product?.organicImages, findViewById<View>(R.id.iv_yjzs) as ImageView, true)
            findViewById<ImageView>(R.id.iv_yjzs).setOnClickListener {
                // The browser receives a single entry, the whole organicImages string, shown at
                // index 0.
                val imagelist=ArrayList<String>()
                product?.let { it ->
                    it.organicImages?.let{
                        imagelist.add(it)
                    }
                }
                if(imagelist.size>0){
                    IntentUtil.startImageBrowseActivity(mContext, imagelist,findViewById<View>(R.id.iv_yjzs) as ImageView,0 )
                }
            }

        }

        // Geocoding runs asynchronously, so tapping navigation before its callback passes a null
        // destination.
        getLocation(product?.addr)
        findViewById<ImageView>(R.id.iv_navigation).setOnClickListener {
            MyLogUtil.e("mCurrentLocation====="+mCurrentLocation.toString()+",mAddressLocation====="+mAddressLocation.toString())
            IntentUtil.startNavigation(mContext,mCurrentLocation,mAddressLocation);
        }

        findViewById<ImageView>(R.id.iv_copy).setOnClickListener {
            // Copies whatever text the WeChat field currently shows, so this works only after
            // setupViewByDatas has filled it.
            CommonUtils.copyText(mContext, findViewById<TextView>(R.id.tv_wechat).text.toString(),true)
        }

        if(specs!=null){
            // Rows are added in list order, so the number in each title matches the spec's
            // position plus one.
            for(i in 0..specs!!.size-1){
                addGuiGeView(specs!![i])
            }
        }
    }

    private fun getLocation(address: String?){
        // Only the forward geocode result is used; the reverse geocode callback does nothing.
        SearchLocationUtil(mContext).startGeoSearch("",address,object : SearchResultCallBack{
            override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {
            }

            override fun callBackGeo(result: GeoCodeResult?) {
                mAddressLocation=result?.location
            }

        })
        // The current position is read once, when the detail loads, and is not refreshed
        // afterwards; without a fix it stays null and navigation says so.
        GetLocationUtil.getInstance(mContext).location?.let { mCurrentLocation=LatLng(it.latitude,it.longitude) }
    }

    /**
     * Read-only photo grid; update and loading only trigger notifyDataSetChanged.
     */
    inner class GridAdapter(context: Context, internal var mImageFileUrl: List<String>) : BaseAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        fun update() {
            loading()
        }

        override fun getCount(): Int {
            return mImageFileUrl.size
        }

        /**
         * Items are never looked up by position, so getItem returns null and getItemId returns 0.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new cell is inflated on every call; the convertView parameter is shadowed and
            // never reused.
            val convertView = inflater.inflate(R.layout.item_photo_grida_two, parent,
                    false)
            val image = convertView
                    .findViewById<View>(R.id.item_grida_image) as ImageView
            val image_delete = convertView
                    .findViewById<View>(R.id.iv_delete) as ImageView

            MyImageLoaderUtil.getInstance(mContext).disPlayImage(mImageFileUrl[position],image, R.drawable.default_image, true)
            // The delete icon in the shared cell layout is always hidden because these photos
            // cannot be removed.
            image_delete.visibility = View.GONE

            return convertView
        }

        fun loading() {
            notifyDataSetChanged()
        }
    }

    private fun praise(praise:String) {

        // Sends the current id as a string, the fixed "1" and the vote string; results come back
        // through the DataCallBack.
        GetDataUtil.praise(mContext,""+mCurrentId,"1",praise,object :DataCallBack{
            override fun callBack(clazz: Any?) {
                try {
                    // Replaces both counts with the totals the server returns; any exception, such
                    // as a failed cast or a missing product, is swallowed and the counts stay as
                    // they were.
                    val praiseResultVo=clazz as PraiseResultVo
                    val update_product=produceDetailResultVo!!.result!!.product
                    update_product!!.upCount=praiseResultVo.result.supportCnt
                    update_product!!.downCount=praiseResultVo.result.unsupportCnt
                    findViewById<TextView>(R.id.tv_zan).setText(update_product!!.upCount.toString()+"")
                    findViewById<TextView>(R.id.tv_cai).setText(update_product!!.downCount.toString()+"")
                }catch (e: Exception) {
                }

            }

            // Nothing needs to happen when the request ends, since no dialog was shown for the
            // vote.
            override fun finished() {
            }

        })

    }

}
