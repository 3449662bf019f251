package com.code.vo

/**
 * Adds nullable title and content filters to the paged request base.
 */
class NewsRequestVo : BasePageRequestVo() {

    /**
     * title : string
     * content : string
     */

    var title: String? = null
    var content: String? = null
}
