/*
 * Feeds a RecyclerView that shows one detail header followed by comment rows, both drawn from data
 * held by this adapter and refreshed after server calls. Row 0 always binds through
 * HeaderViewHolder from mDetailInfoVo, which stays unfilled until setHeaderDatas supplies it.
 * Every later row binds through ItemViewHolder from the entry of data at the same index. Header
 * binding rebuilds the soil and crop sub-views, starts an address geocode that fills
 * mAddressLocation for navigation, and wires the praise buttons. Praise callbacks write the
 * returned counts back into the bound objects and ask for that row to be rebound, while
 * mHeaderView and the two locations are shared state written during binding and read later.
 */
package com.code.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.code.R
import com.code.ui.views.ZiZhaiYuanNongZuoWuLayout
import com.code.utils.CommonUtils
import com.code.utils.GetDataUtil
import com.code.utils.GetLocationUtil
import com.code.utils.IntentUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.SearchLocationUtil
import com.code.vo.PraiseResultVo
import com.code.vo.ZizhaiyuanDetailInfoResultVo
import com.code.vo.ZizhongyuanDetailResultVo

/**
 * mContext is used for inflation, image loading, string resources and every utility call; data
 * supplies both the row count and the comment entries.
 */
class ZizhaiyuanDetailRecyclerViewAdapter(private val mContext: Context, val data: List<ZizhongyuanDetailResultVo.Data>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type numbers returned by getItemViewType and matched in onCreateViewHolder; a value
     * other than these two leaves the holder null there.
     */
    private val mItemTypeHeader = 1
    private val mItemTypeOhter = 2

    /**
     * Assigned in every HeaderViewHolder init to that holder's item view, so it refers to the most
     * recently created header.
     */
    private var mHeaderView: View? = null
    /**
     * Null until setHeaderDatas runs; while it is null the header row binds with nothing filled
     * in.
     */
    private var mDetailInfoVo: ZizhaiyuanDetailInfoResultVo? = null

    /**
     * Both are read when the navigation icon is clicked. mCurrentLocation comes from
     * GetLocationUtil and mAddressLocation from the geocode callback in getLocation, so either may
     * still be null or hold an earlier value at click time.
     */
    private var mCurrentLocation:LatLng? = null
    private var mAddressLocation:LatLng? = null

    /**
     * The header occupies position 0 and counts as one of the data.size rows. With three entries
     * the list shows a header and two comment rows built from data[1] and data[2], and data[0] is
     * not shown as a comment. An empty list shows nothing, not even the header.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            mItemTypeHeader
        } else {
            mItemTypeOhter
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Comments are looked up by adapter position directly, with index 0 taken by the
            // header as described at getItemCount.
            var itemData = data.get(position)
            // Position 1 is the first comment row, so only it shows the section title. Setting
            // GONE elsewhere also clears the title from a recycled holder that was last bound at
            // position 1.
            if (position == 1) {
                holder.tv_comment_title.visibility = View.VISIBLE
            } else {
                holder.tv_comment_title.visibility = View.GONE
            }

            // Loads the avatar from itemData.userIcon, with default_icon as the fallback resource.
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.userIcon, holder.iv_cover, R.drawable.default_icon, true)

            // Tag 1 shows icon_re, tag 2 shows icon_new, and any other value hides the icon. The
            // hide branch matters because holders are recycled and may still show an earlier tag.
            if (itemData.tag == 1) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_re)
            } else if (itemData.tag == 2) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_new)
            } else {
                holder.iv_tag.visibility = View.GONE
            }

            holder.tv_username.text = itemData.userName

            // String concatenation turns the Int counts into text, e.g. supportCnt 12 shows "12".
            holder.tv_zancount.text = "" + itemData.supportCnt
            holder.tv_caicount.text = "" + itemData.unsupportCnt
            holder.tv_content.text = itemData.content

            // Sends a praise request for this comment's id, and the ll_cai handler passes the same
            // arguments except the last ("1" here, "0" there). The reply carries both counts,
            // which overwrite the entry and rebind its row.
            holder.ll_zan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    GetDataUtil.praise(mContext, "" + itemData.id, "3", "1", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            try {
                                // A reply of another type throws ClassCastException here; it is
                                // caught below, and the counts and row stay as they were.
                                var vo = clazz as PraiseResultVo
                                itemData.supportCnt = vo.result.supportCnt
                                itemData.unsupportCnt = vo.result.unsupportCnt
                                // Rebinds the row at the position captured when this listener was
                                // attached, so the updated counts are drawn.
                                notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {
                        }
                    })
                }
            })

            // Same flow as ll_zan with "0" as the last argument; whichever button is tapped, both
            // counts are replaced from the reply.
            holder.ll_cai.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    GetDataUtil.praise(mContext, "" + itemData.id, "3", "0", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            try {
                                var vo = clazz as PraiseResultVo
                                itemData.supportCnt = vo.result.supportCnt
                                itemData.unsupportCnt = vo.result.unsupportCnt
                                notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }
                    })
                }
            })

            holder.rootView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                }

            })
        } else if (holder is HeaderViewHolder) {
            // Without header data the header holder keeps its inflated state. A later
            // setHeaderDatas triggers a full rebind that fills it.
            if (mDetailInfoVo != null) {
                setupViewByDatas(holder)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Stays null for a view type other than the two constants, in which case the !! below
        // throws NullPointerException.
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == mItemTypeHeader) {
            // Inflating with a null parent drops the root layout params from the XML, so full
            // width and wrapped height are set by hand afterwards.
            var view = LayoutInflater.from(parent.context).inflate(R.layout.zizhaiyuandetail_header, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            holder = HeaderViewHolder(view)
        } else if (viewType == mItemTypeOhter) {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuan_comment_item, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            holder = ItemViewHolder(view)
        }

        return holder!!
    }

    /**
     * Stores the header source and rebinds every row so the header picks it up; comment rows are
     * rebound too, though their data is unchanged.
     */
    fun setHeaderDatas(detailInfoVo: ZizhaiyuanDetailInfoResultVo) {
        mDetailInfoVo = detailInfoVo
        notifyDataSetChanged()
    }

    /**
     * Called only when mDetailInfoVo is non-null, so the !! holds. A null result skips every
     * update below and leaves earlier text in place.
     */
    private fun setupViewByDatas(holder: HeaderViewHolder) {
        var resultBean = mDetailInfoVo!!.result
        resultBean?.let {
            holder.tv_mingcheng.text = resultBean.name
            holder.tv_dizhi.text = resultBean.addr
            var soilInfoBean = resultBean.soilInfo
            if (soilInfoBean != null) {

                // Rebuilt from scratch on each header bind because createSoilView clears the
                // container first.
                createSoilView(holder.ll_soildatas, soilInfoBean)

                holder.tv_tushu.text = soilInfoBean.soilGenus
                // E.g. orgMatter "2.1" and ph "6.5" give 有机质2.1,PH值6.5; a null field appears as
                // "null" through string concatenation.
                holder.tv_turangxinxi.text = "有机质" + soilInfoBean.orgMatter + ",PH值" + soilInfoBean.ph

            }

            holder.tv_zzff.text = resultBean.plantType
            holder.tv_xingming.text = resultBean.userName
            holder.tv_lianxifangshi.text = resultBean.contact
            holder.tv_weixin.text = resultBean.weChat
            holder.tv_yztj.text = resultBean.describe

            // Appends the unit string resource to the area, e.g. area "5" followed by the text of
            // R.string.mu.
            holder.tv_mianji.text = resultBean.area + mContext.getString(R.string.mu)

            var productsBeans = resultBean.products
            // Old crop views are removed before re-adding. Otherwise every header rebind,
            // including the one after a praise, would append a second set. An empty or null list
            // shows none.
            holder.ll_nongzuowu.removeAllViews()
            // The size check covers the empty case; the loop then adds one crop view per product
            // in list order.
            if (productsBeans != null && productsBeans.size > 0) {
                for (i in 0..(productsBeans.size - 1)) {
                    var productBean = productsBeans.get(i)
                    addNongzuowuView(resultBean, productBean, holder)

                }
            }

            // Runs on every header bind, including the rebinds after a header praise, so each bind
            // starts a fresh geocode search for the address.
            getLocation(resultBean.addr)

            // Reads both locations when tapped, not when bound, so navigation uses whatever
            // getLocation has stored by then.
            holder.iv_navigation.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    MyLogUtil.e("mCurrentLocation====="+mCurrentLocation+",mAddressLocation====="+mAddressLocation)
                    IntentUtil.startNavigation(mContext, mCurrentLocation, mAddressLocation)
                }

            })
            holder.iv_copy.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Copies the text currently shown in tv_weixin rather than reading resultBean
                    // again.
                    CommonUtils.copyText(mContext,holder.tv_weixin.text.toString(),true)
                }
            })

            //点赞菜操作
            holder.tv_zan.text = ""+resultBean.supportCnt
            holder.tv_cai.text = ""+resultBean.unsupportCnt
            // Header praise sends the header id with "5" where comment rows send "3". The reply
            // updates resultBean and rebinds row 0, which reruns this whole method, including the
            // view rebuilds and the geocode.
            holder.ll_zan.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    GetDataUtil.praise(mContext,""+resultBean.id,"5","1",object :GetDataUtil.DataCallBack{
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo = clazz as PraiseResultVo
                                resultBean.supportCnt = praiseResultVo.result.supportCnt
                                resultBean.unsupportCnt = praiseResultVo.result.unsupportCnt
                                notifyItemChanged(0)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }


                        }

                        override fun finished() {
                        }
                    })
                }
            })
            // Same flow as ll_zan above with "0" as the last argument.
            holder.ll_cai.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    GetDataUtil.praise(mContext,""+resultBean.id,"5","0",object :GetDataUtil.DataCallBack{
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo = clazz as PraiseResultVo
                                resultBean.supportCnt = praiseResultVo.result.supportCnt
                                resultBean.unsupportCnt = praiseResultVo.result.unsupportCnt
                                notifyItemChanged(0)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {
                        }
                    })
                }

            })
        }

    }

    /**
     * Clears the container, then adds twelve label and value rows in a fixed order. With null
     * datas the same twelve labels get empty values.
     */
    private fun createSoilView(mSoilDatasLayout: LinearLayout, datas: ZizhaiyuanDetailInfoResultVo.ResultBean.SoilInfoBean?) {
        mSoilDatasLayout.removeAllViews()

        if (datas != null) {
            createItemView(mSoilDatasLayout, "土壤类型", datas.soilType)
            createItemView(mSoilDatasLayout, "亚类", datas.subType)
            createItemView(mSoilDatasLayout, "土属", datas.soilGenus)
            createItemView(mSoilDatasLayout, "容量", datas.capacity)
            createItemView(mSoilDatasLayout, "孔隙度", datas.porosity)
            createItemView(mSoilDatasLayout, "PH值", datas.ph)
            createItemView(mSoilDatasLayout, "有机质", datas.orgMatter)
            createItemView(mSoilDatasLayout, "全氮", datas.nitrogen)
            createItemView(mSoilDatasLayout, "全磷", datas.phosphorus)
            createItemView(mSoilDatasLayout, "碱解氮", datas.alkNitrogen)
            createItemView(mSoilDatasLayout, "速效磷", datas.avaPhosphorus)
            createItemView(mSoilDatasLayout, "速效钾", datas.avaKalium)
        } else {
            createItemView(mSoilDatasLayout, "土壤类型", "")
            createItemView(mSoilDatasLayout, "亚类", "")
            createItemView(mSoilDatasLayout, "土属", "")
            createItemView(mSoilDatasLayout, "容量", "")
            createItemView(mSoilDatasLayout, "孔隙度", "")
            createItemView(mSoilDatasLayout, "PH值", "")
            createItemView(mSoilDatasLayout, "有机质", "")
            createItemView(mSoilDatasLayout, "全氮", "")
            createItemView(mSoilDatasLayout, "全磷", "")
            createItemView(mSoilDatasLayout, "碱解氮", "")
            createItemView(mSoilDatasLayout, "速效磷", "")
            createItemView(mSoilDatasLayout, "速效钾", "")
        }

    }

    /**
     * Inflated without a parent and added with the container's default layout params. A null
     * itemValue leaves tv_value showing empty text.
     */
    private fun createItemView(mSoilDatasLayout: LinearLayout, itemName: String, itemValue: String?) {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.soil_data_item, null)

        var tv_name = rootView.findViewById<View>(R.id.tv_name) as TextView
        var tv_value = rootView.findViewById<View>(R.id.tv_value) as TextView

        tv_name.text = itemName
        tv_value.text = itemValue

        mSoilDatasLayout.addView(rootView)
    }

    /**
     * Each crop gets its own ZiZhaiYuanNongZuoWuLayout, sized to full width and wrapped height.
     * Through setDatas it receives both the whole result and its own product.
     */
    private fun addNongzuowuView(resultBean:ZizhaiyuanDetailInfoResultVo.ResultBean,productBean: ZizhaiyuanDetailInfoResultVo.ResultBean.ProductsBean, holder: HeaderViewHolder) {
        val nongzuowulayout = LayoutInflater.from(mContext).inflate(R.layout.zizhaiyuannongzuowu, null) as ZiZhaiYuanNongZuoWuLayout
        nongzuowulayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        nongzuowulayout.setDatas(mContext,resultBean,productBean)
        holder.ll_nongzuowu.addView(nongzuowulayout)
    }

    /**
     * A null address skips both the geocode and the current-location update.
     */
    private fun getLocation(address:String?){
        address?.let {
            // The search answers through the callback later, so mAddressLocation is not yet set
            // when this method returns. A null result stores null.
            SearchLocationUtil(mContext).startGeoSearch("",address,object :SearchLocationUtil.SearchResultCallBack{
                override fun callBackGeo(result: GeoCodeResult?) {
                    mAddressLocation = result?.location
                }

                override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {
                }
            })

            // Set synchronously from the last location held by GetLocationUtil, unlike
            // mAddressLocation, which waits for the geocode callback. Without a fix it stays as it was.
            GetLocationUtil.getInstance(mContext).location?.let { mCurrentLocation = LatLng(it.latitude, it.longitude) }
        }
    }

    /**
     * Looks up all header views once per holder, and init also publishes the view through
     * mHeaderView.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_navigation: ImageView
        var iv_copy: ImageView
        var tv_mingcheng: TextView
        var tv_dizhi: TextView
        var ll_soildatas: LinearLayout
        var tv_tushu: TextView
        var tv_turangxinxi: TextView
        var tv_zzff: TextView
        var tv_xingming: TextView
        var tv_lianxifangshi: TextView
        var tv_weixin: TextView
        var tv_yztj: TextView
        var tv_mianji: TextView

        var ll_nongzuowu: LinearLayout

        var tv_zan: TextView
        var tv_cai: TextView
        var ll_zan: LinearLayout
        var ll_cai: LinearLayout


        init {
            mHeaderView = view

            iv_navigation = mHeaderView!!.findViewById<View>(R.id.iv_navigation) as ImageView
            iv_copy = mHeaderView!!.findViewById<View>(R.id.iv_copy) as ImageView

            tv_mingcheng = mHeaderView!!.findViewById<View>(R.id.tv_mingcheng) as TextView
            tv_dizhi = mHeaderView!!.findViewById<View>(R.id.tv_dizhi) as TextView

            ll_soildatas = mHeaderView!!.findViewById<View>(R.id.ll_soildatas) as LinearLayout
            tv_tushu = mHeaderView!!.findViewById<View>(R.id.tv_tushu) as TextView
            tv_turangxinxi = mHeaderView!!.findViewById<View>(R.id.tv_turangxinxi) as TextView

            tv_zzff = mHeaderView!!.findViewById<View>(R.id.tv_zzff) as TextView
            tv_xingming = mHeaderView!!.findViewById<View>(R.id.tv_xingming) as TextView
            tv_lianxifangshi = mHeaderView!!.findViewById<View>(R.id.tv_lianxifangshi) as TextView
            tv_weixin = mHeaderView!!.findViewById<View>(R.id.tv_weixin) as TextView
            tv_yztj = mHeaderView!!.findViewById<View>(R.id.tv_yztj) as TextView
            tv_mianji = mHeaderView!!.findViewById<View>(R.id.tv_mianji) as TextView

            ll_nongzuowu = mHeaderView!!.findViewById<View>(R.id.ll_nongzuowu) as LinearLayout

            tv_zan = mHeaderView!!.findViewById<View>(R.id.tv_zan) as TextView
            tv_cai = mHeaderView!!.findViewById<View>(R.id.tv_cai) as TextView
            ll_zan = mHeaderView!!.findViewById<View>(R.id.ll_zan) as LinearLayout
            ll_cai = mHeaderView!!.findViewById<View>(R.id.ll_cai) as LinearLayout
        }

    }

    /**
     * rootView is kept as a property so onBindViewHolder can attach a click listener to the whole
     * row.
     */
    inner class ItemViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tv_comment_title: TextView
        var tv_username: TextView
        var tv_zancount: TextView
        var tv_caicount: TextView
        var tv_content: TextView
        var iv_cover: ImageView
        var iv_tag: ImageView

        var ll_zan: LinearLayout
        var ll_cai: LinearLayout

        init {
            tv_comment_title = rootView.findViewById<View>(R.id.tv_comment_title) as TextView
            tv_username = rootView.findViewById<View>(R.id.tv_username) as TextView
            tv_zancount = rootView.findViewById<View>(R.id.tv_zancount) as TextView
            tv_caicount = rootView.findViewById<View>(R.id.tv_caicount) as TextView
            tv_content = rootView.findViewById<View>(R.id.tv_content) as TextView
            iv_cover = rootView.findViewById<View>(R.id.iv_cover) as ImageView
            iv_tag = rootView.findViewById<View>(R.id.iv_tag) as ImageView
            ll_zan = rootView.findViewById<View>(R.id.ll_zan) as LinearLayout
            ll_cai = rootView.findViewById<View>(R.id.ll_cai) as LinearLayout
        }
    }
}
