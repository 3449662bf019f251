/*
 * Paged request extending BasePageRequestVo with one nullable plateName field.
 */
package com.code.vo

class ZhuanlanRequestVo : BasePageRequestVo() {

    var plateName: String? = null
}
