/*
 * Serializable order holder with seller, order type and supply IDs, plus a list of order lines
 * each giving a spec, price and quantity.
 */
package com.code.vo

import java.io.Serializable
import java.util.ArrayList

class BuyOrderVo : Serializable {

    var sellId = 0 //卖家ID
    var orderType: Int = 0 //订单类型
    var productId = 0 //供应ID
    /**
     * Null until assigned, so check it before iterating.
     */
    var orderDetail: ArrayList<OrderDetail>? = null

    open class OrderDetail : Serializable {
        var price = 0.0 //出售价
        var specId = 0 //规格id
        var guigeName: String? = null// 规格名称
        var cropsType =""//品种
        var quantity = 0 //购买数量
    }
}
