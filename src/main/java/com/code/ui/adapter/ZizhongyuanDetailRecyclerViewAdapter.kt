/*
 * Shows a detail screen as a RecyclerView where position 0 is a header describing one place and
 * every later position is a comment from the data list. The comment list is passed at
 * construction. The header model arrives later through setHeaderDatas, which rebinds everything;
 * until then the header binds nothing. Creating a header holder stores its root and plot container
 * in adapter fields, which setupViewByDatas and addGuiGeView then write into. Like and dislike
 * taps on the header and on comments send a request through GetDataUtil.praise, copy the returned
 * counts back into the model and rebind that row.
 */
package com.code.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import com.code.ui.views.NineGridLayoutTwo
import com.code.utils.CommonUtils
import com.code.utils.GetDataUtil
import com.code.utils.GetLocationUtil
import com.code.utils.IntentUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.SearchLocationUtil
import com.code.vo.PraiseResultVo
import com.code.vo.ZizhongyuanDetailInfoResultVo
import com.code.vo.ZizhongyuanDetailResultVo

class ZizhongyuanDetailRecyclerViewAdapter(private val mContext: Context, val data: List<ZizhongyuanDetailResultVo.Data>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type keys returned by getItemViewType and checked in onCreateViewHolder; only these two
     * values are ever produced.
     */
    private val mItemTypeHeader = 0x01
    private val mItemTypeOhter = 0x02
    /**
     * Set by the HeaderViewHolder constructor, so it points at the most recently created header
     * view.
     */
    private var mHeaderView: View? = null
    /**
     * Header model; it stays null until setHeaderDatas, and while it is null the header row is
     * left as inflated.
     */
    private var mDetailInfoVo: ZizhongyuanDetailInfoResultVo? = null
    /**
     * Container for plot rows, also captured when a header holder is created; addGuiGeView appends
     * to this field rather than to a holder passed in.
     */
    private var mGuiGeRootLayout: LinearLayout? = null
    /**
     * Geocoded point of the header address, written asynchronously by getLocation and read when
     * the navigation icon is tapped.
     */
    private var mAddressLocation: LatLng? = null
    /**
     * Device position read during header binding and passed as the start point for navigation.
     */
    private var mCurrentLocation: LatLng? = null

    /**
     * The header takes position 0 without being counted separately, so entry 0 of data is never
     * shown as a comment. With 3 entries the list shows the header plus comments at indexes 1 and
     * 2. An empty list shows no header either.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) mItemTypeHeader else mItemTypeOhter

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val itemData: ZizhongyuanDetailResultVo.Data = data.get(position)
            // Only the first comment row shows the section title. The else branch resets it
            // because holders are recycled between positions.
            if (position == 1) {
                holder.tv_comment_title.visibility=View.VISIBLE
            } else {
                holder.tv_comment_title.visibility=View.GONE
            }
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.getUserIcon(), holder.iv_cover, R.drawable.default_icon, true)
            // Tag 1 and tag 2 each pick a badge icon, and any other value hides the badge, which
            // also clears state left by a recycled holder.
            if (itemData.getTag() == 1) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_re)
            } else if (itemData.getTag() == 2) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_new)
            } else {
                holder.iv_tag.visibility = View.GONE
            }
            holder.tv_username.setText(itemData.getUserName())
            // Concatenation with an empty string turns each count into text before it reaches
            // setText.
            holder.tv_zancount.setText("" + itemData.getSupportCnt())
            holder.tv_caicount.setText("" + itemData.getUnsupportCnt())
            holder.tv_content.setText(itemData.getContent())

            // Tapping like sends the comment id with "2" and "1". The response replaces both
            // counts in the model item, and notifyItemChanged rebinds the position captured when
            // this row was bound.
            holder.ll_zan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    GetDataUtil.praise(mContext, "" + itemData.getId(), "2", "1", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            try {
                                // A response of another type makes the cast throw, which the catch
                                // only logs, leaving the counts unchanged.
                                val praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
                                itemData.setSupportCnt(praiseResultVo.getResult().getSupportCnt())
                                itemData.setUnsupportCnt(praiseResultVo.getResult().getUnsupportCnt())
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

            holder.ll_cai.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Same request as the like handler but with "0" as the last argument; the
                    // response updates both counts the same way.
                    GetDataUtil.praise(mContext, "" + itemData.getId(), "2", "0", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any) {
                            try {
                                val praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
                                itemData.setSupportCnt(praiseResultVo.getResult().getSupportCnt())
                                itemData.setUnsupportCnt(praiseResultVo.getResult().getUnsupportCnt())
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

            holder.rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                }

            })
        } else if (holder is HeaderViewHolder) {
            // The header row keeps its inflated content until setHeaderDatas supplies data.
            if (mDetailInfoVo != null) {
                setupViewByDatas(holder)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == mItemTypeHeader) {
            // Inflating with a null parent drops the layout's root parameters, so width
            // MATCH_PARENT and height WRAP_CONTENT are set explicitly here; the comment row below
            // does the same.
            var view: View? = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuandetail_header, null)
            var params: LinearLayoutCompat.LayoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view!!.layoutParams = params
            holder = HeaderViewHolder(view)
        } else if (viewType == mItemTypeOhter) {
            var view: View? = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuan_comment_item, null)
            var params: LinearLayoutCompat.LayoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view!!.layoutParams = params
            holder = ItemViewHolder(view)
        }
        // Both view types produced by getItemViewType are handled, so holder is set here; any
        // other viewType would make this throw.
        return holder!!

    }

    /**
     * Looks up the header layout's views once. Its constructor also writes mHeaderView and
     * mGuiGeRootLayout on the adapter, so plot rows always go into the container of the header
     * holder created last.
     */
    inner class HeaderViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view) {
            mHeaderView = view
            mGuiGeRootLayout = mHeaderView!!.findViewById(R.id.ll_guige_contain) as LinearLayout

            tv_mingcheng = mHeaderView!!.findViewById(com.code.crops.R.id.tv_mingcheng) as TextView
            tv_chengshushijian = mHeaderView!!.findViewById(R.id.tv_chengshushijian) as TextView
            tv_dizhi = mHeaderView!!.findViewById(R.id.tv_dizhi) as TextView

            ll_soildatas = mHeaderView!!.findViewById(R.id.ll_soildatas) as LinearLayout
            tv_tushu = mHeaderView!!.findViewById(R.id.tv_tushu) as TextView
            tv_turangxinxi = mHeaderView!!.findViewById(R.id.tv_turangxinxi) as TextView

            tv_wangqizuowu = mHeaderView!!.findViewById(R.id.tv_wangqizuowu) as TextView

            tv_xingming = mHeaderView!!.findViewById(com.code.crops.R.id.tv_xingming) as TextView
            tv_dengji = mHeaderView!!.findViewById(R.id.tv_dengji) as TextView
            tv_lianxifangshi = mHeaderView!!.findViewById(R.id.tv_lianxifangshi) as TextView
            tv_weixin = mHeaderView!!.findViewById(R.id.tv_weixin) as TextView
            tv_gongzuoshijian = mHeaderView!!.findViewById(R.id.tv_gongzuoshijian) as TextView

            tv_cengzhongzhi = mHeaderView!!.findViewById(R.id.tv_cengzhongzhi) as TextView
            tv_dizhuzichui = mHeaderView!!.findViewById(R.id.tv_dizhuzichui) as TextView
            iv_navigation = mHeaderView!!.findViewById(com.code.crops.R.id.iv_navigation) as ImageView
            iv_copy = mHeaderView!!.findViewById(com.code.crops.R.id.iv_copy) as ImageView

            tv_zan = mHeaderView!!.findViewById(com.code.crops.R.id.tv_zan) as TextView
            tv_cai = mHeaderView!!.findViewById(com.code.crops.R.id.tv_cai) as TextView

            ll_zan = mHeaderView!!.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = mHeaderView!!.findViewById(R.id.ll_cai) as LinearLayout

        }

        /**
         * Views found in the constructor and reused on every rebind of the header.
         */
        var tv_mingcheng: TextView
        var tv_chengshushijian: TextView
        var tv_dizhi: TextView

        var ll_soildatas: LinearLayout
        var tv_tushu: TextView
        var tv_turangxinxi: TextView

        var tv_wangqizuowu: TextView

        var tv_xingming: TextView
        var tv_dengji: TextView
        var tv_lianxifangshi: TextView
        var tv_weixin: TextView
        var tv_gongzuoshijian: TextView

        var tv_cengzhongzhi: TextView
        var tv_dizhuzichui: TextView


        var iv_navigation: ImageView
        var iv_copy: ImageView

        var tv_zan: TextView
        var tv_cai: TextView

        var ll_zan: LinearLayout
        var ll_cai: LinearLayout

    }

    /**
     * Holds the views of one comment row; rootView is kept so a listener can be attached to the
     * whole row.
     */
    inner class ItemViewHolder : RecyclerView.ViewHolder {
        constructor(rootView: View) : super(rootView) {
            this.rootView = rootView
            tv_comment_title = this.rootView .findViewById(R.id.tv_comment_title) as TextView
            tv_username = this.rootView.findViewById(com.code.crops.R.id.tv_username) as TextView
            tv_zancount = this.rootView.findViewById(R.id.tv_zancount) as TextView
            tv_caicount = this.rootView.findViewById(R.id.tv_caicount) as TextView
            tv_content = this.rootView.findViewById(R.id.tv_content) as TextView


            iv_cover = this.rootView.findViewById(R.id.iv_cover) as ImageView
            iv_tag = this.rootView.findViewById(R.id.iv_tag) as ImageView

            ll_zan = this.rootView.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = this.rootView.findViewById(R.id.ll_cai) as LinearLayout
        }

        var rootView: View

        var tv_comment_title: TextView

        var tv_username: TextView
        var tv_zancount: TextView
        var tv_caicount: TextView
        var tv_content: TextView

        var iv_cover: ImageView
        var iv_tag: ImageView


        var ll_zan: LinearLayout
        var ll_cai: LinearLayout
    }


    /**
     * Stores the header model and rebinds every row, so the header goes through onBindViewHolder
     * again with data present.
     */
    fun setHeaderDatas(detailInfoVo: ZizhongyuanDetailInfoResultVo) {
        mDetailInfoVo = detailInfoVo
        notifyDataSetChanged()
    }


    /**
     * Copies the header model into the header views and wires its buttons; a null result leaves
     * the views untouched. Each call also clears and rebuilds the plot rows, starts a new geocode
     * of the address and reads the current location, so every rebind triggered by
     * notifyItemChanged(0) repeats all of this.
     */
    private fun setupViewByDatas(holder: HeaderViewHolder) {
        var resultBean: ZizhongyuanDetailInfoResultVo.ResultBean? = mDetailInfoVo!!.result
        if (resultBean != null) {
            holder.tv_mingcheng.setText(resultBean!!.name)
            holder.tv_chengshushijian.setText(resultBean!!.buildTime)
            holder.tv_dizhi.setText(resultBean!!.addr)

            var soilInfoBean: ZizhongyuanDetailInfoResultVo.ResultBean.SoilInfoBean? = resultBean!!.soilInfo
            if (soilInfoBean != null) {
                createSoilView(holder.ll_soildatas, soilInfoBean)
                holder.tv_tushu.setText(soilInfoBean!!.soilGenus)
                // Summary line: orgMatter "2.1" and ph "6.5" give "有机质2.1,PH值6.5".
                holder.tv_turangxinxi.setText("有机质" + soilInfoBean!!.orgMatter + ",PH值" + soilInfoBean!!.ph)
            }

            holder.tv_wangqizuowu.setText(resultBean!!.hisProduct)
            holder.tv_xingming.setText(resultBean!!.userName)

            holder.tv_dengji.setText(resultBean!!.level)
            holder.tv_lianxifangshi.setText(resultBean!!.contact)
            holder.tv_weixin.setText(resultBean!!.weChat)

            holder.tv_gongzuoshijian.setText(resultBean!!.workTime)
            holder.tv_cengzhongzhi.setText(resultBean!!.plantExp)
            holder.tv_dizhuzichui.setText(resultBean!!.describe)

            var areasBeans: List<ZizhongyuanDetailInfoResultVo.ResultBean.AreasBean>? = resultBean!!.areas
            // Earlier plot rows are cleared first, so rebinds don't duplicate rows and a null or
            // empty list shows none.
            mGuiGeRootLayout!!.removeAllViews()
            if (areasBeans != null && areasBeans.size > 0) {
                for (i in 0 until areasBeans.size) {
                    addGuiGeView(areasBeans.get(i));
                }
            }

            // Starts the address lookup. mAddressLocation is filled only when the search calls
            // back, so a tap on navigation before then passes the earlier value, which is null on
            // the first bind.
            getLocation(resultBean!!.addr)
            holder.iv_navigation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Logs both points before navigating; either may still be null at this moment.
                    MyLogUtil.e("mCurrentLocation=====" + mCurrentLocation + ",mAddressLocation=====" + mAddressLocation)
                    IntentUtil.startNavigation(mContext, mCurrentLocation, mAddressLocation)
                }

            })

            holder.iv_copy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Copies whatever the WeChat field shows at tap time, not the model value.
                    CommonUtils.copyText(mContext, holder.tv_weixin.getText().toString(), true)

                }

            })
            holder.tv_zan.setText("" + resultBean!!.supportCnt)
            holder.tv_cai.setText("" + resultBean!!.unsupportCnt)

            // Header like and dislike send "4" where comments send "2". They write the returned
            // counts into resultBean, the object held inside mDetailInfoVo, so the rebind shows
            // the new values.
            holder.ll_zan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    GetDataUtil.praise(mContext, "" + resultBean!!.id, "4", "1", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
                                resultBean!!.supportCnt = praiseResultVo.getResult().getSupportCnt()
                                resultBean!!.unsupportCnt = praiseResultVo.getResult().getUnsupportCnt()
                                // Position 0 is always the header, so this reruns setupViewByDatas
                                // with the updated counts.
                                notifyItemChanged(0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }

                    })


                }

            })

            holder.ll_cai.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Same as the header like handler except for "0" as the last argument.
                    GetDataUtil.praise(mContext, "" + resultBean!!.id, "4", "0", object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
                                resultBean!!.supportCnt = praiseResultVo.getResult().getSupportCnt()
                                resultBean!!.unsupportCnt = praiseResultVo.getResult().getUnsupportCnt()
                                notifyItemChanged(0)
                            } catch (e: Exception) {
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
     * Rebuilds the soil table by clearing the container and then appending twelve label/value rows
     * in a fixed order. With null data it still adds the same twelve labels with empty values,
     * though setupViewByDatas only calls it with non-null data.
     */
    private fun createSoilView(mSoilDatasLayout: LinearLayout?, datas: ZizhongyuanDetailInfoResultVo.ResultBean.SoilInfoBean?) {
        mSoilDatasLayout!!.removeAllViews()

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
     * Inflates one label/value row and appends it to the end of the given container, so rows
     * appear in call order; a null container makes the !! throw.
     */
    private fun createItemView(mSoilDatasLayout: LinearLayout?, title: String, value: String?) {
        var rootView: View = LayoutInflater.from(mContext).inflate(R.layout.soil_data_item, null)
        var nameView: TextView = rootView.findViewById(R.id.tv_name) as TextView
        var valueView: TextView = rootView.findViewById(R.id.tv_value) as TextView
        nameView.setText(title)
        valueView.setText(value)
        mSoilDatasLayout!!.addView(rootView)
    }


    /**
     * Resolves address into mAddressLocation through an asynchronous geocode search and records
     * the device position for navigation. A null geocode result sets mAddressLocation to null.
     */
    private fun getLocation(address: String?) {
        SearchLocationUtil(mContext).startGeoSearch("", address, object : SearchLocationUtil.SearchResultCallBack {
            override fun callBackGeo(result: GeoCodeResult?) {
                mAddressLocation = result?.getLocation()

            }

            override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {

            }
        })

        // Read at bind time and refreshed on each header bind. It is not updated later while the
        // header stays on screen. Without a fix it stays null.
        GetLocationUtil.getInstance(mContext).getLocation()?.let { mCurrentLocation = LatLng(it.getLatitude(), it.getLongitude()) }

    }


    /**
     * Builds one plot card from areasBean and appends it to mGuiGeRootLayout; setupViewByDatas
     * clears that container before calling this once per plot.
     */
    private fun addGuiGeView(areasBean: ZizhongyuanDetailInfoResultVo.ResultBean.AreasBean) {

        var layoutInflater = LayoutInflater.from(mContext)
        var view: View = layoutInflater.inflate(R.layout.dikuai_item_two, null);

        var titleView: TextView = view.findViewById(R.id.tv_guige_title) as TextView
        var tv_shou_tag: TextView = view.findViewById(R.id.tv_shou_tag) as TextView
        var tv_mianji: TextView = view.findViewById(R.id.tv_mianji) as TextView
        var tv_quyu: TextView = view.findViewById(R.id.tv_quyu) as TextView
        var tv_jiage1: TextView = view.findViewById(R.id.tv_jiage1) as TextView
        var tv_jiage2: TextView = view.findViewById(R.id.tv_jiage2) as TextView
        var tv_jiage3: TextView = view.findViewById(R.id.tv_jiage3) as TextView
        var grid_layout: NineGridLayoutTwo = view.findViewById(R.id.grid_layout) as NineGridLayoutTwo


        // Image URLs arrive as one comma-separated string, and dropLastWhile strips trailing empty
        // pieces, so "a.jpg,b.jpg," gives ["a.jpg","b.jpg"]. An empty or null string leaves the
        // grid without a list.
        if (!TextUtils.isEmpty(areasBean!!.imgUrl)) {
            val imageFileUrl: ArrayList<String> = ArrayList()
            val imgUrl: String = areasBean!!.imgUrl!!
            val list: List<String> = imgUrl.split(",")
            val list1 = list.dropLastWhile { it.isEmpty() }

            for (s in list1) {
                imageFileUrl.add(s)
            }
            grid_layout.setUrlList(imageFileUrl)
        }


        mGuiGeRootLayout!!.addView(view);


        titleView.setText(mContext.getString(R.string.dikuai) + areasBean!!.plantNo)

        // Only status "02" shows the sold label; any other value hides it.
        if (areasBean!!.status == "02") {
            tv_shou_tag.setText(mContext.getString(R.string.yishou))
        } else {
            tv_shou_tag.visibility = View.GONE
        }
        tv_mianji.setText(areasBean!!.area + "亩")
        // Joins the four side lengths into one line: 10, 20, 10 and 20 give "东10米,南20米,西10米,北20米".
        tv_quyu.setText("东" + areasBean!!.eastLength + "米,南" + areasBean!!.southLength + "米,西" + areasBean!!.westLength + "米,北" + areasBean!!.northLength + "米")

        try {
            tv_jiage1.setText("粮食类类作物:" + CommonUtils.fenToYuan(areasBean!!.grainCrops!!.toDouble()) + "元/年")
        } catch (e: Exception) {
        }

        try {
            tv_jiage2.setText("蔬菜类作物:" + CommonUtils.fenToYuan(areasBean!!.vegCrop!!.toDouble()) + "元/年")
        } catch (e: Exception) {
        }

        try {
            tv_jiage3.setText("水果类作物:" + CommonUtils.fenToYuan(areasBean!!.fruitCrops!!.toDouble()) + "元/年")
        } catch (e: Exception) {
        }


    }


}
