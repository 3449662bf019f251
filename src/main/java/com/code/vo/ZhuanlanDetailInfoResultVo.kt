/*
 * Models a detail response: BaseResulttVo plus a nullable result holding title, content, author
 * and counter fields; both classes implement Serializable for Java serialization.
 */
package com.code.vo

import java.io.Serializable

class ZhuanlanDetailInfoResultVo : BaseResulttVo(), Serializable {

    var result: ResultBean? = null

    class ResultBean : Serializable {

        /**
         * Int fields default to 0, so a missing value looks the same as a real zero.
         */
        var id: Int = 0
        var createTime: String? = null
        var lastUpdaterId: Any? = null
        var lastUpdateTime: Any? = null
        var isDelete: String? = null
        var title: String? = null
        var content: String? = null
        var userId: Int = 0
        var userName: String? = null
        var imgUrl: String? = null
        var level: String? = null
        var followCnt: Int = 0
        var followStatus: Int = 0
        var clickCnt: Int = 0
        var icon: String? = null
        var status: String? = null
        var plateId: Int = 0
        var supportCnt: Int = 0
        var unsupportCnt: Int = 0
        var herf: Any? = null
        var createDate: String? = null
        var total: Int = 0
    }
}
