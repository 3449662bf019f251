/*
 * Extends BasePageRequestVo, adding one nullable content String that starts null.
 */
package com.code.vo

/**
 * 智保
 */
class ZhuanjiazhibaoRequestVo : BasePageRequestVo(){
    var content: String? = null                 // 说点什么
}
