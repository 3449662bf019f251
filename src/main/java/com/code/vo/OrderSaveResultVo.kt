/*
 * Adds one nullable Int result to BaseResulttVo's shared response fields.
 */
package com.code.vo

class OrderSaveResultVo : BaseResulttVo() {

    /**
     * result : 1
     */

    var result: Int? = null
}
