/*
 * Paged request that adds one nullable postId to BasePageRequestVo.
 */
package com.code.vo

class GetzhuanlanpinglunRequestVo : BasePageRequestVo() {

    /**
     * postId : 0
     */

    var postId: Int? = null
}
