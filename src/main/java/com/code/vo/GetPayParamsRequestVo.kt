/*
 * Pay-params request where channel defaults to an empty string and orderNo to null.
 */
package com.code.vo

class GetPayParamsRequestVo {

    /**
     * channel : string
     * orderNo : 0
     */

    var channel: String = ""
    var orderNo: Int? = null
}
