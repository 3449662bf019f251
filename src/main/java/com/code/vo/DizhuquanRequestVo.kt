/*
 * Paged request that adds one nullable title string to BasePageRequestVo.
 */
package com.code.vo

class DizhuquanRequestVo : BasePageRequestVo() {

    /**
     * title : string
     */

    var title: String? = null
}
