/*
 * Page request that adds optional name and nickName values to BasePageRequestVo.
 */
package com.code.vo

class ZizhaiyuanMyRequestVo : BasePageRequestVo() {


    var name: String? = null
    var nickName: String? = null
}
