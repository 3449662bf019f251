/*
 * Shows crop product cards in this layout, appending one card per setDatas call. Each card has a
 * photo grid, one row per spec with minus and plus counters, a running total and a buy button.
 * addNongzuowuView inflates the card, and initPhotosGridview gives it a fresh photo list and
 * adapter. The texts, spec rows, total and photo URLs are then filled in. The fields mProductBean,
 * tv_price_count, ll_guige, mImageFileUrl and mPhotosAdapter are overwritten for every card, so
 * the click handlers capture local copies instead of reading those fields later. The counts live
 * on the spec beans, and getPrice and publisher read them back from there.
 */
package com.code.ui.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.CommonUtils
import com.code.utils.IntentUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.vo.BuyOrderVo
import com.code.vo.ZizhaiyuanDetailInfoResultVo


/**
 * The three constructors only pass through to LinearLayout, so nothing is shown until setDatas has
 * run.
 */
class ZiZhaiYuanNongZuoWuLayout : LinearLayout {

    /**
     * Photo URLs of the card built most recently. initPhotosGridview replaces this with a new list
     * that the new GridAdapter also holds, so entries appended here show up in that card's grid.
     */
    private var mImageFileUrl = ArrayList<String>()
    private var mLayoutInflater: LayoutInflater? = null
    private var mContext: Context? = null
    /**
     * Seller data; publisher takes the order's sellId from its userId.
     */
    private var mResultBean: ZizhaiyuanDetailInfoResultVo.ResultBean? = null
    /**
     * Product of the card being built. It is read while addNongzuowuView and addGuigeView run,
     * then replaced by the next setDatas call.
     */
    private var mProductBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean? = null
    /**
     * Total view and spec container of the card being built. addGuigeView adds rows to ll_guige
     * and captures tv_price_count, so both must be assigned before the spec loop.
     */
    private var tv_price_count: TextView? = null
    private var ll_guige: LinearLayout? = null

    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    //初始化解析数据
    public fun setDatas(context: Context, resultBean: ZizhaiyuanDetailInfoResultVo.ResultBean, productBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean) {
        // Must run before any other method, since mContext and mLayoutInflater are dereferenced
        // with !!. Each call appends another item view, with its own photo list, product and total.
        mContext = context
        mResultBean = resultBean
        mProductBean = productBean
        mLayoutInflater = LayoutInflater.from(mContext)
        addNongzuowuView()
    }

