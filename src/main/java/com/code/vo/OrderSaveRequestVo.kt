/*
 * Order-save request with seller, type, remark, address and shipping fields, plus a nullable list
 * of lines. Each line names a product, spec, quantity and variety. Unlike BuyOrderVo, neither
 * class here is Serializable.
 */
package com.code.vo

import java.util.ArrayList

class OrderSaveRequestVo {

    /**
     * sellId : 1
     * orderType : 0
     * remarks : string
     * addrId : 1
     * expressAmount : 0
     * orderDetail : [{"productId":1,"specId":1,"quantity":1,"remarks":"string","cropsType":"string"}]
     */

    var sellId: Int = 0
    var orderType: Int = 0
    var remarks: String = ""
    var addrId = 0
    /**
     * Held as an Int, so it cannot carry fractional amounts.
     */
    var expressAmount: Int = 0
    var orderDetail: ArrayList<OrderDetail>? = null

    open class OrderDetail {
        /**
         * productId : 1
         * specId : 1
         * quantity : 1
         * remarks : string
         * cropsType : string
         */

        var productId: Int = 0
        var specId: Int = 0
        var quantity: Int = 0
        /**
         * Strings default to empty rather than null, so they are never null.
         */
        var remarks: String = ""
        var cropsType: String = ""
    }
}
