/*
 * Paged request extending BasePageRequestVo with a nullable Int plateId.
 */
package com.code.vo

class ZhuanlanlistRequestVo : BasePageRequestVo() {

    var plateId: Int? = null
}