    //添加农作物
    private fun addNongzuowuView() {
        // Inflated without a parent, so the layout params are set by hand on the next line. The
        // MATCH_PARENT width lets the card fill this layout.
        val view = mLayoutInflater!!.inflate(R.layout.nongzuowu_item, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        // Runs before the photo URLs are appended below, because it swaps in the new, empty list
        // that the adapter reads.
        initPhotosGridview(view)

        // setDatas takes a non-null product, so on that path this block always runs.
        if (mProductBean != null) {
            val tv_nongzuowu = view.findViewById<View>(R.id.tv_nongzuowu) as TextView
            val tv_pinzhong = view.findViewById<View>(com.code.crops.R.id.tv_pinzhong) as TextView
            val tv_cssj = view.findViewById<View>(com.code.crops.R.id.tv_cssj) as TextView
            tv_price_count = view.findViewById<View>(com.code.crops.R.id.tv_price_count) as TextView
            ll_guige = view.findViewById<View>(com.code.crops.R.id.ll_guige) as LinearLayout

            tv_nongzuowu.text = mProductBean!!.productName
            tv_pinzhong.text = mProductBean!!.agrProduct
            tv_cssj.text = mProductBean!!.ripeningTime

            // Rows are titled from the list index plus one, so the first spec is shown as 1.
            if (mProductBean!!.productAreas != null && mProductBean!!.productAreas!!.size > 0) {
                for (i in 0..mProductBean!!.productAreas!!.size - 1) {
                    addGuigeView(i, mProductBean!!.productAreas!!.get(i))

                }
            }
            // The total follows the counts kept on the specs when the block is rebuilt.
            updatePrice(tv_price_count, mProductBean!!)
            // Each comma-separated entry becomes one grid cell. getCount reads this item's list,
            // so appending is enough.
            if (mProductBean!!.imgUrl != null) {
                var imagelist: List<String>? = null
                if (mProductBean!!.imgUrl != null) {
                    // Example: "a.jpg,b.jpg" gives two entries and so two grid cells.
                    imagelist = mProductBean!!.imgUrl!!.split(",")
                }

                if (imagelist != null && imagelist.size > 0) {
                    for (i in 0..imagelist.size - 1) {
                        mImageFileUrl.add(imagelist.get(i))
                    }
                    // mPhotosAdapter is the adapter made for this card in initPhotosGridview, so
                    // the refresh reaches this card's grid.
                    if (mPhotosAdapter != null) {
                        mPhotosAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            //购买
            val ll_button_buy = view.findViewById<View>(R.id.ll_button_buy) as LinearLayout
            // Copied to a local val so the click uses this card's product even after later
            // setDatas calls replace mProductBean.
            val productBean = mProductBean!!
            ll_button_buy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    publisher(productBean)
                }

            })
        }
        // Each card is appended after the cards already present.
        this.addView(view)

    }

    //点击购买
    private fun publisher(productBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean) {
        // Orders go out only when the summed total is above zero. Otherwise a toast asks the user
        // to select a product.
        if (getPrice(productBean) > 0) {
            val buyorderVo = BuyOrderVo()
            val specs = productBean.productAreas
            // getPrice is above zero only when productAreas is non-null, so this check passes
            // whenever it is reached.
            if (specs != null) {
                buyorderVo.sellId = mResultBean!!.userId
                buyorderVo.productId = productBean.id
                buyorderVo.orderType = 1

                //规格
                val orderDetailList = ArrayList<BuyOrderVo.OrderDetail>()

                for (i in 0..specs!!.size - 1) {
                    val specsBean = specs.get(i)
                    // Only specs with a positive count become order lines. Example: counts 0, 2
                    // and 1 give two details, with quantities 2 and 1.
                    if (specsBean.currentCount > 0) {
                        val orderDetail = BuyOrderVo.OrderDetail()
                        orderDetail.specId = specsBean.id
                        orderDetail.quantity = specsBean.currentCount
                        orderDetail.price = specsBean.unitPrice
                        // set name e.g pinzhongname+guige
                        orderDetail.guigeName = productBean.productName + " " + mContext!!.getString(R.string.guige) + specsBean!!.pickNo

                        //添加到集合
                        orderDetailList.add(orderDetail)
                    }
                }
                buyorderVo.orderDetail = orderDetailList
            }
            // Opens the order screen with the filled BuyOrderVo.
            IntentUtil.startBuyOrderActivity(mContext, buyorderVo)
        } else {
            Toast.makeText(mContext, mContext!!.getString(R.string.please_select_product), Toast.LENGTH_SHORT).show()
        }

    }

    //用地址初始话Gridview
    protected var noScrollgridview: GridView? = null
    protected var mPhotosAdapter: GridAdapter? = null
    private fun initPhotosGridview(view: View) {

        noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as GridView
        // Each item's grid keeps its own list, filled by addNongzuowuView after this.
        val imageFileUrl = ArrayList<String>()
        mImageFileUrl = imageFileUrl

        if (noScrollgridview != null) {
            noScrollgridview!!.selector = ColorDrawable(Color.TRANSPARENT)
        }
        // Built after mImageFileUrl is replaced, because the adapter takes the field's current
        // list when it is constructed.
        mPhotosAdapter = GridAdapter(mContext!!)
        if (mPhotosAdapter != null) {
            mPhotosAdapter!!.update()
        }
        if (noScrollgridview != null) {
            noScrollgridview!!.adapter = mPhotosAdapter
        }
        if (noScrollgridview != null) {
            // Tapping a cell opens PhotoActivity with this card's URL list and the tapped
            // position, so the viewer starts at the tapped photo.
            noScrollgridview!!.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    //查看大图
                    val intent = Intent(mContext, PhotoActivity::class.java)

                    //把图片传过去
                    intent.putExtra("datas", imageFileUrl)
                    intent.putExtra("current_id", position)
                    mContext!!.startActivity(intent)
                }
            }
        }
    }

    
    /**
     * Inner so it can reach mContext for the image loader. mUrls is bound once, at construction,
     * to the list mImageFileUrl holds then, so later reassignments of the field do not affect it.
     */
    inner class GridAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater
        private val mUrls = mImageFileUrl

        init {
            inflater = LayoutInflater.from(context)

        }

        /**
         * update and loading only call notifyDataSetChanged. Right after construction the list is
         * empty, so the grid shows no cells yet.
         */
        fun update() {
            loading()
        }

        override fun getCount(): Int {
            return mUrls.size
        }

        /**
         * Item and id are unused placeholders; the click handler works from the position alone.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }


        /**
         * Each cell is inflated anew and convertView is ignored. The URL is loaded into the image
         * with a default drawable, and the delete icon is hidden because this grid only displays
         * photos.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            view = inflater.inflate(R.layout.item_photo_grida_two, parent, false)
            val image = view.findViewById<View>(R.id.item_grida_image) as ImageView
            val image_delete = view.findViewById<View>(R.id.iv_delete) as ImageView
            MyLogUtil.e("getView imgUrl======" + mUrls.get(position))
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(mUrls.get(position), image, R.drawable.default_image, true)

            image_delete.visibility = View.GONE

            return view
        }


        fun loading() {
            notifyDataSetChanged()
        }

    }


    //添加布局到Layout中
    private fun addGuigeView(i: Int, productAreasBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean.ProductAreasBean) {

        // The row is added to the card's spec container at the end. When ll_guige is null, the row
        // is built but never shown.
        val view = mLayoutInflater!!.inflate(R.layout.guige_nongzuowu, null)

        val tv_guige_title = view.findViewById<View>(R.id.tv_guige_title) as TextView
        val tv_count = view.findViewById<View>(R.id.tv_count) as TextView
        val tv_chicun = view.findViewById<View>(R.id.tv_chicun) as TextView
        val tv_baozhuang = view.findViewById<View>(R.id.tv_baozhuang) as TextView
        val tv_zhongliang = view.findViewById<View>(R.id.tv_zhongliang) as TextView
        val tv_jiage = view.findViewById<View>(R.id.tv_jiage) as TextView
        val iv_jian = view.findViewById<View>(R.id.iv_jian) as ImageView
        val iv_jia = view.findViewById<View>(R.id.iv_jia) as ImageView
        // The handlers below keep this item's product and total view.
        val productBean = mProductBean!!
        // Captured from the field now, because tv_price_count will point to a later card's total
        // after the next setDatas call.
        val priceView = tv_price_count

        tv_guige_title.text = mContext!!.getString(R.string.guige) + (i + 1);
        tv_chicun.text = productAreasBean.size
        tv_baozhuang.text = productAreasBean.packing
        tv_zhongliang.text = productAreasBean.weight + getContext().getString(R.string.kg)
        // unitPrice is converted with fenToYuan only for display, while counts and totals are kept
        // in the unconverted unit.
        tv_jiage.text = CommonUtils.fenToYuan(productAreasBean.unitPrice).toString() + getContext().getString(R.string.yuan)
        tv_count.text = "" + productAreasBean.currentCount.toString()

        iv_jian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Counts never go below zero. The plus button has no upper bound. The count is
                // written onto the bean itself, so getPrice and publisher read it from
                // this item's product.
                if (productAreasBean.currentCount > 0) {
                    productAreasBean.currentCount = productAreasBean.currentCount - 1
                }
                updatePrice(priceView, productBean)
                tv_count.text = productAreasBean.currentCount.toString()
            }

        })

        // Example: counts 1 and 0 at unit prices 350 and 1200 total 350. A plus on the second spec
        // makes the total 1550 before fenToYuan.
        iv_jia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                productAreasBean.currentCount = productAreasBean.currentCount + 1
                updatePrice(priceView, productBean)
                tv_count.text = productAreasBean.currentCount.toString()
            }
        })


        if (ll_guige != null) {
            ll_guige!!.addView(view)
        }

    }

    /**
     * A null view is skipped. Otherwise the text is the total passed through fenToYuan, followed
     * by the currency suffix.
     */
    private fun updatePrice(priceView: TextView?, productBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean) {
        if (priceView != null) {
            priceView.text = CommonUtils.fenToYuan(getPrice(productBean)).toString() + mContext!!.getString(R.string.yuan)
        }
    }

    /**
     * Totals currentCount × unitPrice over every spec, in the unit unitPrice is stored in, which
     * callers pass through fenToYuan. Example: counts 2 and 1 at unit prices 350 and 1200 give
     * 1900.
     */
    private fun getPrice(productBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean): Double {
        // Starts from zero, so a product with no spec list totals 0 and publisher shows the
        // selection toast.
        var price = 0.00
        if (productBean.productAreas != null) {
            for (i in 0..productBean.productAreas!!.size - 1) {
                val specsItem = productBean.productAreas!!.get(i)
                price = price + specsItem.currentCount * specsItem.unitPrice
            }
        }
        return price
    }

}
