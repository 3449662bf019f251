/*
 * Adds one nullable string result to BaseResulttVo's shared response fields.
 */
package com.code.vo

class GetPayParamsResultVo : BaseResulttVo() {

    /**
     * result : string
     */

    var result: String? = null
}
