/*
 * Shows the seller's name and contact from a ZizhongyuanDetailInfoResultVo passed in the intent,
 * with one row per area offering up to three priced crop options. Each row's radio group writes
 * the chosen price and crop type into its area bean and recomputes the total in tv_price_count.
 * Tapping tv_fukuan turns each area with a positive selection into an order line of a BuyOrderVoDi
 * and opens the order screen through IntentUtil, or shows a prompt when nothing is selected. The
 * area beans are the state shared by the row listeners, getPrice and publisher.
 */
package com.code.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.code.R
import com.code.utils.CommonUtils
import com.code.utils.IntentUtil
import com.code.vo.BuyOrderVoDi
import com.code.vo.ZizhongyuanDetailInfoResultVo
import java.util.ArrayList

class DiqiActivity : BaseToolBarActivity(), View.OnClickListener{
    /**
     * Null when the intent has no ARG_DATAS extra; then setupView is skipped and no views are
     * filled.
     */
    private var zizhongyuandetailInfoVo: ZizhongyuanDetailInfoResultVo? = null

    companion object {
        const val ARG_DATAS = "arg_datas"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diqi)
        setTitle(getString(R.string.diqi))
        zizhongyuandetailInfoVo = intent.getSerializableExtra(ARG_DATAS) as ZizhongyuanDetailInfoResultVo?

        if(zizhongyuandetailInfoVo != null) {
            setupView()
        }
    }


    private fun setupView() {
        findViewById<TextView>(R.id.tv_xingming).text = zizhongyuandetailInfoVo?.result?.userName
        findViewById<TextView>(R.id.tv_lxdh).text = zizhongyuandetailInfoVo?.result?.contact

        // Assumes result and areas are non-null once the extra exists; rows are added in list
        // order, so a row's index matches the area index used for its label.
        for(i in 0..zizhongyuandetailInfoVo!!.result!!.areas!!.size - 1) {
            addGuigeItemView(zizhongyuandetailInfoVo!!.result!!.areas!![i], i)
        }

        findViewById<TextView>(R.id.tv_fukuan).setOnClickListener(this)
    }



    private fun addGuigeItemView(areasBean: ZizhongyuanDetailInfoResultVo.ResultBean.AreasBean, i: Int) {
        val itemview = layoutInflater.inflate(R.layout.diqi_guige_item, null)
        val tv_guige_title = itemview.findViewById(R.id.tv_guige_title) as TextView
        val rb_one = itemview.findViewById(R.id.rb_one) as RadioButton
        val rb_two = itemview.findViewById(R.id.rb_two) as RadioButton
        val rb_three = itemview.findViewById(R.id.rb_three) as RadioButton
        val rg_tab = itemview.findViewById(R.id.rg_tab) as RadioGroup

        // The number is one-based: the area at index 0 gets the dikuai text followed by 1.
        tv_guige_title.text = getString(R.string.dikuai) + (i + 1).toString()
        // If a price is missing or fails to parse, that button keeps its layout text and cannot be
        // chosen, so getPrice only ever reads prices that parse.
        try {
            rb_one.text = getString(R.string.lslzwjg) + CommonUtils.fenToYuan(areasBean.grainCrops!!.toDouble()) + getString(R.string.yuannian)
        }catch (e: Exception) { rb_one.isEnabled = false }
        try {
            rb_two.text = getString(R.string.sclzwjg) + CommonUtils.fenToYuan(areasBean.vegCrop!!.toDouble()) + getString(R.string.yuannian)
        }catch (e: Exception) { rb_two.isEnabled = false }
        try {
            rb_three.text = getString(R.string.sglzwjg) + CommonUtils.fenToYuan(areasBean.fruitCrops!!.toDouble()) + getString(R.string.yuannian)
        }catch (e: Exception) { rb_three.isEnabled = false }

        // The chosen price and its crop class are stored on the area bean itself, which is where
        // getPrice and publisher read them.
        rg_tab.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // A radio group holds one checked button, so each change replaces the area's
                // earlier choice instead of adding to it.
                if (rb_one.id == checkedId) {
                    areasBean.currentSelect = areasBean.grainCrops
                    areasBean.cropsType = "01"
                } else if (rb_two.id == checkedId) {
                    areasBean.currentSelect = areasBean.vegCrop
                    areasBean.cropsType = "02"
                } else if (rb_three.id == checkedId) {
                    areasBean.currentSelect = areasBean.fruitCrops
                    areasBean.cropsType = "03"
                }
                updatePrice()
            }
        })

        findViewById<LinearLayout>(R.id.ll_guige).addView(itemview)
        // Runs after each row is added, so the total already counts any selection stored on the
        // beans, and shows 0 when none is set.
        updatePrice()
    }

    //计算总的价格并显示
    private fun updatePrice() {
        var price:Double = getPrice()
        findViewById<TextView>(R.id.tv_price_count).text = CommonUtils.fenToYuan(price).toString() + getString(R.string.yuan)
    }

    /**
     * Sums currentSelect over all areas and skips unselected ones; with selections of 1200 and 800
     * and a third area unselected the result is 2000.0, before updatePrice passes it to fenToYuan.
     */
    private fun getPrice():Double {
        var totalprice = 0.0
        if(zizhongyuandetailInfoVo!!.result!!.areas != null) {
            for(i in 0..zizhongyuandetailInfoVo!!.result!!.areas!!.size - 1) {
                val guigeItem = zizhongyuandetailInfoVo!!.result!!.areas!![i]
                if(guigeItem.currentSelect != null) {
                    totalprice += guigeItem.currentSelect!!.toDouble()
                }
            }
        }
        return totalprice
    }

    override fun onClick(v: View) {
        when(v.id) {
            com.code.crops.R.id.tv_fukuan -> publisher()
        }
    }


    private fun publisher(){
        // A total of zero or less means no area has a positive selection, so the order screen is
        // not opened.
        if(getPrice() > 0) {
            val buyorderVo = BuyOrderVoDi()
            val product = zizhongyuandetailInfoVo?.result
            val areas = zizhongyuandetailInfoVo?.result?.areas
            if(product != null && areas != null) {
                buyorderVo.sellId = product.userId
                buyorderVo.productId = product.id
                buyorderVo.orderType = 2
                buyorderVo.userName = product.userName
                buyorderVo.weChat = product.weChat
                buyorderVo.addr = product.addr
                buyorderVo.contact = product.contact

                // Each area with a positive selection becomes one line with quantity 1, its
                // selected price and its one-based area label; unselected areas are left out, so
                // this list can be shorter than areas.
                val orderDetailList = ArrayList<BuyOrderVoDi.OrderDetail>()
                for(i in 0..areas.size -1) {
                    val guigeItem = areas[i]
                    if(guigeItem.currentSelect != null && guigeItem.currentSelect!!.toDouble() > 0) {
                        val orderDetail = BuyOrderVoDi.OrderDetail()
                        orderDetail.specId = guigeItem.id
                        orderDetail.quantity = 1
                        orderDetail.price = guigeItem.currentSelect!!.toDouble()
                        orderDetail.guigeName = getString(R.string.dikuai) + (i + 1)
                        // The row listener sets cropsType together with currentSelect, so an area
                        // selected through a row carries 01, 02 or 03.
                        orderDetail.cropsType = guigeItem.cropsType as String
                        orderDetailList.add(orderDetail)
                    }
                }
                buyorderVo.orderDetail = orderDetailList
            }
            IntentUtil.startBuyOrderDiActivity(mContext, buyorderVo)
        }else {
            showToast(getString(R.string.please_select_dikuaiinfo))
        }
    }
}
