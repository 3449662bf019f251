/*
 * Paged request that adds one nullable demand string to BasePageRequestVo.
 */
package com.code.vo

class BuyRequestRequestVo : BasePageRequestVo() {

    /**
     * demand : string
     */

    var demand: String? = null
}
