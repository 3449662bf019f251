/*
 * Serializable address list extending BaseResulttVo; result starts as an empty ArrayList rather
 * than null.
 */
package com.code.vo

import java.io.Serializable
import java.util.ArrayList

/**
 * 收货地址 的结果Vo
 */
class ShouhuodizhiResultVo : BaseResulttVo(), Serializable {

    var result: MutableList<Data> = ArrayList()

    class Data :Serializable{

        var addrRegion: String? = null
        var contactInfo: String? = null
        var createTime: String? = null
        var id: Int = 0
        var isDefault: Int = 0
        var lastUpdateTime: String? = null
        // tag and addrDetail are typed Any?, so they take a value of any type.
        var tag: Any? = null
        var userId: Int = 0
        var addrDetail: Any? = null
        var contactName: String? = null
    }
}
